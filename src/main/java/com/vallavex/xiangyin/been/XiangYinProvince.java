/*
 * Extends City with a list of XiangYinCity children; getCitys returns that list, or a new empty
 * list that is not stored when it is null, so adding to that empty list changes nothing.
 */
package com.vallavex.xiangyin.been;

import java.util.ArrayList;

/**
 * 省份
 *
 */
public class XiangYinProvince extends City {


	public ArrayList<XiangYinCity> children;

	public ArrayList<XiangYinCity> getCitys() {
        if(children == null){
            return new ArrayList<>();
        }
		return children;
	}
}
