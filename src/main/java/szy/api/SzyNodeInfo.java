/*
 * Describes one node in a tree: its id, name, parent id, level, whether it has a parent or
 * children, whether it is expanded, alive, at a terminal or a cloud device, its camera and node
 * counts, and an optional server address. It is a Serializable bean filled through setters.
 */
package szy.api;

import java.io.Serializable;

public class SzyNodeInfo implements Serializable 
{
	/**
	 * Leaves id, name and parent id null and level 0, with the defaults set on the fields below.
	 */
	public SzyNodeInfo()
	{
	}
	
	/**
	 * Sets only the tree and state fields; server address, counts, cloudDev and atTerm keep their
	 * defaults.
	 */
	public SzyNodeInfo(	String sNodeId, String sNodeName, boolean bHasParent,
			boolean bHasChild, String sParentId, int nLevel, boolean bExpanded,
			boolean bAlive)
	{
		this.setsNodeId(sNodeId);
		this.setsNodeName(sNodeName);
		this.setbHasParent(bHasParent);
		this.setbHasChild(bHasChild);
		this.setsParentId(sParentId);
		this.setnLevel(nLevel);
		this.setbExpanded(bExpanded);
		this.setbAlive(bAlive);
	}

	public String getServerIp() 
	{
		return serverIp;
	}

	public int getServerPort() 
	{
		return serverPort;
	}

	public void setServerIp(String serverIp) 
	{
		this.serverIp = serverIp;
	}

	public void setServerPort(int serverPort) 
	{
		this.serverPort = serverPort;
	}

	/**
	 * Set only through setServerIp and setServerPort, so they are null and 0 until a caller sets
	 * them.
	 */
	private String serverIp;
	private int serverPort;

	public int getnJieDianCount()
	{
		return jieDianCount;
	}

	public int getnLevel() 
	{
		return level;
	}

	public int getnSxtCount() 
	{
		return sxtCount;
	}

	public String getsNodeId() 
	{
		return nodeId;
	}

	public String getsNodeName() 
	{
		return nodeName;
	}

	public String getsParentId() 
	{
		return parentId;
	}

	public boolean isbAlive() 
	{
		return alive;
	}

	public boolean isbAtTerm() 
	{
		return atTerm;
	}

	public boolean isbCloudDev() 
	{
		return cloudDev;
	}

	public boolean isbExpanded() 
	{
		return expanded;
	}

	public boolean isbHasChild() 
	{
		return hasChild;
	}

	public boolean isbHasParent()
	{
		return hasParent;
	}

	public void setbAlive(boolean bAlive)
	{
		this.alive = bAlive;
	}

	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
	 * the field.
	 */
	public void setbAtTerm(Boolean atTerm)
	{
		this.atTerm = atTerm;
	}

	public void setbCloudDev(boolean bCloudDev)
	{
		this.cloudDev = bCloudDev;
	}

	public void setbExpanded(boolean bExpanded) 
	{
		this.expanded = bExpanded;
	}

	public void setbHasChild(boolean bHasChild)
	{
		this.hasChild = bHasChild;
	}

	public void setbHasParent(boolean bHasParent)
	{
		this.hasParent = bHasParent;
	}

	public void setnJieDianCount(int nJieDianCount)
	{
		this.jieDianCount = nJieDianCount;
	}

	public void setnLevel(int nLevel)
	{
		this.level = nLevel;
	}

	public void setnSxtCount(int nSxtCount)
	{
		this.sxtCount = nSxtCount;
	}

	public void setsNodeId(String sNodeId) 
	{
		this.nodeId = sNodeId;
	}

	public void setsNodeName(String sNodeName)
	{
		this.nodeName = sNodeName;
	}

	public void setsParentId(String sParentId)
	{
		this.parentId = sParentId;
	}

	/**
	 * The fields drop the prefixes used in the accessor names, so getsNodeId reads nodeId and
	 * isbAlive reads alive.
	 */
	private String nodeId;
	private String nodeName;
	private String parentId;
	/**
	 * By default a node is taken to have a parent and children, and is not expanded, alive, at a
	 * terminal or a cloud device.
	 */
	private boolean hasParent = true;
	private boolean hasChild = true;
	private boolean expanded = false;
	private boolean alive = false;
	private boolean cloudDev = false;
	private int sxtCount = 0;
	private int jieDianCount = 0;
	private boolean atTerm = false;
	private int level;

}
