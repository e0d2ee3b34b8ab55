/*
 * Models a map point-of-interest item read from a server JSON object. It adds contact details,
 * coordinates, thumbnails, comment settings, pin styling, a filtering object and an image list to
 * the base GBItem fields. The JSON constructor gives every field a default when its key is
 * missing. createJsonObject writes most fields back to JSON, and writeToParcel and getFromParcel
 * copy them through an Android Parcel in one fixed order. Display helpers format the stored
 * kilometre distance, build a tel: link and replace bracketed tags such as [ADDRESS] in a subtitle
 * pattern chosen by formatSubtitle.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {
	
	private static final long serialVersionUID = -8623541988183917309L;

	private static final String TAG = GBMaps.class.getSimpleName();
	
	public static final String MAP_ADDRESS = "address";
	public static final String MAP_PHONENUMBER = "phoneNumber";
	public static final String MAP_EMAIL = "email";
	public static final String MAP_WEBSITE = "website";
	public static final String MAP_LONGITUDE = "longitude";
	public static final String MAP_LATITUDE = "latitude";
	public static final String MAP_CATEGORYLABEL = "categoryLabel";
	
	public static final String MAP_CONTENT = "content";
	public static final String MAP_NBCOMMENTS = "nbcomments";
	public static final String MAP_COMMENTSENABLED = "commentsEnabled";
	public static final String MAP_COMMENTSURL = "commentsUrl";
	public static final String MAP_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String MAP_THUMBNAIL = "thumbnail";
	public static final String MAP_SMALLTHUMBNAIL = "smallThumbnail";
	public static final String MAP_LARGETHUMBNAIL = "largeThumbnail";
	public static final String MAP_SUMMARY = "summary";
	public static final String MAP_CONTENTTEMPLATE = "contentTemplate";
	public static final String MAP_LEADIN = "leadin";
	public static final String MAP_DISQUSURL = "disqusUrl";
	public static final String MAP_DISQUSIDENTIFIER = "disqusIdentifier";
	public static final String MAP_ISHEADLINE = "isHeadline";
	
	public static final String MAP_DISTANCE = "distance";
	
	public static final String MAP_PINICONURL = "pinIconUrl";
	public static final String MAP_PINICONCOLOR = "pinIconColor";
	
	public static final String MAP_FILTERING = "filtering";
	
	public static final String MAP_IMAGES = "images";
	
	private String address;
	private String phoneNumber;
	private String email;
	private String website;
	private float longitude;
	private float latitude;
	private String categoryLabel;
	
	private String content;
	private int nbComments;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String summary;
	private String contentTemplate;
	private String leadin;
	/**
	 * Distance in kilometres, or -1 when the JSON has no distance key; getDistanceString returns
	 * an empty string for any value at or below 0.
	 */
	private float distance;
	private String disqusUrl;
	private String disqusIdentifier;
	private boolean isHeadline;
	
	private String pinIconUrl;
	/**
	 * Packed ARGB colour; it is 0, meaning fully transparent, when the JSON gives "transparent",
	 * an empty string or no key.
	 */
	private int pinIconColor;

	/**
	 * The filtering JSON object kept as text, so it can go through a Parcel with writeString; it
	 * is empty when the key is missing or is not an object.
	 */
	private String filtering;
	
	private List<GBItemPhoto> images;
	
	public GBMaps(JSONObject obj) {
		super(obj);
		address = obj.optString(MAP_ADDRESS, "");
		phoneNumber = obj.optString(MAP_PHONENUMBER, "");
		email = obj.optString(MAP_EMAIL, "");
		website = obj.optString(MAP_WEBSITE, "");
		// Missing coordinates become 0, so an item without a position sits at latitude 0,
		// longitude 0 rather than having no position.
		longitude = (float) obj.optDouble(MAP_LONGITUDE, 0f);
		latitude = (float) obj.optDouble(MAP_LATITUDE, 0f);
		categoryLabel = obj.optString(MAP_CATEGORYLABEL, "");
		
		content = obj.optString(MAP_CONTENT, "");
		thumbnail = obj.optString(MAP_THUMBNAIL, "");
		smallThumbnail = obj.optString(MAP_SMALLTHUMBNAIL, "");
		largeThumbnail = obj.optString(MAP_LARGETHUMBNAIL, "");
		pinIconUrl = obj.optString(MAP_PINICONURL, null);
		
		// A missing key takes the "transparent" default, so it lands in the same zero-colour
		// branch as an explicit "transparent" or "".
		String color = obj.optString(MAP_PINICONCOLOR, "transparent");
		if (color.contentEquals("transparent") || color.contentEquals("")) {
			pinIconColor = 0x0;
		} else {
			// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and a few colour
			// names, and throws IllegalArgumentException for anything else, which ends the
			// constructor.
			pinIconColor = Color.parseColor(color);
		}
		
		leadin = obj.optString(MAP_LEADIN, "");
		summary = obj.optString(MAP_SUMMARY, "");
		
		String optDist;
		// Any present distance value is read as text and parsed: 2.5 becomes 2.5f, and a
		// non-numeric string makes Float.parseFloat throw NumberFormatException.
		if ((optDist = obj.optString(MAP_DISTANCE, null)) != null) {
			distance = Float.parseFloat(optDist);
		} else {
			distance = -1;
		}
		
		commentsEnabled = obj.optBoolean(MAP_COMMENTSENABLED);
		commentsUrl = obj.optString(MAP_COMMENTSURL, null);
		commentsPostUrl = obj.optString(MAP_COMMENTSPOSTURL, null);
		nbComments = obj.optInt(MAP_NBCOMMENTS);
		
		isHeadline = obj.optBoolean(MAP_ISHEADLINE, false);
		
		contentTemplate = obj.optString(MAP_CONTENTTEMPLATE, null);
		// The literal text "null" is treated the same as a missing key, so getContentTemplate
		// returns null in both cases.
		if (contentTemplate != null && contentTemplate.contentEquals("null")) {
			contentTemplate = null;
		}
		
		// Without a fallback argument, optString returns an empty string for a missing key, so
		// these two fields are never null after this constructor.
		disqusUrl = obj.optString(MAP_DISQUSURL);
		disqusIdentifier = obj.optString(MAP_DISQUSIDENTIFIER);
		
		JSONObject jsonFiltering = obj.optJSONObject(MAP_FILTERING);
		filtering = jsonFiltering != null ? jsonFiltering.toString() : "";
		
		images = new ArrayList<GBItemPhoto>();
		// Entries that are not JSON objects are skipped; a kept entry can still have a null url or
		// id when that key is missing.
		JSONArray jsarr = obj.optJSONArray(MAP_IMAGES);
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

	@Override
	public GBItem.GBItemType getItemType() {
		return GBItem.GBItemType.MAPS;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getPhoneNumberUrl() {
		// The regex removes every non-digit except '+', so "+33 (1) 23-45" becomes "tel:+3312345".
		return new StringBuffer("tel:").append(phoneNumber.replaceAll("(?=[^\\+])\\D", "")).toString();
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getWebsite() {
		return website;
	}
	
	public float getLongitude() {
		return longitude;
	}
	
	public float getLatitude() {
		return latitude;
	}
	
	public String getCategoryLabel() {
		return categoryLabel;
	}
	
	public String getContent() {
		return content;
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
	
	public String getPinIconUrl() {
		return pinIconUrl;
	}
	
	public int getPinIconColor() {
		return pinIconColor;
	}
	
	public String getContentTemplate() {
		return contentTemplate;
	}
	
	public String getLeadin() {
		return leadin;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public List<GBItemPhoto> getImages() {
		return images;
	}
	
	public int getNbComments() {
		return nbComments;
	}
	
	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}
	
	public boolean isHeadLine() {
		return isHeadline;
	}
	
	public String getCommentsUrl() {
		return commentsUrl;
	}
	
	public JSONObject getFiltering() {
		JSONObject obj = null;
		// A new object is parsed on each call. When filtering is empty, because the key was
		// missing, the JSONException is logged and null is returned.
		try {
			obj = new JSONObject(filtering);
		} catch (JSONException e) {
			GBLog.e("error while parsing filtering gmap", e.toString());
		}
		return obj;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}
	
	public String getDistanceString() {
		// This branch skips both the -1 "no distance" value and an exact 0.
		if (distance > 0) {
			if (Utils.useMilesFromPreferences()) {
				float miles = Utils.convertKmIntoMiles(distance);
				// The cut-off is tested on the converted value: 60 km is about 37.3 miles and gets
				// one decimal, while 200 km is about 124 miles and prints as a whole number.
				if (miles < 100) {
					DecimalFormat df = new DecimalFormat("###.#");
					return df.format(miles) + " miles";
				} else {
					return (int)miles + " miles";
				}
			} else {
				// Below one kilometre the value is shown in whole metres, truncated: 0.4237
				// becomes "423m".
				if (distance < 1) { // < 1km
					return (int)(distance * 1000) + "m";
				} else if (distance < 100) { // 1 < distance < 100km
					// The "###.#" pattern keeps at most one decimal and drops a trailing zero:
					// 12.34 gives "12.3km" and 5.0 gives "5km". Its decimal separator follows the
					// default locale.
					DecimalFormat df = new DecimalFormat("###.#");
					return df.format(distance) + "km";
				} else { // 100km <
					// The cast truncates toward zero, so 150.9 shows as "150km".
					return (int)distance + "km";
				}
			}
		}
		return "";
	}
	
	public String replaceTagsInString(String str) {
		// String.replace throws NullPointerException when a getter returns null, for example
		// content after a parcel round trip of empty content. The catch then logs it, and the tags
		// not yet replaced stay in the string.
		try {
			str = str.replace("[CONTENT]", getContent());
			str = str.replace("[COMMENTS]",  getCommentsTagValue());
			str = str.replace("[SUMMARY]", getSummary());
			str = str.replace("[NBCOMMENTS]", String.valueOf(nbComments));
			str = str.replace("[LEADIN]", getLeadin());
			str = str.replace("[ADDRESS]", getAddress());
			str = str.replace("[MAIL]", getEmail());
			str = str.replace("[WEBSITE]", getWebsite());
			str = str.replace("[PHONE]", getPhoneNumber());
			str = str.replace("[LAT]", getLatitude() + "");
			str = str.replace("[LONG]", getLongitude() + "");
		} catch (Exception e) {
			GBLog.important(TAG, e.getMessage());
		}
		
		// The base class handles any remaining tags whether or not the replacements above
		// finished.
		return super.replaceTagsInString(str);
	}
	
	private String getCommentsTagValue() {
		String comments;
		// Only exactly one comment uses the singular text; 0 and every other count use the plural.
		// "[X]" is then replaced by the number.
		if (nbComments == 1) {
			comments = Languages.getXComment();
		} else {
			comments = Languages.getXComments();
		}
		return comments.replace("[X]", String.valueOf(nbComments));
	}
	
	public String getDisqusUrl() {
		return disqusUrl;
	}
	
	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}
	

	public String formatSubtitle(String detailScreenType) {
		String pattern = null;
		
		// The section-specific pattern for detailScreenType is looked up with the map-wide setting
		// as the fallback. The language default is used only when both give null.
		pattern = Settings.getGbsettingsSectionsInfoscontenttype(detailScreenType, Settings.getGbsettingsMapinfoscontenttype());
		
		if (pattern == null) {
			pattern= Languages.getEventSubtitlePatternAdressOnly();
		}
		
		return replaceTagsInString(pattern);	
	}
	
	
	/**
	 * "type" is set to "maps" on top of the base fields. filtering is not written, so a
	 * constructor fed this JSON gets an empty filtering. org.json's put removes the key for a null
	 * value, so null URLs and a null contentTemplate are left out and read back as null.
	 */
	@Override
	public JSONObject createJsonObject() {
		JSONObject res = super.createJsonObject();
		try {
			res.put("type", "maps");
			res.put(MAP_NBCOMMENTS, nbComments);
			res.put(MAP_COMMENTSENABLED, commentsEnabled);
			res.put(MAP_COMMENTSURL, commentsUrl);
			res.put(MAP_COMMENTSPOSTURL, commentsPostUrl);
			res.put(MAP_CONTENT, content);
			res.put(MAP_SMALLTHUMBNAIL, smallThumbnail);
			res.put(MAP_THUMBNAIL, thumbnail);
			res.put(MAP_LARGETHUMBNAIL, largeThumbnail);
			res.put(MAP_SUMMARY, summary);
			res.put(MAP_LATITUDE, latitude);
			res.put(MAP_LONGITUDE, longitude);
			res.put(MAP_LEADIN, leadin);
			res.put(MAP_CONTENTTEMPLATE, contentTemplate);
			res.put(MAP_DISQUSURL, disqusUrl);
			res.put(MAP_DISQUSIDENTIFIER, disqusIdentifier);
			res.put(MAP_ISHEADLINE, isHeadline);
			// A distance of -1 is written as a number; the constructor reads it back through
			// optString and parses it to -1 again.
			res.put(MAP_DISTANCE, distance);
			
			res.put(MAP_ADDRESS, address);
			res.put(MAP_PHONENUMBER, phoneNumber);
			res.put(MAP_EMAIL, email);
			res.put(MAP_WEBSITE, website);
			res.put(MAP_CATEGORYLABEL, categoryLabel);
			res.put(MAP_PINICONURL, pinIconUrl);
			// The colour is written with its alpha as "#AARRGGBB", which the constructor parses back.
			res.put(MAP_PINICONCOLOR, String.format("#%08X", pinIconColor));
			
			// Each photo is written with the same "url" and "id" keys the constructor reads.
			if (images != null) {
				JSONArray imgs = new JSONArray();
				for (GBItemPhoto p : images) {
					JSONObject js = new JSONObject();
					js.put("url", p.getUrl());
					js.put("id", p.getId());
					imgs.put(js);
				}
				res.put(MAP_IMAGES, imgs);
			}
			
		} catch (JSONException e) {
			GBLog.important(TAG, "problem creating json");
		}
		
		return res;
	}
	
	/**
	 * Used by CREATOR; it passes the parcel to the GBItem constructor and assigns no GBMaps field
	 * itself.
	 */
	private GBMaps(Parcel p) {
		super(p);
	}

	/**
	 * Every read must happen in exactly the order and with the types used in writeToParcel, after
	 * the base class's part; moving or dropping a line shifts all later fields.
	 */
	@Override
	public void getFromParcel(Parcel source) {
		super.getFromParcel(source);
		
		address = source.readString();
		phoneNumber = source.readString();
		email = source.readString();
		website = source.readString();
		longitude = source.readFloat();
		latitude = source.readFloat();
		categoryLabel = source.readString();
		
		// A zero length stands for both null and empty content, and both come back as null.
		int contentLength = source.readInt();
		if (contentLength == 0) {
			content = null;
		} else {
			// Parcel.readByteArray needs an array of the same length that was written, which is
			// why the length is sent first.
			byte[] b = new byte[contentLength];
			source.readByteArray(b);
			content = new String(b);
		}
		
		thumbnail = source.readString();
		smallThumbnail = source.readString();
		largeThumbnail = source.readString();
		
		pinIconUrl = source.readString();
		pinIconColor = source.readInt();
		
		leadin = source.readString();
		summary = source.readString();
		distance = source.readFloat();
		commentsEnabled = source.readByte() == 1;

		commentsUrl = source.readString();
		commentsPostUrl = source.readString();
		
		nbComments = source.readInt();
		isHeadline = source.readByte()==1;
		contentTemplate = source.readString();
		disqusUrl = source.readString();
		disqusIdentifier = source.readString();
		filtering = source.readString();
		
		// The list is never left null, so getImages callers can iterate it directly.
		images = source.createTypedArrayList(GBItemPhoto.CREATOR);
		if (images == null) {
			images = new ArrayList<GBItemPhoto>();
		}
		
	}

	/**
	 * Writes the base fields first, then this class's fields in the order getFromParcel reads
	 * them; booleans are sent as bytes 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeString(address);
		dest.writeString(phoneNumber);
		dest.writeString(email);
		dest.writeString(website);
		dest.writeFloat(longitude);
		dest.writeFloat(latitude);
		dest.writeString(categoryLabel);
		
		// Content is sent as its length followed by the bytes of the default charset. An empty
		// string writes only the 0 length.
		if (content != null && content.length() > 0) {
			byte[] b = content.getBytes();
			dest.writeInt(b.length);
			dest.writeByteArray(b);
		} else {
			dest.writeInt(0);
		}
		
		dest.writeString(thumbnail);
		dest.writeString(smallThumbnail);
		dest.writeString(largeThumbnail);
		
		dest.writeString(pinIconUrl);
		dest.writeInt(pinIconColor);
		
		dest.writeString(leadin);
		dest.writeString(summary);
		dest.writeFloat(distance);
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);
		
		dest.writeInt(nbComments);
		dest.writeByte((byte) (isHeadline ? 1 : 0));
		dest.writeString(contentTemplate);
		dest.writeString(disqusUrl);
		dest.writeString(disqusIdentifier);
		dest.writeString(filtering);
		
		dest.writeTypedList(images);
	}
	
	/**
	 * Lets Android rebuild GBMaps objects and arrays of them from a Parcel through the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {

		@Override
		public GBMaps createFromParcel(Parcel source) {
			return new GBMaps(source);
		}

		@Override
		public GBMaps[] newArray(int size) {
			return new GBMaps[size];
		}
		
	};
	
	

}
