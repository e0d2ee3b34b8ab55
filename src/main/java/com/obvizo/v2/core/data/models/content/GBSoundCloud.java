/*
 * Models a sound item with cover, genre and playback data, built either from a JSON object or
 * restored from a Parcel. The JSON constructor and getFromParcel fill the same fields, and
 * writeToParcel writes them, after the superclass fields, in the exact order getFromParcel reads
 * them. Unlike the other string fields, content is sent as a length-prefixed byte array.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBSoundCloud extends GBItem {

    private boolean commentsEnabled;

    private String commentsUrl;

    private String commentsPostUrl;

    private String content;

    private int nbFavoritings;

    private int nbcomments;

    private String purchaseUrl;

    private String streamUrl;

    private String thumbnail;

    private String smallThumbnail;

    private String largeThumbnail;

    private String image;

    private String cover100;

    private String cover300;

    private String cover500;

    private String coverOriginal;

    /**
     * Stored as the raw "duration" int from the JSON; no unit conversion or formatting is done
     * here.
     */
    private int duration;

    private String genre;

    private String label;

    private int playbackCount;

    public GBSoundCloud(JSONObject itemSoundCloudJson) {
        super(itemSoundCloudJson);

        commentsEnabled = itemSoundCloudJson.optBoolean("commentsEnabled");
        commentsUrl = itemSoundCloudJson.optString("commentsUrl", null);
        commentsPostUrl = itemSoundCloudJson.optString("commentsPostUrl", null);
        // Unlike GBSound, content falls back to null when the key is missing. writeToParcel
        // handles that by sending zero bytes.
        content = itemSoundCloudJson.optString("content", null);
        nbFavoritings = itemSoundCloudJson.optInt("nbFavoritings");
        nbcomments = itemSoundCloudJson.optInt("nbcomments");
        purchaseUrl = itemSoundCloudJson.optString("purchaseUrl", null);
        streamUrl = itemSoundCloudJson.optString("streamUrl", null);
        thumbnail = itemSoundCloudJson.optString("thumbnail", null);
        smallThumbnail = itemSoundCloudJson.optString("smallThumbnail", null);
        largeThumbnail = itemSoundCloudJson.optString("largeThumbnail", null);
        image = itemSoundCloudJson.optString("image", null);

        cover100 = itemSoundCloudJson.optString("cover100", null);
        cover300 = itemSoundCloudJson.optString("cover300", null);
        cover500 = itemSoundCloudJson.optString("cover500", null);
        coverOriginal = itemSoundCloudJson.optString("coverOriginal", null);
        duration = itemSoundCloudJson.optInt("duration");
        genre = itemSoundCloudJson.optString("genre", null);
        label = itemSoundCloudJson.optString("label", null);
        playbackCount = itemSoundCloudJson.optInt("playbackCount");
    }

    protected GBSoundCloud(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        // Must mirror writeToParcel field for field. Any mismatch shifts every later read,
        // including the int and string fields that follow content.
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        int size;
        byte[] buff;
        // The byte count written before the array sizes the buffer so it matches the array
        // readByteArray reads. The bytes are decoded with the platform default charset.
        size = in.readInt();
        buff = new byte[size];
        in.readByteArray(buff);
        content = new String(buff);

        nbFavoritings = in.readInt();
        nbcomments = in.readInt();
        purchaseUrl = in.readString();
        streamUrl = in.readString();
        thumbnail = in.readString();
        smallThumbnail = in.readString();
        largeThumbnail = in.readString();
        image = in.readString();

        cover100 = in.readString();
        cover300 = in.readString();
        cover500 = in.readString();
        coverOriginal = in.readString();
        duration = in.readInt();
        genre = in.readString();
        label = in.readString();
        playbackCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        byte[] buff;
        // A null content is sent as an empty array, so after a round trip it comes back as "". For
        // example, null gives length 0, and new String(new byte[0]) gives "".
        buff = content != null ? content.getBytes() : new byte[0];
        dest.writeInt(buff.length);
        dest.writeByteArray(buff);

        dest.writeInt(nbFavoritings);
        dest.writeInt(nbcomments);
        dest.writeString(purchaseUrl);
        dest.writeString(streamUrl);
        dest.writeString(thumbnail);
        dest.writeString(smallThumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(image);

        dest.writeString(cover100);
        dest.writeString(cover300);
        dest.writeString(cover500);
        dest.writeString(coverOriginal);
        dest.writeInt(duration);
        dest.writeString(genre);
        dest.writeString(label);
        dest.writeInt(playbackCount);
    }

    public int getNbFavoritings() {
        return nbFavoritings;
    }

    public int getNbcomments() {
        return nbcomments;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSmallThumbnail() {
        return smallThumbnail;
    }

    public String getLargeThumbnail() {
        return largeThumbnail;
    }

    public String getCover300() {
        return cover300;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlaybackCount() {
        return playbackCount;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.SOUNDCLOUD;
    }

    /**
     * Rebuilds a GBSoundCloud through the Parcel constructor when the system unparcels one.
     */
    public static final Parcelable.Creator<GBSoundCloud> CREATOR = new Parcelable.Creator<GBSoundCloud>() {
        public GBSoundCloud createFromParcel(Parcel in) {
            return new GBSoundCloud(in);
        }

        public GBSoundCloud[] newArray(int size) {
            return new GBSoundCloud[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
