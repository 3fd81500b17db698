/*
 * Plain bean holding an application name and an isnative flag, with no persistence annotations or
 * checks.
 */
package com.vallavex.xiangyin.been;

public class ConfigAppinfo {
	String name;//软件名称
	boolean isnative;//是否原生
	public String getName() {
		return name;
	}
	public boolean isnative() {
		return isnative;
	}
	public void setIsnative(boolean isnative) {
		this.isnative = isnative;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
