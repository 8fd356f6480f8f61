/*
 * Feeds a view pager a fixed set of DetailItemFragment pages, with tab titles taken from a
 * parallel list at the same index.
 */
package com.lorvidor.melonmedia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvidor.melonmedia.fragment.DetailItemFragment;

import java.util.ArrayList;
import java.util.List;

public class DetailItemAdapter extends FragmentStatePagerAdapter {
    public List<DetailItemFragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public FragmentManager fragmentManager;

    /**
     * Both lists are copied into the adapter's own lists. titles needs at least as many entries as
     * fragments, since getCount comes from fragments while getPageTitle indexes titles.
     */
    public DetailItemAdapter(FragmentManager fm, List<DetailItemFragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        if (!this.fragments.isEmpty()) {
            this.fragments.clear();
        }
        if (!this.titles.isEmpty()) {
            this.titles.clear();
        }

        this.titles.addAll(titles);
        this.fragments.addAll(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
