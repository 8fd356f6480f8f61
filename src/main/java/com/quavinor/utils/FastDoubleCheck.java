/*
 * Debounces clicks across the whole app. One static timestamp is shared by every view, so a click
 * on any view within the interval of the last accepted click is rejected. An accepted click also
 * disables its view, and a main-thread Handler restores the view's earlier clickable state after
 * the interval.
 */
package com.quavinor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击：点击后view在间隔内不可点击
 */
public class FastDoubleCheck {

	private static final long DEFAULT_INTERVAL = 500;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 0 until the first accepted click */
	private static long lastClickTime;

	public static boolean debounceClick(View v) {
		return debounceClick(v, DEFAULT_INTERVAL);
	}

	/**
	 * Returns true when the click comes within interval ms of the last accepted one, so it is to
	 * be ignored. An accepted click makes v unclickable for interval ms.
	 */
	public static boolean debounceClick(final View v, long interval) {
		long now = SystemClock.uptimeMillis();
		if (lastClickTime != 0 && now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		final boolean clickable = v.isClickable();
		v.setClickable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setClickable(clickable);
			}
		}, interval);
		return false;
	}
}
