/*
 * A YouTube video as ResponseParser.parseVideos reads it from either search or playlist-item
 * replies: the video id, title, the publishedAt text, the high-quality thumbnail URL and the
 * description.
 */
package com.meldabex.vfv.data.model;

import java.io.Serializable;

/**
 * A YouTube video. Stored favourites are parsed back into new objects, so equality is by videoId.
 */
public class VideoItem implements Serializable {

    private String videoId;
    private String title;
    /**
     * Holds the raw publishedAt string from the reply; unlike post dates, it is not run through
     * DateFormatter.
     */
    private String date;
    private String imageUrl;
    private String description;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        // A null videoId matches nothing, not even the same object; title and the other fields are
        // ignored.
        return o instanceof VideoItem && videoId != null && videoId.equals(((VideoItem) o).videoId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and equal ids give equal hashes, which keeps hashing in step with
        // equals.
        return videoId != null ? videoId.hashCode() : 0;
    }
}
