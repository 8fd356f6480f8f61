/*
 * A scrollable tab strip kept in step with a ViewPager. setViewPager builds one TextView per page
 * inside a horizontal LinearLayout and registers PageListener. While the pager scrolls, the stored
 * page and offset let onDraw slide the underline between tabs. On a page change, selectTab marks
 * the chosen tab and centres it by smooth scrolling. The setters change style state and then
 * either restyle the tabs or just redraw.
 */
package com.quavinor.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinor.utils.DesentyUtil;

/**
 * ViewPager的标签栏：每页一个标签(页标题)，点标签切到该页；选中的标签setSelected(true)，
 * 由文字颜色选择器显示选中色；选中标签下画下划线，标签之间画分隔线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * A single listener instance lets setViewPager remove it before adding it, so it is never
	 * registered twice.
	 */
	private final PageListener pageListener = new PageListener();

	/** 当前页及向下一页滑过的比例，下划线据此移动 */
	private int currentPosition;
	private float currentPositionOffset;

	private int textSize;
	private ColorStateList textColor;
	private int underlineHeight;
	/** 0 means as wide as the tab */
	private int underlineWidth;
	private int dividerColor = 0x1A000000;
	private int dividerPadding;
	private int tabPadding;

	private Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the dividers and underline are drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		textSize = DesentyUtil.dip2px(context, 14);
		underlineHeight = DesentyUtil.dip2px(context, 2);
		dividerPadding = DesentyUtil.dip2px(context, 12);
		tabPadding = DesentyUtil.dip2px(context, 12);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds one tab per page of the pager's adapter (set it first) and follows its page changes. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Removing the listener first keeps a repeated call from stacking listeners on the same
		// pager.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		tabsContainer.removeAllViews();
		// getAdapter() is dereferenced here, so the pager must already have its adapter.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// WRAP_CONTENT with weight 1 shares spare width among the tabs, while wider titles
			// keep their size.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabStyles();
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		selectTab(currentPosition);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (textColor != null) {
				tab.setTextColor(textColor);
			}
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab: a tab at left 400 and 200 wide, in a 600-wide strip, scrolls to 400
			// - (600 - 200) / 2 = 200.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	/** 标签文字颜色，colorRes为颜色选择器资源(选中态为选中色) */
	public void setTextColorSelector(int colorRes) {
		textColor = ContextCompat.getColorStateList(getContext(), colorRes);
		updateTabStyles();
	}

	/** 文字大小(px) */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	/** 下划线高度(px)，0为不画 */
	public void setUnderlineHeight(int underlineHeightPx) {
		underlineHeight = underlineHeightPx;
		invalidate();
	}

	/** 下划线宽度(px)，居中于选中标签 */
	public void setUnderLineWidth(int underlineWidthPx) {
		underlineWidth = underlineWidthPx;
		invalidate();
	}

	/** 分隔线颜色，0为透明 */
	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(dividerColor);
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			// Each divider is a 1px line at a tab's right edge, with none after the last tab,
			// inset by dividerPadding at top and bottom.
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
		}
		if (underlineHeight <= 0) {
			return;
		}
		// 下划线在当前标签与下一标签之间按滑动比例移动，颜色同选中标签的文字
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (currentPositionOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// With offset 0.25, moving from a tab at 0-100 to one at 100-250, the underline spans
			// 25 to 137.5.
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		if (underlineWidth > 0) {
			float center = (left + right) / 2;
			// A fixed width keeps the moving centre: width 40 at centre 81.25 spans 61.25 to
			// 101.25.
			left = center - underlineWidth / 2f;
			right = center + underlineWidth / 2f;
		}
		// The selected tab's current text colour is its selector's selected-state colour, so the
		// underline matches it.
		paint.setColor(((TextView) tabsContainer.getChildAt(pager.getCurrentItem())).getCurrentTextColor());
		canvas.drawRect(left, height - underlineHeight, right, height, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// positionOffset runs from 0 to 1 toward page position + 1; position is the left page
			// of the pair on screen.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
