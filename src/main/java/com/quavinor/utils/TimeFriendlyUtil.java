/*
 * Formats time for display: the current moment as a year-to-second string with Chinese unit
 * labels, and a millisecond duration as mm:ss or hh:mm:ss.
 */
package com.quavinor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具
 */
public class TimeFriendlyUtil {

	/** 获取当前时间操作 */
	public static String getCurrentTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static String formatDuration(long duration) {
		// Example: 3,725,000 ms becomes 3725 s, giving hour 1, minute 2, second 5 and "01:02:05";
		// leftover milliseconds are dropped, and under an hour the result has no hour field, such
		// as "02:05".
		int seconds = (int) (duration / 1000);
		int second = seconds % 60;
		int minute = (seconds / 60) % 60;
		int hour = seconds / 3600;

		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}
	}
}
