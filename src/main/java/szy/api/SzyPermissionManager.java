/*
 * Looks up whether a module is allowed by asking the SdkCore singleton, and names the keys to use.
 */
package szy.api;

import szy.utility.SdkCore;

public class SzyPermissionManager 
{
	
	/**
	 * Module keys 1 to 4, one each for file list, camera switch, rename and delete.
	 */
	public final static int SZY_PERMISSION_MODULE_QUERY_FILELIST = 1;
	
	public final static int SZY_PERMISSION_MODULE_SWITCH_CAMERA = 2;
	
	public final static int SZY_PERMISSION_MODULE_RENAME_FILE = 3;
	
	public final static int SZY_PERMISSION_MODULE_DELETE_FILE = 4;

	
	/**
	 * Each negative constant is the negation of the module key with the same suffix, for example
	 * -2 for SWITCH_CAMERA.
	 */
	public final static int SZY_PERMISSION_NEGATIVE_QUERY_FILELIST = -1;
	
	public final static int SZY_PERMISSION_NEGATIVE_SWITCH_CAMERA = -2;
	
	public final static int SZY_PERMISSION_NEGATIVE_RENAME_FILE = -3;
	
	public final static int SZY_PERMISSION_NEGATIVE_DELETE_FILE = -4;
	
	public static boolean getPermission(int key)
	{
		return SdkCore.getInstance().getPermission(key);
	}
}
