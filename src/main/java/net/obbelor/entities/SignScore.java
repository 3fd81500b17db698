package net.obbelor.entities;

/**
 * One change of the user's points (USER_INTEGRAL_CHANGE_RECORD query item): what it was for, the
 * points added (negative when spent) and when, in unix seconds.
 */
public class SignScore {
	private String content;
	private int score;
	private long ct;

	public String getContent() {
		return content;
	}

	public int getScore() {
		return score;
	}

	public long getCt() {
		return ct;
	}
}
