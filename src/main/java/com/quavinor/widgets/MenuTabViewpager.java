/*
 * A ViewPager whose swiping can be switched off. While scrollable is false, both touch handlers
 * return false, so the pager neither intercepts nor consumes touches and its children still get
 * them. Pages can still be changed in code.
 */
package com.quavinor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * MenuTab的viewpager，可以禁止左右滑动
 * 
 */
public class MenuTabViewpager extends ViewPager {

	/**
	 * Swiping is off until setScrollable(true).
	 */
	private boolean scrollable = false;

	public MenuTabViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuTabViewpager(Context context) {
		this(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollable) {
			return false;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (!scrollable) {
			return false;
		}

		return super.onInterceptTouchEvent(event);
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
