/*
 * Builds a video model from a JSON object, moves it through an Android Parcel, writes it back to
 * JSON and fills display templates with values specific to videos. The constructor reads each key
 * with a default, and createJsonObject writes under the same key constants so its output can be
 * parsed again by the constructor. getFromParcel and writeToParcel handle the superclass portion
 * first, then the video fields in one fixed order. replaceTagsInString lets GBItem replace its own
 * tags before substituting duration, view count, embed HTML, content, comments and summary.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class representing a Video
 */
public class GBVideo extends GBItem {

	/**
	 * Used here only as the log tag when createJsonObject hits a JSONException.
	 */
	private static final String TAG = GBVideo.class.getSimpleName();
	
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 5894778792944919777L;

	private boolean commentsEnabled;
	
	private String commentsUrl;
	
	private String commentsPostUrl;
	
	private String content;
	
	/**
	 * Length in seconds: getDuration multiplies it by 1000 for milliseconds, and getDetailDuration
	 * splits it into hours, minutes and seconds.
	 */
	private int length;
	
	private int nbComments;

	private int nbRatings;
	
	private int nbViews;
	
	private int nbLikes;
	
	/**
	 * optDouble yields NaN when the key is missing, which is why createJsonObject skips NaN.
	 */
	private double rating;
	
	private String thumbnail;
	
	private String largeThumbnail;
	private String smallThumbnail;
	/**
	 * getOriginalThumbnail falls back to largeThumbnail when this value is not valid.
	 */
	private String originalThumbnail; 
	
	private String image;
	
	private String videoUrl;
	
	private String downloadUrl;
	
	/**
	 * Set to a list, possibly empty, by the constructor and by getFromParcel, so callers can
	 * iterate without a null check.
	 */
	private List<GBItemPhoto> images;
	
	private String disqusUrl;
	
	private String disqusIdentifier;
	
	private String contentTemplate;
	
	private String summary;
	
	/**
	 * These four URLs are set only when the JSON has a videoUrls object; otherwise they stay null.
	 */
	private String videoUrlEmbed;
	private String videoUrlEmbedHtml;
	private String videoUrlMp4;
	private String videoUrlM3u8;

	/**
	 * Key names are shared by the constructor and createJsonObject, so renaming one changes both
	 * what is read and what is written.
	 */
	public static final String VIDEO_COMMENTSENABLED = "commentsEnabled";
	public static final String VIDEO_COMMENTSURL = "commentsUrl";
	public static final String VIDEO_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String VIDEO_CONTENT = "content";
	public static final String VIDEO_LENGTH = "length";
	public static final String VIDEO_NBCOMMENTS = "nbComments";
	public static final String VIDEO_NBRATINGS = "nbRatings";
	public static final String VIDEO_NBVIEWS = "nbViews";
	public static final String VIDEO_NBLIKES = "nbLikes";
	public static final String VIDEO_RATING = "rating";
	public static final String VIDEO_THUMBNAIL = "thumbnail";
	public static final String VIDEO_LARGETHUMBNAIL = "largeThumbnail";
	public static final String VIDEO_SMALLTHUMBNAIL = "smallThumbnail";
	public static final String VIDEO_ORIGINALTHUMBNAIL = "originalThumbnail"; 
	public static final String VIDEO_DOWNLOADURL = "downloadUrl";
	public static final String VIDEO_IMAGE = "image";
	public static final String VIDEO_VIDEOURL = "videoUrl";
	public static final String VIDEO_IMAGES = "images";
	public static final String VIDEO_DISQUSURL= "disqusUrl";
	public static final String VIDEO_DISQUSIDENTIFIER= "disqusIdentifier";
	public static final String VIDEO_CAMERA = "camera";
	public static final String VIDEO_DURATION = "duration";
	public static final String VIDEO_PLAY = "play";
	public static final String VIDEO_SUMMARY = "summary";
	
	public static final String VIDEO_CONTENTTEMPLATE = "contentTemplate";

	public static final String VIDEO_VIDEOURLS = "videoUrls";
	public static final String VIDEO_VIDEOURLS_EMBED = "embed";
	public static final String VIDEO_VIDEOURLS_EMBEDHTML = "embedHTML";
	public static final String VIDEO_VIDEOURLS_M3U8 = "m3u8";
	public static final String VIDEO_VIDEOURLS_MP4 = "mp4";
	
	public GBVideo(JSONObject jsonObject) {
		super(jsonObject);
		this.commentsEnabled = jsonObject.optBoolean(VIDEO_COMMENTSENABLED);
		this.commentsUrl = jsonObject.optString(VIDEO_COMMENTSURL, null);
		this.commentsPostUrl = jsonObject.optString(VIDEO_COMMENTSPOSTURL, null);
		
		// An explicit JSON null is checked first so it becomes "" instead of the text "null";
		// content must not be null, because writeToParcel calls getBytes on it.
		boolean isContentJsonNull = jsonObject.isNull(VIDEO_CONTENT);
		this.content = isContentJsonNull ? "" : jsonObject.optString(VIDEO_CONTENT, "");
		
		// optInt gives 0 when a count is missing or not numeric.
		this.length = jsonObject.optInt(VIDEO_LENGTH);
		this.nbComments = jsonObject.optInt(VIDEO_NBCOMMENTS);
		this.nbRatings = jsonObject.optInt(VIDEO_NBRATINGS);
		this.nbViews = jsonObject.optInt(VIDEO_NBVIEWS);
		this.nbLikes = jsonObject.optInt(VIDEO_NBLIKES);
		this.rating = jsonObject.optDouble(VIDEO_RATING);
		this.thumbnail = jsonObject.optString(VIDEO_THUMBNAIL, null);
		this.largeThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonObject, VIDEO_LARGETHUMBNAIL, null);
		this.smallThumbnail = jsonObject.optString(VIDEO_SMALLTHUMBNAIL, null);
		this.originalThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonObject, VIDEO_ORIGINALTHUMBNAIL, null);
		this.image = jsonObject.optString(VIDEO_IMAGE, null);
		this.videoUrl = jsonObject.optString(VIDEO_VIDEOURL, null);
		this.downloadUrl = jsonObject.optString(VIDEO_DOWNLOADURL, null);
		// With no fallback argument, optString returns "" rather than null for a missing key.
		this.disqusUrl = jsonObject.optString(VIDEO_DISQUSURL);
		this.disqusIdentifier = jsonObject.optString(VIDEO_DISQUSIDENTIFIER);
		
		this.contentTemplate = jsonObject.optString(VIDEO_CONTENTTEMPLATE, null);
		// Defaulting to "" matters because String.replace throws on a null replacement when
		// [SUMMARY] is substituted.
		this.summary = jsonObject.optString(VIDEO_SUMMARY, "");
		
		// A literal "null" string means there is no template
		if(this.contentTemplate != null && this.contentTemplate.contentEquals("null")) {
			this.contentTemplate = null;
		}
		
		// Only a nested object is used; a missing key or a value of another type leaves the four
		// URL fields null.
		JSONObject jsonObjectVideoUrls = jsonObject.optJSONObject(VIDEO_VIDEOURLS);
		if(jsonObjectVideoUrls != null) {
			this.videoUrlEmbed = jsonObjectVideoUrls.optString(VIDEO_VIDEOURLS_EMBED, null);
			this.videoUrlEmbedHtml = jsonObjectVideoUrls.optString(VIDEO_VIDEOURLS_EMBEDHTML, null);
			this.videoUrlMp4 = jsonObjectVideoUrls.optString(VIDEO_VIDEOURLS_MP4, null);
			this.videoUrlM3u8 = jsonObjectVideoUrls.optString(VIDEO_VIDEOURLS_M3U8, null);
		}
		
		// Array entries that are not objects are skipped; id and url may each be null in the
		// resulting photo.
		this.images = new ArrayList<GBItemPhoto>();
		JSONArray jsonImagesArray = jsonObject.optJSONArray(VIDEO_IMAGES);
		if(jsonImagesArray != null) {
			for (int i = 0; i < jsonImagesArray.length(); i++) {
				JSONObject jsonImage = jsonImagesArray.optJSONObject(i);
				if(jsonImage != null) {
					String imageUrl = jsonImage.optString("url", null);
					String imageId = jsonImage.optString("id", null);
					this.images.add(new GBItemPhoto(imageId, imageUrl));
				}
			}
		}
	}

	/*
	 * PARCELABLE 
	 */

	public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
		@Override
		public GBVideo createFromParcel(Parcel in) {
			return new GBVideo(in);
		}

		@Override
		public GBVideo[] newArray(int size) {
			return new GBVideo[size];
		}
	};

	protected GBVideo(Parcel in) {
		super(in);
	}
	
	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		// The parcel carries no field names, so this read order must match writeToParcel exactly,
		// field for field.
		nbComments = in.readInt();
		commentsEnabled = in.readByte() == 1 ? true : false;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		contentTemplate = in.readString();
		// Content is read as a length-prefixed byte array: the size comes first because
		// readByteArray needs a destination of exactly the written length, and both sides use the
		// platform default charset.
		int size = in.readInt();
		byte[] dest = new byte[size];
		in.readByteArray(dest);
		content = new String(dest);
    	videoUrlEmbed = in.readString();
    	videoUrlEmbedHtml = in.readString();
    	videoUrlM3u8 = in.readString();
    	videoUrlMp4 = in.readString();
    	length = in.readInt();
    	nbViews = in.readInt();
    	thumbnail = in.readString();
    	largeThumbnail = in.readString();
    	smallThumbnail = in.readString();
    	originalThumbnail = in.readString();
    	downloadUrl = in.readString();
    	disqusUrl = in.readString();
    	disqusIdentifier = in.readString();
    	summary = in.readString();
    	image = in.readString();
    	videoUrl = in.readString();
    	rating = in.readDouble();
    	nbRatings = in.readInt();
    	nbLikes = in.readInt();
    	// A list written as null comes back as null here, so it is replaced with an empty list to
    	// keep images non-null.
    	images = in.createTypedArrayList(GBItemPhoto.CREATOR);
    	if(images == null) {
    		images = new ArrayList<GBItemPhoto>();
    	}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(nbComments);
		// The boolean travels as a byte, 1 for true and 0 for false, matching the check in
		// getFromParcel.
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);
		dest.writeString(contentTemplate);
		// The length is written before the bytes so getFromParcel can size its array.
		byte[] bytesContent = content.getBytes();
		dest.writeInt(bytesContent.length);
		dest.writeByteArray(bytesContent);
		dest.writeString(videoUrlEmbed);
		dest.writeString(videoUrlEmbedHtml);
		dest.writeString(videoUrlM3u8);
		dest.writeString(videoUrlMp4);
		dest.writeInt(length);
		dest.writeInt(nbViews);
		dest.writeString(thumbnail);
		dest.writeString(largeThumbnail);
		dest.writeString(smallThumbnail);
		dest.writeString(originalThumbnail);
		dest.writeString(downloadUrl);
		dest.writeString(disqusUrl);
		dest.writeString(disqusIdentifier);
		dest.writeString(summary);
		dest.writeString(image);
		dest.writeString(videoUrl);
		dest.writeDouble(rating);
		dest.writeInt(nbRatings);
		dest.writeInt(nbLikes);
		dest.writeTypedList(images);
	}
	
	/*
	 * GETTERS
	 */
	
	public String getLargeThumbnail() {
		return largeThumbnail;
	}
	
	public String getSmallThumbnail() {
		return smallThumbnail;
	}
	
	public String getOriginalThumbnail() {
		// Returns the large thumbnail, which may itself be null, whenever Utils.isStringValid
		// rejects originalThumbnail.
		return Utils.isStringValid(originalThumbnail) ? originalThumbnail : getLargeThumbnail();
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
	
	public int getLength() {
		return length;
	}
	
	public int getNbComments() {
		return nbComments;
	}
	
	public String getContentTemplate() {
		return contentTemplate;
	}
	
	public int getNbRatings() {
		return nbRatings;
	}
	
	public int getNbViews() {
		return nbViews;
	}
	
	public int getNbLikes() {
		return nbLikes;
	}
	
	public double getRating() {
		return rating;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getImage() {
		return image;
	}
	
	public String getVideoUrl() {
		return videoUrl;
	}
	
	public String getVideoUrlEmbed() {
		return videoUrlEmbed;
	}
	
	public String getVideoUrlEmbedHtml() {
		return videoUrlEmbedHtml;
	}
	
	public String getVideoUrlMp4() {
		return videoUrlMp4;
	}
	
	public String getVideoUrlM3u8() {
		return videoUrlM3u8;
	}
	
	public List<GBItemPhoto> getImages() {
		return images;
	}
	
	public String getVideoViewsCount() {
		// The count replaces every [X] in the localized text, e.g. nbViews 5 puts "5" into the
		// plural string; 1 uses the singular string, and 0 or a negative count gives "".
		if(nbViews > 1)
			return Languages.getVideoViewsCount().replaceAll("\\[X\\]", "" + getNbViews());
		else if(nbViews == 1)
			return Languages.getVideoViewCount().replaceAll("\\[X\\]", "" + getNbViews());

		return "";
	}
	
	public String formatSubtitle(String sectionId) {
		// Settings is asked with the section id and the video-level setting; when it returns null
		// the localized default subtitle is used, and <br/> markers become newlines before tags
		// are replaced.
		String output = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsVideoinfoscontenttype());
		if (output == null)
			output = Languages.getVideoSubtitle();
		output = output.replace("<br/>", "\n");
		return replaceTagsInString(output);
	}
	
	public String getDuration() {
		// length * 1000 is computed in int, so the result holds for lengths up to 2,147,483
		// seconds; e.g. 125 seconds becomes a Date of 125000 ms and, being under 3600, is
		// formatted with the minutes-seconds formatter.
		Date lengthDate = new Date(length*1000);
		return (length < 3600 ? CommonConstants.DATE_OUTPUT_FORMATTER_mmss.getDateFormat() : CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss.getDateFormat()).format(lengthDate);
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	/**
	 * Example: length 3725 gives hour 1, minute 2, second 5, so one hour word, then "2" with the
	 * plural minute word, then "5" with the plural second word; hours wrap modulo 24, zero parts
	 * are omitted, zero length gives "" and a result without hours starts with a space.
	 */
	public String getDetailDuration() {
		String sTime= "";
		int hour = (length / (3600)) % 24;
		if (hour == 1)
			sTime = hour + " " + Languages.getDateHour();
		else if (hour > 1)
			sTime = hour + " " + Languages.getDateHours();
		
		int minute = (length / 60) % 60;
		if (minute == 1)
			sTime = sTime + " " + minute + " " + Languages.getDateMin();
		else if (minute > 1)
			sTime = sTime + " " + minute + " " + Languages.getDateMins();
		
		int second = length % 60;
		if (second == 1)
			sTime = sTime + " " + second + " " + Languages.getDateSec();
		else if (second > 1)
			sTime = sTime + " " + second + " " + Languages.getDateSecs();
		
		return sTime;
	}
	
	public String getSummary() {
		return summary;
	}
	
	/**
	 * Specific use to display the content of videos. All the tags are replaced with their contents which are specific to videos
	 */
	@Override
	public String replaceTagsInString(String textToReplace) {
		String modifiedString = super.replaceTagsInString(textToReplace);
		// Pattern.quote makes the brackets match literally rather than as a regex character class.
		modifiedString = modifiedString.replaceAll(Pattern.quote("[DURATION]"), getDetailDuration());
		modifiedString = modifiedString.replaceAll(Pattern.quote("[VIEWS]"), getVideoViewsCount());
		// The MP4 URL is preferred; when it is null or empty the embed URL is used, and
		// isDirectVideo tells the page handler which kind it received.
		String videoUrl = getVideoUrlMp4();
		
		boolean isDirectVideo = false;
		if(videoUrl == null || videoUrl.length() == 0) {
			videoUrl = getVideoUrlEmbed();
		} else {
			isDirectVideo = true;
		}
		
		// The URL lands in a single-quoted JavaScript string inside an HTML attribute, so it is
		// JavaScript-escaped first and HTML-encoded second; String.valueOf turns a null URL into
		// "null", and the boolean prints as true or false.
		modifiedString = modifiedString.replace("[EMBEDHTML]", String.format("<div id=\"wrapper169\"><img id=\"%s\"></img><div class=\"overlay\" onClick=\"Android.openVideo('%s',%s);\"></div></div>",
				TextUtils.htmlEncode(String.valueOf(this.getId())),
				TextUtils.htmlEncode(escapeJavaScriptString(String.valueOf(videoUrl))),
				isDirectVideo));
		modifiedString = modifiedString.replace("[CONTENT]", this.getContent());
		modifiedString = modifiedString.replace("[COMMENTS]", this.getCommentsTagValue());
		modifiedString = modifiedString.replace("[NBCOMMENTS]", String.valueOf(this.nbComments));
		modifiedString = modifiedString.replace("[SUMMARY]", getSummary());
		return modifiedString;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.VIDEO;
	}
	
	private String getCommentsTagValue() {
		// Any count other than 1 takes the plural string, e.g. 0 comments fills the plural text
		// with "0".
		return (nbComments!=1 ? Languages.getXComments() : Languages.getXComment()).replace("[X]", String.valueOf(nbComments));
	}
	
	/**
	 * Escapes the characters that would end or break a JavaScript string literal, including U+2028
	 * and U+2029, which JavaScript source treats as line terminators.
	 */
	private static String escapeJavaScriptString(String value) {
		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': builder.append("\\\\"); break;
				case '\'': builder.append("\\'"); break;
				case '"': builder.append("\\\""); break;
				case '\n': builder.append("\\n"); break;
				case '\r': builder.append("\\r"); break;
				case '\u2028': builder.append("\\u2028"); break;
				case '\u2029': builder.append("\\u2029"); break;
				default: builder.append(c);
			}
		}
		return builder.toString();
	}
	
	public String getDisqusUrl() {
		return disqusUrl;
	}
	
	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}
	
	/**
	 * This method creates a json representation of the current object.
	 */
	@Override
	public JSONObject createJsonObject() {
		JSONObject jsonObjectToReturn = super.createJsonObject();
		
		try {
			// The "type" key is added on top of the superclass fields.
			jsonObjectToReturn.put("type", "video");
			jsonObjectToReturn.put(VIDEO_NBCOMMENTS, nbComments);
			jsonObjectToReturn.put(VIDEO_COMMENTSENABLED, commentsEnabled);
			jsonObjectToReturn.put(VIDEO_COMMENTSURL, commentsUrl);
			jsonObjectToReturn.put(VIDEO_COMMENTSPOSTURL, commentsPostUrl);
			jsonObjectToReturn.put(VIDEO_LENGTH, length);
			jsonObjectToReturn.put(VIDEO_NBRATINGS, nbRatings);
			jsonObjectToReturn.put(VIDEO_NBVIEWS, nbViews);
			jsonObjectToReturn.put(VIDEO_NBLIKES, nbLikes);
			// NaN is skipped because JSONObject.put throws a JSONException for non-finite doubles.
			if(!Double.isNaN(rating))
				jsonObjectToReturn.put(VIDEO_RATING, rating);
			// JSONObject.put with a null value removes the key, so fields that are null are simply
			// absent from the output.
			jsonObjectToReturn.put(VIDEO_IMAGE, image);
			jsonObjectToReturn.put(VIDEO_VIDEOURL, videoUrl);
			jsonObjectToReturn.put(VIDEO_DOWNLOADURL, downloadUrl);
			jsonObjectToReturn.put(VIDEO_CONTENT, content);
			jsonObjectToReturn.put(VIDEO_SMALLTHUMBNAIL, smallThumbnail);
			jsonObjectToReturn.put(VIDEO_THUMBNAIL, thumbnail);
			jsonObjectToReturn.put(VIDEO_LARGETHUMBNAIL, largeThumbnail);
			jsonObjectToReturn.put(VIDEO_ORIGINALTHUMBNAIL, originalThumbnail);
			jsonObjectToReturn.put(VIDEO_SUMMARY, summary);
			jsonObjectToReturn.put(VIDEO_CONTENTTEMPLATE, contentTemplate);
			jsonObjectToReturn.put(VIDEO_DISQUSURL, disqusUrl);
			jsonObjectToReturn.put(VIDEO_DISQUSIDENTIFIER, disqusIdentifier);
			
			// The videoUrls object is always written, even when all four URLs are null and it ends
			// up empty.
			JSONObject jsonObjectVideoUrls = new JSONObject();
			jsonObjectVideoUrls.put(VIDEO_VIDEOURLS_EMBED, videoUrlEmbed);
			jsonObjectVideoUrls.put(VIDEO_VIDEOURLS_EMBEDHTML, videoUrlEmbedHtml);
			jsonObjectVideoUrls.put(VIDEO_VIDEOURLS_MP4, videoUrlMp4);
			jsonObjectVideoUrls.put(VIDEO_VIDEOURLS_M3U8, videoUrlM3u8);
			jsonObjectToReturn.put(VIDEO_VIDEOURLS, jsonObjectVideoUrls);
			
			// Each photo is written back as an object with url and id, the same shape the
			// constructor reads.
			if(images != null) {
				JSONArray jsonArrayImages = new JSONArray();
				for(GBItemPhoto image : images) {
					JSONObject jsonImage = new JSONObject();
					jsonImage.put("url", image.getUrl());
					jsonImage.put("id", image.getId());
					jsonArrayImages.put(jsonImage);
				}
				jsonObjectToReturn.put(VIDEO_IMAGES, jsonArrayImages);
			}
		} catch (JSONException e) {
			// A JSONException stops the remaining puts, and the partly filled object is still
			// returned.
			GBLog.important(TAG, "problem creating json");
		}
		
		return jsonObjectToReturn;
	}

	@Override
	public int describeContents() {
		// No special contents such as file descriptors are flattened into the parcel.
		return 0;
	}
}
