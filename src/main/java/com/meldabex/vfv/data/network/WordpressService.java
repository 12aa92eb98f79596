/*
 * Declares the Retrofit endpoints the app calls, each returning a raw ResponseBody that callers
 * parse themselves. Relative paths resolve against the base URL set in ApiClient, while the @Url
 * methods take an address at call time and so can reach other hosts with their own query keys.
 * Authorization is passed per call as a header value, not attached by the client.
 */
package com.meldabex.vfv.data.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WordpressService {

    /**
     * Credentials go form-encoded in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("wp-json/jwt-auth/v1/token")
    Call<ResponseBody> login(@Field("username") String username, @Field("password") String password);

    /**
     * The header value is sent exactly as given, so any scheme prefix must already be part of
     * token.
     */
    @POST("wp-json/jwt-auth/v1/token/validate")
    Call<ResponseBody> validateToken(@Header("Authorization") String token);

    /**
     * page and per_page are primitive ints, so both are always sent; Retrofit leaves out a query
     * parameter whose value is null, which only the Integer and String parameters below can be.
     */
    @GET("wp-json/wp/v2/categories")
    Call<ResponseBody> getCategories(@Query("page") int page, @Query("per_page") int count);

    @GET("wp-json/wp/v2/comments")
    Call<ResponseBody> getComments(@Query("post") String  postId, @Query("page") Integer page, @Query("per_page") Integer count);

    /**
     * The caller supplies the Authorization value, and content and post are sent form-encoded in
     * the body.
     */
    @FormUrlEncoded
    @POST("wp-json/wp/v2/comments")
    Call<ResponseBody> createComment(@Header("Authorization") String auth,
                                @Field("content") String content, @Field("post") String postId);

    /**
     * The _embed flag is fixed in the path and the query values are appended after it; for example
     * categories 3, page 1 and per_page 10 give posts?_embed&categories=3&page=1&per_page=10.
     */
    @GET("wp-json/wp/v2/posts?_embed")
    Call<ResponseBody> getPostsByCategory(@Query("categories") Long category,
                                         @Query("page") Integer page,
                                         @Query("per_page") Integer count);

    /**
     * This overload sends only categories besides _embed, as an Integer where the overload above
     * takes a Long.
     */
    @GET("wp-json/wp/v2/posts?_embed")
    Call<ResponseBody> getPostsByCategory(@Query("categories") Integer category);

    @GET("wp-json/wp/v2/posts?_embed")
    Call<ResponseBody> searchPosts(@Query("search") String query,
                              @Query("page") Integer page,
                              @Query("per_page") Integer count);

    /**
     * The leading slash resolves this path from the root of the base URL rather than after its
     * path, unlike the other relative paths; with a base URL that has no path, both give the same
     * address.
     */
    @GET("/wp-json/wp/v2/media")
    Call<ResponseBody> getMediaById(@Query("include") String id);

    @GET
    Call<ResponseBody> fetchPage(@Url String url);

    @GET
    Call<ResponseBody> fetchPage(@Url String url, @Query("access_token") String token);

    @GET
    Call<ResponseBody> fetchResource(@Url String url);

    @GET
    Call<ResponseBody> fetchResource(@Url String url, @Query("access_token") String token);

    @GET
    Call<ResponseBody> fetchFeed(@Url String url);

    /**
     * The four methods below share one shape: a caller-given URL plus pageToken, maxResults, an id
     * and key; a null pageToken is left out of the query, while maxResults is always sent.
     */
    @GET
    Call<ResponseBody> getChannelUploads(@Url String url,
                                    @Query("pageToken") String pageToken,
                                    @Query("maxResults") int count,
                                    @Query("channelId") String channelId,
                                    @Query("key") String apiKey);

    @GET
    Call<ResponseBody> getChannelVideos(@Url String url,
                                       @Query("pageToken") String pageToken,
                                       @Query("maxResults") int count,
                                       @Query("channelId") String channelId,
                                       @Query("key") String apiKey);

    @GET
    Call<ResponseBody> getPlaylistItems(@Url String url,
                                    @Query("pageToken") String pageToken,
                                    @Query("maxResults") int count,
                                    @Query("playlistId") String playlistId,
                                    @Query("key") String apiKey);

    /**
     * Here key comes before id, while the three methods above put their id before apiKey, so
     * positional arguments must follow this order.
     */
    @GET
    Call<ResponseBody> getVideoDetails(@Url String url,
                                  @Query("pageToken") String pageToken,
                                  @Query("maxResults") int count,
                                  @Query("key") String apiKey,
                                  @Query("id") String id);
}
