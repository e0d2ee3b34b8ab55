/*
 * Video content item built either from a JSON API object or from a Parcel, keeping counts,
 * durations, text content, several thumbnail sizes, playback URLs and a list of photos. The
 * constructor parses JSON once, while getFromParcel and writeToParcel must read and write the same
 * fields in the same order after the superclass's own fields. Formatting methods such as
 * formatSubtitle feed templates into replaceTagsInString, which runs the superclass's tag
 * replacement first and then fills video tags such as [DURATION], [VIEWS] and [EMBEDHTML]. The
 * thumbnail getters choose a size from the screen density and fall back to smaller sizes when a
 * larger one is empty.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This model represents a video content to display in the app
 */
public class GBVideo extends GBItem {

	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private String summary;
	/**
	 * Duration in seconds: getDuration multiplies it by 1000 to get milliseconds, and
	 * getDetailDuration splits it by 3600 and 60.
	 */
	private int length;
	/**
	 * Read from either of two JSON key spellings; -1 is only a temporary marker while parsing.
	 */
	private int nbComments;
	private int nbViews;
	private String smallThumbnail;
	private String thumbnail;
	private String largeThumbnail;
	private String xLargeThumbnail;
	private String xxLargeThumbnail;
    private String originalThumbnail;
	private String image;
	private String downloadUrl;
	private String disqusUrl;
	private String disqusIdentifier;

	/**
	 * A JSON null arrives as the text "null" and is turned back into a real null by the
	 * constructor.
	 */
	private String contentTemplate;

	/**
	 * These four stay null unless the JSON has a nested "videoUrls" object.
	 */
	private String videoUrlEmbed;
	private String videoUrlEmbedHtml;
	private String videoUrlMp4;
    private String videoUrlM3u8;

	/**
	 * Never null once the constructor or getFromParcel has run, though it may be empty.
	 */
	private List<GBItemPhoto> images;

	/**
	 * Constructor based on JSON API
	 * @param jsonObject : input data
	 *
     */
	public GBVideo(JSONObject jsonObject) {
		super(jsonObject);

		commentsEnabled = jsonObject.optBoolean("commentsEnabled");
		// On Android, optString with a fallback returns the fallback only for a missing key; an
		// explicit JSON null comes back as the text "null", which is why content, summary and
		// contentTemplate get extra checks.
		commentsUrl = jsonObject.optString("commentsUrl", null);
		commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
		// isNull covers both a missing key and a JSON null, so content and summary are never null;
		// writeToParcel depends on this for content.
		content = jsonObject.isNull("content") ? "" : jsonObject.optString("content", "");
		summary = jsonObject.isNull("summary") ? "" : jsonObject.optString("summary", "");
		length = jsonObject.optInt("length");
		nbComments = jsonObject.optInt("nbComments", -1);
        // Example: {"nbcomments":4} gives -1 from the first lookup, then 4; if neither key exists
        // the count is 0.
        if (nbComments == -1) nbComments = jsonObject.optInt("nbcomments", 0);
		jsonObject.optInt("nbRatings");
		nbViews = jsonObject.optInt("nbViews");
		jsonObject.optInt("nbLikes");
		jsonObject.optDouble("rating");
		smallThumbnail = jsonObject.optString("smallThumbnail", null);
		thumbnail = jsonObject.optString("thumbnail", null);
		largeThumbnail = retrieveStringValueFromJsonObject(jsonObject, "largeThumbnail", null);
		xLargeThumbnail = jsonObject.optString("xLargeThumbnail", null);
		xxLargeThumbnail = jsonObject.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(jsonObject, "originalThumbnail", null);
		image = jsonObject.optString("image", null);
		jsonObject.optString("videoUrl", null);
		downloadUrl = jsonObject.optString("downloadUrl", null);
		// Without a fallback argument optString returns an empty string for a missing key, so
		// these two are "" rather than null.
		disqusUrl = jsonObject.optString("disqusUrl");
		disqusIdentifier = jsonObject.optString("disqusIdentifier");
		contentTemplate = jsonObject.optString("contentTemplate", null);
		if (contentTemplate != null && contentTemplate.contentEquals("null")) {
			contentTemplate = null;
		}
		// optJSONObject returns null when the key is missing or not an object, leaving all video
		// URLs null.
		JSONObject jsonVideoUrls = jsonObject.optJSONObject("videoUrls");
		if (jsonVideoUrls != null) {
			videoUrlEmbed = jsonVideoUrls.optString("embed", null);
			videoUrlEmbedHtml = jsonVideoUrls.optString("embedHTML", null);
			videoUrlMp4 = jsonVideoUrls.optString("mp4", null);
            videoUrlM3u8 = jsonVideoUrls.optString("m3u8", null);
		}

		images = new ArrayList<GBItemPhoto>();
		JSONArray jsonArray = jsonObject.optJSONArray("images");
		if (jsonArray != null) {
			for (int i=0; i<jsonArray.length(); ++i) {
				JSONObject json = jsonArray.optJSONObject(i);
				// Entries that are not objects are skipped; an entry's url or id may still be
				// null.
				if (json != null) {
					String imageurl = json.optString("url", null);
					String id = json.optString("id", null);
					GBItemPhoto item = new GBItemPhoto(id, imageurl);
					images.add(item);
				}
			}
		}

	}

	//------------------------------------------------//
	//-----------------Parcelable---------------------//
	//------------------------------------------------//

	protected GBVideo(Parcel in) {
		// Only delegates to the superclass constructor; the video fields are read in
		// getFromParcel.
		super(in);
	}

	@Override
	public void getFromParcel(Parcel in) {
		// The superclass fields come first because super.writeToParcel writes them first.
		super.getFromParcel(in);
		// enforce read order in order to respect write order

		nbComments = in.readInt();
		// The boolean travels as a single byte, 1 for true and 0 for false.
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		contentTemplate = in.readString();
		// Content is stored as a length-prefixed byte array instead of a string; the size is read
		// first so the buffer matches what readByteArray expects.
		int verbatimContentSize = in.readInt();
		byte[] verbatimContent = new byte[verbatimContentSize];
		in.readByteArray(verbatimContent);
		content = new String(verbatimContent);
		summary = in.readString();
		videoUrlEmbed = in.readString();
		videoUrlEmbedHtml = in.readString();
		videoUrlM3u8 = in.readString();
		videoUrlMp4 = in.readString();
		length = in.readInt();
		nbViews = in.readInt();
		smallThumbnail = in.readString();
		thumbnail = in.readString();
		largeThumbnail = in.readString();
		xLargeThumbnail = in.readString();
		xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
		downloadUrl = in.readString();
		disqusUrl = in.readString();
        disqusIdentifier = in.readString();
		image = in.readString();
		// createTypedArrayList gives null when a null list was written, so an empty list is put in
		// its place.
		images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		if (images == null) {
			images = new ArrayList<GBItemPhoto>();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Any field added here must be read at the same position in getFromParcel, or every later
		// field is read wrongly.
		super.writeToParcel(out, flags);

		out.writeInt(nbComments);
		out.writeByte((byte) (commentsEnabled ? 1 : 0));
		out.writeString(commentsUrl);
		out.writeString(commentsPostUrl);
		out.writeString(contentTemplate);
		// content is never null here because both the constructor and getFromParcel always assign
		// it a String.
		byte[] verbatimContent = content.getBytes();
		out.writeInt(verbatimContent.length);
		out.writeByteArray(verbatimContent);
		out.writeString(summary);
		out.writeString(videoUrlEmbed);
		out.writeString(videoUrlEmbedHtml);
		out.writeString(videoUrlM3u8);
		out.writeString(videoUrlMp4);
		out.writeInt(length);
		out.writeInt(nbViews);
		out.writeString(smallThumbnail);
		out.writeString(thumbnail);
		out.writeString(largeThumbnail);
		out.writeString(xLargeThumbnail);
		out.writeString(xxLargeThumbnail);
        out.writeString(originalThumbnail);
		out.writeString(downloadUrl);
		out.writeString(disqusUrl);
		out.writeString(disqusIdentifier);
		out.writeString(image);
		out.writeTypedList(images);
	}

	/**
	 * Lets Android rebuild a GBVideo, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
		public GBVideo createFromParcel(Parcel in) {
			return new GBVideo(in);
		}

		public GBVideo[] newArray(int size) {
			return new GBVideo[size];
		}
	};

	//------------------------------------------------//
	//----------------Getters/Setters-----------------//
	//------------------------------------------------//

	public String getLargeThumbnail() {
		// Falls back to the medium thumbnail, which may itself be null.
		return Utils.isStringValid(largeThumbnail) ? largeThumbnail : this.getThumbnail();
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

	public String getSummary() {
		return summary;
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

	public int getNbViews() {
		return nbViews;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getImage() {
		return image;
	}

	public String getVideoUrlEmbed() {
		return videoUrlEmbed;
	}

    public String getVideoUrlMp4() {
		return videoUrlMp4;
	}

	public List<GBItemPhoto> getImages() {
		return images;
	}
	//------------------------------------------------//
	//-------------------Utils------------------------//
	//------------------------------------------------//
	public String getVideoViewsCount() {
		// Uses the plural template above one view and the singular at exactly one; zero or
		// negative counts give an empty string. Example: 5 views fill "[X]" in the plural template
		// with "5".
		if (nbViews > 1) {
			return Languages.getVideoViewsCount().replaceAll("\\[X\\]", "" + getNbViews());
		} else if (nbViews == 1) {
			return Languages.getVideoViewCount().replaceAll("\\[X\\]", "" + getNbViews());
		} else {
			return "";
		}
	}

	public String formatSubtitle(String sectionId) {
		// Asks Settings for the section's template, passing the general video setting as the
		// second argument; a null result falls back to the language's default video subtitle.
		String contentType = Settings.getGbsettingsSectionsInfoscontenttype(sectionId,
				Settings.getGbsettingsVideoinfoscontenttype());
		if (contentType == null) {
			contentType = Languages.getVideoSubtitle();
		}
		// Converts HTML line breaks to newlines before the tags are replaced.
		String stringContentType = contentType.replace("<br/>", "\n");

		return replaceTagsInString(stringContentType);
	}

	public String getDuration() {
		// Below 3600 seconds the mm:ss formatter is used, otherwise HH:mm:ss; for example 125
		// seconds becomes a Date of 125000 ms passed to the mm:ss formatter.
		if (length == 0) {
			return "";
		}
		Date inputDate = new Date(length*1000);
		return (length < 3600 ? CommonConstants.DATE_OUTPUT_FORMATTER_mmss.getDateFormat() : CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss.getDateFormat()).format(inputDate);
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDetailDuration() {
		if (length == 0) {
			return "";
		}
		String duration = "";

		// Example: 3725 seconds gives hh 1, mm 2, ss 5, producing "1 <hour> 2 <mins> 5 <secs>";
		// with no hours the text starts with a space.
		int hh = length / 3600 % 24;
		if (hh == 1) {
			duration = hh + " " + Languages.getDateHour();
		} else if (hh > 1){
			duration = hh + " " + Languages.getDateHours();
		}
		int mm = length / 60 % 60;
		if (mm == 1) {
			duration += " "+ mm + " " + Languages.getDateMin();
		} else if (mm > 1) {
			duration += " "+ mm + " " + Languages.getDateMins();
		}
		int ss = length % 60;
		if (ss == 1) {
			duration += " "+ ss + " " + Languages.getDateSec();
		} else if (ss > 1) {
			duration += " "+ ss + " " + Languages.getDateSecs();
		}
		return duration;
	}

	@Override
	public String replaceTagsInString(String str) {
		//  "[COMMENTS]" replaced by the comments count text
		//  "[NBCOMMENTS]" replaced by number of comments
		//  "[VIEWS]" replaced by the views count text

		str = super.replaceTagsInString(str);

		// Pattern.quote makes the brackets literal for replaceAll.
		str = str.replaceAll(Pattern.quote("[DURATION]"), getDuration());
		str = str.replaceAll(Pattern.quote("[LONG_DURATION]"), getDetailDuration());
		str = str.replaceAll(Pattern.quote("[VIEWS]"), getVideoViewsCount());



		// Prefers the MP4 URL and flags it true; without one, the embed URL is used and the flag
		// is false. The flag is written as a bare JavaScript boolean.
		String url = getVideoUrlMp4();
		boolean loadedFromWebOnly = true;
		if (url == null || url.length() == 0) {
			url = getVideoUrlEmbed();
			loadedFromWebOnly = false;
		}

		// The URL is escaped for a single-quoted JavaScript string first and then HTML-encoded,
		// because the browser decodes attribute entities before running the onClick code; a null
		// URL becomes the text null inside the quotes.
		str = str.replace("[EMBEDHTML]", String.format(
                "<div id=\"wrapper169\"><img id=\"%s\"></img>" +
                "<div class=\"overlay\" onClick=\"Android.openVideo('%s',%s);\"></div></div>",
                TextUtils.htmlEncode(String.valueOf(getId())),
                TextUtils.htmlEncode(escapeJavaScriptString(url)), loadedFromWebOnly));
		// replace takes these tags literally, unlike the regex calls above.
		str = str.replace("[CONTENT]", getContent());
		str = str.replace("[COMMENTS]", getCommentsTagValue());
		str = str.replace("[NBCOMMENTS]", String.valueOf(nbComments));
		str = str.replace("[SUMMARY]", getSummary());

		return str;

	}

	@Override
	public GBItem.GBItemType getItemType() {
		return GBItem.GBItemType.VIDEO;
	}

	private static String escapeJavaScriptString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private String getCommentsTagValue() {
		// Only a count of exactly 1 uses the singular template; zero uses the plural.
		String comments = nbComments == 1 ? Languages.getXComment() : Languages.getXComments();
		comments = comments.replace("[X]", String.valueOf(nbComments));
		return comments;
	}

	public String getDisqusUrl() {
		return disqusUrl;
	}

	public String formatSubtitleWithInfosContentType(String subtitle) {
		// A null subtitle falls back to the language's default video subtitle before tag
		// replacement.
		if (subtitle == null) {
			subtitle = Languages.getVideoSubtitle();
		}
		return replaceTagsInString(subtitle);
	}

	public String formatTextWithTextContentType(String text) {
		return replaceTagsInString(text);
	}

	public String getMediumThumbnailByDensity() {
		// Above 240 dpi the medium thumbnail is used, otherwise the small one; 320 and 400 dpi are
		// the thresholds for the larger sizes below.
		if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 240) {
			return this.getThumbnail();
		} else {
			return this.getSmallThumbnail();
		}
	}

	public String getLargeThumbnailByDensity() {
		if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 320) {
			return this.getLargeThumbnail();
		} else {
			return this.getThumbnail();
		}
	}

	public String getXLargeThumbnailByDensity() {
		if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 400) {
			return this.getxLargeThumbnail();
		} else {
			return this.getLargeThumbnail();
		}
	}

	/**
	 * Empty or invalid small thumbnails fall back to the medium one.
	 */
	private String getSmallThumbnail() {
		return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail();
	}

	/**
	 * Falls back to the large thumbnail, which in turn falls back to the medium one.
	 */
	private String getxLargeThumbnail() {
		return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
	}

	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}

}
