/*
 * Reports the Wi-Fi IP address and whether any network is connected. The address comes from
 * WifiManager's integer form and is split into four octets. A failure produces an error message
 * string in place of an address.
 */
package com.vallavex.xiangyin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 获取网络状态信息
 */
public class NetworkUtil {
	public static String intToIpAddress(int i) {
		StringBuilder sb = new StringBuilder();
		// The lowest byte comes first, so the integer 0x0100A8C0 becomes 192.168.0.1.
		sb.append((i & 0xff)).append(".");
		sb.append((i >> 8 & 0xff)).append(".");
		sb.append((i >> 16 & 0xff)).append(".");
		sb.append((i >> 24 & 0xff));
		return sb.toString();
	}

	public static String getWifiIpAddress(Context context) {
		String ip = "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int i = wifiInfo.getIpAddress();
			ip = intToIpAddress(i);
		} catch (Exception e) {
			ip = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + e.getMessage();
		}
		return ip;
	}

	public static boolean isNetworkConnected(Activity activity) {
		ConnectivityManager cwjManager = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			// Returns true at the first network in the CONNECTED state, after logging each
			// network's state and type. A missing manager or an empty network list gives false.
			NetworkInfo[] infos = cwjManager.getAllNetworkInfo();
			if (infos != null && infos.length > 0) {
				for (int j = 0; j < infos.length; j++) {
					System.out.println(j + "===状态===" + infos[j].getState());
					System.out.println(j + "===类型===" + infos[j].getTypeName());
					if (infos[j].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
