/*
 * Shows the videos of the playlist passed in the intent as a two-column grid. onCreate reads the
 * serialized PlaylistItem and builds the adapter. It then builds a presenter over the shared
 * ContentRepository, attaches this activity as its view and asks for that playlist's videos. The
 * presenter answers through showLoading, showTags or showEmpty, and hideLoading. onDestroy
 * detaches it before the activity is torn down.
 */
package com.meldabex.vfv.views.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.meldabex.vfv.R;
import com.meldabex.vfv.contract.TagsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.presenter.YoutubeVideosPresenter;
import com.meldabex.vfv.views.adapters.VideosAdapter;

import java.util.List;

/**
 * The videos of one playlist ("playlist_parse"); a tap plays one.
 */
public class YoutubeVideosActivity extends BaseActivity implements TagsContract.TagsView {

    YoutubeVideosPresenter presenter;
    VideosAdapter adapter;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_videos);
        // The extra has to be present: both the toolbar title and the id for the request come from
        // it, and nothing checks it for null.
        PlaylistItem playlist = (PlaylistItem) getIntent().getSerializableExtra("playlist_parse");
        setupToolbar(R.id.toolbar, playlist.getTitle());
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        adapter = new VideosAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // getInstance hands out the shared repository, so this presenter talks to the same data
        // layer as the rest of the app.
        presenter = new YoutubeVideosPresenter(ContentRepository.getInstance(this));
        presenter.attachView(this);
        presenter.loadPlaylistVideos(playlist.getId());
    }

    @Override
    public void showTags(List<VideoItem> videos, String nextPageToken) {
        // Each result is handed to the adapter whole through setVideos; only the list is passed
        // on, not the token.
        adapter.setVideos(videos);
    }

    @Override
    public void showEmpty() {
        // The no-results text is looked up on each call, and this method only ever makes it
        // visible.
        findViewById(R.id.no_results_tv).setVisibility(View.VISIBLE);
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
