package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library (not served by any registry): told when a pull up
 * at the bottom of the target starts loading more.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
