/*
 * Fills a TagsView with VideoItem objects from either a channel search or a playlist's items. The
 * two request paths share one reply handler, VideosCallback. loadVideos pages through a channel
 * using a token the caller keeps, while loadPlaylistVideos always asks for the first 50 items of a
 * playlist. ResponseParser.parseVideos reads the video id from wherever each kind of reply keeps
 * it, so the same parsing serves both endpoints.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.TagsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONObject;

/**
 * A channel's videos, or a playlist's. showTags gets the next page token, null on the last page.
 */
public class YoutubeVideosPresenter extends BasePresenter<TagsContract.TagsView> {

    /**
     * Unlike the recents search, this URL has no order parameter, so the server's default ordering
     * applies.
     */
    private static final String VIDEOS_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video";
    private static final String PLAYLIST_ITEMS_URL = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet";

    private final ContentRepository api;

    public YoutubeVideosPresenter(ContentRepository api) {
        this.api = api;
    }

    public void loadVideos(String channelId) {
        loadVideos(channelId, null, null);
    }

    /**
     * A null count falls back to 10.
     */
    public void loadVideos(String channelId, String pageToken, Integer count) {
        // A detached view means no request and no loading state.
        if (isViewAttached()) {
            view.showLoading();
            api.getChannelVideos(VIDEOS_URL, pageToken, count == null ? 10 : count, channelId, new VideosCallback());
        }
    }

    public void loadPlaylistVideos(String playlistId) {
        if (isViewAttached()) {
            view.showLoading();
            // No page token and a fixed 50, so this always fetches the first page of the playlist;
            // the reply's next token still reaches showTags.
            api.getPlaylistItems(PLAYLIST_ITEMS_URL, null, 50, playlistId, new VideosCallback());
        }
    }

    /**
     * An inner class, so each instance reads the presenter's current view when the reply arrives;
     * a new instance is made for every request.
     */
    private class VideosCallback extends ResponseCallback<ResponseBody> {

        @Override
        public void onSuccess(ResponseBody response) {
            if (!isViewAttached()) {
                return;
            }
            // Loading is hidden before parsing, so every outcome below leaves it off.
            view.hideLoading();
            try {
                JSONObject object = new JSONObject(response.string());
                List<VideoItem> items = ResponseParser.parseVideos(object);
                if (items.size() > 0) {
                    view.showTags(items, object.optString("nextPageToken", null));
                } else {
                    view.showEmpty();
                }
            } catch (Exception e) {
                // Any parsing failure ends here, including an item that has neither
                // snippet.resourceId nor id.
                view.showError(e.getMessage());
            }
        }

        @Override
        public void onError(Throwable error) {
            if (isViewAttached()) {
                view.hideLoading();
                view.showError(error.getMessage());
            }
        }

        @Override
        public void onUnauthorized() {
            if (isViewAttached()) {
                view.hideLoading();
                view.showError("Unauthorized");
            }
        }
    }
}
