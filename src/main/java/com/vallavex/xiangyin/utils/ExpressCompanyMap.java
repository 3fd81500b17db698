/*
 * Looks up a short code for a courier's display name in a static map that is filled with five
 * entries at class load. An unknown name gives null.
 */
package com.vallavex.xiangyin.utils;

import java.util.HashMap;
import java.util.Map;

public class ExpressCompanyMap {
	public static Map<String, String> companyCodes = new HashMap<String, String>();
	static{
		companyCodes.put("韵达快递", "yunda");
		companyCodes.put("中通快递", "zhongtong");
		companyCodes.put("顺丰快递", "shunfeng");
		companyCodes.put("申通快递", "shentong");
		companyCodes.put("圆通快递", "yuantong");
	}

	public static String getCompanyCode(String name){
		return companyCodes.get(name);
	}
	
}
