/*
 * Shows a feed of FacebookItem entries for the page id passed in the arguments, in a list or, on
 * wide screens, a two-column grid. Pages are chained by hasMorePages and nextPageId, which each
 * showResults call stores and the scroll listener reads. Tapping an item opens PhotoDetailActivity
 * for a photo or a video. The favorite callbacks update application.favorites and write the whole
 * collection to default shared preferences as JSON. onCreateView first checks a token: when it is
 * null or empty, only a not-configured message is inflated, and nothing is bound or loaded.
 */
package com.meldabex.vfv.views.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meldabex.vfv.R;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.FacebookItem;
import com.meldabex.vfv.contract.SearchContract;
import com.meldabex.vfv.presenter.FacebookPresenter;
import com.meldabex.vfv.util.ScreenUtils;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.PhotoDetailActivity;
import com.meldabex.vfv.views.adapters.FacebookAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListenerWithCount;

import java.util.ArrayList;
import java.util.List;

public class FacebookFragment extends BaseFragment implements SearchContract.SearchView,
        FacebookAdapter.FeedItemListener {

    FacebookAdapter adapter;
    /**
     * Replaced by each showResults call; the scroll listener asks for another page only while this
     * is true.
     */
    boolean hasMorePages;
    /**
     * Cursor from the latest result, handed to loadMoreFeed to fetch the following page.
     */
    String nextPageId;
    FacebookPresenter presenter;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    String title;
    String pageId;
    private AppCompatActivity activity;

    private EndlessScrollListenerWithCount createScrollListener(boolean isGrid, RecyclerView.LayoutManager layoutManager) {
        return new EndlessScrollListenerWithCount(isGrid ? (GridLayoutManager)layoutManager : (LinearLayoutManager)layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // hasMorePages is checked first, so once the last page has arrived
                // addLoadingFooter is not called, because && short-circuits. A false result from
                // addLoadingFooter also blocks the request.
                if(hasMorePages && adapter.addLoadingFooter()) {
                    presenter.loadMoreFeed(nextPageId);
                }
            }
        };
    }

    private RecyclerView.LayoutManager createGridLayoutManager(final int spanCount, final int normalCount) {
        final GridLayoutManager glm = new GridLayoutManager(activity, spanCount);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items with view type 2 span the full grid width; with the (2, 1) values from
                // createLayoutManager, every other item fills one of the two columns.
                switch (adapter.getItemViewType(position)) {
                    case 2:
                        return spanCount;
                    default:
                        return normalCount;
                }
            }
        });
        return glm;
    }

    private RecyclerView.LayoutManager createLayoutManager(boolean isGrid) {
        return isGrid ? createGridLayoutManager(2, 1) : new LinearLayoutManager(activity);
    }

    private void bindViews(View view) {

        // Set before createLayoutManager, which uses activity as the context for both managers.
        activity = (AppCompatActivity)getActivity();
        progressBar = view.findViewById(R.id.progress_bar);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        boolean isGrid = ScreenUtils.isWidthAtLeast(600);
        // isGrid picks the manager and is reused for the scroll listener, so its cast matches the
        // manager installed here.
        recyclerView.setLayoutManager(createLayoutManager(isGrid));

        recyclerView.addOnScrollListener(createScrollListener(isGrid, recyclerView.getLayoutManager()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty token means Facebook is not configured
        String token = "";

        View view;
        // A null or empty token selects the message layout. In that branch bindViews does not run,
        // so recyclerView and progressBar remain null.
        if(token == null || token.isEmpty()) {
            view = inflater.inflate(R.layout.fragment_configuration_message, container, false);
            TextView textView = view.findViewById(R.id.message_tv);
            textView.setText("Facebook Not Configured");
        }
        else {
            view = inflater.inflate(R.layout.fragment_facebook, container, false);
            if(getActivity() != null) {
                bindViews(view);
                presenter.attachView(this);
                if(adapter.isEmpty()) {
                    // Loads the first page only while the adapter is empty; a recreated view keeps
                    // the items already held by the adapter.
                    presenter.loadFeed(pageId);
                    adapter.setListener(this);
                }
            }
        }
        // These two calls sit outside the branches, so they run for both the message layout and
        // the feed layout.
        setToolbarTitle();
        ((MainActivity)getActivity()).appBarLayout.setExpanded(false, true);
        return view;
    }

    private void setToolbarTitle() {
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(title != null ? title : "");
    }

    @Override
    public void showResults(List<FacebookItem> list, boolean hasMorePages, String nextPageId) {
        // Any footer type other than 1 clears the adapter and sets the type to 1 before adding
        // items; while it is 1, each page is appended.
        if(adapter.getFooterType() != 1) {
            adapter.clear();
            adapter.setFooterType(1);
        }
        // The paging fields are overwritten before the items are added, so the next scroll event
        // uses this page's cursor.
        this.hasMorePages = hasMorePages;
        this.nextPageId = nextPageId;
        adapter.addItems(list);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FacebookPresenter(ContentRepository.getInstance(getContext()));
        adapter = new FacebookAdapter(getContext());
        if(getArguments() != null) {
            title = getArguments().getString("tagtitle");
            // Unlike the category fragments, the first entry is kept as a raw string page id and
            // not parsed.
            pageId = getArguments().getStringArray("tag_arguments")[0];
        }
    }

    @Override
    public void onPlayClick(FacebookItem facebookItem, View view, int position) {
        // Always opens the video viewer with the item's video URL, whatever the item's type.
        Intent intent = new Intent(getContext(), PhotoDetailActivity.class);
        intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_VIDEO);
        intent.putExtra(PhotoDetailActivity.EXTRA_URL, facebookItem.getVideoUrl());
        startActivity(intent);
    }

    @Override
    public void onFavoriteAdded(FacebookItem facebookItem, View view, int position) {
        addToFavorites(facebookItem, position);
    }

    @Override
    public void onFavoriteRemoved(FacebookItem facebookItem, View view, int position) {
        removeFromFavorites(facebookItem, position);
    }

    @Override
    public void onItemClick(FacebookItem mediaItem, View view, int position) {
        // A "photo" opens the photo viewer with the image URL and caption, and a "video" opens the
        // video viewer. Any other type does nothing.
        if (mediaItem.getType().equals("photo")) {
            Intent intent = new Intent(getContext(), PhotoDetailActivity.class);
            intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_PHOTO);
            intent.putExtra(PhotoDetailActivity.EXTRA_URL, mediaItem.getImageUrl());
            intent.putExtra(PhotoDetailActivity.EXTRA_PHOTO_DATA, mediaItem.getCaption());
            startActivity(intent);
        } else {
            if (mediaItem.getType().equals("video")) {
                Intent intent = new Intent(getContext(), PhotoDetailActivity.class);
                intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_VIDEO);
                intent.putExtra(PhotoDetailActivity.EXTRA_URL, mediaItem.getVideoUrl());
                startActivity(intent);
            }
        }
    }

    private void removeFromFavorites(FacebookItem facebookItem, int position) {
        // Nothing happens when the collection was never created. remove(Object) matches by equals,
        // and the whole remaining collection is then serialized and stored under
        // "insta_favorites".
        if(application.favorites != null) {
            application.favorites.remove(facebookItem);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            Gson gson = new Gson();
            String string = gson.toJson(application.favorites);
            // apply() writes asynchronously, so the in-memory collection is updated before the
            // stored JSON is.
            sharedPreferences.edit().putString("insta_favorites", string).apply();
            // Rebinds only the tapped row so it can show its new favorite state.
            adapter.notifyItemChanged(position);
            Toast.makeText(getContext().getApplicationContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    private void addToFavorites(FacebookItem facebookItem, int position) {
        // The collection is created on the first add. No check for an item already present is made
        // here.
        if(application.favorites != null) {
            application.favorites.add(facebookItem);
        }
        else {
            application.favorites = new ArrayList<>();
            application.favorites.add(facebookItem);
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        Gson gson = new Gson();
        // The whole collection is rewritten as JSON on each add, so the stored string always
        // mirrors the in-memory collection at this point.
        String string = gson.toJson(application.favorites);
        sharedPreferences.edit().putString("insta_favorites", string).apply();
        adapter.notifyItemChanged(position);
        Toast.makeText(getContext().getApplicationContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // recyclerView is bound only in the configured branch when getActivity() is non-null, so it can be
        // null here.
        if(recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // presenter is created in onCreate regardless of configuration, so it is detached
        // unconditionally.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void hideLoading() {
        // Hides the full-screen progress bar and removes the adapter's loading footer, which
        // addLoadingFooter added for a later page.
        progressBar.setVisibility(View.GONE);
        adapter.removeLoadingFooter();
    }

    @Override
    public void showLoading() {
        // The full-screen progress bar is used only while no items are shown; later pages rely on
        // the adapter footer.
        if(adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {

    }
}
