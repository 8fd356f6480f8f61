/*
 * Supplies a fixed list of SplashFragment pages to a pager and gives the page indicator its icons
 * through IconPagerAdapter. Callers report the visible page with setCurrentPage, and getIconResId
 * then picks welcome_icon2 for that index and welcome_icon1 for the rest.
 */
package com.lorvidor.melonmedia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.fragment.SplashFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private List<SplashFragment> fragments = new ArrayList<>();
    /**
     * Starts at 0, so before any setCurrentPage call the first page's icon is the highlighted one.
     */
    private int currentPage = 0;

    public SplashAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the pages into the adapter's own list; the one-argument constructor leaves it with
     * zero pages.
     */
    public SplashAdapter(FragmentManager fm, List<SplashFragment> fragments) {
        super(fm);
        if (!this.fragments.isEmpty()) {
            this.fragments.clear();
        }
        this.fragments.addAll(fragments);
    }

    public void setCurrentPage(int index) {
        currentPage = index;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    // The current page gets the highlighted indicator icon
    @Override
    public int getIconResId(int index) {
        return currentPage == index ? R.drawable.welcome_icon2 : R.drawable.welcome_icon1;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
