package net.obbelor.entities;

/**
 * The server's answer to a sent menu: result 0 when it was stored.
 */
public class SendCourseEntity {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
