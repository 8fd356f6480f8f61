/*
 * Converts dp to pixels by the display density, rounding half up: 14dp at density 2.75 is 38.5,
 * plus 0.5 gives 39.
 */
package com.quavinor.utils;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DesentyUtil {

	/** dp转px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
