/*
 * Callback that receives a SwipeMenu to fill with items.
 */
package com.quavinor.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
