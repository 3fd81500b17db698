/*
 * Extends City with a list of XiangYinProvince children; getCitys returns that list, or a fresh
 * empty list that is not stored in place of null.
 */
package com.vallavex.xiangyin.been;

import java.util.ArrayList;

public class XiangYinResultProvinces extends City {

	public ArrayList<XiangYinProvince> children;

	public ArrayList<XiangYinProvince> getCitys() {
        if (children == null) {
            return new ArrayList<>();
        }
		return children;
	}


}
