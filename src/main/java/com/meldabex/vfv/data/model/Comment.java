/*
 * One WordPress comment as ResponseParser.parseComments builds it: the ids of the comment and its
 * post, the author, a display date and the rendered HTML content.
 */
package com.meldabex.vfv.data.model;

public class Comment {

    private long id;
    private long postId;
    private Author author;
    /**
     * Already turned into dd-MM-yyyy by DateFormatter, or the raw text if that text could not be
     * parsed.
     */
    private String date;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
