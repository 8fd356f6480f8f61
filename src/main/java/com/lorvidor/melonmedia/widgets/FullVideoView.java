/*
 * A VideoView that ignores the video's aspect ratio and takes the size its parent offers, so
 * playback stretches to fill the view.
 */
package com.lorvidor.melonmedia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自适应大小的ViewVideo
 *
 */

public class FullVideoView extends VideoView {
    public FullVideoView(Context context) {
        super(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取video的宽高这步很重要
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        //设置video
        setMeasuredDimension(width, height);
    }
}
