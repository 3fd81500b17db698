/*
 * Wraps a list of file entries from a file list query.
 */
package szy.api;

import java.util.LinkedList;

public class SzyFileListResult
{
	public SzyFileListResult(LinkedList szyfileInfoLinkedList)
	{
		this.fileInfos = szyfileInfoLinkedList;
	}
	
	/**
	 * The constructor replaces this empty list, so a null argument makes getFileInfos return null.
	 */
	private LinkedList fileInfos = new LinkedList();
	
	public LinkedList getFileInfos()
	{
		return this.fileInfos;
	}
}
