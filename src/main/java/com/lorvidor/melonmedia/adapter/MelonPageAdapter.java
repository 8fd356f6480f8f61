package com.lorvidor.melonmedia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages come from a copied list. getItem(position) returns the fragment at that index, and getCount() returns
 * the page count.
 */
public class MelonPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public MelonPageAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        if (!fragments.isEmpty()) fragments.clear();
        this.fragments.addAll(data);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
