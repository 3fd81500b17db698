/*
 * Extends City with a children list; getAreas returns that list, or a new empty list that is not
 * stored when it is null.
 */
package com.vallavex.xiangyin.been;

import java.util.ArrayList;

public class XiangYinCity extends City {

	public ArrayList<City> children;

	public ArrayList<City> getAreas() {
		if(children == null){
            return new ArrayList<>();
        }
		return children;
	}
}
