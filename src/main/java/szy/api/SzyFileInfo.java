/*
 * Holds ten text attributes of one recorded file and serves them through a single getString
 * selector rather than one getter per field. It is Serializable, so it can be passed around as a
 * whole.
 */
package szy.api;

import java.io.Serializable;

public class SzyFileInfo implements Serializable
{
	/**
	 * Selector values 1 to 10 for getString, one per stored field; each case below returns exactly
	 * the field its constant names.
	 */
	public static final int FLAG_GET_STRING_FILEID = 1;
	public static final int FLAG_GET_STRING_FILENAME = 2;
	public static final int FLAG_GET_STRING_FILEDESCRIPTION = 3;
	public static final int FLAG_GET_STRING_FILEDURATION = 4;
	public static final int FLAG_GET_STRING_FILESIZE = 5;
	public static final int FLAG_GET_STRING_FILECREATETIME = 6;
	public static final int FLAG_GET_STRING_FILEPATH = 7;
	public static final int FLAG_GET_STRING_SERVERID = 8;
	public static final int FLAG_GET_STRING_STARTTIME = 9;
	public static final int FLAG_GET_STRING_ENDTTIME = 10;
	
	/**
	 * Every attribute is stored as a String, including size, duration and the times, so callers
	 * parse any numbers themselves.
	 */
	private String fileId = null;
	private String fileName = null;
	private String fileDescription = null;
	private String fileDuration = null;
	private String fileSize = null;
	private String fileCreateTime = null;
	private String filePath = null;
	private String serverId = null;
	private String startTime = null;
	private String endTime = null;
	
	public SzyFileInfo(String fileId,String fileName,String fileDescription,String fileDuration,String fileSize,
			String fileCreateTime,String filePath,String serverId,String startTime,String endTime)
	{
		this.fileId = fileId;
		this.fileName = fileName;
		this.fileDescription = fileDescription;
		this.fileDuration = fileDuration;
		this.fileSize = fileSize;
		this.fileCreateTime = fileCreateTime;
		this.filePath = filePath;
		this.serverId = serverId;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	/**
	 * Picks the field by flag, for example getString(FLAG_GET_STRING_FILESIZE), which is 5,
	 * returns fileSize.
	 */
	public String getString(int flag)
	{
		switch(flag)
		{
		case FLAG_GET_STRING_FILEID:
			return fileId;
		case FLAG_GET_STRING_FILENAME:
			return fileName;
		case FLAG_GET_STRING_FILEDESCRIPTION:
			return fileDescription;
		case FLAG_GET_STRING_FILEDURATION:
			return fileDuration;
		case FLAG_GET_STRING_FILESIZE:
			return fileSize;
		case FLAG_GET_STRING_FILECREATETIME:
			return fileCreateTime;
		case FLAG_GET_STRING_FILEPATH:
			return filePath;
		case FLAG_GET_STRING_SERVERID:
			return serverId;
		case FLAG_GET_STRING_STARTTIME:
			return startTime;
		case FLAG_GET_STRING_ENDTTIME:
			return endTime;
		// An unknown flag returns null, which a caller cannot tell apart from a field that was set
		// to null.
		default:
			return null;
		}
	}
}
