/*
 * A LinearLayoutManager that measures every adapter item during its own measure pass and sizes the
 * RecyclerView to the total. In vertical orientation the height is each child's height plus
 * spacing, summed; an EXACTLY height spec overrides the sum. The width always comes from the
 * incoming width spec.
 */
package com.quavinor.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 完整展开LinearLayout
 *
 */
public class FullLinearLayoutManager extends LinearLayoutManager {
	private int[] childSize = new int[2];
	/**
	 * Extra pixels added after every item in vertical orientation; the three-argument constructor
	 * leaves it at 0.
	 */
	int spacing = 0;

	public FullLinearLayoutManager(Context context, int spacing) {
		super(context);
		this.spacing = spacing;
	}

	public FullLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			try {
				// If getViewForPosition throws, childSize keeps the previous item's size and that
				// item is counted with it.
				measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			if(getOrientation() == HORIZONTAL) {
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            }else{
                // Example: three items 40 px tall with spacing 8 give 3 × (40 + 8) = 144, spacing
                // included after the last item.
                height += childSize[1] + spacing;
                if (i == 0) {
                    width = childSize[0];
                }
            }
		}

		switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
		}

		// The width is the spec's size whatever the loop computed.
		setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
	}

	private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
	                          int heightSpec, int[] measuredDimension) {
		View view = recycler.getViewForPosition(position);
		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			// The width spec goes to the child unchanged, while the height spec is adjusted for
			// padding and the child's layout height.
			view.measure(widthSpec, ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
			measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
			// Returns the view to the recycler so the real layout pass can reuse it.
			recycler.recycleView(view);
		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
	}
}
