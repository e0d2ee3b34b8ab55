/*
 * Represents a map point of interest. It reads address, contact details, coordinates, thumbnails,
 * pin style, comment settings and photos from server JSON, on top of the base item fields. Parcel
 * support appends these fields after the base ones, in the same order in writeToParcel and
 * getFromParcel. The distance from the device is either supplied by the server or computed in
 * setDistance, with -1 meaning unknown. Display code gets density-based thumbnail URLs, a
 * formatted distance, and subtitles built by expanding map tags before the base item's tags.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {
	
	private static final String TAG = GBMaps.class.getSimpleName();
	
	private String address;

	private String phoneNumber;

	private String email;

	private String website;

	private float longitude;

	private float latitude;

	private String categoryLabel;

	private String content;

	private String smallThumbnail;
	
	private String thumbnail;
	private String largeThumbnail;
    private String xLargeThumbnail;
	private String xxLargeThumbnail;
	private String originalThumbnail;

	private String pinIconUrl;
	/**
	 * Packed colour from Color.parseColor, or 0 (fully transparent) when the JSON gives
	 * "transparent" or an empty string.
	 */
	private int pinIconColor;
	

	private String leadin;
	private String summary;
	private String contentTemplate;

	private String disqusUrl;
	
	/**
	 * JSON text of the "filtering" object, or an empty string; getFiltering parses it again on
	 * each call.
	 */
	private String filtering;
	
	/**
	 * distance from the user's position
	 */
	private float distance;

	private boolean commentsEnabled;
	private String commentsUrl;
	
	private String commentsPostUrl;
	private String disqusIdentifier;

	private int nbComments;
	
	private boolean isHeadline;
	
	private List<GBItemPhoto> images;
	

	
	public GBMaps(JSONObject json) {
		super(json);
		// -1 marks an unknown distance until the "distance" key below is read.
		distance = -1;
		address = json.optString("address", "");

		phoneNumber = json.optString("phoneNumber", "");

		email = json.optString("email", "");

		website = json.optString("website", "");

		longitude = (float) json.optDouble("longitude", 0.0);

		latitude = (float) json.optDouble("latitude", 0.0);


		categoryLabel = json.optString("categoryLabel", "");

		content = json.optString("content", "");

		smallThumbnail = json.optString("smallThumbnail", "");
		
		thumbnail = json.optString("thumbnail", "");
		
		// The helper returns the empty default both for an absent key and for a JSON null.
		largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", "");
		
		xLargeThumbnail = json.optString("xLargeThumbnail", "");
		
		xxLargeThumbnail = json.optString("xxLargeThumbnail", "");
		
		originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", "");

		// Stays null when absent, unlike most other string fields here, which default to empty.
		pinIconUrl = json.optString("pinIconUrl", null);

		String pinIconColorTmp = json.optString("pinIconColor", "transparent");
		// Any other value goes to Color.parseColor, which expects forms such as "#RRGGBB" or a
		// known colour name.
		if(pinIconColorTmp.contentEquals("transparent")  || pinIconColorTmp.contentEquals(""))
			this.pinIconColor = 0;
		else
			this.pinIconColor = Color.parseColor(pinIconColorTmp);

		leadin = json.optString("leadin", "");

		summary = json.optString("summary", "");

		String distanceString = json.optString("distance", null);
		// The server value is text parsed as a float, so "2.5" becomes 2.5; a missing value keeps
		// -1.
		distance = Utils.isStringNonNull(distanceString) ? Float.parseFloat(distanceString) : -1;

		
		commentsEnabled = json.optBoolean("commentsEnabled");
		commentsUrl = json.optString("commentsUrl", null);
		commentsPostUrl = json.optString("commentsPostUrl", null);
		
		nbComments = json.optInt("nbcomments");
		
		isHeadline = json.optBoolean("isHeadline", false);
		

		contentTemplate = json.optString("contentTemplate", null);
		// The literal text "null" is also treated as having no template.
		contentTemplate = contentTemplate != null && contentTemplate.contentEquals("null")? null : contentTemplate;
		
		disqusUrl = json.optString("disqusUrl");
		disqusIdentifier = json.optString("disqusIdentifier");
		
		JSONObject filter = json.optJSONObject("filtering");
		if (filter != null) {
			filtering = filter.toString();
		}
		else {
			filtering = "";
		}
		
		// Each array entry that is a JSON object becomes one photo built from its "id" and "url",
		// either of which may be null; other entries are skipped.
		images = new ArrayList<GBItemPhoto>();
		JSONArray cols = json.optJSONArray("images");
		if(cols != null) {
			for (int i = 0; i < cols.length(); i++) {
				JSONObject col = cols.optJSONObject(i);
				if (col != null) {
					String url = col.optString("url", null);
					String idImg = col.optString("id", null);
					GBItemPhoto p = new GBItemPhoto(idImg, url);
					images.add(p);
				}
			}
		}
		
	}
	
	private GBMaps(Parcel in){
		super(in);
		// super(in) has already run the overridden getFromParcel, including the distance read.
	}
	
	
	@Override
	public void getFromParcel(Parcel in) {
		// Must read in exactly the order writeToParcel writes: base fields first, then these.
		super.getFromParcel(in);
		this.address = in.readString();
		this.phoneNumber =  in.readString();
		this.email =  in.readString();
		this.website =  in.readString();
		this.longitude =  in.readFloat();
		this.latitude =  in.readFloat();
		this.categoryLabel = in.readString();
		//content
		int contentSize = in.readInt();
		if (contentSize == 0) {
			this.content = "";
		} else {
			byte[] contentBuffer = new byte[contentSize];
			in .readByteArray(contentBuffer);
			this.content = new String(contentBuffer);
		}
		this.smallThumbnail = in.readString();
		this.thumbnail = in.readString();
		this.largeThumbnail = in.readString();
		this.xLargeThumbnail = in.readString();
		this.xxLargeThumbnail = in.readString();
		this.originalThumbnail = in.readString();

		this.pinIconUrl = in.readString();
		this.pinIconColor = in.readInt();
		this.leadin = in.readString();
		this.summary = in.readString();
		this.distance = in.readFloat();
		this.commentsEnabled = in.readByte() == 1;
		this.commentsUrl = in.readString();
		this.commentsPostUrl = in.readString();
		this.nbComments = in.readInt();
		this.isHeadline = in.readByte() == 1;
		this.contentTemplate = in.readString();
		this.disqusUrl = in.readString();
		this.disqusIdentifier = in.readString();
		this.filtering = in.readString();
		// A null list read back is replaced with an empty one, so getImages does not yield null
		// after unparcelling.
		this.images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		if(this.images == null) {
			this.images = new ArrayList<GBItemPhoto>();
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(address);
		out.writeString(phoneNumber);
		out.writeString(email);
		out.writeString(website);
		out.writeFloat(longitude);
		out.writeFloat(latitude);
		out.writeString(categoryLabel);
		// The length written here must equal the byte count, because getFromParcel allocates
		// exactly that many bytes before readByteArray.
		if (content != null) {
			byte[] contentBuffer = content.getBytes();
			out.writeInt(contentBuffer.length);
			out.writeByteArray(contentBuffer);
		} else {
			out.writeInt(0);
		}
		out.writeString(smallThumbnail);
		out.writeString(thumbnail);
		out.writeString(largeThumbnail);
		out.writeString(xLargeThumbnail);
		out.writeString(xxLargeThumbnail);
		out.writeString(originalThumbnail);
		out.writeString(pinIconUrl);
		out.writeInt(pinIconColor);
		out.writeString(leadin);
		out.writeString(summary);
		out.writeFloat(distance);
		out.writeByte((byte) (commentsEnabled ? 1 : 0));
		out.writeString(commentsUrl);
		out.writeString(commentsPostUrl);
		out.writeInt(nbComments);
		out.writeByte((byte) (isHeadline ? 1 : 0));
		out.writeString(contentTemplate);
		out.writeString(disqusUrl);
		out.writeString(disqusIdentifier);
		out.writeString(filtering);
		out.writeTypedList(images);
	}
	
	/**
	 * Android uses this to rebuild instances; createFromParcel goes through the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<GBMaps> CREATOR
    = new Parcelable.Creator<GBMaps>() {
		public GBMaps createFromParcel(Parcel in) {
		    return new GBMaps(in);
		}
	
		public GBMaps[] newArray(int size) {
		    return new GBMaps[size];
		}
	};

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	 * @return the phone url
	 */
	public String getPhoneNumberUrl() {
		StringBuffer buffer = new StringBuffer("tel:");
		// Deletes each character that is neither a digit nor '+', so "+33 (1) 23-45" becomes
		// "tel:+3312345".
		buffer.append(phoneNumber.replaceAll("(?=[^\\+])\\D", ""));
		return buffer.toString();
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the website
	 */
	public String getWebsite() {
		return website;
	}

	/**
	 * @return the longitude
	 */
	public float getLongitude() {
		return longitude;
	}

	/**
	 * @return the latitude
	 */
	public float getLatitude() {
		return latitude;
	}

	/**
	 * @return the categoryLabel
	 */
	public String getCategoryLabel() {
		return categoryLabel;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	public String getLargeThumbnail() {
		// Falls back to the regular thumbnail when Utils.isStringValid rejects the large one.
		return Utils.isStringValid(largeThumbnail) ? largeThumbnail : getThumbnail();
	}

	/**
	 * @return the pinIconUrl
	 */
	public String getPinIconUrl() {
		return pinIconUrl;
	}

	/**
	 * @return the pinIconColor
	 */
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
	
	public boolean isHeadLine(){
		return isHeadline;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}
	
	public JSONObject getFiltering() {
		JSONObject json = null;
		try {
			// An empty filtering string fails to parse, so for an item without a filtering object
			// this logs and returns null.
			json = new JSONObject(filtering);
		} catch (JSONException e) {
			GBLog.e("error while parsing filtering gmap", e.toString());
		}
		
		return json;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}
	
	public String getDistanceString() {
		String toReturn = "";
		// The negated comparison rejects NaN as well as zero and negative values, returning an
		// empty string.
		if (!(distance > 0))
		{
			return toReturn;
		}
		// In metric, 0.35 gives "350 m", 12.34 gives "12.3 km" and 150.7 gives "150 km". Miles
		// have no smaller-unit step: below 100 miles they show one decimal, otherwise a truncated
		// whole number.
		if (Utils.useMilesFromPreferences()) {
			float dm = Utils.convertKmIntoMiles(distance);
			if (dm < 100) {
				toReturn =  new DecimalFormat("###.#").format(dm) + " miles";
			} else {
				toReturn = (int) dm + " miles";
			}
		} else {
			if(distance < 1){
				toReturn = (int)(distance * 1000) + " m";
			} else {
				if (distance < 100) {
					toReturn =  new DecimalFormat("###.#").format(distance) + " km";
				} else {
					toReturn = (int) distance + " km";
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Leaves the current distance untouched when either the target or the device's last known
	 * location is unavailable.
	 */
	public void setDistance(LatLng location) {
		if(location == null){
			return;
		}
			
		Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
		if(lastLocation == null){
			return;
		}
		
		double lat = location.latitude;
		double lon = location.longitude;
			
		LatLng myLoc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		LatLng itemLoc = new LatLng(lat,lon);
		        
		// Results below one metre (0.001 in the kilometre units getDistanceString assumes) are
		// reset to -1, so no distance is shown for them.
		distance = (float) Utils.getDistance(myLoc, itemLoc);
		if (distance * 1000 < 1) {
			distance = -1;
		}
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.MAPS;
	}
	
	@Override
	public String replaceTagsInString(String toReplace) {
		try {
			// These tags are replaced before the base class runs, so "[CATEGORY]" here gets the
			// category label. A null field makes replace
			// throw. The exception is logged, the remaining tags in this block are skipped, and
			// the base replacements still run.
			toReplace = toReplace.replace("[CONTENT]", getContent());

			toReplace = toReplace.replace("[COMMENTS]", getCommentsTagValue());
			toReplace = toReplace.replace("[SUMMARY]", getSummary());
			toReplace = toReplace.replace("[NBCOMMENTS]", String.valueOf(nbComments));
			toReplace = toReplace.replace("[LEADIN]", getLeadin());
			toReplace = toReplace.replace("[ADDRESS]", getAddress());

			toReplace = toReplace.replace("[MAIL]", getEmail());
			toReplace = toReplace.replace("[WEBSITE]", getWebsite());
			toReplace = toReplace.replace("[PHONE]", getPhoneNumber());

			// Coordinates are inserted in Java's float-to-string form, such as 48.85.
			toReplace = toReplace.replace("[LAT]", "" + getLatitude());
			toReplace = toReplace.replace("[LONG]", "" + getLongitude());
			
			toReplace = toReplace.replace("[CATEGORY]", "" + getCategoryLabel());

			toReplace = toReplace.replace("[SUMMARY]", getSummary());
			
			toReplace = toReplace.replace("[DISTANCE]", getDistanceString());
			
		} catch (Exception e) {
			GBLog.important(TAG, e.getMessage());
		}
		return super.replaceTagsInString(toReplace);
	}
	
	/**
	 * Exactly one comment picks the singular phrase, and any other count picks the plural one; for
	 * 3, "[X]" becomes "3".
	 */
	private String getCommentsTagValue() {
		String commentTag = nbComments != 1 ? Languages.getXComments() : Languages.getXComment();
		return commentTag.replace("[X]", String.valueOf(nbComments));
	}


	public String getDisqusUrl() {
		return disqusUrl;
	}
	
	/**
	 * Return the best medium resolution thumbnail according to the screen density.
	 * @return The medium thumbnail url.
	 */
	public String getMediumThumbnailByDensity() {
		// Screens denser than DENSITY_HIGH get the regular thumbnail; lower densities get the
		// small one, which itself falls back to the regular thumbnail.
		if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH)
		{
			return getThumbnail();
		}
		else {
			return getSmallThumbnail();
		}
	}
	
	/**
	 * Return the best extra-large resolution thumbnail according to the screen density.
	 * @return The extra-large thumbnail url.
	 */
	public String getXLargeThumbnailByDensity() {
		// Screens above DENSITY_400 get the x-large URL, falling back from x-large to large to the
		// regular thumbnail and skipping each value that Utils.isStringValid rejects.
		if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_400)
		{
			return getxLargeThumbnail();
		}
		else {
			return getLargeThumbnail();
		}
	}

	/**
	 * Return the small thumbnail.
	 * @return The url for the small thumbnail.
	 */
	private String getSmallThumbnail() {
		return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail();
	}
	
	/**
	 * Return the x-large thumbnail url, or fall back to the large thumbnail.
	 * @return The url for the x-large thumbnail.
	 */
	private String getxLargeThumbnail() {
		return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
	}

	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}


	public String formatSubtitle(String sectionId) {

		// The section's own info template is looked up with the map-info setting passed as its
		// default. Only if that also yields null is the address-only event pattern used, and the
		// chosen template is then expanded by replaceTagsInString.
		String subtitle = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsMapinfoscontenttype());
		if(subtitle == null)
			subtitle = Languages.getEventSubtitlePatternAdressOnly();

		return replaceTagsInString(subtitle);
	}
}
