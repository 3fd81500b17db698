package net.obbelor.entities;

/**
 * A sign-in reply; query is the new token.
 */
public class UserLogin {
	private String query;

	public String getQuery() {
		return query;
	}
}
