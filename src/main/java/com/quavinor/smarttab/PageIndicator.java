/*
 * Contract for a view that follows a ViewPager as its page listener and can pass those events on
 * to one other listener.
 */
package com.quavinor.smarttab;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void bind(ViewPager viewPager, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void reset();

}
