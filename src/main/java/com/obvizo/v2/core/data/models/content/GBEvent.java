/*
 * Models one event built from API JSON. The JSON constructor lets the base class read the shared
 * fields, then reads the event fields (most default to null when absent), turns the pin colour
 * into an int and collects the image list. For all-day events it then rewrites the start, sort and
 * end dates into one format. Parcel support is split across writeToParcel and getFromParcel, which
 * must handle the fields in exactly the same order. The other methods build display strings from
 * Languages patterns, pick thumbnails by screen density, and order events by date and then by
 * numeric id.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains info about an event.
 * It is built from the api JSON data of an event.
 */
public class GBEvent extends GBItem implements Comparable<GBEvent> {

	// Balises XML et API
	private String address;
	/**
	 * True when the JSON holds either the number 1 or the boolean true; it also triggers the date
	 * rewrite in formatAllDayDates.
	 */
	private boolean allDay;
	private String endDate;
	private String latitude;
	private String longitude;
	private String smallThumbnail;
	private String thumbnail;
	private String largeThumbnail;
	private String xLargeThumbnail;
	private String xxLargeThumbnail;
	private String originalThumbnail;
	private String phoneNumber;
	private String infosTrip;
	private String eventUrl;

	/**
	 * Optional; getSortDate falls back to getDate() while this is null.
	 */
	private String sortDate;
	private String pinIconUrl;
	/**
	 * Colour int from Color.parseColor, or Color.TRANSPARENT when the JSON gives no usable value.
	 */
	private int pinIconColor;
	private String urlShop;
	private String email;
	private String website;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	/**
	 * Read from the all-lowercase JSON key "nbcomments", not from a key spelled like this field.
	 */
	private int nbComments;
	private String contentTemplate;
	/**
	 * Defaults to the empty string rather than null, unlike most of the other text fields.
	 */
	private String summary;
    private String content;
	
	// Balises Application
	private List<GBItemPhoto> images;

	/**
	 * Constructs a GBEvent object from a JSONObject.
	 * @see GBItem#GBItem(JSONObject)
	 * @param item this JSONObject is the JSON data from the API translated into a JSONObject
	 * so that we can get the values.
	 */
	public GBEvent(JSONObject item) {

		super(item);

		// Content
		address = item.optString("address", null);
		allDay = item.optInt("allDay") == 1 || item.optBoolean("allDay");
        content = item.optString("content", null);
		endDate = item.optString("endDate", null);
        latitude = item.optString("latitude", null);
        longitude = item.optString("longitude", null);
		smallThumbnail = item.optString("smallThumbnail", null);
		thumbnail = item.optString("thumbnail", null);
		largeThumbnail = retrieveStringValueFromJsonObject(item,"largeThumbnail", null);
		xLargeThumbnail = item.optString("xLargeThumbnail", null);
		xxLargeThumbnail = item.optString("xxLargeThumbnail", null);
		originalThumbnail = retrieveStringValueFromJsonObject(item,"originalThumbnail", null);
		phoneNumber = item.optString("phoneNumber", null);
		infosTrip = item.optString("infosTrip", null);
		// The JSON key is "urlEvent", while the field and its getter say eventUrl.
		eventUrl = item.optString("urlEvent", null);
		sortDate = item.optString("sortDate", null);
		pinIconUrl = item.optString("pinIconUrl", null);
		// A missing, null or empty pinIconColor falls back to "transparent"; any other value goes to
		// Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
		String pinIconColorString = item.isNull("pinIconColor") ? "transparent" : item.optString("pinIconColor", "transparent");
		if (pinIconColorString.length() == 0 || pinIconColorString.contentEquals("transparent")) pinIconColor = Color.TRANSPARENT;
		else pinIconColor = Color.parseColor(pinIconColorString);
		urlShop = item.optString("urlShop", null);
		email = item.optString("email", null);
		website = item.optString("website", null);
		commentsEnabled = item.optBoolean("commentsEnabled");
		commentsUrl = item.optString("commentsUrl", null);
		commentsPostUrl = item.optString("commentsPostUrl", null);
		nbComments = item.optInt("nbcomments");
		contentTemplate = item.optString("contentTemplate",null);
		// optString can hand back the literal text "null", so that text is turned into a real null
		// here and callers only need a null check.
		if(contentTemplate!=null && contentTemplate.contentEquals("null")) {
			contentTemplate = null;
		}
		summary = item.optString("summary","");

		// The list is always created, so getImages never returns null for an event built from
		// JSON. Entries that are not JSON objects are skipped; url and id may each be null.
		images = new ArrayList<GBItemPhoto>();
		JSONArray imagesElements = item.optJSONArray("images");
		if (imagesElements != null) {
			for (int i = 0; i < imagesElements.length(); i++) {
				JSONObject imageObj = imagesElements.optJSONObject(i);
				if (imageObj != null) {
					String url = imageObj.optString("url", null);
					String id = imageObj.optString("id", null);
					GBItemPhoto imageItem = new GBItemPhoto(id,url);
					images.add(imageItem);
				}
			}
		}
		// Must run last: it rewrites date (set by super), sortDate and endDate, so all three must
		// already be read.
		formatAllDayDates();
	}

	protected GBEvent(Parcel in) {
		super(in);
	}

	/**
	 * This static field is used to de-serialize a gbevent object from a parcel
	 * @see Parcelable.Creator
	 */
	public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
		@Override
		public GBEvent createFromParcel(Parcel in) {
			return new GBEvent(in);
		}

		@Override
		public GBEvent[] newArray(int size) {
			return new GBEvent[size];
		}
	};

	@Override
	public void getFromParcel(Parcel parcel) {
		// Reads the fields in the same order writeToParcel writes them, right after the base class
		// fields; moving one line on either side shifts every later value.
		super.getFromParcel(parcel);

		address = parcel.readString();
		allDay = parcel.readByte() == 1 ? true : false;
		content = parcel.readString();
		endDate = parcel.readString();
		latitude = parcel.readString();
		longitude = parcel.readString();
		smallThumbnail = parcel.readString();
		thumbnail = parcel.readString();
		largeThumbnail = parcel.readString();
		xLargeThumbnail = parcel.readString();
		xxLargeThumbnail = parcel.readString();
		originalThumbnail = parcel.readString();
		phoneNumber = parcel.readString();
		infosTrip = parcel.readString();
		eventUrl = parcel.readString();
		sortDate = parcel.readString();
		pinIconUrl = parcel.readString();
		pinIconColor = parcel.readInt();
		// email comes before urlShop here, which differs from the field declaration order but
		// matches writeToParcel.
		email = parcel.readString();
		urlShop = parcel.readString();
		website = parcel.readString();
		commentsEnabled = parcel.readByte() == 1 ? true : false;
		commentsUrl = parcel.readString();
		commentsPostUrl = parcel.readString();
		nbComments = parcel.readInt();
		contentTemplate = parcel.readString();
		summary = parcel.readString();

		// An absent list is replaced with an empty one, keeping getImages non-null after
		// unparcelling.
		images = parcel.createTypedArrayList(GBItemPhoto.CREATOR);
		if (images == null) images = new ArrayList<GBItemPhoto>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeString(address);
		parcel.writeByte((byte) (allDay ? 1 : 0));
		parcel.writeString(content);
		parcel.writeString(endDate);
		parcel.writeString(latitude);
		parcel.writeString(longitude);
		parcel.writeString(smallThumbnail);
		parcel.writeString(thumbnail);
		parcel.writeString(largeThumbnail);
		parcel.writeString(xLargeThumbnail);
		parcel.writeString(xxLargeThumbnail);
		parcel.writeString(originalThumbnail);
		parcel.writeString(phoneNumber);
		parcel.writeString(infosTrip);
		parcel.writeString(eventUrl);
		parcel.writeString(sortDate);
		parcel.writeString(pinIconUrl);
		parcel.writeInt(pinIconColor);
		parcel.writeString(email);
		parcel.writeString(urlShop);
		parcel.writeString(website);
		parcel.writeByte((byte) (commentsEnabled ? 1 : 0));
		parcel.writeString(commentsUrl);
		parcel.writeString(commentsPostUrl);
		parcel.writeInt(nbComments);
		parcel.writeString(contentTemplate);
		parcel.writeString(summary);
		parcel.writeTypedList(images);
	}

	@Deprecated
	public String getSubtitle() {
		// Uses the _hmmaa formatter when the language setting is "us" and the _HHmm formatter
		// otherwise.
		String hmmaa = "us".equals(Settings.getLang()) ? getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate()): getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());

		if(isAllDay()){	//All day events never have time set - don't use it on  the subtitle
			if (address != null && address.length() > 0)
				return Languages.getEventSubtitlePatternAdressOnly().replace("[ADDRESS]", address);
			else
				return "";
		}
		else{
			// The pattern's [ADDRESS] and [HOUR] tokens are replaced. Without an address, only the
			// time string is returned.
			if (address != null && address.length() > 0) {
				return Languages.getEventSubtitlePattern()
						.replace("[ADDRESS]", address).replace("[HOUR]",hmmaa);
			}
			else return hmmaa;
		}
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int compareTo(GBEvent another) {
		// Events at the same instant are ordered by their ids read as integers. If either id is
		// not numeric, the result stays 0 and they count as equal.
		int result = getDateObject().compareTo(another.getDateObject());

		if (result == 0) {
			try {
				int id1 = Integer.parseInt(getUnformattedId());
				int id2 = Integer.parseInt(another.getUnformattedId());
				result = id1 - id2;
			} catch (NumberFormatException e) {
				// Using Date comparison
			}
		}
		return result;
	}


	//Helper to display events dates
	public String getDates(){
		String startDate = getLocalizedFormatter(getDate());
		// A missing or empty end date, or one identical to the start string, counts as a
		// single-date event. All-day events get the date-only pattern; the others get the
		// date-and-time pattern.
		if(endDate == null || endDate.length() <= 0 || endDate.contentEquals(getDate())){
			if(isAllDay()) return Utils.replaceTokensWithFormattedDate(Languages.getEventStartDatePattern(), getDateObject(date), CommonConstants.DATE_TYPE.START);
			else return Utils.replaceTokensWithFormattedDate(Languages.getEventStartDateAndTimePattern(), getDateObject(date), CommonConstants.DATE_TYPE.START);
		}
		else{
			String endDateString = getLocalizedFormatter(endDate);
			// All-day ranges always use the hour-free period pattern, whether or not the two days
			// match.
			if(isAllDay()) return Utils.replaceTokensWithFormattedDates(Languages.getEventPeriodesPatternWithoutHour(), getDateObject(date), getDateObject(endDate));
			else
			{
				// Start and end are compared as strings formatted with the day-text formatter, not
				// as instants. Two different times on the same day format to equal strings, so
				// they take the same-day pattern.
				if(startDate.equals(endDateString)) return Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsSameDayPattern(), getDateObject(date), getDateObject(endDate));
				else return Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsDifferentDaysPattern(), getDateObject(date), getDateObject(endDate));
			}
		}
	}

	private String getLocalizedFormatter(String date){
		return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1, date);
	}

	/**
	 * This function gets tags in our string parameter and replaces them with their appropriate values
	 * @param string
	 * @return String
	 */
	@Override
	public String replaceTagsInString(String string) {
		// The base class replaces its own tags first; [COMMENTS] and [NBCOMMENTS] are then filled
		// from nbComments.
		return super.replaceTagsInString(string).replace("[COMMENTS]", getCommentsTagValue())
				.replace("[NBCOMMENTS]", String.valueOf(nbComments));
	}

	/**
	 * Builds the value of the [COMMENTS] tag depending on the number of comments the event has
	 * @return String
	 */
	private String getCommentsTagValue(){
		// Only exactly 1 uses the singular pattern. For example, 0 or 3 use the plural pattern,
		// with [X] becoming "0" or "3".
		return (nbComments != 1 ? Languages.getXComments() : Languages.getXComment())
				.replace("[X]", String.valueOf(nbComments));
	}

	public String getContent() {
		return content;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getPhoneNumberUrl() {
		// Strips every non-digit before adding the tel: scheme, so "+33 1 23" becomes "tel:33123".
		// phoneNumber must be non-null here.
		return new StringBuffer("tel:").append(phoneNumber.replaceAll("\\D", "")).toString();
	}

	public String getThumbnail() {
		return thumbnail;
	}


	public boolean isAllDay() {
		return allDay;
	}

	public String getEndDate() {
		return endDate;
	}

	public Date getEndDateObject(){
		return getDateObject(endDate);
	}


	public String getWhenString() {
		Date d = getDateObject();
		Date today = new Date();
		// Adds 86,400,000 ms (24 hours) to the current instant to get a point in tomorrow.
		Date tomorrow = new Date(today.getTime() + (1000 * 60 * 60 * 24) );

		if(d==null) return "";

		// Compares day of month, month and year from the local-time Date getters. An event later
		// today still gives the today label; one on the next calendar day gives the tomorrow
		// label. Any other date gets the day-text format.
		if  (String.format("%s %s %s", d.getDate(), d.getMonth(), d.getYear()).contentEquals(String.format("%s %s %s", today.getDate(), today.getMonth(), today.getYear())))  {return Languages.getAgoToday();}
		else if (String.format("%s %s %s", d.getDate(), d.getMonth(), d.getYear()).contentEquals(String.format("%s %s %s", tomorrow.getDate(), tomorrow.getMonth(), tomorrow.getYear()))) return Languages.getAgoTomorrow();
		else return getLocalizedFormatter(getDate());
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public String getSortDate() {
		if (sortDate == null) return getDate();
		else return sortDate;
	}

	public String getGroupDate() {
		String sortDate = getSortDate();
		Date now = new Date();

		// Past events are grouped under today's date
		if (getDateObject(sortDate).before(now)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd");
			sortDate = sdf.format(now);
		}
		return sortDate;
	}


	public String getPinIconUrl() {
		return pinIconUrl;
	}

	public int getPinIconColor() {
		return pinIconColor;
	}

	public String getShopUrl() {
		return urlShop;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Gets the list of images associated to the event.
	 * @return outputs a list of GBItemPhoto.
	 */
	public List<GBItemPhoto> getImages() {
		return images;
	}

	public int getNbComments() {
		return nbComments;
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

	public String getContentTemplate(){
		return contentTemplate;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.EVENT;
	}

	public String getLargeThumbnail() {
		// Falls back to the medium thumbnail when the large one is not a valid string.
		return Utils.isStringValid(largeThumbnail) ? largeThumbnail : getThumbnail();
	}

	public String getMediumThumbnailByDensity() {
		DisplayMetrics displayMetrics = GBApplication.getAppResources().getDisplayMetrics();
		// Screens at or below high density (240 dpi) get the small thumbnail, which itself falls
		// back to the medium one; denser screens get the medium thumbnail.
		if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			return getSmallThumbnail();
		} else {
			return getThumbnail();
		}
	}

	public String getXLargeThumbnailByDensity() {
		DisplayMetrics displayMetrics = GBApplication.getAppResources().getDisplayMetrics();
		// Screens up to 400 dpi get the large thumbnail. Denser screens, for example 480 dpi, get
		// xLargeThumbnail, falling back to the large and then the medium thumbnail when the fields
		// are not valid strings.
		if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_400) {
			return getLargeThumbnail();
		} else {
			return getxLargeThumbnail();
		}
	}

	private String getSmallThumbnail() {
		return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail();
	}

	private String getxLargeThumbnail() {
		return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
	}

	private void formatAllDayDates() {
		// Only all-day events are touched. Each non-null date is parsed with the input formatter
		// that has no hours, then formatted again with the GMT1 formatter, so all three strings
		// share one format.
		if (isAllDay()) {
			CommonConstants.CommonFormater[] formatters = {CommonConstants.DATE_INPUT_FORMATTER_WITHOUT_HOURS};
			if (date != null) date = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(Utils.parseDate(date, formatters));
			if (sortDate != null) sortDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(Utils.parseDate(sortDate, formatters));
			if (endDate != null) endDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(Utils.parseDate(endDate, formatters));
		}
	}
}
