/*
 * Builds the main screen from a JSON object delivered by an ExplorePresenter. showDetails fills
 * the drawer menu with one item per entry of the "menu" array, using the entry's index as item id
 * and order, and then opens entry 0. Picking an item opens the entry with that index. openEntry
 * maps the entry's "type" to a fragment, passes its title and its "arguments" array as strings,
 * checks the drawer item and replaces the container's content. The DetailView callbacks for
 * related posts and empty results do nothing here.
 */
package com.meldabex.vfv.views.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.meldabex.vfv.R;
import com.meldabex.vfv.contract.DetailContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.presenter.ExplorePresenter;
import com.meldabex.vfv.views.fragments.CategoriesFragment;
import com.meldabex.vfv.views.fragments.CustomCategoryFragment;
import com.meldabex.vfv.views.fragments.FacebookFragment;
import com.meldabex.vfv.views.fragments.FavoritesTabFragment;
import com.meldabex.vfv.views.fragments.InstagramFragment;
import com.meldabex.vfv.views.fragments.RecentPostsFragment;
import com.meldabex.vfv.views.fragments.YoutubePlaylistsFragment;
import com.meldabex.vfv.views.fragments.YoutubeRecentsFragment;
import com.meldabex.vfv.views.fragments.YoutubeVideosFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The main screen: its drawer lists the sections of navigation.json ("menu": title, type,
 * arguments), and a picked entry shows its fragment with "tagtitle" and "tag_arguments". The first
 * entry opens at start.
 */
public class MainActivity extends BaseActivity implements DetailContract.DetailView,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public, like getToolbar, so code outside this activity can reach the app bar.
     */
    public AppBarLayout appBarLayout;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    ProgressBar progressBar;
    ExplorePresenter presenter;
    /**
     * The last "menu" array received; drawer item ids are indexes into it.
     */
    JSONArray entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_open, R.string.navigation_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState draws the toggle's icon in the state that matches the drawer.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        presenter = new ExplorePresenter(ContentRepository.getInstance(this));
        presenter.attachView(this);
        presenter.reload();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void showDetails(JSONObject object) {
        entries = object.optJSONArray("menu");
        // The menu is cleared first, so a repeated delivery replaces the items instead of adding
        // to them.
        navigationView.getMenu().clear();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            // Item id and order are both the array index, which onNavigationItemSelected passes
            // back to openEntry. For example, the third entry gets id 2 and sits third.
            navigationView.getMenu().add(0, i, i, entries.optJSONObject(i).optString("title"));
        }
        // With no "menu" array, or an empty one, the drawer stays empty and no fragment opens.
        if (entries != null && entries.length() > 0) {
            openEntry(0);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        openEntry(item.getItemId());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openEntry(int index) {
        JSONObject entry = entries.optJSONObject(index);
        Fragment fragment = createFragment(entry.optString("type"));
        // An unknown type leaves the current fragment and the checked item as they are.
        if (fragment == null) {
            return;
        }
        JSONArray arguments = entry.optJSONArray("arguments");
        // A missing "arguments" array gives a zero-length array rather than null. optString turns
        // each element into text, so for example ["a", 3] becomes {"a", "3"}.
        String[] tagArguments = new String[arguments != null ? arguments.length() : 0];
        for (int i = 0; i < tagArguments.length; i++) {
            tagArguments[i] = arguments.optString(i);
        }
        Bundle bundle = new Bundle();
        bundle.putString("tagtitle", entry.optString("title"));
        bundle.putStringArray("tag_arguments", tagArguments);
        fragment.setArguments(bundle);
        navigationView.setCheckedItem(index);
        // replace drops the previous section's fragment, and nothing is added to the back stack,
        // so back leaves the activity instead of returning to the last section.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private static Fragment createFragment(String type) {
        // Type names must match exactly. Any other value, including the empty string optString
        // gives for a missing "type", returns null.
        switch (type) {
            case "recent":
                return new RecentPostsFragment();
            case "categories":
                return new CategoriesFragment();
            case "category":
                return new CustomCategoryFragment();
            case "favorites":
                return new FavoritesTabFragment();
            case "youtube_playlists":
                return new YoutubePlaylistsFragment();
            case "youtube_recents":
                return new YoutubeRecentsFragment();
            case "youtube_videos":
                return new YoutubeVideosFragment();
            case "facebook":
                return new FacebookFragment();
            case "instagram":
                return new InstagramFragment();
            default:
                return null;
        }
    }

    @Override
    public void showRelated(boolean isViewMode, List<Post> posts) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
