/*
 * Wraps the WordpressService that ApiClient builds behind one shared object. Presenters get it
 * from getInstance and call one method per request; each method starts the matching service call
 * with enqueue and returns at once. Apart from the static instance and its service, no state is
 * kept between calls. The YouTube methods also pass the YOUTUBE_API_KEY constant on every call,
 * while fetchPosts and fetchPostsPage only forward to getPostsByCategory.
 */
package com.meldabex.vfv.data;

import android.content.Context;

import com.meldabex.vfv.data.network.ApiClient;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.data.network.WordpressService;

import okhttp3.ResponseBody;

/**
 * The one way the presenters reach the network: each method enqueues one WordpressService call,
 * and Retrofit hands the reply to the presenter's callback on the main thread.
 */
public class ContentRepository {

    /**
     * The YouTube fragments show their lists only while this key is set.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Replaced rather than reused when getInstance sees a different application context; only
     * getInstance writes it, under the class lock.
     */
    private static ContentRepository instance;

    /**
     * Always an application context, so the shared instance outlives any activity that asked for
     * it; getInstance compares against it.
     */
    private final Context context;
    /**
     * Built once per repository from the stored context, and every request method goes through it.
     */
    private final WordpressService service;

    private ContentRepository(Context context) {
        this.context = context;
        service = ApiClient.createService(context);
    }

    /**
     * One instance per application context.
     */
    public static synchronized ContentRepository getInstance(Context context) {
        // Taking the application context first means all callers in one process map to the same
        // key, so they share one instance and one service.
        Context appContext = context.getApplicationContext();
        // Compared by identity, so a different application context gets a fresh repository and a
        // freshly built service.
        if (instance == null || instance.context != appContext) {
            instance = new ContentRepository(appContext);
        }
        return instance;
    }

    public void login(String username, String password, ResponseCallback<ResponseBody> callback) {
        service.login(username, password).enqueue(callback);
    }

    public void validateToken(String authHeader, ResponseCallback<ResponseBody> callback) {
        service.validateToken(authHeader).enqueue(callback);
    }

    /**
     * Despite its name this reads a page of categories.
     */
    public void getPosts(Integer page, Integer perPage, ResponseCallback<ResponseBody> callback) {
        service.getCategories(page, perPage).enqueue(callback);
    }

    /**
     * A null categoryId lists the posts of every category.
     */
    public void getPostsByCategory(Long categoryId, Integer page, Integer perPage, ResponseCallback<ResponseBody> callback) {
        service.getPostsByCategory(categoryId, page, perPage).enqueue(callback);
    }

    public void fetchPosts(Long categoryId, Integer page, Integer size, ResponseCallback<ResponseBody> callback) {
        // Same request as getPostsByCategory; size is passed on as perPage.
        getPostsByCategory(categoryId, page, size, callback);
    }

    public void fetchPostsPage(int index, ResponseCallback<ResponseBody> callback) {
        // No category and no page size: the index becomes the page number and the size is left
        // null for the service call.
        getPostsByCategory(null, index, null, callback);
    }

    public void searchPosts(Integer page, Integer size, String query, ResponseCallback<ResponseBody> callback) {
        service.searchPosts(query, page, size).enqueue(callback);
    }

    public void getComments(String postId, Integer page, Integer perPage, ResponseCallback<ResponseBody> callback) {
        service.getComments(postId, page, perPage).enqueue(callback);
    }

    public void createComment(String auth, String content, long postId, ResponseCallback<ResponseBody> callback) {
        // The id is sent as its decimal text, so 42 goes out as "42".
        service.createComment(auth, content, String.valueOf(postId)).enqueue(callback);
    }

    public void fetchJson(String url, ResponseCallback<ResponseBody> callback) {
        service.fetchResource(url).enqueue(callback);
    }

    public void fetchUrl(String url, String token, ResponseCallback<ResponseBody> callback) {
        service.fetchResource(url, token).enqueue(callback);
    }

    public void fetchNextPage(String url, ResponseCallback<ResponseBody> callback) {
        service.fetchPage(url).enqueue(callback);
    }

    public void fetchFeed(String url, ResponseCallback<ResponseBody> callback) {
        service.fetchFeed(url).enqueue(callback);
    }

    public void getChannelUploads(String url, String pageToken, int count, String channelId, ResponseCallback<ResponseBody> callback) {
        // The url is the full endpoint chosen by the presenter; the key goes in as the last
        // argument.
        service.getChannelUploads(url, pageToken, count, channelId, YOUTUBE_API_KEY).enqueue(callback);
    }

    public void getChannelVideos(String url, String pageToken, int count, String channelId, ResponseCallback<ResponseBody> callback) {
        service.getChannelVideos(url, pageToken, count, channelId, YOUTUBE_API_KEY).enqueue(callback);
    }

    public void getPlaylistItems(String url, String pageToken, int count, String playlistId, ResponseCallback<ResponseBody> callback) {
        service.getPlaylistItems(url, pageToken, count, playlistId, YOUTUBE_API_KEY).enqueue(callback);
    }
}
