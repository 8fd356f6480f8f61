/*
 * Adds 1dp gaps between the cells of a staggered grid: one on the left of each column except the
 * first, and one under every item.
 */
package com.quavinor.widgets.recycleDivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.quavinor.utils.DesentyUtil;

/**
 * 推荐卡片内网格的间隔：列与列之间、行与行之间各1dp
 */
public class RecommendDecoration extends RecyclerView.ItemDecoration {

	private int gap;

	public RecommendDecoration(Context context) {
		gap = DesentyUtil.dip2px(context, 1.0F);
	}

	/**
	 * Every column but the first gets the gap on its left, every item the gap below it, so n
	 * columns share (n - 1) gaps, as MelonCardItemAdapter sizes its images.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int spanIndex = 0;
		// Other layout managers leave spanIndex at 0, so their items get only the bottom gap.
		if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
		}
		// With 3 columns, columns 1 and 2 get a left gap, so each row has 2 gaps in total.
		outRect.set(spanIndex > 0 ? gap : 0, 0, 0, gap);
	}
}
