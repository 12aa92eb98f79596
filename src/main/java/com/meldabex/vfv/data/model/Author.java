/*
 * Plain holder for a comment's author as ResponseParser fills it: a numeric id (0 when the reply
 * has none), a display name and one avatar URL; LoginPresenter sets only the name.
 */
package com.meldabex.vfv.data.model;

public class Author {

    private long id;
    private String name;
    private String avatarUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
