/*
 * Reports connectivity from the active network given by ConnectivityManager, reached through
 * AppContext, so AppContext.init must have run. No active network and an active but unconnected
 * one are both treated as offline.
 */
package com.quavinor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateUtil {

	/** 当前网络类型："wifi"、"mobile"，无网络时"none" */
	public static String getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi, Ethernet for example, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
