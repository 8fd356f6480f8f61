/*
 * A ViewPager whose height follows the current page's content instead of filling its parent.
 * onMeasure picks the child nearest the scroll position, measures it with unbounded height, then
 * measures the pager again at that exact height. The listener requests a new layout after each
 * page change so that the height follows the page.
 */
package com.quavinor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随当前页内容变化的ViewPager(放在ScrollView里时用)
 */
public class AutoHeightViewPager extends ViewPager {

	public AutoHeightViewPager(Context context) {
		this(context, null);
	}

	public AutoHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 换页后按新页面重新量高度
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				requestLayout();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Also lays out again when a swipe settles, because only then is the page nearest
				// the scroll position final.
				if (state == SCROLL_STATE_IDLE) {
					requestLayout();
				}
			}
		});
	}

	/**
	 * super.onMeasure runs first so the pages exist; the height is then that of the current page,
	 * the child lying nearest the scroll position (before the first layout, the first child added,
	 * which is the current page).
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View current = null;
		int distance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int d = Math.abs(child.getLeft() - getPaddingLeft() - getScrollX());
			if (d < distance) {
				distance = d;
				current = child;
			}
		}
		if (current == null) {
			return;
		}
		int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		// Width is exact and height UNSPECIFIED, so the page reports its full content height.
		current.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = current.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		// The second pass with an EXACTLY spec gives the pager and its pages that height: a 300px
		// page with 8px top and bottom padding gives 316.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
