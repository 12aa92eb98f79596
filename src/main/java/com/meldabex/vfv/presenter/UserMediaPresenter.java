/*
 * Loads a user's recent media from a fixed web API address and follows its pagination, turning
 * each entry of the response's data array into a FacebookItem for a FeedContract view.
 * loadRecentMedia builds the first-page URL from the user id, and loadNextPage fetches a next_url
 * handed out earlier. Both send successful bodies through parseMedia after hiding loading.
 * parseMedia gives the view the items, whether another page exists and that page's URL, which the
 * caller feeds back into loadNextPage. Neither public method checks the view or calls showLoading
 * before sending its request.
 */
package com.meldabex.vfv.presenter;

import okhttp3.ResponseBody;

import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.FacebookItem;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.FeedContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMediaPresenter extends BasePresenter<FeedContract.FeedView> {

    private final ContentRepository api;

    public UserMediaPresenter(ContentRepository api) {
        this.api = api;
    }

    /**
     * Callers must ensure a view is attached: both success callbacks check isViewAttached before
     * calling this, and its normal path uses view without checking again.
     */
    private void parseMedia(ResponseBody response) {
        try {
            // Without a pagination object holding next_url, the view gets hasNext false and an
            // empty nextUrl, which marks the last page.
            String nextUrl = "";
            boolean hasNext = false;
            JSONObject jsonObject = new JSONObject(response.string());
            if (jsonObject.has("pagination")) {
                JSONObject pagination = jsonObject.getJSONObject("pagination");
                if (pagination.has("next_url")) {
                    hasNext = true;
                    nextUrl = pagination.getString("next_url");
                }
            }
            // getJSONArray throws when data is missing or is not an array, so such a body ends in
            // the catch rather than the empty state; only a present but empty array reaches
            // showFeedEmpty.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<FacebookItem> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every entry needs id, type, user, images, created_time, likes, link and
                    // comments. A single missing key throws, so the whole page is reported as an
                    // error and none of its items are shown.
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    FacebookItem item = new FacebookItem();
                    item.setSourceType(4);
                    item.setId(jobj.getString("id"));
                    item.setType(jobj.getString("type"));
                    item.setUsername(jobj.getJSONObject("user").getString("username"));
                    item.setProfilePicture(jobj.getJSONObject("user").getString("profile_picture"));
                    // caption may be absent or JSON null; in either case caption and caption
                    // author stay unset instead of failing.
                    if (jobj.has("caption") && !jobj.isNull("caption")) {
                        item.setCaption(jobj.getJSONObject("caption").getString("text"));
                        item.setCaptionAuthor(jobj.getJSONObject("caption").getJSONObject("from").getString("username"));
                    }
                    item.setImageUrl(jobj.getJSONObject("images").getJSONObject("standard_resolution").getString("url"));
                    // created_time is given in seconds
                    item.setDate(new Date(jobj.getLong("created_time") * 1000L));
                    item.setLikeCount(jobj.getJSONObject("likes").getInt("count"));
                    item.setLink(jobj.getString("link"));
                    // Only entries whose type is exactly video need a videos object; other types
                    // never read it.
                    if (item.getType().equals("video")) {
                        item.setVideoUrl(jobj.getJSONObject("videos").getJSONObject("standard_resolution").getString("url"));
                    }
                    item.setCommentCount(jobj.getJSONObject("comments").getInt("count"));
                    items.add(item);
                }
                view.showFeed(items, hasNext, nextUrl);
            } else {
                view.showFeedEmpty();
            }
        } catch (Exception e) {
            // The catch checks the view again, so a failure is reported only while a view is
            // attached, with the exception's message as the text.
            if (isViewAttached()) {
                view.hideLoading();
                view.showError(e.getMessage());
            }
        }
    }

    public void loadRecentMedia(String uid) {
        // uid is placed into the path exactly as given, and the request passes an empty string as
        // the second argument to fetchUrl.
        String url = "https://api.instagram.com/v1/users/" + uid + "/media/recent";
        api.fetchUrl(url, "", new ResponseCallback<ResponseBody>() {

            @Override
            public void onUnauthorized() {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError("Unauthorized");
                }
            }

            @Override
            public void onSuccess(ResponseBody response) {
                if (isViewAttached()) {
                    view.hideLoading();
                    parseMedia(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError(throwable.getMessage());
                }
            }
        });
    }

    /**
     * nextUrl goes to the repository unchanged, and its result goes through the same parser as the
     * first page.
     */
    public void loadNextPage(String nextUrl) {
        api.fetchNextPage(nextUrl, new ResponseCallback<ResponseBody>() {

            @Override
            public void onUnauthorized() {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError("Unauthorized");
                }
            }

            @Override
            public void onSuccess(ResponseBody response) {
                if (isViewAttached()) {
                    view.hideLoading();
                    parseMedia(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError(throwable.getMessage());
                }
            }
        });
    }

}
