/*
 * Holds the fields shared by every content item and fills them either from a server JSON object or
 * from an Android Parcel. Subclasses call one of these constructors and then read their own
 * fields. For parcels they extend getFromParcel and writeToParcel so that base fields always come
 * first in the stream. The date string is parsed on demand and turned into localized text: a
 * formatted date, a "posted on" line or a relative "ago" phrase. replaceTagsInString expands
 * bracketed placeholders in display templates from these fields, and subclasses can expand their
 * own tags before delegating here.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic item
 *
 */
public abstract class GBItem implements Parcelable {
	

	private static final String TAG = GBItem.class.getSimpleName();
	
    /**
     * Kinds of item; each subclass reports one through getItemType, and extractItemTypeFromId
     * matches these names in lowercase.
     */
    public static enum GBItemType {
         ARTICLE, PHOTO, VIDEO, SOUND, COMMENT, EVENT, LINK, SOUNDCLOUD, STATUS, TWITTER, LIVE, MAPS, USER, MESSAGE;
    }
    /**
     * Unique ID for this object (not the one sent by the server)
     */
	protected String id;
	
	/**
	 * The id exactly as the server sent it; id prefixes it with the type, so type "article" and id
	 * "457" give "article457".
	 */
	protected String unformattedId;

	/**
	 * Item type: "article", "photo", "video", "sound", "comment", "event",
	 * "link", "soundcloud", "status", "twitter", "live", "maps", "user",
	 * "message"
	 */
	protected String type;

	/**
	 * Item title
	 */
	protected String title;

	/**
	 * Item URL
	 */
	protected String url;

	/**
	 * Item categories
	 */
	protected String[] categories;

	/**
	 * Date string or null
	 */
	protected String date;

	/**
	 * A string that contains the item author
	 */
	protected String author;

	/**
	 * Defaults to an empty string when the JSON has no such key.
	 */
	protected String authorAvatarUrl;
	
	/**
	 * Event, comment, sound, article, link, soundcloud, user or null
	 */
	protected String subtype;
	
	/**
	 * Json attribute : extendedAttributes
	 */
	protected String extendedAttributes;
	
	/**
	 * parentSectionId of item (no more "null" string, but "" instead if there is not any)
	 */
	protected String parentSectionId;
	
	/**
	 * Is FullVersion
	 */
	protected boolean isFullVersion;

	/**
	 * Available Subscriptions
	 */
	protected String[] availableForSubscriptions;
	
	/**
	 * The JSON this item was built from. Only the JSON constructor sets it and it is not written
	 * to the parcel, so an item rebuilt from a Parcel keeps only itemJsonString.
	 */
	private JSONObject itemJson;
	
	private String itemJsonString;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(type);
		out.writeString(title);
		out.writeString(url);
		out.writeStringArray(categories);
		out.writeString(date);
		out.writeString(author);
		out.writeString(authorAvatarUrl);
		out.writeString(subtype);
		out.writeString(unformattedId);
		out.writeString(extendedAttributes);
		out.writeString(parentSectionId);
		out.writeString(itemJsonString);
		out.writeByte((byte) (isFullVersion ? 1 : 0));
		out.writeStringArray(availableForSubscriptions);
	}
	
	public GBItem(Parcel in) {
		// Calls the overridable getFromParcel, so a subclass override runs from here, before the
		// subclass constructor body.
		getFromParcel(in);
	}
	
	public void getFromParcel(Parcel in){
		 this.id = in.readString();
		 this.type = in.readString();
		 this.title = in.readString();
		 this.url = in.readString();
		 this.categories =in.createStringArray();
		 this.date = in.readString();
		 this.author = in.readString();
		 this.authorAvatarUrl = in.readString();
		 this.subtype = in.readString();
		 this.unformattedId = in.readString();
		 this.extendedAttributes = in.readString();
		 this.parentSectionId = in.readString();
		 this.itemJsonString = in.readString();
		 // The boolean travels as one byte, 1 for true and 0 for false.
		 this.isFullVersion = in.readByte() == 1;
		 this.availableForSubscriptions = in.createStringArray();
	}
	
	public GBItem(JSONObject json) {

		// A JSONException from any getString below is swallowed, leaving every field not yet
		// assigned at its default (null or false); a missing "id" or "type" therefore yields an
		// item whose ids and type are null.
		try {
			itemJson = json;
			itemJsonString = json.toString();

			unformattedId = json.getString("id");
			id = json.getString("type") + json.getString("id");

			type = json.getString("type");


			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// gives a null title.
			title = json.isNull("title") ? null : json.optString("title", null);
			
			GBLog.d(TAG, "Title " + title);
			
			// Missing url, author, avatar and extendedAttributes fall back to empty strings, while
			// a missing date or subtype stays null.
			url = json.optString("url", "");

			JSONArray categoriesArray = json.optJSONArray("categories");
			if (categoriesArray != null) {
				categories = new String[categoriesArray.length()];
				for (int i = 0; i < categoriesArray.length(); i++) {
					categories[i] = categoriesArray.getString(i);
				}
			}

			date = json.optString("date", null);

			author = json.optString("author", "");

			authorAvatarUrl = json.optString("authorAvatarUrl", "");

			subtype = json.optString("subtype", null);
			
			extendedAttributes = json.optString("extendedAttributes", "");
			
			// Without a fallback argument, optString gives an empty string when the key is absent.
			parentSectionId = json.optString("parentSectionId");

			// An absent key reads as false.
			isFullVersion = json.optBoolean("isFullVersion");

			JSONArray subscriptions = json.optJSONArray("availableForSubscriptions");
			if (subscriptions != null) {
				availableForSubscriptions = new String[subscriptions.length()];
				for (int i = 0; i < subscriptions.length(); i++) {
					availableForSubscriptions[i] = subscriptions.getString(i);
				}
			}
		} catch (JSONException e) {

		}
	}
	
	public GBItem(){
		
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	
	public String getUnformattedId() {
		return unformattedId;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the date as a Date object
	 */
	public Date getDateObject() {
		return getDateObject(getDate());
	}

	/**
	 * Returns the date as a Date object
	 */
	public Date getDateObject(String dateString) {

		// A null result means Utils.parseDate could not match the text with any of
		// CommonConstants.FORMATERS; getFormattedDate and getAgoString treat that as having no
		// date.
		return Utils.parseDate(dateString, CommonConstants.FORMATERS);
	}

	/**
	 * Returns a formatted date if possible
	 */
	public String getFormattedDate() {
		
		// Picks the output formatter from the current language setting: "jp" and "de" each get
		// their own pattern, and any other language gets the day-month-year one.
		return getFormattedDate("jp".contentEquals(Settings.getLang())? CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd :
			"de".contentEquals(Settings.getLang()) ? CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr :  CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy
				,getDate());
	}
	
	public String getFormattedDate(CommonConstants.CommonFormater formater, String dateS) {

		Date date = getDateObject(dateS);
		// An unparsable or missing date gives an empty string, and so does a formatter failure
		// below, so this method never returns null.
		if (date == null) {
			GBLog.e(TAG, "Date object doesn't exist");
			return "";
		}
		String out = "";

		try {
			out = formater.getDateFormat().format(date);
		} catch (Exception e) {
			GBLog.e(TAG, "Date impossible to format", e);
		}

		return out;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @return the subtype
	 */
	public String getSubtype() {
		return subtype;
	}

	/**
	 * @return the PostedOn
	 */
	public String getPostedOnString() {
		String postedOn = "";
		String formattedDate = getFormattedDate();
		// Only a non-empty formatted date is substituted into the localized "[DATE]" pattern;
		// otherwise the result stays empty.
		if (formattedDate != null && formattedDate.length() != 0) {
			postedOn = Languages.getPostedOn().replace("[DATE]", getFormattedDate());
		}
		return postedOn;
	}
	
	
	/**
	 * Fixes the concrete kind of item; GBMaps, for instance, returns MAPS.
	 */
	public abstract GBItemType getItemType();
	
	public String getExtendedAttributes() {
		return extendedAttributes;
	}

	/**
	 * @return the AgoString
	 */
	public String getAgoString() {

		if (getDateObject() == null)
			return "";

		// Whole seconds elapsed since the item date, truncated toward zero; a future date gives a
		// negative value and so the "now" phrase.
		long diffInSeconds = (new Date().getTime() - getDateObject().getTime()) / 1000;
		long diffInMinutes = (diffInSeconds / 60);
		long diffInHours = (diffInMinutes / 60);
		long diffInDays = (diffInHours / 24);
		long min = 0;
		String ago = "";

		// Branches run from the smallest to the largest interval and the first match wins. For
		// example, 90 seconds gives the one-minute phrase and 5000 seconds gives the one-hour
		// phrase. From two days up to a week, the weekday name is returned directly. 100 days
		// (8,640,000 s) gives the months phrase with [X] = 8,640,000 / 2,678,400 = 3.
		if (diffInSeconds < 0) {

			ago = Languages.getAgoNow();
			min = diffInSeconds;

		} else if (diffInSeconds < 60) {

			ago = Languages.getAgoSeconds();
			min = diffInSeconds;

		} else if (diffInSeconds < 60 * 2) {

			ago = Languages.getAgoOneMinute();
			min = diffInSeconds;

		} else if (diffInSeconds < 3600) {

			ago = Languages.getAgoMinutes();
			min = diffInMinutes;

		} else if (diffInSeconds < 3600 * 2) {

			ago = Languages.getAgoOneHour();
			min = diffInSeconds;

		} else if (diffInSeconds < 3600 * 24) {

			ago = Languages.getAgoHours();
			min = diffInHours;

		} else if (diffInSeconds < 3600 * 24 * 2) {

			ago = Languages.getAgoYesterday();
			min = diffInSeconds;

		} else if (diffInSeconds < 3600 * 24 * 7) {

			// Utiliser le jour de la semaine...
			return CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(getDateObject());

		} else if (diffInSeconds < 3600 * 24 * 31) {

			ago = Languages.getAgoDays();
			min = diffInDays;

		} else if (diffInSeconds < 3600 * 24 * 31 * 2) {

			ago = Languages.getAgoOneMonth();
			min = diffInSeconds;

		} else if (diffInSeconds < 3600 * 24 * 31 * 12) {

			ago = Languages.getAgoMonths();
			min = diffInSeconds / (3600 * 24 * 31);

		} else if (diffInSeconds < 3600 * 24 * 365 * 2) {

			ago = Languages.getAgoOneYear();
			min = diffInSeconds;

		} else {
			ago = Languages.getAgoYears();
			// Years are counted in 372-day units (12 × 31 days), so 800 days gives 2.
			min = diffInSeconds / (3600 * 24 * 31 * 12);

		}

		// Pattern.quote makes the brackets literal; min is cast to int before it is substituted.
		String toReturn = ago.replaceAll(Pattern.quote("[X]"), String.valueOf((int) min));
		return toReturn;
	}

	/**
	 * Replaces tags like TITLE, DATE, CATEGORY and AUTHOR with value from this
	 * object
	 * 
	 * @param toReplace
	 *            The string with tags
	 * @return The string without tags
	 */
	public String replaceTagsInString(String toReplace) {
		
		// Replacement order is title, then date tags, then relative time, author, URL and
		// category; toReplace must not be null.
		toReplace = toReplace.replace("[TITLE]", title == null  ? "":title);


		// Date
		
		Date date = getDateObject();
		if(date != null){
			for (CommonConstants.DateTag tag : CommonConstants.DateTag.values()) {
				try{
					// When language keys are enabled, a tag that has a formatter is replaced by
					// the formatter's pattern text rather than by the formatted date. A failure on
					// one tag is logged and the loop moves on to the next.
					if(Languages.isLanguagueKeyEnabled() && tag.formater != null){
						toReplace = toReplace.replaceAll (Pattern.quote(tag.tag), tag.formater.mPattern);
					}else{
						toReplace = toReplace.replaceAll(Pattern.quote(tag.tag), tag.formater.getDateFormat().format(date));
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Date impossible to format", e);
				}
			}
			// The ordinal-suffix tag is expanded only for the "us" language and only when a date
			// parsed; without a day of month it is removed.
			if (Settings.getLang().contentEquals("us") && toReplace.indexOf("[GBTH]") != -1) {
			
				String dayOfMonth = Utils.getDayOfMonth(date);
				if (dayOfMonth != null)
					toReplace = toReplace.replace("[GBTH]", Utils.getSuffixDateStringForUs(Integer.parseInt(dayOfMonth)));
				else
					toReplace = toReplace.replace("[GBTH]", "");
			}
		}


		// Both tags get the same relative-time text, which is empty when the date cannot be
		// parsed.
		toReplace = toReplace.replace("[AGO]", "" + getAgoString());
		toReplace = toReplace.replace("[ILYA]", "" + getAgoString());

		toReplace = toReplace.replace("[AUTHOR]", getAuthor() != null ? getAuthor() : "");
		toReplace = toReplace.replace("[AUTEUR]", getAuthor() != null ? getAuthor() : "");

		toReplace = toReplace.replace("[URL_ITEM]", "" + getUrl());

		// The base class blanks this tag to a single space; GBMaps fills it with its category
		// label before delegating here.
		toReplace = toReplace.replace("[CATEGORY]", " ");

		
		return toReplace;
	}

	/**
	 * @return the authorAvatarUrl
	 */
	public String getAuthorAvatarUrl() {
		return authorAvatarUrl;
	}
	
	public String getParentSectionId() {
		// Returns an empty string whenever Utils.isStringNonNull rejects the stored value.
		return Utils.isStringNonNull(parentSectionId)? parentSectionId : "";
	}

	@Override
	public String toString() {
		return "ID " + id + "," + "TYPE " + type + "," + "TITLE " + title + "," + "URL " + url + "," + "CATEGORIES " +
				Arrays.toString(categories) + "," + "DATE " + date + "," + "AUTHOR " + author + "," + "SUBTYPE " + subtype + " ";
	}
	
	
	/**
	 * Returns defaultValue if the value is null.
	 */
	protected static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
		
		// A missing key and a JSON null both return defaultValue; any other value comes back in
		// its string form.
		if(!json.isNull(key))
			defaultValue = json.optString(key,defaultValue);
		
		return defaultValue;
	}
	
	public String getItemJsonString() {
		return itemJsonString;
	}

	/**
	 * Extracts the item type from an id.<br>Ex: article457 => "ARTICLE".
	 * @param idSuffix The suffix of an item id
	 * @return The item type. null in case of failure
	 */
	public static String extractItemTypeFromId(String idSuffix) {
		// Substring match, and the longest matching type name wins, e.g. "article457"
		// gives "ARTICLE". A null idSuffix throws NullPointerException.
		GBItemType found = null;
		for(GBItemType type : GBItemType.values()) {
			if(idSuffix.contains(type.name().toLowerCase())
					&& (found == null || type.name().length() > found.name().length())) {
				found = type;
			}
		}
		return found != null ? found.name() : null;
	}

	/**
	 * Never returns null; when set, the stored array itself is returned, so changes made to it
	 * affect this item.
	 */
	public String[] getAvailableSubscriptions() {
		if (availableForSubscriptions == null) {
			return new String[0];
		}
		return availableForSubscriptions;
	}

	/**
	 * Premium requires both the full-version flag and at least one listed subscription.
	 */
	public boolean isPremium() {
		return isFullVersion && isAvailableForSubscription();
	}

	public boolean isFullVersion() {
		return isFullVersion;
	}

	public boolean isAvailableForSubscription() {
	    if (availableForSubscriptions == null || availableForSubscriptions.length == 0)
	        return false;
	    return true;
	}
}
