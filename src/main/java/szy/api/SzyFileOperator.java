/*
 * Starts file queries, renames and deletes on behalf of a caller: each public request method
 * builds a matching task from this object and its arguments and starts it. The package-visible
 * listener is the callback for these requests.
 */
package szy.api;

public class SzyFileOperator
{
	/**
	 * Module ids 10000 to 10002, one each for list, rename and delete requests.
	 */
	public final static int MODULE_QUERY_FILELIST = 10000;

	public final static int MODULE_RENAME_FILE = 10001;

	public final static int MODULE_DELETE_FILE = 10002;

	public SzyFileOperator(SzyRequestListener szyFileOperatorListener)
	{
		this.listener = szyFileOperatorListener;
	}


	public final static int FILEOPERATOR_SUCC = 1;

	public final static int FILEOPERATOR_FAIL = -1;

	/**
	 * The failure codes are not in declaration order: timeout is -4, while other is -2 and parse
	 * is -3.
	 */
	public final static int FILEOPERATOR_FAIL_TIMEOUT = -4;

	public final static int FILEOPERATOR_FAIL_OTHER = -2;
	
	public final static int FILEOPERATOR_FAIL_PARSE = -3;

	public void getFileList(String sxtId, String beginTime, String endTime, int pageNo, long timelimit)
	{
		FileListTask ft = new FileListTask(this, sxtId, beginTime, endTime, pageNo, timelimit);
		ft.start();
	}

	public void renameFile(String fileId, String fileName, long timelimit)
	{
		RenameFileTask rft = new RenameFileTask(this, fileId, fileName, timelimit);
		rft.start();
	}

	public void deleteFile(String fileId, String sxtId, long timelimit)
	{
		DeleteFileTask dft = new DeleteFileTask(this, fileId, sxtId, timelimit);
		dft.start();
	}

	/**
	 * Overload for several ids at once, which goes to DeleteFilesTask rather than DeleteFileTask.
	 */
	public void deleteFile(String[] fileId, String sxtId, long timelimit)
	{
		DeleteFilesTask dfst = new DeleteFilesTask(this, fileId, sxtId, timelimit);
		dfst.start();
	}

	public void setFileOperatorListener(SzyRequestListener szyFileOperatorListener)
	{
		this.listener = szyFileOperatorListener;
	}

	SzyRequestListener listener;
}
