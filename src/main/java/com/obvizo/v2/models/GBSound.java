/*
 * Models a sound item read from a server JSON object. It adds stream, download and purchase links,
 * length and counters, comment settings, thumbnails and an image list to the base GBItem fields.
 * Fields go through an Android Parcel in one fixed order, with content sent as raw bytes, and
 * createJsonObject writes them back to JSON. Getters add fallbacks: the Android purchase link is
 * preferred over the generic one, and a missing original or large thumbnail falls back down the
 * chain to the plain thumbnail.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBSound extends GBItem {

	private static final long serialVersionUID = 63160726530977009L;

	public static final String SOUND_COMMENTSENABLED = "commentsEnabled";
	public static final String SOUND_COMMENTSURL = "commentsUrl";
	public static final String SOUND_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String SOUND_CONTENT = "content";
	public static final String SOUND_DOWNLOADURL = "downloadUrl";
	public static final String SOUND_LENGTH = "length";
	public static final String SOUND_NBFAVORITINGS = "nbFavoritings";
	public static final String SOUND_NBCOMMENTS = "nbcomments";
	public static final String SOUND_PURCHASEURL = "purchaseUrl";
	public static final String SOUND_PURCHASEURLANDROID = "purchaseUrlAndroid";
	public static final String SOUND_STREAMURL = "streamUrl";
	public static final String SOUND_SUMMARY = "summary";
	public static final String SOUND_THUMBNAIL = "thumbnail";
	public static final String SOUND_SMALLTHUMBNAIL = "smallThumbnail";
	public static final String SOUND_ORIGINALTHUMBNAIL = "originalThumbnail";
	public static final String SOUND_LARGETHUMBNAIL = "largeThumbnail";
	public static final String SOUND_DISQUSURL = "disqusUrl";
	public static final String SOUND_DISQUSIDENTIFIER = "disqusIdentifier";
	
	public static final String SOUND_IMAGES = "images";
	
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	/**
	 * Never null: the constructor defaults it to an empty string and getFromParcel always builds a
	 * String. writeToParcel calls getBytes on it without a check.
	 */
	private String content;
	private String downloadUrl;
	private int length;
	private int nbFavoritings;
	private int nbcomments;
	private String purchaseUrl;
	private String purchaseUrlAndroid;
	private String streamUrl;
	private String summary;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String originalThumbnail;
	private String disqusUrl;
	private String disqusIdentifier;
	
	private List<GBItemPhoto> images;

	
	
	
	/**
	 * URL-like fields default to null when missing, while content and summary default to an empty
	 * string; the disqus fields use optString's own empty-string fallback.
	 */
	public GBSound(JSONObject obj) {
		super(obj);
		
		commentsEnabled = obj.optBoolean(SOUND_COMMENTSENABLED);
		commentsUrl = obj.optString(SOUND_COMMENTSURL, null);
		commentsPostUrl = obj.optString(SOUND_COMMENTSPOSTURL, null);
		content = obj.optString(SOUND_CONTENT, "");
		downloadUrl = obj.optString(SOUND_DOWNLOADURL, null);
		length = obj.optInt(SOUND_LENGTH);
		nbFavoritings = obj.optInt(SOUND_NBFAVORITINGS);
		nbcomments = obj.optInt(SOUND_NBCOMMENTS);
		purchaseUrl = obj.optString(SOUND_PURCHASEURL, null);
		purchaseUrlAndroid = obj.optString(SOUND_PURCHASEURLANDROID, null);
		streamUrl = obj.optString(SOUND_STREAMURL, null);
		summary = obj.optString(SOUND_SUMMARY, "");
		thumbnail = obj.optString(SOUND_THUMBNAIL, null);
		smallThumbnail = obj.optString(SOUND_SMALLTHUMBNAIL, null);
		largeThumbnail = obj.optString(SOUND_LARGETHUMBNAIL, null);
		originalThumbnail = obj.optString(SOUND_ORIGINALTHUMBNAIL, null);
		disqusUrl = obj.optString(SOUND_DISQUSURL);
		disqusIdentifier = obj.optString(SOUND_DISQUSIDENTIFIER);
		
		images = new ArrayList<GBItemPhoto>();
		// Entries that are not JSON objects are skipped; a kept photo can have a null url or id.
		JSONArray jsarr = obj.optJSONArray(SOUND_IMAGES);
		if (jsarr != null) {
			for (int i = 0; i < jsarr.length(); i++) {
				JSONObject jsonimg = jsarr.optJSONObject(i);
				if (jsonimg != null) {
					String imgurl = jsonimg.optString("url", null);
					String imgid = jsonimg.optString("id", null);
					images.add(new GBItemPhoto(imgid, imgurl));
				}
			}
		}
	}
	
	
	/**
	 * Used by CREATOR; it passes the parcel to the GBItem constructor and sets no GBSound field
	 * itself.
	 */
	protected GBSound(Parcel p) {
		super(p);
	}
	
	/**
	 * Reads must follow writeToParcel's order and types exactly, after the base class's part; any
	 * mismatch shifts every later field.
	 */
	@Override
	public void getFromParcel(Parcel source) {
		super.getFromParcel(source);
		
		commentsEnabled = source.readByte() == 1;
		commentsUrl = source.readString();
		commentsPostUrl = source.readString();
		
		// This local holds the byte count of content and hides the length field, so the field is
		// assigned through this.length further down.
		int length = source.readInt();
		byte[] b = new byte[length];
		source.readByteArray(b);
		// A zero byte count gives an empty string, not null, so content stays non-null after a
		// parcel round trip.
		content = new String(b);
		
		downloadUrl = source.readString();
		this.length = source.readInt();
		nbFavoritings = source.readInt();
		nbcomments = source.readInt();
		purchaseUrl = source.readString();
		purchaseUrlAndroid = source.readString();
		streamUrl = source.readString();
		summary = source.readString();
		thumbnail = source.readString();
		smallThumbnail = source.readString();
		largeThumbnail = source.readString();
		originalThumbnail = source.readString();
		disqusUrl = source.readString();
		disqusIdentifier = source.readString();
		
		// The list is never left null after reading.
		images = source.createTypedArrayList(GBItemPhoto.CREATOR);
		if (images == null) {
			images = new ArrayList<GBItemPhoto>();
		}
	}
	
	/**
	 * Writes the base fields first, then this class's fields in the order getFromParcel reads
	 * them. commentsEnabled is sent as a byte 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);
		
		// Content goes as its default-charset byte length followed by the bytes, matching the
		// length-then-array read in getFromParcel.
		byte[] b = content.getBytes();
		dest.writeInt(b.length);
		dest.writeByteArray(b);
		
		dest.writeString(downloadUrl);
		dest.writeInt(length);
		dest.writeInt(nbFavoritings);
		dest.writeInt(nbcomments);
		dest.writeString(purchaseUrl);
		dest.writeString(purchaseUrlAndroid);
		dest.writeString(streamUrl);
		dest.writeString(summary);
		dest.writeString(thumbnail);
		dest.writeString(smallThumbnail);
		dest.writeString(largeThumbnail);
		dest.writeString(originalThumbnail);
		dest.writeString(disqusUrl);
		dest.writeString(disqusIdentifier);
		
		dest.writeTypedList(images);
	}
	
	public String formatSubtitle(String detailScreenType) {
		String pattern = null;
		
		// The pattern for detailScreenType is looked up with the sound-wide setting as the
		// fallback. The language's sound subtitle is used only when both give null.
		pattern = Settings.getGbsettingsSectionsInfoscontenttype(detailScreenType, Settings.getGbsettingsSoundinfoscontenttype());
		
		if (pattern == null) {
			pattern = Languages.getSoundSubtitle();
		}
		
		return replaceTagsInString(pattern);	
	}
	
	@Override
	public String replaceTagsInString(String str) {
		// Only content and summary are replaced here; every other tag is left to the base class.
		str = str.replace("[CONTENT]", getContent());
		str = str.replace("[SUMMARY]", getSummary());
		return super.replaceTagsInString(str);
	}
	
	
	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	public String getContent() {
		return content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getLength() {
		return length;
	}

	public int getNbFavoritings() {
		return nbFavoritings;
	}
	
	public int getNbcomments() {
		return nbcomments;
	}

	/**
	 * The Android-specific link wins whenever Utils.isStringValid accepts it; otherwise the
	 * generic link is returned, which may be null.
	 */
	public String getPurchaseUrl() {
		if (Utils.isStringValid(purchaseUrlAndroid)) {
			return purchaseUrlAndroid;
		} else {
			return purchaseUrl;
		}
		
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumbnail() {
		return thumbnail;
	}
	
	/**
	 * Falls back to the plain thumbnail only when largeThumbnail is null; an empty string is
	 * returned as it is.
	 */
	public String getLargeThumbnail() {
		if (largeThumbnail == null) {
			return getThumbnail();
		}
		return largeThumbnail;
	}
	
	public String getSmallThumbnail() {
		return smallThumbnail;
	}

	/**
	 * Null values fall back through original, then large, then plain: with only thumbnail set, all
	 * three getters return it.
	 */
	public String getOriginalThumbnail() {
		if (originalThumbnail == null) {
			return getLargeThumbnail();
		}
		return originalThumbnail;
	}
	
	public String getDisqusUrl() {
		return disqusUrl;
	}
	
	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}
	
	public List<GBItemPhoto> getImages() {
		return images;
	}
	
	@Override
	public GBItem.GBItemType getItemType() {
		return GBItem.GBItemType.SOUND;
	}
	
	/**
	 * Raw fields are written, not the fallback getter results. org.json's put removes the key for
	 * a null value, so null URLs are left out and the constructor restores them as null.
	 */
	@Override
	public JSONObject createJsonObject() {
		JSONObject res = super.createJsonObject();
		try {
			res.put("type", "sound");
			res.put(SOUND_NBCOMMENTS, nbcomments);
			res.put(SOUND_COMMENTSENABLED, commentsEnabled);
			res.put(SOUND_COMMENTSURL, commentsUrl);
			res.put(SOUND_COMMENTSPOSTURL, commentsPostUrl);
			res.put(SOUND_LENGTH, length);
			res.put(SOUND_DOWNLOADURL, downloadUrl);
			res.put(SOUND_CONTENT, content);
			res.put(SOUND_SMALLTHUMBNAIL, smallThumbnail);
			res.put(SOUND_THUMBNAIL, thumbnail);
			res.put(SOUND_LARGETHUMBNAIL, largeThumbnail);
			res.put(SOUND_ORIGINALTHUMBNAIL, originalThumbnail);
			res.put(SOUND_SUMMARY, summary);
			res.put(SOUND_DISQUSURL, disqusUrl);
			res.put(SOUND_DISQUSIDENTIFIER, disqusIdentifier);
			res.put(SOUND_PURCHASEURL, purchaseUrl);
			res.put(SOUND_PURCHASEURLANDROID, purchaseUrlAndroid);
			res.put(SOUND_STREAMURL, streamUrl);
			
			if (images != null) {
				JSONArray imgs = new JSONArray();
				for (GBItemPhoto p : images) {
					JSONObject js = new JSONObject();
					js.put("url", p.getUrl());
					js.put("id", p.getId());
					imgs.put(js);
				}
				res.put(SOUND_IMAGES, imgs);
			}
			
		} catch (JSONException e) {
			GBLog.important("GBSOUND OLD", "problem creating json");
		}
		return res;
	}
	
	/**
	 * Lets Android rebuild GBSound objects and arrays of them from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() {

		@Override
		public GBSound createFromParcel(Parcel source) {
			return new GBSound(source);
		}

		@Override
		public GBSound[] newArray(int size) {
			return new GBSound[size];
		}
		
	};
	
	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
