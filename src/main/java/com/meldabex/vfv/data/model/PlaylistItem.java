/*
 * A YouTube playlist as ResponseParser.parsePlaylists reads it: the playlist id, its title and the
 * high-quality thumbnail URL, which stays null when the reply has no such thumbnail. Serializable,
 * so it can be written with Java serialization.
 */
package com.meldabex.vfv.data.model;

import java.io.Serializable;

public class PlaylistItem implements Serializable {

    private String id;
    private String title;
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
