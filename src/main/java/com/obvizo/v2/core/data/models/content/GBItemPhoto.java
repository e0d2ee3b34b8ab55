/*
 * Holds an image id and url and passes them through a Parcel as two strings.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of an item: its id and url.
 */
public class GBItemPhoto implements Parcelable {

    private final String id;
    private final String url;

    public GBItemPhoto(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
        @Override
        public GBItemPhoto createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes the id and
            // the second the url, matching the order writeToParcel writes them.
            return new GBItemPhoto(in.readString(), in.readString());
        }

        @Override
        public GBItemPhoto[] newArray(int size) {
            return new GBItemPhoto[size];
        }
    };
}
