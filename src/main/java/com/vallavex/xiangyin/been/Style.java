/*
 * Serializable pair of integers, main and sub, set together by the constructor and changeable one
 * at a time afterwards.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Style implements Serializable {
	int main;
	int sub;

	public Style(int main, int sub) {
		this.main = main;
		this.sub = sub;
	}

	public int getMain() {
		return main;
	}

	public int getSub() {
		return sub;
	}

	public void setMain(int main) {
		this.main = main;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

}
