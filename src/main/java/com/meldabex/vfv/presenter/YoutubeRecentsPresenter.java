/*
 * Loads a page of a channel's videos from the YouTube search endpoint, sorted by date, via the
 * repository's getChannelVideos. ResponseParser.parseVideos turns the reply into VideoItem
 * objects. No state is kept between calls: each call shows loading, and the reply ends in
 * showSuggestions, showEmpty or showError, but only while the view is still attached. The caller
 * keeps the returned page token and passes it to the three-argument loadVideos for the next page.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.SuggestionsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONObject;

/**
 * A channel's newest videos, newest first. showSuggestions gets the next page token, null on the
 * last page.
 */
public class YoutubeRecentsPresenter extends BasePresenter<SuggestionsContract.SuggestionsView> {

    /**
     * order=date sorts results by publish date, and type=video limits the search to videos.
     */
    private static final String RECENTS_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&order=date";

    private final ContentRepository api;

    public YoutubeRecentsPresenter(ContentRepository api) {
        this.api = api;
    }

    public void loadVideos(String channelId) {
        // First page: no page token and the default size.
        loadVideos(channelId, null, null);
    }

    /**
     * A null count falls back to 10.
     */
    public void loadVideos(String channelId, String pageToken, Integer count) {
        if (!isViewAttached()) {
            // Without a view, no request is sent and loading is never shown.
            return;
        }
        view.showLoading();
        // With count null the request asks for 10 items; an explicit count is passed through
        // unchanged.
        api.getChannelVideos(RECENTS_URL, pageToken, count == null ? 10 : count, channelId, new ResponseCallback<ResponseBody>() {

            @Override
            public void onSuccess(ResponseBody response) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                try {
                    JSONObject object = new JSONObject(response.string());
                    List<VideoItem> items = ResponseParser.parseVideos(object);
                    if (items.size() > 0) {
                        // optString with a null default yields null on the last page, so the view
                        // knows paging has ended.
                        view.showSuggestions(items, object.optString("nextPageToken", null));
                    } else {
                        view.showEmpty();
                    }
                } catch (Exception e) {
                    // A missing items, snippet, title or video id key fails the whole page here.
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
        });
    }
}
