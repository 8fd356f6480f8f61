/*
 * Base class for the app's activities, adding a status bar colour setter.
 */
package com.quavinor.widgets.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

	/** 设置状态栏颜色，colorRes为颜色资源id */
	public void setStatusBarColor(int colorRes) {
		// This flag makes the window draw the system bar background; without it setStatusBarColor
		// has no effect.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
	}
}
