/*
 * Pages through an Instagram user's media in a vertical list and opens items in
 * PhotoDetailActivity. The presenter and adapter are created in onCreate and outlive the view.
 * onCreateView therefore reattaches the presenter and only starts the first load while the adapter
 * is still empty. Each showFeed stores whether another page exists and its URL. The scroll
 * listener passes that URL to loadNextPage once the adapter accepts a loading footer. Favourite
 * taps edit the application-wide list and write the whole list back to shared preferences as JSON.
 */
package com.meldabex.vfv.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meldabex.vfv.R;
import com.meldabex.vfv.contract.FeedContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.FacebookItem;
import com.meldabex.vfv.presenter.UserMediaPresenter;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.PhotoDetailActivity;
import com.meldabex.vfv.views.adapters.InstagramAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListenerWithCount;

import java.util.ArrayList;
import java.util.List;

/**
 * An Instagram user's media (the first "tag_arguments" entry is the user id), paged by the
 * next_url of each batch. Favourites go to the application-wide list, saved under
 * "insta_favorites".
 */
public class InstagramFragment extends BaseFragment implements FeedContract.FeedView,
        InstagramAdapter.InstagramItemListener {

    InstagramAdapter adapter;
    UserMediaPresenter presenter;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * hasMorePages and nextUrl are set by each showFeed and read by the scroll listener; they stay
     * false and null until the first batch arrives, so no page is requested before that.
     */
    boolean hasMorePages;
    String nextUrl;
    String title;
    String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserMediaPresenter(ContentRepository.getInstance(getContext()));
        adapter = new InstagramAdapter(getContext());
        if (getArguments() != null) {
            // "tagtitle" may be missing, in which case the action bar title falls back to an empty
            // string in onCreateView.
            title = getArguments().getString("tagtitle");
            // The user id is the first of the section's arguments; the array must be present and
            // non-empty.
            userId = getArguments().getStringArray("tag_arguments")[0];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagram, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListenerWithCount(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A page is only requested when the last batch reported a next page and
                // addLoadingFooter returns true.
                if (hasMorePages && adapter.addLoadingFooter()) {
                    presenter.loadNextPage(nextUrl);
                }
            }
        });
        presenter.attachView(this);
        // The listener is set and the first load started only on an empty adapter, so a view
        // recreated from the back stack shows the items already loaded without fetching them
        // again.
        if (adapter.isEmpty()) {
            adapter.setListener(this);
            showLoading();
            presenter.loadRecentMedia(userId);
        }
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(title != null ? title : "");
        ((MainActivity) getActivity()).appBarLayout.setExpanded(false, true);
        return view;
    }

    @Override
    public void showFeed(List<FacebookItem> items, boolean hasNext, String nextPageUrl) {
        // Storing hasNext and the URL before adding the items means the next scroll near the end
        // already uses this batch's next_url.
        hasMorePages = hasNext;
        nextUrl = nextPageUrl;
        adapter.addItems(items);
    }

    @Override
    public void showFeedEmpty() {
    }

    @Override
    public void onItemClick(FacebookItem item, View view, int position) {
        // Only the type "video" goes to playback with the video URL; any other type opens the
        // photo viewer with the image URL and caption.
        if (item.getType().equals("video")) {
            onPlayClick(item, view, position);
        } else {
            Intent intent = new Intent(getContext(), PhotoDetailActivity.class);
            intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_PHOTO);
            intent.putExtra(PhotoDetailActivity.EXTRA_URL, item.getImageUrl());
            intent.putExtra(PhotoDetailActivity.EXTRA_PHOTO_DATA, item.getCaption());
            startActivity(intent);
        }
    }

    @Override
    public void onPlayClick(FacebookItem item, View view, int position) {
        Intent intent = new Intent(getContext(), PhotoDetailActivity.class);
        intent.putExtra(PhotoDetailActivity.EXTRA_TYPE, PhotoDetailActivity.TYPE_VIDEO);
        intent.putExtra(PhotoDetailActivity.EXTRA_URL, item.getVideoUrl());
        startActivity(intent);
    }

    @Override
    public void onFavoriteAdded(FacebookItem item, View view, int position) {
        // The favourites list is created by the first add. A removal while it is still null does
        // nothing, not even a save or a toast.
        if (application.favorites == null) {
            application.favorites = new ArrayList<>();
        }
        application.favorites.add(item);
        saveFavorites(position, R.string.added_to_favorites);
    }

    @Override
    public void onFavoriteRemoved(FacebookItem item, View view, int position) {
        if (application.favorites != null) {
            application.favorites.remove(item);
            saveFavorites(position, R.string.removed_from_favorites);
        }
    }

    private void saveFavorites(int position, int message) {
        // The whole list is serialized with Gson on each change, replacing the previous value
        // under the key; apply writes it in the background.
        PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit()
                .putString("insta_favorites", new Gson().toJson(application.favorites)).apply();
        // The tapped row is rebound so it reflects the changed favourite state.
        adapter.notifyItemChanged(position);
        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showLoading() {
        // The full-screen progress bar only appears for the first load; later pages rely on the
        // list's loading footer instead.
        if (adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Both indicators are cleared because either the first load or a later page may be the one
        // ending.
        progressBar.setVisibility(View.GONE);
        adapter.removeLoadingFooter();
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so detaching it here lets the old RecyclerView be
        // released while the adapter is kept for the next view.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached in onDestroy, not onDestroyView, matching its creation in
        // onCreate and the reattach in each onCreateView.
        presenter.detachView();
        super.onDestroy();
    }
}
