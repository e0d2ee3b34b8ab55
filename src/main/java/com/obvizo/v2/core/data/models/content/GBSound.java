/*
 * Models a sound item built from a JSON object or restored from a Parcel, and renders it both as
 * subtitle text and as an HTML detail page. The JSON constructor and getFromParcel fill the same
 * fields, and writeToParcel must write them in the exact order getFromParcel reads them. Thumbnail
 * getters fall back from larger sizes to smaller ones, and the density-based getters choose among
 * them from the screen dpi. formatHtml loads a raw HTML template and fills its bracketed tags from
 * Settings and from the item's own values. It inserts the item's content near the end and then
 * strips the URLs of the item's images from the page.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSound extends GBItem {

    private boolean commentsEnabled;

    private String commentsUrl;

    private String commentsPostUrl;

    private String content;

    private String downloadUrl;

    /**
     * Duration in seconds: getDuration multiplies it by 1000 to build a Date.
     */
    private int length;

    private int nbFavoritings;

    private int nbcomments;

    private String purchaseUrl;

    private String purchaseUrlAndroid;

    private String streamUrl;

    private String summary;

    private String smallThumbnail;

    private String thumbnail;

    private String largeThumbnail;

    private String xLargeThumbnail;

    private String xxLargeThumbnail;

    private String originalThumbnail;

    private String disqusUrl;

    private String disqusIdentifier;

    /**
     * Holds one GBItemPhoto per usable JSON entry. It is an empty list rather than null after both
     * the JSON constructor and getFromParcel.
     */
    private List<GBItemPhoto> images;

    // Sound constructor
    public GBSound(JSONObject itemSoundJson) {
        super(itemSoundJson);

        commentsEnabled = itemSoundJson.optBoolean("commentsEnabled");
        // A null fallback keeps missing URL keys null rather than "". Later checks such as
        // getOriginalThumbnail's null test depend on that.
        commentsUrl = itemSoundJson.optString("commentsUrl", null);
        commentsPostUrl = itemSoundJson.optString("commentsPostUrl", null);
        // content and summary fall back to "" instead of null, so replaceTagsInString has a string
        // to insert for [CONTENT] and [SUMMARY].
        content = itemSoundJson.optString("content", "");
        downloadUrl = itemSoundJson.optString("downloadUrl", null);
        length = itemSoundJson.optInt("length");
        nbFavoritings = itemSoundJson.optInt("nbFavoritings");
        nbcomments = itemSoundJson.optInt("nbcomments");
        purchaseUrl = itemSoundJson.optString("purchaseUrl", null);
        purchaseUrlAndroid = itemSoundJson.optString("purchaseUrlAndroid", null);
        streamUrl = itemSoundJson.optString("streamUrl", null);
        summary = itemSoundJson.optString("summary", "");
        smallThumbnail = itemSoundJson.optString("smallThumbnail", null);
        thumbnail = itemSoundJson.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(itemSoundJson, "largeThumbnail", null);
        xLargeThumbnail = itemSoundJson.optString("xLargeThumbnail", null);
        xxLargeThumbnail = itemSoundJson.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(itemSoundJson, "originalThumbnail", null);
        // disqusUrl and disqusIdentifier are read from JSON with optString, so missing keys give "".
        disqusUrl = itemSoundJson.optString("disqusUrl");
        disqusIdentifier = itemSoundJson.optString("disqusIdentifier");

        //images
        images = new ArrayList<GBItemPhoto>();

        JSONArray imagesArray = itemSoundJson.optJSONArray("images");

        // A missing "images" array leaves the list empty. Entries that are not JSON objects are
        // skipped, and each entry's url or id may be null on its own.
        if (imagesArray != null) {
            for (int i = 0; i<imagesArray.length(); i++)
            {
                JSONObject image = imagesArray.optJSONObject(i);
                if (image !=null ) {
                    String imageUrl = image.optString("url", null);
                    String imageId = image.optString("id", null);
                    images.add(new GBItemPhoto(imageId,imageUrl));
                }
            }
        }
    }

    protected GBSound(Parcel in) {
        super(in);
    }


    @Override
    public void getFromParcel(Parcel in) {
        // Reads fields after the superclass fields, in exactly the order writeToParcel writes
        // them. Adding, removing or reordering a field on one side only shifts every later read.
        super.getFromParcel(in);
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        int size;
        byte[] buff;
        // content travels as an int byte count followed by a byte array. The count sizes the
        // buffer so it matches the array readByteArray reads. The bytes are decoded with the
        // platform default charset, the same one getBytes used to encode them.
        size = in.readInt();
        buff = new byte[size];
        in.readByteArray(buff);
        content = new String(buff);

        downloadUrl = in.readString();
        length = in.readInt();
        nbFavoritings = in.readInt();
        nbcomments = in.readInt();
        purchaseUrl = in.readString();
        purchaseUrlAndroid = in.readString();
        streamUrl = in.readString();
        summary = in.readString();
        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        // writeTypedList writes a null list as a marker that makes createTypedArrayList return
        // null. Replacing that null with an empty list keeps getImages from returning null.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null)
            images = new ArrayList<GBItemPhoto>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        byte[] buff;
        // Encoded with the platform default charset and preceded by its length, so getFromParcel
        // can size its buffer before reading.
        buff = content.getBytes();
        dest.writeInt(buff.length);
        dest.writeByteArray(buff);

        dest.writeString(downloadUrl);
        dest.writeInt(length);
        dest.writeInt(nbFavoritings);
        dest.writeInt(nbcomments);
        dest.writeString(purchaseUrl);
        dest.writeString(purchaseUrlAndroid);
        dest.writeString(streamUrl);
        dest.writeString(summary);
        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a GBSound through the Parcel constructor when the system unparcels one, for example
     * from an Intent extra.
     */
    public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() {
        public GBSound createFromParcel(Parcel in) {
            return new GBSound(in);
        }

        public GBSound[] newArray(int size) {
            return new GBSound[size];
        }
    };

    /**
     * The subtitle we display by default depends on the view in case of custom
     * color, first we look for the custom subtitle. If there is none we display
     * the default subtitle defined by the OS and the assets
     */
    public String formatSubtitleWithInfosContentType(String templateType, String subtitle) {

        // A caller-supplied subtitle takes precedence over the configured template. For example, a
        // subtitle of "[SUMMARY]" becomes the item's summary, while a null subtitle uses
        // formatSubtitle(templateType).
        String infosSubtitle = null;
        if (subtitle != null)
            infosSubtitle = subtitle;
        else
            infosSubtitle = formatSubtitle(templateType);

        // Remove the tag that we can't use out of the article detail;
        infosSubtitle = infosSubtitle.replace("[CONTENT]", "");
        // Both tags are removed before replaceTagsInString runs. If they were not, [CONTENT] would
        // be expanded to the item's full body.
        infosSubtitle = infosSubtitle.replace("[AUTHOR_AVATAR]", "");
        return replaceTagsInString(infosSubtitle);
    }

    /**
     * The subtitle we display by default depends on the view in case of
     * custom color, first we look for the custom subtitle. If there is none
     * we display the default subtitle defined by the OS and the assets
     */
    public String formatSubtitle(String templateType) {

        // The section-specific template is looked up with the sound template setting as its
        // default. Only if that still gives null does the language's sound subtitle apply.
        String infosSubtitle = Settings.getGbsettingsSectionsInfoscontenttype(templateType, Settings.getGbsettingsSoundinfoscontenttype());
        if (infosSubtitle == null)
            infosSubtitle = Languages.getSoundSubtitle();
        // Remove the tag that we can't use out of the article detail;
        infosSubtitle = infosSubtitle.replace("[CONTENT]", "");
        infosSubtitle = infosSubtitle.replace("[AUTHOR_AVATAR]", "");
        return replaceTagsInString(infosSubtitle);
    }

    /**
     * Replace the tags of a template with items values
     */
    @Override
    public String replaceTagsInString(String str) {
        // Get custom info content type
        str = str.replace("[CONTENT]", getContent());
        // [CONTENT] is replaced first, so any "[SUMMARY]" or "[DURATION]" text inside the content
        // is also expanded by the next two lines.
        str = str.replace("[SUMMARY]", getSummary());
        str = str.replace("[DURATION]", getDuration());

        // then the super class's tags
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

    public int getNbcomments() {
        return nbcomments;
    }

    public String getPurchaseUrl() {
        // The Android-specific purchase URL wins whenever Utils.isStringValid accepts it;
        // otherwise the generic purchaseUrl is returned, even if it is null.
        return (Utils.isStringValid(purchaseUrlAndroid) ? purchaseUrlAndroid : purchaseUrl);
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

    public String getLargeThumbnail() {
        // Falls back to the base thumbnail when largeThumbnail is not valid for
        // Utils.isStringValid.
        return (Utils.isStringValid(largeThumbnail) ? largeThumbnail : getThumbnail());
    }

    public String getOriginalThumbnail() {
        // Only null triggers the fallback, so an empty originalThumbnail is returned as is. Null
        // goes down the chain xxLarge, then xLarge, then large, then the base thumbnail.
        if (originalThumbnail == null)
            return getXxLargeThumbnail();
        else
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

    public String getDuration() {
        DateFormat mSimpleDateFormat;
        // Seconds are turned into milliseconds so the length can be printed through a date
        // formatter.
        Date mDate = new Date(length * 1000);

        // Lengths under one hour use the minutes-seconds formatter; for example, 754 seconds is 12
        // minutes 34 seconds. A length of 3600 or more switches to the formatter that includes
        // hours.
        if (length < 3600) {
            mSimpleDateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_mmss.getDateFormat();
        } else {
            mSimpleDateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss.getDateFormat();
        }
        return mSimpleDateFormat.format(mDate);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.SOUND;
    }

    /**
     * Get the medium or small thumbnail depending on the dpi screen density
     * @return the medium or the small thumbnail
     */
    public String getMediumThumbnailByDensity(){
        String thumbUrl = getSmallThumbnail();
        // Screens above DENSITY_HIGH (240 dpi) get the medium thumbnail. For example, a 320 dpi
        // screen gets getThumbnail(), while a 240 dpi screen keeps the small one.
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH){
            thumbUrl = getThumbnail();
        }
        return thumbUrl;
    }

    /**
     * Get the xlarge or the large thumbnail depending on the dpi screen density
     * @return the xlarge or the large thumbnail
     */
    public String getXLargeThumbnailByDensity(){
        String thumbUrl = getLargeThumbnail();
        // Only densities above 400 dpi, such as 480, use the xLarge chain; a 320 dpi screen stays
        // on getLargeThumbnail().
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_400){
            thumbUrl = getxLargeThumbnail();
        }
        return thumbUrl;
    }

    /**
     * Falls back to the base thumbnail when smallThumbnail is not valid.
     */
    public String getSmallThumbnail() { return (Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail());}

    private String getxLargeThumbnail(){
        return (Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail());
    }

    private String getXxLargeThumbnail(){
        // Each size falls back to the next smaller one. An item with only a thumbnail therefore
        // returns that thumbnail from the xxLarge, xLarge and large getters.
        return (Utils.isStringValid(xxLargeThumbnail) ? xxLargeThumbnail : getxLargeThumbnail());
    }

    /**
     * Method use to get Id of object GBItemPhoto := images from item sound if url share the same ressource as the thumbnail
     * @return Id image GBItemPhoto from GBSound, or an empty string if none matches
     */
    public String getImageIdFromThumbnail(){
        //test param
        if (getImages()!=null && getImages().size()>0) {
            // Two URLs match when, after cutting at "?v=" and taking the text after "/art/", their
            // second path segment is equal. For example, "host/art/a/b/c.jpg?v=2" yields segments
            // a, b, c.jpg and is compared on "b". The length checks stop the array indexing from
            // going out of bounds on URLs without that shape.
            int nbImages = getImages().size();
            for (int i = 0; i < nbImages; i++) {
                if (getImages().get(i) != null
                        && getImages().get(i).getUrl() != null
                        && !getImages().get(i).getUrl().isEmpty()
                        && getOriginalThumbnail() != null
                        && getOriginalThumbnail().split("\\?v=").length > 0
                        && getImages().get(i).getUrl().split("\\?v=").length > 0
                        && getOriginalThumbnail().split("\\?v=")[0].split("/art/").length > 1
                        && getImages().get(i).getUrl().split("\\?v=")[0].split("/art/").length > 1
                        && getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/").length > 1
                        && getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/").length > 1
                        && getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/")[1].equals(
                        getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/")[1])) {
                    // The first matching image wins. When no image matches or the list is empty,
                    // the method returns "".
                    return getImages().get(i).getId();
                }
            }
        }
        return "";
    }

    /**
     * To get the html code from this sound
     * @param templateType
     * @param textSize
     * @return the html page
     */
    public String formatHtml(String templateType, int textSize) {

        // The same size drives both the text font CSS and the [FONTSIZE] tag below.
        int textSize_ = textSize;

        // The RTL flag forces right alignment for all three fonts, picks the RTL blockquote CSS
        // and adds dir="rtl" to the main div.
        Boolean isRtl = Settings.getGbsettingsSectionsIsrtl(templateType);

        // 1- load the template file
        String stream = DataManager.instance().getStringFromResources(R.raw.sound_html);

        // Fetch the sound content and set the tags in the HTML
        String streamContent = replaceTagsInString("<div class=\"content\">[CONTENT]</div>");
        // Set an explicit width to the images in the content
        streamContent = streamContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // The wrapper above went through replaceTagsInString, so streamContent already holds the
        // item's content. These rewrites and the line-break conversion below apply only to that
        // content, not to the template.
        streamContent = streamContent.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // Replace line breaks by html breaks
        streamContent = streamContent.replaceAll("(\r\n|\n)", "<br>");
        // Handle YouTube iframes
        streamContent = Utils.handleYoutubeIframe(streamContent, templateType);

        // 2- Append Custom CSS
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(templateType);
        // String.replace changes every "</style>" in the template, so the custom CSS block is
        // added after each style element it contains.
        if (customCss != null)
            stream = stream.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");

        // 3- set the viewport
        stream = stream.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                //Get the width of the current field of view,Adapted to the width of the phone
                "device-width"));

        // 4- Set margins and paddings
        {

            // Margins are fixed at 0px, and only the horizontal padding is non-zero (8px each
            // side).
            String left = "0";
            String right = "0";
            String top = "0";
            String bottom = "0";

            // Pattern.quote makes the brackets literal. Without it, "[MARGINLEFT]" would be a
            // character class matching single letters all over the template.
            stream = stream.replaceAll(Pattern.quote("[MARGINLEFT]"), left + "px");
            stream = stream.replaceAll(Pattern.quote("[MARGINRIGHT]"), right + "px");
            stream = stream.replaceAll(Pattern.quote("[MARGINTOP]"), top + "px");
            stream = stream.replaceAll(Pattern.quote("[MARGINBOTTOM]"), bottom + "px");

            stream = stream.replaceAll(Pattern.quote("[PADDINGLEFT]"), 8 + "px");
            stream = stream.replaceAll(Pattern.quote("[PADDINGRIGHT]"), 8 + "px");
            stream = stream.replaceAll(Pattern.quote("[PADDINGTOP]"), "0px");
            stream = stream.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");

        }

        // 5-Set the fonts

        // title
        {
            // Title and subtitle fonts take their size, color and alignment from the section's
            // detail settings, and their font-face URL is made absolute through DataManager.
            String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(templateType);
            String titleFontCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionDetailTitlefontSize(templateType), Settings.getGbsettingsSectionDetailTitlefontColor(templateType),
                    // RTL check
                    isRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(templateType));
            String titleFontFaceCss = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(templateType)));

            // subtitle
            String subtitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(templateType);
            String subtitleFontCss = Utils.fontCss(subtitleFontType, Settings.getGbsettingsSectionDetailSubtitlefontSize(templateType), Settings.getGbsettingsSectionDetailSubtitlefontColor(templateType),
                    // RTL check
                    isRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(templateType));
            String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(templateType)));

            // Text
            String textFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(templateType);
            String textFontFace = textFontType;
            // Unlike the title and subtitle fonts, the body text uses the caller's textSize rather
            // than a configured size.
            String textFontCss = Utils.fontCss(textFontFace, textSize_, Settings.getGbsettingsSectionDetailTextfontColor(templateType),
                    // RTL check
                    isRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(templateType));
            String textFontFaceCss = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(templateType)));

            // Set all the font faces
            stream = stream.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));

            stream = stream.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
            stream = stream.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
            stream = stream.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
            // A textSize of 16, for example, fills every [FONTSIZE] with "16px".
            stream = stream.replaceAll(Pattern.quote("[FONTSIZE]"), "" + textSize_ + "px");
        }

        // 6-Replace all the link colors
        {
            // Links reuse the subtitle font color; there is no separate link color setting.
            int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(templateType);
            stream = stream.replaceAll(Pattern.quote("[LINKCOLOR]"), "" + UiUtils.colorForCss(linkColor));

        }

        // 7-Background color
        {
            float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(templateType);
            // The background is color value 0 combined with the section's list background opacity
            // through UiUtils.addOpacity.
            stream = stream.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(0, backgroundOpacity)));
        }

        // 8- Replace the border color and the width
        {
            int borderColor = Settings.getGbsettingsSectionsBordercolor(templateType);
            stream = stream.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
            // The border color comes from settings, but the border width is always 1px.
            stream = stream.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "" + 1 + "px");
        }

        // 9- replace the separator
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(templateType);
        // The separator color and its line style, converted by UiUtils.borderTypeForCss, both come
        // from the section's settings.
        stream = stream.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(templateType);
        String separatorStyle = UiUtils.borderTypeForCss(separatorType);
        stream = stream.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        // 10- Add blockquote CSS

        stream = stream.replace("[BLOCKQUOTE]", isRtl ?
                Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // 11-RTL layout
        // using `dir` tag: to align elements to fit RTL languages
        if (isRtl) {
            // This matches only if the template contains this exact text, including the newline
            // between the tags; otherwise no dir attribute is added.
            stream = stream.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">");
        }
        // Use the content parsed as body
        stream = stream.replace("[CONTENT]", streamContent);
        // The content is inserted after all template tags are filled, so bracketed text inside it
        // is not touched by those replacements. Only the image URL removal below still runs over
        // it.
        List<GBItemPhoto> itemPhotos = getImages();
        if(itemPhotos != null) {
            for (GBItemPhoto itemPhoto : itemPhotos) {
                if (itemPhoto.getUrl() != null) {
                    // Each image URL is deleted wherever it appears in the page, so, for example,
                    // an img tag pointing at it is left with an empty src.
                    stream = stream.replaceAll(Pattern.quote(itemPhoto.getUrl()),"");
                }
            }
        }

        return stream;
    }

}
