/*
 * Static helpers that read colors, dimension pixel sizes, string arrays, strings and drawables by
 * resource id, using the application Context from AppContext so callers need no Context of their
 * own.
 */
package com.quavinor.utils;

import android.graphics.drawable.Drawable;

/**
 * 获取资源的工具
 */
public class RescourseUtil {

	public static int getColor(int color) {
		return AppContext.getContext().getResources().getColor(color);
	}

	public static int getDimensionPixelSize(int dimension) {
		return AppContext.getContext().getResources().getDimensionPixelSize(dimension);
	}

	public static String[] getStringArray(int stringArray) {
		return AppContext.getContext().getResources().getStringArray(stringArray);
	}

	public static String getString(int string) {
		return AppContext.getContext().getResources().getString(string);
	}

	public static Drawable getDrawable(int image){
		return AppContext.getContext().getResources().getDrawable(image);
	}
}
