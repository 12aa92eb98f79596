/*
 * Shows a channel's recent YouTube videos in a vertical list, loaded page by page, and opens the
 * detail screen for a tapped video. Without a configured API key only a notice is inflated.
 * Otherwise onCreateView wires the RecyclerView to the adapter built in onCreate(Bundle), attaches
 * the presenter, and loads the first page for channelId while the adapter is empty.
 * showSuggestions stores the next pageToken, which the scroll listener hands back to the presenter
 * for each further page.
 */
package com.meldabex.vfv.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.contract.SuggestionsContract;
import com.meldabex.vfv.presenter.YoutubeRecentsPresenter;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.YoutubeDetailActivity;
import com.meldabex.vfv.views.adapters.YoutubeChannelVideosAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListener;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class YoutubeRecentsFragment extends BaseFragment implements SuggestionsContract.SuggestionsView, YoutubeChannelVideosAdapter.YoutubeVideosListener {

    ParallaxRecyclerView recyclerView;

    YoutubeRecentsPresenter presenter;
    YoutubeChannelVideosAdapter adapter;
    String tagTitle;
    String channelId;
    /**
     * Replaced on every showSuggestions call; null means no further page is requested.
     */
    String pageToken;

    EndlessScrollListener scrollListener;

    /**
     * Assigned only in initViews, so it is null on the configuration-notice branch.
     */
    ProgressBar progressBar;

    public YoutubeRecentsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;
        // without a YouTube API key only a configuration notice is shown
        if (ContentRepository.YOUTUBE_API_KEY == null || ContentRepository.YOUTUBE_API_KEY.isEmpty()) {
            rootview = inflater.inflate(R.layout.fragment_configuration_message, container, false);
            ((TextView) rootview.findViewById(R.id.message_tv)).setText("YouTube Not Configured");
        } else {
            rootview = inflater.inflate(R.layout.fragment_youtube_recents, container, false);
            if (getActivity() != null) {
                initViews(rootview);
                presenter.attachView(this);

                // adapter comes from onCreate(Bundle) and can already hold videos. Only an empty adapter
                // triggers the first request and the click listener setup.
                if (adapter.isEmpty()) {
                    presenter.loadVideos(channelId);
                    adapter.setOnVideoClickListener(this);
                }
            }
        }

        ((MainActivity) getActivity()).appBarLayout.setExpanded(false, true);

        // Runs on both branches; this call and the app bar call both require the host to be a
        // MainActivity.
        setToolbarTitle();

        return rootview;
    }

    private void setToolbarTitle() {
        ((MainActivity) getActivity()).getToolbar().setTitle(tagTitle != null ? tagTitle : "");
    }

    private void initViews(View rootview) {

        progressBar = (ProgressBar) rootview.findViewById(R.id.progress_bar);

        recyclerView = (ParallaxRecyclerView) rootview.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // This listener ignores page and pages by token instead. Unlike the playlists screen, no
        // adapter check comes before the request.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (pageToken != null) {
                    presenter.loadVideos(channelId, pageToken, null);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onItemClick(VideoItem object, View view, int index) {
        // VideoItem travels under "video_parse", the same key the favorites screen uses; putExtra
        // needs it to be Parcelable or Serializable.
        Intent videoIntent = new Intent(getContext(), YoutubeDetailActivity.class);
        videoIntent.putExtra("video_parse", object);

        startActivity(videoIntent);
    }

    @Override
    public void showSuggestions(List<VideoItem> videoItems, String pageToken) {
        // If the adapter's page is 2, its videos are cleared and the page reset to 1, then the new
        // videos are added. At page 1 they are added to the current list.
        if (adapter.getPage() != 1) {
            adapter.clearVideos();
            adapter.setPage(1);
        }
        // Stored before the videos are added; a null token marks the last page.
        this.pageToken = pageToken;
        adapter.addVideos(videoItems);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new YoutubeRecentsPresenter(ContentRepository.getInstance(getContext()));
        adapter = new YoutubeChannelVideosAdapter(getContext());

        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
            // When arguments are present, "tag_arguments" must hold at least one string; its first
            // entry is the channel id used for every request.
            channelId = getArguments().getStringArray("tag_arguments")[0];
        }
    }

    @Override
    public void showLoading() {
        // The full-screen bar is only for the first load; later loads leave it hidden.
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // The adapter's loading footer is removed as well, so a finished later-page load leaves no
        // footer behind.
        adapter.removeLoadingFooter();
    }

    @Override
    public void onDestroyView() {
        // Here the presenter is detached in onDestroyView() and the adapter is released in onDestroy(). That is the
        // reverse of YoutubePlaylistsFragment.
        presenter.detachView();
        // Pairs with the attachView call made on each onCreateView.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // recyclerView stays null when initViews was skipped, either on the configuration-notice
        // branch or when getActivity() is null.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void showEmpty() {

    }
}
