/*
 * Serves a fixed list of fragments as ViewPager pages, with one title per page for the tab strip.
 * getCount takes the page count from fragments alone, so titles needs an entry at every fragment
 * index. The lists are kept as passed in, not copied here.
 */
package com.meldabex.vfv.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page a favourites section, with its title for the tab strip; both lists match by index.
 */
public class FavoritesPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public FavoritesPagerAdapter(FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
