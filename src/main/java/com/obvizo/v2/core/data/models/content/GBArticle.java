/*
 * Holds one article item: comment counts and links, body text, several thumbnail sizes, summary,
 * coordinates, gallery images and a map of section ids to subsection ids. It is built either from
 * a JSON object or from a Parcel, and writeToParcel must write fields in exactly the order
 * getFromParcel reads them, after the GBItem part. The main output path is replaceTagsInString,
 * which substitutes bracketed tags in a template with article values before handing the text to
 * GBItem for its own tags. Thumbnail getters pick a size from screen density and fall back to
 * smaller sizes when one is missing.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBArticle extends GBItem {

    /**
     * Log tag used when tag replacement fails.
     */
    private static final String TAG = GBArticle.class.getSimpleName();

    /**
     * Shown through the [NBCOMMENTS] and [COMMENTS] tags; also picks singular or plural wording.
     */
    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String content;
    /**
     * Thumbnail fields form a fallback chain in the getters: xLarge falls back to large, and large
     * and small both fall back to thumbnail.
     */
    private String smallThumbnail;
    private String thumbnail;
    private String largeThumbnail;
    private String xLargeThumbnail;
    private String xxLargeThumbnail;
    private String originalThumbnail;
    /**
     * Whitespace runs are collapsed to single spaces when read from JSON.
     */
    private String summary;
    private String subtitle;
    /**
     * Kept as text, so hasValidCoordinates compares them as strings, not numbers.
     */
    private String latitude;
    private String longitude;
    private String leadin;
    /**
     * Kept as the raw JSON text rather than a boolean.
     */
    private String isFeatured;
    private String contentTemplate;
    private String disqusUrl;
    private String disqusIdentifier;
    private List<GBItemPhoto> images;
    private boolean isHeadline;
    /**
     * Stored as text exactly as received.
     */
    private String distance;
    /**
     * Maps a section id to its subsection ids; processCatReplacement turns each key into a CAT_
     * token with the first id as its value.
     */
    private Map<String, List<String>> subsections;

    /**
     * Used only by CREATOR; the parcel is passed to the GBItem constructor.
     */
    private GBArticle(Parcel in) {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in) {
        // The GBItem fields come first in the parcel, so the superclass must read before any
        // article field.
        super.getFromParcel(in);

        this.nbComments = in.readInt();
        this.commentsEnabled = in.readByte() == 1;
        this.commentsUrl = in.readString();
        this.commentsPostUrl = in.readString();

        // Content is stored as a length followed by raw bytes instead of writeString; the array is
        // sized from that length so readByteArray gets a matching buffer. The bytes are decoded
        // with the platform default charset, as writeToParcel encodes them.
        int sizeContent = in.readInt();
        byte[] bytesContent = new byte[sizeContent];
        in.readByteArray(bytesContent);
        this.content = new String(bytesContent);

        this.smallThumbnail = in.readString();
        this.thumbnail = in.readString();
        this.largeThumbnail = in.readString();
        this.xLargeThumbnail = in.readString();
        this.xxLargeThumbnail = in.readString();
        this.originalThumbnail = in.readString();
        this.summary = in.readString();
        this.subtitle = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.leadin = in.readString();
        this.isFeatured = in.readString();
        this.contentTemplate = in.readString();
        this.disqusUrl = in.readString();
        this.disqusIdentifier = in.readString();

        this.images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        // A missing list is replaced by an empty one so callers of getImages can iterate without a
        // null check.
        if (null == this.images) {
            images = new ArrayList<GBItemPhoto>();
        }
        this.isHeadline = in.readByte() == 1;
        this.distance = in.readString();

        // The map is rebuilt as count, then one key and one list per entry, mirroring
        // writeToParcel. A count of zero leaves it empty.
        subsections = new HashMap<String, List<String>>();
        int nbMapElements = in.readInt();
        for (int i = 0; i < nbMapElements; i++) {
            String key = in.readString();
            List<String> list = new ArrayList<String>();
            in.readList(list, List.class.getClassLoader());
            subsections.put(key, list);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match getFromParcel field for field; adding a field means adding it at
        // the same position in both methods.
        super.writeToParcel(dest, flags);

        dest.writeInt(nbComments);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        // The JSON constructor can leave content null when "content" is missing; it is then
        // written as zero bytes and reads back as an empty string.
        byte[] contentBytes = content != null ? content.getBytes() : new byte[0];

        dest.writeInt(contentBytes.length);
        dest.writeByteArray(contentBytes);

        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(summary);
        dest.writeString(subtitle);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(leadin);
        dest.writeString(isFeatured);
        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);

        dest.writeTypedList(images);
        dest.writeByte((byte) (isHeadline ? 1 : 0));
        dest.writeString(distance);

        // subsections must be non-null here; both the JSON and parcel paths set it, but the no-arg
        // constructor does not.
        dest.writeInt(subsections.size());
        Set<Entry<String, List<String>>> set = subsections.entrySet();
        for (Entry<String, List<String>> entry : set) {
            dest.writeString(entry.getKey());
            dest.writeList(entry.getValue());
        }
    }

    /**
     * Rebuilds articles from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
        @Override
        public GBArticle createFromParcel(Parcel in) {
            return new GBArticle(in);
        }

        @Override
        public GBArticle[] newArray(int size) {
            return new GBArticle[size];
        }
    };

    public GBArticle(JSONObject object) {
        super(object);

        // optInt yields 0 and optBoolean false when the key is absent.
        nbComments = object.optInt("nbcomments");
        commentsEnabled = object.optBoolean("commentsEnabled");
        // With a null fallback, optString returns null only when the key is absent; a JSON null
        // comes back as the text "null".
        commentsUrl = object.optString("commentsUrl", null);
        commentsPostUrl = object.optString("commentsPostUrl", null);
        content = object.optString("content", null);

        smallThumbnail = object.optString("smallThumbnail", null);
        thumbnail = object.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(object,
                "largeThumbnail", null);
        xLargeThumbnail = object.optString("xLargeThumbnail", null);
        xxLargeThumbnail = object.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(object,
                "originalThumbnail", null);
        summary = object.optString("summary", null);
        if (summary != null) {
            // Collapses every whitespace run to one space, e.g. "Big\n\n  news" becomes "Big
            // news".
            summary = summary.replaceAll("\\s+", " ");
        }
        // Subtitle and leadin default to an empty string, so tag replacement gets text instead of
        // null when they are absent.
        subtitle = object.optString("subtitle", "");
        latitude = object.optString("latitude", null);
        longitude = object.optString("longitude", null);
        leadin = object.optString("leadin", "");
        isFeatured = object.optString("isFeatured", null);

        contentTemplate = object.optString("contentTemplate", null);
        // A JSON null arrives as the text "null", so it is turned back into a real null.
        if (contentTemplate != null && contentTemplate.contentEquals("null")) {
            contentTemplate = null;
        }

        // Without a fallback, optString returns an empty string for an absent key.
        disqusUrl = object.optString("disqusUrl");
        disqusIdentifier = object.optString("disqusIdentifier");

        images = new ArrayList<GBItemPhoto>();
        JSONArray imagesArrays = object.optJSONArray("images");
        if (imagesArrays != null) {
            // Entries that are not JSON objects are skipped; url and id may each be null.
            for (int i = 0; i < imagesArrays.length(); i++) {
                JSONObject imageObject = imagesArrays.optJSONObject(i);
                if (imageObject != null) {
                    String url = imageObject.optString("url", null);
                    String itemId = imageObject.optString("id", null);
                    GBItemPhoto currentPhoto = new GBItemPhoto(itemId, url);
                    images.add(currentPhoto);
                }
            }
        }

        // Only the integer 1 marks a headline; any other value or an absent key gives false.
        this.isHeadline = object.optInt("isHeadline", 0) == 1;
        this.distance = object.optString("distance", null);

        subsections = new HashMap<String, List<String>>();
        JSONObject objectSubSections = object.optJSONObject("subsections");
        if (objectSubSections != null) {
            Iterator<String> it = objectSubSections.keys();
            while (it.hasNext()) {
                String key = it.next();
                List<String> values = new ArrayList<String>();
                // A key whose value is not an array still gets an entry, with an empty list; array
                // elements are read as strings.
                JSONArray subsectionsArray = objectSubSections.optJSONArray(key);
                if (subsectionsArray != null) {
                    int nbSubsections = subsectionsArray.length();
                    for (int i = 0; i < nbSubsections; i++) {
                        values.add(subsectionsArray.optString(i));
                    }
                }
                subsections.put(key, values);
            }
        }
    }

    /**
     * Leaves every article field unset, including subsections.
     */
    public GBArticle() {
        super();
    }

    /**
     * @return the nbComments
     */
    public int getNbComments() {
        return nbComments;
    }

    /**
     * @return the commentsEnabled
     */
    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    /**
     * @return the commentsUrl
     */
    public String getCommentsUrl() {
        return commentsUrl;
    }

    /**
     * @return the commentsPostUrl
     */
    public String getCommentsPostUrl() {
        return commentsPostUrl;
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

    /**
     * @return the large thumbnail, or the thumbnail if there is none
     */
    public String getLargeThumbnail() {

        // The empty-check is delegated to Utils.isStringValid; when it fails, thumbnail is
        // returned even if it is null too.
        return Utils.isStringValid(largeThumbnail) ? largeThumbnail : thumbnail;
    }

    /**
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Cuts the summary to a display length: if it has at least cesure characters, the first cesure
     * - 1 are kept and "..." added. E.g. "Hello world" with cesure 6 gives "Hello...". A null
     * summary gives a single space.
     */
    public String getSummaryWithCesure(int cesure) {

        if (summary == null) {
            return " ";
        }

        if (summary.length() >= cesure) {
            // Tabs and line breaks become spaces after the cut, so the result stays on one line.
            return summary.substring(0, cesure - 1).concat("...").replaceAll("[\\t\\n\\r]+", " ");
        } else {
            return summary.replaceAll("[\\t\\n\\r]+", " ");
        }
    }

    /**
     * @return the subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @return the leadin
     */
    public String getLeadin() {
        return leadin;
    }

    /**
     * @return the isFeatured
     */
    public String getIsfeatured() {
        return isFeatured;
    }

    /**
     * @return the contentTemplate
     */
    public String getContentTemplate() {
        return contentTemplate;
    }

    /**
     * @return the images
     */
    public List<GBItemPhoto> getImages() {
        return images;
    }

    /**
     * Check whether the coordinates, that may be displayed in the content,
     * are valid or not.
     *
     * @return true if the coordinates are valid and false otherwise.
     */
    public boolean hasValidCoordinates() {
        // Only the exact strings "0" and "0" are rejected; "0.0" or a zero on one side still
        // counts as valid.
        return latitude != null && longitude != null &&
                !(latitude.contentEquals("0") && longitude.contentEquals("0"));
    }

    /**
     * Get the first subsection for a section id, or empty string if there is no subsection
     *
     * @param sectionId the section id of the subsection we want to search
     * @return the first subsection for this section id, or empty string if there is no subsection
     */
    private String getFirstSubsectionForSectionId(String sectionId) {

        // An absent key and an empty list both give "", so a CAT_ token for that section is
        // replaced by nothing.
        final List<String> subsectionIds = subsections.get(sectionId);
        return subsectionIds != null && !subsectionIds.isEmpty() ? subsectionIds.get(0) : "";
    }

    @Override
    public String replaceTagsInString(String source) {
        // Tags are replaced one after another, so text inserted early, such as content that itself
        // holds "[COMMENTS]", is also processed by later steps and by GBItem.
        String outString = "";

        // A null subtitle or leadin makes String.replace throw. The exception is
        // caught and only logged, so the tags after the failing one stay unreplaced. The GBItem
        // tags are still handled below.
        try {
            source = source.replace("[CONTENT]", content != null ? content : "");
            source = source.replace("[COMMENTS]", getCommentsTagValue());
            source = source.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            source = source.replace("[SUBTITLE]", getSubtitle());
            source = source.replace("[LEADIN]", getLeadin());
            // [SUMMARYONLY] takes the leadin, not the summary; the two tags do not overlap because
            // "]" ends the shorter one.
            source = source.replace("[SUMMARYONLY]", getLeadin());
            source = source.replace("[SUMMARY]", summary != null ? summary : "");

            if (hasValidCoordinates()) {
                // Coordinates are concatenated as stored into both a maps link and a static map
                // image centred on the same point with a red marker.
                source = source
                        .replace(
                                "[MAP]",
                                "<a href=\"https://maps.google.com/maps?ll="
                                        + getLatitude()
                                        + ","
                                        + getLongitude()
                                        + "&q="
                                        + getLatitude()
                                        + ","
                                        + getLongitude()
                                        + "\"><img src=\"https://maps.googleapis.com/maps/api/staticmap?center="
                                        + getLatitude() + "," + getLongitude()
                                        + "&markers=color:red%7C" + getLatitude()
                                        + "," + getLongitude()
                                        + "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>");
            } else {
                // No valid coordinates: the map tag is removed
                source = source.replace("[MAP]", "");
            }
            if (Settings.isLaProvenceGroup()) {
                source = processCatReplacement(source);
                // Turns the two-character sequence backslash-n into a real newline.
                source = source.replace("\\n", "\n");
            }
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }

        // GBItem tags are replaced even when the article step failed, using whatever source had
        // been replaced so far.
        outString = super.replaceTagsInString(source);

        return outString;
    }

    private String getCommentsTagValue() {

        // Exactly 1 comment uses the singular text; 0 and any other count use the plural, e.g. 3
        // replaces [X] to give the plural text with "3".
        String pluralOrSingularComment = nbComments == 1 ? Languages.getXComment() : Languages.getXComments();
        return pluralOrSingularComment.replace("[X]", String.valueOf(nbComments));
    }

    /**
     * Replace the CAT_ tags and process them.
     *
     * @return the text that has been processed with tags replaced, and cleaned.
     */
    private String processCatReplacement(String source) {
        // Nothing is added to the token map when there are no subsections, but empty tokens are
        // still removed below.
        if (subsections == null || subsections.isEmpty()) {
            // Nothing to do
        } else {
            final Map<String, String> catReplacer = new HashMap<String, String>();
            // Fill the map according to the subsections
            for (Entry<String, List<String>> entry : subsections.entrySet()) {
                // E.g. subsections {"12": ["34", "56"]} gives the pair CAT_12 → "34".
                final String paramName = "CAT_" + entry.getKey();
                final String paramValue = getFirstSubsectionForSectionId(entry.getKey());
                catReplacer.put(paramName, paramValue);
            }

            source = TokenSystem.replaceGBAttributes(source, catReplacer);
        }

        // Runs on every path, so any token left unreplaced is stripped from the output.
        return TokenSystem.removeEmptyTokens(source);
    }

    public String formatSubtitle(String sectionType) {
        // Looks up the template for the given section type, with the general article setting as
        // the default passed in.
        String subText = Settings.getGbsettingsSectionsInfoscontenttype(
                sectionType,
                Settings.getGbsettingsArticleinfoscontenttype());

        if (subText == null) {
            // When no template is configured, the language's default article subtitle is used.
            subText = Languages.getArticleSubtitle();
        }

        return replaceTagsInString(subText);
    }

    /**
     * Same as formatSubtitle, but the caller supplies the template directly.
     */
    public String formatSubtitleWithInfosContentType(String subText) {
        if (subText == null) {
            subText = Languages.getArticleSubtitle();
        }

        return replaceTagsInString(subText);
    }

    public String formatTextWithTextContentType(String subText) {
        // An invalid template returns "" without running tag replacement.
        if (!Utils.isStringValid(subText)) {
            // In this case we should display an empty string
            return "";
        }

        return replaceTagsInString(subText);
    }

    @Override
    public GBItemType getItemType() {
        // Tells GBItem consumers that this item is an article.
        return GBItem.GBItemType.ARTICLE;
    }

    @Override
    public int describeContents() {
        // No special parcel contents such as file descriptors.
        return 0;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getMediumThumbnailByDensity() {
        // Uses the application's display metrics, so the result depends on the device the app runs
        // on.
        DisplayMetrics metrics = GBApplication.getAppResources()
                .getDisplayMetrics();

        // Above 240 dpi, e.g. 320, the regular thumbnail is used; at 240 or below the small one,
        // which falls back to the regular thumbnail.
        if (metrics.densityDpi > 240) {
            return getThumbnail();
        } else {
            return getSmallThumbnail();
        }

    }

    public String getXLargeThumbnailByDensity() {
        DisplayMetrics metrics = GBApplication.getAppResources()
                .getDisplayMetrics();

        // Above 400 dpi, e.g. 480, the extra-large thumbnail is used; at 320 the large one. Both
        // fall back down the chain to thumbnail.
        if (metrics.densityDpi > 400) {
            return getxLargeThumbnail();
        } else {
            return getLargeThumbnail();
        }

    }

    private String getSmallThumbnail() {
        // Falls back to the regular thumbnail when no small one is valid.
        return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail();
    }

    private String getxLargeThumbnail() {
        // Falls back to the large thumbnail, which in turn falls back to the regular one.
        return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

}
