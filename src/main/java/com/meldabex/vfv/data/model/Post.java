/*
 * A post as ResponseParser.parsePosts fills it from a WordPress reply with embedded data: a
 * display date, rendered HTML title and content, the first category and how many categories there
 * are, the reply count and the featured images. Java serialization carries it whole, together with
 * its Category and Photo list. Gson rebuilds stored favourites from JSON in ApplicationMain.
 */
package com.meldabex.vfv.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A WordPress post. Favourites are matched with contains(), so two posts are equal when their
 * ids are.
 */
public class Post implements Serializable {

    private long id;
    private String title;
    private String date;
    private String link;
    private String content;
    private String format;
    /**
     * Length of the first embedded replies array; 0 when the reply had none.
     */
    private int commentCount;
    /**
     * Number of entries in the first wp:term group, while category holds only the first of them.
     */
    private int categoryCount;
    private Category category;
    /**
     * Never null after parsePosts; empty when no featured media was embedded.
     */
    private List<Photo> images;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Photo> getImages() {
        return images;
    }

    public void setImages(List<Photo> images) {
        this.images = images;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a post rebuilt from JSON matches the one on screen; two posts
        // whose id was never set, both 0, also count as equal.
        return o instanceof Post && ((Post) o).id == id;
    }

    @Override
    public int hashCode() {
        // Same value as Long.hashCode(id), so equal ids give equal hashes; id 5 hashes to 5.
        return Long.valueOf(id).hashCode();
    }
}
