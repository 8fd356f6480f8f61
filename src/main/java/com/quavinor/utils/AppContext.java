/*
 * Holds the Application handed to init and answers app and device questions from it: label,
 * version code and name, carrier, model and OS release. Every getter except getPlatform, getModel,
 * getSystemVersion and getScreenWidth reads the stored application, so init must run before them
 * or they fail on null.
 */
package com.quavinor.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 全局上下文及应用、设备信息
 */
public class AppContext {

	/**
	 * null until init is called; the application object lives as long as the process.
	 */
	private static Application application;

	/** 在Application.onCreate中调用 */
	public static void init(Application app) {
		application = app;
	}

	public static Context getContext() {
		return application;
	}

	/** 应用名，取自清单的label */
	public static String getAppName() {
		return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
	}

	/** 版本号(versionCode) */
	public static String getAppVersion() {
		// versionCode is an int and is returned as text, so 12 becomes "12".
		return String.valueOf(getPackageInfo().versionCode);
	}

	/** 版本名(versionName)，如1.0.2 */
	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	public static String getPlatform() {
		return "android";
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/** 运营商名称，无SIM卡时为空串 */
	public static String getOperator() {
		TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	/** 系统版本，如8.1.0 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	private static PackageInfo getPackageInfo() {
		try {
			// Flags 0 asks only for the basic package info, which is enough for versionCode and
			// versionName.
			return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 自己的包名总能找到
			throw new RuntimeException(e);
		}
	}
}
