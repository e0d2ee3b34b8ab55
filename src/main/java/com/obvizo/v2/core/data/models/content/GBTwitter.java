/*
 * Adds a tweet's text ("" when missing) and thumbnail url (null when missing) to the GBItem
 * fields, reports TWITTER, and extends GBItem's parcel handling with these two strings.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBTwitter extends GBItem {

    private String content;
    private String thumbnail;

    public GBTwitter(JSONObject json) {
        super(json);
        content = json.optString("content", "");
        thumbnail = json.optString("thumbnail", null);
    }

    /**
     * Only hands the parcel to GBItem; content and thumbnail are read nowhere except
     * getFromParcel.
     */
    private GBTwitter(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        // The base fields come first, so the two strings must be read in the same order
        // writeToParcel appends them after super.writeToParcel.
        super.getFromParcel(in);
        content = in.readString();
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(thumbnail);
    }

    public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() {
        @Override
        public GBTwitter createFromParcel(Parcel in) {
            return new GBTwitter(in);
        }

        @Override
        public GBTwitter[] newArray(int size) {
            return new GBTwitter[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.TWITTER;
    }
}
