/*
 * Hides the soft keyboard of the focused view for a screen that is closing; with nothing focused
 * there is no window token to hide from, so nothing is done.
 */
package com.quavinor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity相关工具
 */
public class ActivityUtil {

	/** 关闭页面时收起软键盘，免得键盘留在下一个页面上 */
	public static void onActivityFinish(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
