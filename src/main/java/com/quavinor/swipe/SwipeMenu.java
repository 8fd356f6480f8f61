/*
 * Holds one swipe menu's items in insertion order, together with a view type number and the
 * Context it was built with.
 */
package com.quavinor.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉控件的布局
 */

public class SwipeMenu {

    private Context context;
    private List<SwipeMenuItem> items;
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
        items = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Removes the first matching item; SwipeMenuItem does not override equals, so matching is by
     * identity.
     */
    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    /**
     * Returns the backing list itself, so changes made through it change the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
     */
    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
