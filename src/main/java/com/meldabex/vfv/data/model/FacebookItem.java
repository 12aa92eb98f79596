/*
 * Data holder that FacebookPresenter.parseFeed fills, one per entry of the Graph API "data" array.
 * Getters exist for id, type, caption, image, video and date; the other fields can only be set.
 * Because equality and hashing look at id alone, two separate parses of the same post count as one
 * in lists and sets.
 */
package com.meldabex.vfv.data.model;

import java.util.Date;

/**
 * One feed item, from Facebook or Instagram (sourceType tells which). Favourites are matched with
 * contains(), so items are equal when their ids are.
 */
public class FacebookItem {

    private String id;
    /**
     * FacebookPresenter.parseFeed always sets 1 here.
     */
    private int sourceType;
    private String type;
    private String username;
    private String profilePicture;
    private String caption;
    private String captionAuthor;
    private String imageUrl;
    private String videoUrl;
    private String link;
    private Date date;
    private int likeCount;
    private int commentCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCaptionAuthor(String captionAuthor) {
        this.captionAuthor = captionAuthor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public boolean equals(Object o) {
        // An item whose id is null equals nothing, not even itself, so a lookup never finds it;
        // caption, date and the other fields play no part.
        return o instanceof FacebookItem && id != null && id.equals(((FacebookItem) o).id);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null id hashes to 0, and equal ids give equal hashes, as
        // HashSet and HashMap need.
        return id != null ? id.hashCode() : 0;
    }
}
