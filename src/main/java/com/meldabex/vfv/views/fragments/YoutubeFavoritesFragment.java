/*
 * Lists YouTube videos kept as a JSON array in the default SharedPreferences and opens the detail
 * screen for a tapped video. onCreateView calls initViews, which finds the views, sets a vertical
 * LinearLayoutManager and then loads the list. With nothing stored or an empty list, only the
 * empty-state text is shown. onVideoCountChanged later shows or hides that text based on the count
 * it receives.
 */
package com.meldabex.vfv.views.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.views.activities.YoutubeDetailActivity;
import com.meldabex.vfv.views.adapters.YoutubeVideosAdapter;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class YoutubeFavoritesFragment extends BaseFragment implements YoutubeVideosAdapter.YoutubeVideoClickListener {

    ParallaxRecyclerView recyclerView;

    List<VideoItem> favorites;
    YoutubeVideosAdapter adapter;
    TextView emptyView;

    public YoutubeFavoritesFragment() {

    }

    private void loadFavorites() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        Gson gson = new Gson();
        // A missing key yields "", so Gson is skipped and favorites keeps its previous value,
        // which is null on the first load.
        String json = prefs.getString("youtube_favorites", "");
        // The anonymous TypeToken subclass keeps the element type VideoItem, which a plain
        // List.class would lose to erasure.
        if (!json.isEmpty())
            favorites = gson.fromJson(json, new TypeToken<List<VideoItem>>() {
            }.getType());
        // An adapter is created only for a non-empty list; otherwise the RecyclerView is left
        // without one.
        if (favorites != null && favorites.size() > 0) {
            adapter = new YoutubeVideosAdapter(getContext(), favorites);
            recyclerView.setAdapter(adapter);
            adapter.setOnVideoClickListener(this);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_youtube_favorites, container, false);

        if (getActivity() != null) {
            initViews(rootview);
        }

        return rootview;
    }

    private void initViews(View rootview) {

        recyclerView = (ParallaxRecyclerView) rootview.findViewById(R.id.recycler_view);
        // emptyView must be found before loadFavorites runs, since loadFavorites may make it
        // visible.
        emptyView = (TextView) rootview.findViewById(R.id.no_videos_tv);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        loadFavorites();
        recyclerView.setNestedScrollingEnabled(false);

    }

    @Override
    public void onItemClick(VideoItem object, View view, int index) {
        Intent videoIntent = new Intent(getContext(), YoutubeDetailActivity.class);
        videoIntent.putExtra("video_parse", object);

        startActivity(videoIntent);
    }

    @Override
    public void onVideoCountChanged(int size) {
        if (size == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the text but keeps its layout space.
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
