/*
 * Holds one node list answer: a type code, an id, the list of node entries and whether they are at
 * the first level.
 */
package szy.api;

import java.util.LinkedList;

public class SzyGetNodeListResult 
{
	public SzyGetNodeListResult(int type,String id,LinkedList nodeInfoLinkedList,boolean bFirstLevel)
	{
		this.type = type;
		this.id = id;
		this.nodeInfoList = nodeInfoLinkedList;
		this.firstLevel = bFirstLevel;
	}
	
	private int type = 0;
	private String id = null;
	/**
	 * The list is stored as passed, and getNodeInfoLinkedList returns that same reference.
	 */
	private LinkedList nodeInfoList = null;
	private boolean firstLevel;
	
	public int getType()
	{
		return type;
	}
	public String getId()
	{
		return id;
	}
	public LinkedList getNodeInfoLinkedList()
	{
		return this.nodeInfoList;
	}
	public boolean isFirstLevel()
	{
		return this.firstLevel;
	}
}
