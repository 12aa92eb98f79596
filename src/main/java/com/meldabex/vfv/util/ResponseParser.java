/*
 * Static conversions from parsed org.json objects to the app's models, with no state kept between
 * calls. WordPress replies arrive as arrays (posts, categories, comments) and YouTube replies as
 * objects holding an items array (playlists, videos). Shared pieces are split out: parseCategory
 * handles term objects and thumbnailUrl picks the high-quality image. Required keys are read with
 * get methods and optional ones with opt methods, and that split decides which missing fields fail
 * a whole page and which leave a default.
 */
package com.meldabex.vfv.util;

import com.meldabex.vfv.data.model.Author;
import com.meldabex.vfv.data.model.Category;
import com.meldabex.vfv.data.model.Comment;
import com.meldabex.vfv.data.model.Photo;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.model.PostImage;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.data.util.DateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the WordPress and YouTube JSON replies into models. A missing required key throws
 * JSONException, which the presenters show as an error.
 */
public class ResponseParser {

    /**
     * Posts come with "_embed": the featured image, the category terms and the replies.
     */
    public static List<Post> parsePosts(JSONArray array) throws JSONException {
        List<Post> posts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Post post = new Post();
            // id, title.rendered, date and content.rendered are required; link falls back to an
            // empty string and format to null.
            post.setId(object.getLong("id"));
            post.setTitle(object.getJSONObject("title").getString("rendered"));
            // Stored already formatted, so 2017-05-01T10:00:00 becomes 01-05-2017; a date that
            // cannot be parsed is kept as it came.
            post.setDate(DateFormatter.format(object.getString("date")));
            post.setLink(object.optString("link"));
            post.setContent(object.getJSONObject("content").getString("rendered"));
            post.setFormat(object.optString("format", null));

            // Starts empty, so a post without embedded media still gets a non-null list.
            ArrayList<Photo> images = new ArrayList<>();
            JSONObject embedded = object.optJSONObject("_embedded");
            if (embedded != null) {
                JSONArray media = embedded.optJSONArray("wp:featuredmedia");
                for (int m = 0; media != null && m < media.length(); m++) {
                    PostImage image = new PostImage();
                    // Each featured media entry becomes one image; a missing source_url gives an
                    // empty string, not null.
                    image.setUrl(media.getJSONObject(m).optString("source_url"));
                    images.add(image);
                }
                JSONArray terms = embedded.optJSONArray("wp:term");
                // Only the first term group is read as categories; any later groups are skipped.
                JSONArray categories = terms != null ? terms.optJSONArray(0) : null;
                if (categories != null && categories.length() > 0) {
                    // For example, a first group holding terms with ids 3 and 7 gives
                    // categoryCount 2 and category 3.
                    post.setCategoryCount(categories.length());
                    post.setCategory(parseCategory(categories.getJSONObject(0)));
                }
                JSONArray replies = embedded.optJSONArray("replies");
                // Only the first replies array is counted; without it, the count stays at its
                // default of 0.
                if (replies != null && replies.optJSONArray(0) != null) {
                    post.setCommentCount(replies.getJSONArray(0).length());
                }
            }
            post.setImages(images);
            posts.add(post);
        }
        return posts;
    }

    public static List<Category> parseCategories(JSONArray array) throws JSONException {
        // One category per array entry, in the same order; an empty array gives an empty list.
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            categories.add(parseCategory(array.getJSONObject(i)));
        }
        return categories;
    }

    /**
     * Both id and name are required, so one incomplete term fails the whole parse.
     */
    private static Category parseCategory(JSONObject object) throws JSONException {
        Category category = new Category();
        category.setId(object.getLong("id"));
        category.setName(object.getString("name"));
        return category;
    }

    public static List<Comment> parseComments(JSONArray array) throws JSONException {
        List<Comment> comments = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Comment comment = new Comment();
            comment.setId(object.getLong("id"));
            // The post id comes from the "post" key and is required.
            comment.setPostId(object.getLong("post"));
            Author author = new Author();
            // optLong gives 0 when there is no author id, while author_name is required.
            author.setId(object.optLong("author"));
            author.setName(object.getString("author_name"));
            JSONObject avatars = object.optJSONObject("author_avatar_urls");
            // Only the 96 size is read; a missing map or a missing size leaves the avatar null.
            author.setAvatarUrl(avatars != null ? avatars.optString("96", null) : null);
            comment.setAuthor(author);
            comment.setDate(DateFormatter.format(object.getString("date")));
            comment.setContent(object.getJSONObject("content").getString("rendered"));
            comments.add(comment);
        }
        return comments;
    }

    /**
     * YouTube playlists: "items" of id and snippet.
     */
    public static List<PlaylistItem> parsePlaylists(JSONObject object) throws JSONException {
        List<PlaylistItem> playlists = new ArrayList<>();
        // A reply without items throws, so an error reply reaches the presenter's showError
        // instead of an empty list.
        JSONArray items = object.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject snippet = item.getJSONObject("snippet");
            PlaylistItem playlist = new PlaylistItem();
            playlist.setId(item.getString("id"));
            playlist.setTitle(snippet.getString("title"));
            playlist.setThumbnailUrl(thumbnailUrl(snippet));
            playlists.add(playlist);
        }
        return playlists;
    }

    /**
     * YouTube search results carry the video id in id.videoId, playlist items in
     * snippet.resourceId.videoId.
     */
    public static List<VideoItem> parseVideos(JSONObject object) throws JSONException {
        List<VideoItem> videos = new ArrayList<>();
        JSONArray items = object.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject snippet = item.getJSONObject("snippet");
            VideoItem video = new VideoItem();
            // Playlist items carry snippet.resourceId, which wins when present; search results
            // fall back to the item's id object.
            JSONObject id = snippet.has("resourceId") ? snippet.getJSONObject("resourceId") : item.getJSONObject("id");
            video.setVideoId(id.getString("videoId"));
            video.setTitle(snippet.getString("title"));
            // optString gives empty strings when description or publishedAt is missing; the date
            // is kept raw, not formatted like post dates.
            video.setDescription(snippet.optString("description"));
            video.setDate(snippet.optString("publishedAt"));
            video.setImageUrl(thumbnailUrl(snippet));
            videos.add(video);
        }
        return videos;
    }

    private static String thumbnailUrl(JSONObject snippet) {
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        JSONObject high = thumbnails != null ? thumbnails.optJSONObject("high") : null;
        // Only the high thumbnail is used; if any level is missing the result is null, not a
        // smaller image.
        return high != null ? high.optString("url", null) : null;
    }
}
