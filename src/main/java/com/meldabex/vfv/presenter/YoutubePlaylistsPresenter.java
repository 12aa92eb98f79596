/*
 * Requests one page of a channel's playlists from the YouTube Data API through the repository's
 * getChannelUploads, which adds the API key. ResponseParser.parsePlaylists turns the reply into
 * PlaylistItem objects. The view sees showLoading, then hideLoading and one of showGroups,
 * showEmpty or showError. A detached view stops the request before it starts and causes a later
 * reply to be dropped. Paging is left to the caller, which passes back the token it received.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.GroupContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONObject;

/**
 * Lists a channel's playlists. showGroups gets the next page token, null on the last page.
 */
public class YoutubePlaylistsPresenter extends BasePresenter<GroupContract.GroupView> {

    /**
     * Base endpoint; the channel id, page token, count and key travel as separate arguments to the
     * service call.
     */
    private static final String PLAYLISTS_URL = "https://www.googleapis.com/youtube/v3/playlists?part=snippet";

    private final ContentRepository api;

    public YoutubePlaylistsPresenter(ContentRepository api) {
        this.api = api;
    }

    public void loadPlaylists(String channelId) {
        // First page: no page token and the default size.
        loadPlaylists(channelId, null, null);
    }

    /**
     * A null count falls back to 10.
     */
    public void loadPlaylists(String channelId, String pageToken, Integer count) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // With count null the request asks for 10 items, so loadPlaylists(id) gets 10, while
        // loadPlaylists(id, token, 25) gets 25.
        api.getChannelUploads(PLAYLISTS_URL, pageToken, count == null ? 10 : count, channelId, new ResponseCallback<ResponseBody>() {

            @Override
            public void onSuccess(ResponseBody response) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                try {
                    JSONObject object = new JSONObject(response.string());
                    List<PlaylistItem> items = ResponseParser.parsePlaylists(object);
                    if (items.size() > 0) {
                        // optString with a null default yields null once there is no next page, so
                        // the view can stop asking.
                        view.showGroups(items, object.optString("nextPageToken", null));
                    } else {
                        view.showEmpty();
                    }
                } catch (Exception e) {
                    // A missing items, id, snippet or title key fails the whole page here.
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
