/*
 * A GridLayoutManager that measures every item and sizes the RecyclerView to the whole grid. Along
 * the scroll direction it adds the size of only the item that starts each row or column (position
 * i % spanCount == 0). The cross size comes from item 0. An EXACTLY spec on either axis overrides
 * the computed value. The final width and height are kept in x and y for reading through the
 * getters after a measure pass.
 */
package com.quavinor.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 完整展开GridLayout
 *
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Width from the most recent onMeasure.
     */
    private int x = 0;
    /**
     * Height from the most recent onMeasure.
     */
    private int y = 0;
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation,
                                  boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int itemCount = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < itemCount; i++) {
            // Both specs are UNSPECIFIED, so items measure at their wanted size unbounded by the
            // parent.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if(getOrientation() == HORIZONTAL){
                // The first item of each column stands for the whole column's width.
                if (i % spanCount == 0) {
                    width += childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            }else{
                // Example: 7 items with spanCount 3 start rows at positions 0, 3 and 6, so three
                // heights are added; the first item's height stands for each row.
                if (i % spanCount == 0) {
                    height += childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }

        // Only EXACTLY replaces the computed value; under AT_MOST the sum is used even if it is
        // larger than the spec's size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
        }

        // x and y are stored before setMeasuredDimension(width, height), so the getters reflect this pass.
        setY(height);
        setX(width);
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // Positions at or beyond getItemCount() leave measuredDimension unchanged.
        if(position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                          ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Returns the view to the recycler so the real layout pass can reuse it.
                    recycler.recycleView(view);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
