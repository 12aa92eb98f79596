/*
 * Fetches a Facebook page's post feed and hands it to a SearchView. loadFeed builds the first-page
 * URL from a page id, and loadMoreFeed takes the next URL the view received with the previous
 * results; both go through fetchFeed. fetchFeed shows loading and enqueues the request through the
 * repository. On success, parseFeed turns the JSON data array into FacebookItem objects. Every
 * callback checks that the view is still attached before touching it, and each failure ends in
 * showError.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.SearchContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.FacebookItem;
import com.meldabex.vfv.data.network.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a Facebook page's posts from the Graph API, one page at a time by "paging.next".
 */
public class FacebookPresenter extends BasePresenter<SearchContract.SearchView> {

    /**
     * %s takes the page id; the fields list names the keys parseFeed reads.
     */
    private static final String FEED_URL = "https://graph.facebook.com/v2.12/%s/posts?fields=id,type,message,full_picture,source,link,created_time";

    private final ContentRepository api;

    public FacebookPresenter(ContentRepository api) {
        this.api = api;
    }

    public void loadFeed(String pageId) {
        fetchFeed(String.format(FEED_URL, pageId));
    }

    public void loadMoreFeed(String nextUrl) {
        // The URL is used as given, already carrying the query and cursor the server returned.
        fetchFeed(nextUrl);
    }

    private void fetchFeed(String url) {
        // With no view attached, no request is sent and nothing is shown.
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.fetchFeed(url, new ResponseCallback<ResponseBody>() {

            @Override
            public void onSuccess(ResponseBody response) {
                // A reply that arrives after the view has detached is dropped without its body
                // being read.
                if (!isViewAttached()) {
                    return;
                }
                // Loading is hidden before parsing starts, so an empty or failed page does not
                // leave the loading state showing.
                view.hideLoading();
                try {
                    JSONObject object = new JSONObject(response.string());
                    JSONObject paging = object.optJSONObject("paging");
                    // optString with a null default gives null when paging or next is absent, and
                    // the view receives that as false for "more pages".
                    String nextUrl = paging != null ? paging.optString("next", null) : null;
                    List<FacebookItem> items = parseFeed(object.getJSONArray("data"));
                    // A page with no posts shows the empty state even if paging still offers a
                    // next URL.
                    if (items.size() > 0) {
                        view.showResults(items, nextUrl != null, nextUrl);
                    } else {
                        view.showEmpty();
                    }
                } catch (Exception e) {
                    // Bad JSON, a missing required key or a date that cannot be parsed fails the
                    // whole page, not just the one post.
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

    private static List<FacebookItem> parseFeed(JSONArray data) throws Exception {
        // The Z pattern expects a numeric zone after the seconds, for example
        // 2018-03-01T10:00:00+0000; other forms throw ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        List<FacebookItem> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jobj = data.getJSONObject(i);
            FacebookItem item = new FacebookItem();
            item.setSourceType(1);
            // id, type and created_time are required and throw when absent; the other keys become
            // null when missing.
            item.setId(jobj.getString("id"));
            item.setType(jobj.getString("type"));
            item.setCaption(jobj.optString("message", null));
            item.setImageUrl(jobj.optString("full_picture", null));
            item.setVideoUrl(jobj.optString("source", null));
            item.setLink(jobj.optString("link", null));
            item.setDate(format.parse(jobj.getString("created_time")));
            items.add(item);
        }
        return items;
    }
}
