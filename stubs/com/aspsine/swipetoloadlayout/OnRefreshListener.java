package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the SwipeToLoadLayout library (not served by any registry): told when a pull down
 * at the top of the target starts a refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
