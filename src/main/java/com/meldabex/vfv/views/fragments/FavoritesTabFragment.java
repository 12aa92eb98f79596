/*
 * Builds a tabbed favorites screen each time its view is created: a ViewPager fed by
 * FavoritesPagerAdapter, with a SmartTabLayout strip bound to it. The page and title lists are
 * filled in parallel, here with a YoutubeFavoritesFragment and its section title. Pages are
 * managed through getChildFragmentManager, so they are nested inside this fragment, and the app
 * bar is expanded.
 */
package com.meldabex.vfv.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.meldabex.vfv.R;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.adapters.FavoritesPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoritesTabFragment extends BaseFragment {

    /**
     * Read from "tagtitle" in onCreate; without arguments it stays null and is passed to setTitle
     * as is, with no empty-string fallback.
     */
    String title;

    private void setToolbarTitle() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites_tab, container, false);
        if(getActivity() != null) {
            ((MainActivity)getActivity()).appBarLayout.setExpanded(true, true);
            // fragments and titles are parallel lists: titles at index i labels page i, so they
            // must be added in pairs.
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();

            fragments.add(new YoutubeFavoritesFragment());
            titles.add(getString(R.string.favorites_section_youtube));

            if (fragments.size() > 0) {
                // The child fragment manager ties the pages' lifecycle to this fragment, not to
                // the activity.
                FavoritesPagerAdapter pagerAdapter = new FavoritesPagerAdapter(getChildFragmentManager(), fragments, titles);
                ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
                viewPager.setAdapter(pagerAdapter);

                SmartTabLayout viewPagerTab = view.findViewById(R.id.viewpagertab);
                // Bound after the pager has its adapter, so the tab strip is built from that
                // pager's pages.
                viewPagerTab.setViewPager(viewPager);

            } else {
                // When the page list is empty, the message is shown, and the tabs and pager are
                // hidden with INVISIBLE, which keeps their layout space.
                view.findViewById(R.id.no_favorites_tv).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewpagertab).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.viewpager).setVisibility(View.INVISIBLE);
            }

            setToolbarTitle();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            title = getArguments().getString("tagtitle");
        }
    }
}
