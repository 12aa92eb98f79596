/*
 * Shows a channel's YouTube playlists page by page and opens the video list for a tapped playlist.
 * Without a configured API key it inflates only a notice and wires nothing else. Otherwise
 * onCreateView sets up the RecyclerView around the adapter built in onCreate(Bundle), attaches the
 * presenter, and requests the first page for channelId while the adapter is empty. Each showGroups
 * call stores the next pageToken, and the scroll listener asks for more only while that token is
 * non-null.
 */
package com.meldabex.vfv.views.fragments;

import android.content.Intent;
import android.os.Bundle;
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

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.contract.GroupContract;
import com.meldabex.vfv.presenter.YoutubePlaylistsPresenter;
import com.meldabex.vfv.util.ScreenUtils;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.YoutubeVideosActivity;
import com.meldabex.vfv.views.adapters.PlaylistsAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListenerWithCount;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class YoutubePlaylistsFragment extends BaseFragment implements GroupContract.GroupView, PlaylistsAdapter.PlaylistClickListener {

    ParallaxRecyclerView recyclerView;

    YoutubePlaylistsPresenter presenter;
    PlaylistsAdapter adapter;

    /**
     * Taken from the fragment arguments in onCreate(Bundle); channelId is the first entry of the
     * "tag_arguments" array.
     */
    String tagTitle;
    String channelId;
    /**
     * Set by every showGroups call. A null value stops the scroll listener from asking for further
     * pages.
     */
    String pageToken;

    ProgressBar progressBar;

    private AppCompatActivity activity;

    public YoutubePlaylistsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;
        // without a YouTube API key only a configuration notice is shown
        if (ContentRepository.YOUTUBE_API_KEY == null || ContentRepository.YOUTUBE_API_KEY.isEmpty()) {
            // On this branch progressBar and recyclerView stay null, and the presenter is never
            // attached.
            rootview = inflater.inflate(R.layout.fragment_configuration_message, container, false);
            ((TextView) rootview.findViewById(R.id.message_tv)).setText("YouTube Not Configured");
        } else {
            rootview = inflater.inflate(R.layout.fragment_youtube_playlists, container, false);
            // Only the first load and view setup depend on getActivity() here. The drawer and toolbar calls
            // below run after both branches, so the configuration notice gets the title too.
            if (getActivity() != null) {
                initViews(rootview);

                presenter.attachView(this);

                // adapter comes from onCreate(Bundle) and can already hold playlists. Only an empty
                // adapter triggers the first request and the listener setup.
                if (adapter.isEmpty()) {
                    presenter.loadPlaylists(channelId);
                    adapter.setPlaylistClickListener(this);
                }
            }
        }
        ((MainActivity) getActivity()).appBarLayout.setExpanded(false, true);

        // Like the app bar call above, this runs on both branches and needs getActivity() to be a
        // MainActivity.
        setToolbarTitle();

        return rootview;
    }

    private void setToolbarTitle() {
        ((MainActivity) getActivity()).getToolbar().setTitle(tagTitle != null ? tagTitle : "");
    }

    private void initViews(View rootview) {

        activity = (AppCompatActivity) getActivity();
        progressBar = (ProgressBar) rootview.findViewById(R.id.progress_bar);

        recyclerView = (ParallaxRecyclerView) rootview.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // wide screens get a two-column grid instead of a list
        final boolean isTablet = ScreenUtils.isWidthAtLeast(600);
        recyclerView.setLayoutManager(createLayoutManager(isTablet));
        // Built from the manager just set, using the same isTablet flag, so the cast in
        // createScrollListener matches.
        recyclerView.addOnScrollListener(createScrollListener(isTablet, recyclerView.getLayoutManager()));

        recyclerView.setNestedScrollingEnabled(false);
    }

    private RecyclerView.LayoutManager createLayoutManager(final boolean isTablet) {
        // Tablet case: two columns with one span per ordinary item, so two playlists fit in each
        // row.
        return isTablet ? createGridLayoutManager(2, 1) : new LinearLayoutManager(activity);
    }

    private RecyclerView.LayoutManager createGridLayoutManager(final int spanCount, final int itemSpan) {
        final GridLayoutManager manager = new GridLayoutManager(activity, spanCount);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // For example, with spanCount 2 view type 2 returns 2 and fills the row, while any
                // other type returns 1.
                switch (adapter.getItemViewType(position)) {
                    // items of view type 2 take the whole row
                    case 2:
                        return spanCount;
                    default:
                        return itemSpan;
                }
            }
        });

        return manager;
    }

    private EndlessScrollListenerWithCount createScrollListener(final boolean isTablet, final RecyclerView.LayoutManager layoutManager) {
        return new EndlessScrollListenerWithCount(isTablet ? (GridLayoutManager) layoutManager :
                (LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount) {
                // There are two gates: a next-page token must exist, and the adapter's showLoading
                // must return true. If either fails, this scroll event loads nothing.
                if (pageToken != null)
                    if (adapter.showLoading()) {
                        // The listener's page number is not used; the stored token selects the
                        // page.
                        presenter.loadPlaylists(channelId, pageToken, null);
                    }
            }
        };
    }

    @Override
    public void onItemClick(PlaylistItem object, View view, int index) {
        Intent playlistIntent = new Intent(getContext(), YoutubeVideosActivity.class);
        // PlaylistItem must be Parcelable or Serializable for this putExtra overload; it is passed
        // under "playlist_parse".
        playlistIntent.putExtra("playlist_parse", object);
        startActivity(playlistIntent);
    }

    @Override
    public void showGroups(final List<PlaylistItem> groups, String pageToken) {
        // An adapter on page 2 is cleared and reset to page 1 before the new playlists are
        // appended. At page 1 they are added after the existing ones.
        if (adapter.getPage() != 1) {
            adapter.clearPlaylists();
            adapter.setPage(1);
        }
        // The token is saved even when null, which marks the last page for the scroll listener.
        this.pageToken = pageToken;
        adapter.appendPlaylists(groups);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new YoutubePlaylistsPresenter(ContentRepository.getInstance(getContext()));
        adapter = new PlaylistsAdapter(getContext());

        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
            // When arguments exist, they must include a "tag_arguments" string array with at least
            // one element, or this line throws.
            channelId = getArguments().getStringArray("tag_arguments")[0];
        }
    }

    @Override
    public void showLoading() {
        // Only the first load shows the full-screen bar; once playlists are shown it stays hidden.
        if (adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // This also clears the adapter's loading state, so it covers both first-page and later
        // loads.
        adapter.hideLoading();
    }

    @Override
    public void onDestroyView() {
        // recyclerView is assigned only in initViews. The configuration-notice branch and a null
        // getActivity() both skip initViews.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // This runs once per fragment, whether or not attachView ever ran.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showEmpty() {}
}
