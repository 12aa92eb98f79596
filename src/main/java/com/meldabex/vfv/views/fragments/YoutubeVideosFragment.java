/*
 * Lists a channel's YouTube videos page by page and opens the detail screen for a tapped video.
 * When no API key is configured, it inflates a notice and skips all other setup. With a key,
 * onCreateView connects the RecyclerView to the adapter created in onCreate(Bundle), attaches the
 * presenter, and fetches the first page for channelId if the adapter holds nothing yet. showTags
 * takes each page of videos and keeps the next pageToken for the scroll listener to request
 * further pages.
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
import com.meldabex.vfv.contract.TagsContract;
import com.meldabex.vfv.presenter.YoutubeVideosPresenter;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.YoutubeDetailActivity;
import com.meldabex.vfv.views.adapters.YoutubeChannelVideosAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListener;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class YoutubeVideosFragment extends BaseFragment implements TagsContract.TagsView, YoutubeChannelVideosAdapter.YoutubeVideosListener {

    ParallaxRecyclerView recyclerView;

    YoutubeVideosPresenter presenter;
    YoutubeChannelVideosAdapter adapter;
    /**
     * Overwritten by each showTags call; once it is null, scrolling requests nothing more.
     */
    String pageToken;
    String tagTitle;
    String channelId;

    EndlessScrollListener scrollListener;

    /**
     * Only initViews assigns this, so it stays null when the configuration notice is shown.
     */
    ProgressBar progressBar;

    public YoutubeVideosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;
        // without a YouTube API key only a configuration notice is shown
        if (ContentRepository.YOUTUBE_API_KEY == null || ContentRepository.YOUTUBE_API_KEY.isEmpty()) {
            rootview = inflater.inflate(R.layout.fragment_configuration_message, container, false);
            ((TextView) rootview.findViewById(R.id.message_tv)).setText("YouTube Not Configured");
        } else {
            rootview = inflater.inflate(R.layout.fragment_youtube_videos, container, false);
            if (getActivity() != null) {
                initViews(rootview);
                presenter.attachView(this);

                // adapter is created in onCreate(Bundle) and may already hold videos. The first request
                // and listener setup happen only while it is empty.
                if (adapter.isEmpty()) {
                    presenter.loadVideos(channelId);
                    adapter.setOnVideoClickListener(this);
                }
            }
        }

        ((MainActivity) getActivity()).appBarLayout.setExpanded(false, true);

        // Unconditional, like the app bar call above, so the host must be a MainActivity on either
        // branch.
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
        // page is unused here; the next request is chosen by pageToken alone.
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
        Intent videoIntent = new Intent(getContext(), YoutubeDetailActivity.class);
        // Uses the same "video_parse" key as the other video screens; VideoItem must be Parcelable
        // or Serializable for putExtra to accept it.
        videoIntent.putExtra("video_parse", object);

        startActivity(videoIntent);
    }

    @Override
    public void showTags(List<VideoItem> videos, String pageToken) {
        // Example: with the adapter at page 3, existing videos are dropped and the page set to 1
        // before adding. At page 1 the new videos extend the list.
        if (adapter.getPage() != 1) {
            adapter.clearVideos();
            adapter.setPage(1);
        }
        // Saved as given, including null, which ends paging.
        this.pageToken = pageToken;
        adapter.addVideos(videos);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new YoutubeVideosPresenter(ContentRepository.getInstance(getContext()));
        adapter = new YoutubeChannelVideosAdapter(getContext());

        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
            // Requires a non-empty "tag_arguments" array when arguments are present; element 0 is
            // the channel id for all loads.
            channelId = getArguments().getStringArray("tag_arguments")[0];
        }
    }

    @Override
    public void showLoading() {
        // Shown only while the list is empty, so later pages do not cover loaded videos with the
        // bar.
        if (adapter.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // Also removes the adapter's loading footer after a later-page load.
        adapter.removeLoadingFooter();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached in onDestroyView(), while the adapter is released later in onDestroy().
        presenter.detachView();
        // Undoes the attachView made on each onCreateView, once per view.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // recyclerView is null when initViews never ran, on the configuration-notice branch or
        // when getActivity() was null.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void showEmpty() {

    }
}
