package com.quavinor.utils;

import android.graphics.drawable.Drawable;

/**
 * 获取资源的工具
 */
public class RescourseUtil {

	/**
	 * Every getter resolves ids against the Resources from AppContext. Resources throws for an
	 * unknown id.
	 */
	public static int getColor2(int color) {
		return AppContext.getContext().getResources().getColor(color);
	}

	public static int getDimensionPixelSize2(int dimension) {
		return AppContext.getContext().getResources().getDimensionPixelSize(dimension);
	}

	public static String[] getStringArray2(int stringArray) {
		return AppContext.getContext().getResources().getStringArray(stringArray);
	}

	public static String getString2(int string) {
		return AppContext.getContext().getResources().getString(string);
	}

	public static Drawable getDrawable2(int image){
		return AppContext.getContext().getResources().getDrawable(image);
	}
}
