package com.viewpagerindicator;

/**
 * Stand-in for the ViewPagerIndicator library (its 2.4.1 apklib does not compile against SDK 35):
 * a pager adapter that names an icon for each page.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
