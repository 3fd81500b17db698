package net.obbelor.entities;

/**
 * A share target of the share popup: its display name, the package of its app, and its icon.
 */
public class ShareEntity {
	public String name;
	public String pName;
	public int icon;
}
