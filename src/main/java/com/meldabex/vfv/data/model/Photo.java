/*
 * An image known only by its URL. It can cross screens either by parcelling or by Java
 * serialization, and both routes carry just the url field.
 */
package com.meldabex.vfv.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An image by its URL. Parcelable for the slider's list extra, Serializable inside a Post extra.
 */
public class Photo implements Parcelable, Serializable {

    private String url;

    /**
     * Used when ResponseParser builds a PostImage; url stays null until setUrl is called.
     */
    public Photo() {
    }

    /**
     * Reads back the single string that writeToParcel writes; any field added later must be
     * written and read in the same order.
     */
    protected Photo(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
