package com.lorvidor.melonmedia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page count and tab titles both come from titles, so subclasses must return a fragment from
 * createFragment(position) for every index below titles.size().
 */
public abstract class RankAdapter extends FragmentStatePagerAdapter {
    public List<String> titles = new ArrayList<>();
    public FragmentManager fragmentManager;

    public RankAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        fragmentManager = fm;
        if (!this.titles.isEmpty()) this.titles.clear();
        this.titles.addAll(titles);
    }

    /**
     * Empty hook; it does nothing unless a subclass overrides it.
     */
    public void onUpdate() {
    }

    public abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
