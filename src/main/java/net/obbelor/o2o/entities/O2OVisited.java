package net.obbelor.o2o.entities;

/**
 * The O2O region the user's school belongs to (isO2OOn): its id and name.
 */
public class O2OVisited {
	private int cid;
	private String cname;

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
