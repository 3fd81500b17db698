/*
 * Turns a delete response into a list of deleted file ids; a null response leaves the list empty.
 */
package szy.api;

import java.util.ArrayList;

public class SzyFileDeleteResult 
{
	public SzyFileDeleteResult(String sResponse)
	{
		if(sResponse != null)
			parse(sResponse);
	}
	
	private void parse(String sResponse)
	{
		try
		{
			String str = sResponse;
			int index = -1;
			// Only text followed by '&' is kept, so "a&b&" gives [a, b] while "a&b" gives [a];
			// "&a&" gives an empty first id.
			while(str.contains("&"))
			{
				index = str.indexOf("&");
				deletedFileIds.add(str.substring(0,index));
				str = str.substring(index+1);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private ArrayList deletedFileIds = new ArrayList();

	public ArrayList getDeletedFileIdList()
	{
		return deletedFileIds;
	}
}
