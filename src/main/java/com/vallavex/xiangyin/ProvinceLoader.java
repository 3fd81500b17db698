/*
 * Reads the bundled address JSON asset, parses it and stores its top-level children as the shared
 * province list in InitXiangyin.provinces; InitXiangyin.appContext must be set before this runs.
 */
package com.vallavex.xiangyin;

import com.vallavex.xiangyin.been.XiangYinResultProvinces;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JsonUtil;

public final class ProvinceLoader implements Runnable {
	
	@Override
	public void run() {
		String provinceString = DensityUtil.readAssetFile(InitXiangyin.appContext, "timePack_address_list.json");
		XiangYinResultProvinces resultProvinces = JsonUtil.jsonToBean(provinceString, XiangYinResultProvinces.class);
		InitXiangyin.provinces = resultProvinces.children;
	}
	
}
