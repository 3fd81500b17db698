/*
 * Starts node list requests: both get overloads build a task from this object and their arguments
 * and start it, and the listener is the callback.
 */
package szy.api;

public class SzyGetNodeList 
{
	public final static int GET_NODELIST_SUCC = 1;
	public final static int GET_NODELIST_TIMEOUT = -1;
	

	public SzyGetNodeList(SzyRequestListener szyGetNodeListListener) {
		this.listener = szyGetNodeListListener;
	}

	public void get(long timelimit) {
		NodeListTask ngt = new NodeListTask(this, timelimit);
		ngt.start();
	}

	/**
	 * Query form that names a command id, a node id and the two counts, for example to fetch a
	 * given node's children.
	 */
	public void get(String cmdId, String nodeId, int sxtCount, int jedianCount, long timelimit) {
		NodeListQueryTask ngqt = new NodeListQueryTask(this, cmdId, nodeId, sxtCount, jedianCount, timelimit);
		ngqt.start();
	}
	
	public void setListener(SzyRequestListener szyGetNodeListListener)
	{
		this.listener =  szyGetNodeListListener;
	}

	SzyRequestListener listener;
}
