/*
 * Builds a photo item from a JSON object, carries it across Android parcels, and picks one of its
 * sized image variants for the current screen density. The JSON constructor reads text, comment
 * settings, tags and an ordered list of image variants, with null where a variant is missing;
 * PhotoSizes ordinals then index that list. getFromParcel must read fields in exactly the order
 * writeToParcel writes them, each after the superclass part. The size getters read densityDpi from
 * GBApplication resources on every call, and the larger ones fall back to smaller getters when
 * their slot is null.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPhoto extends GBItem
{
    /**
     * Used only as the log tag when replacing [CONTENT] fails.
     */
    private static final String  TAG                  = GBPhoto.class.getSimpleName();

    private String               content;

    /**
     * Positions come from PhotoSizes ordinals, so a null element means that size was absent from
     * the JSON rather than a shorter list.
     */
    private List<GBPhotoImage>   images;

    private int                  nbComments;

    private boolean              commentsEnabled;

    private String               commentsUrl;

    private String               commentsPostUrl;

    /**
     * Stays null when the JSON has no "tags" array.
     */
    private List<String>         tags;

    private String               urlPhoto;

    /**
     * The constructor walks this array in order, so each entry's position is the index PhotoSizes
     * uses; reordering the array or the enum alone would make the getters return the wrong size.
     */
    private static final String[] PHOTO_IMAGES_TYPES  = new String[] { "large", "largesquare", "medium", "small", "square", "veryLarge", "original" };

    // Order matches PHOTO_IMAGES_TYPES, used as index into images
    private static enum PhotoSizes
    {
        LARGE, LARGESQUARE, MEDIUM, SMALL, SQUARE, VERYLARGE, ORIGINAL
    }

    public GBPhoto(JSONObject infos)
    {
        super(infos);

        // The "" default keeps content non-null, and the next check also turns a literal "null"
        // string into an empty one, so a [CONTENT] replacement never inserts the word null.
        this.content = infos.optString("content", "");
        if ("null".equals(this.content))
            this.content = "";

        infos.optInt("likes");
        // Missing keys give 0, false and null for these three fields.
        this.nbComments = infos.optInt("nbcomments");
        this.commentsEnabled = infos.optBoolean("commentsEnabled");
        this.commentsUrl = infos.optString("commentsUrl", null);
        this.commentsPostUrl = infos.optString("commentsPostUrl", null);

        infos.optString("longitude", null);
        infos.optString("latitude", null);
        this.urlPhoto = infos.optString("urlPhoto", null);
        JSONArray tags = infos.optJSONArray("tags");
        if (tags != null)
        {
            // Presized to the JSON array length; each element is read with a null fallback.
            this.tags = new ArrayList<String>(tags.length());
            for (int i = 0; i < tags.length(); i++)
            {
                this.tags.add(tags.optString(i, null));
            }
        }

        // When "images" is present, the list always holds exactly seven slots in
        // PHOTO_IMAGES_TYPES order, one per type, even if some are null. Without it the list stays
        // empty, and the size getters then return null.
        this.images = new ArrayList<GBPhoto.GBPhotoImage>();
        JSONObject photoImages = infos.optJSONObject("images");
        if (photoImages != null)
        {
            for (String size : PHOTO_IMAGES_TYPES)
            {
                addPhotoImage(photoImages, size);
            }
        }
    }

    protected GBPhoto(Parcel in)
    {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in)
    {
        super.getFromParcel(in);

        // Reads must mirror writeToParcel field for field; adding or moving a field on one side
        // only would shift every later value.
        nbComments = in.readInt();
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        // The length prefix written by writeToParcel sizes the buffer, so readByteArray receives
        // an array of exactly the written length.
        int size = in.readInt();
        byte[] buffer = new byte[size];
        in.readByteArray(buffer);
        // Decoded with the platform default charset, the same one getBytes() uses when writing.
        content = new String(buffer);
        // Null slots written by writeTypedList come back as null elements, so positions stay
        // aligned with PhotoSizes.
        images = in.createTypedArrayList(GBPhotoImage.CREATOR);
        // Keeps images non-null so the getters' isEmpty checks cannot throw.
        if (images == null)
            images = new ArrayList<GBPhotoImage>();
        urlPhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeInt(nbComments);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        // Content goes out as a length-prefixed byte array rather than through writeString;
        // getFromParcel depends on this layout.
        byte[] value = content.getBytes();
        dest.writeInt(value.length);
        dest.writeByteArray(value);
        dest.writeTypedList(images);
        dest.writeString(urlPhoto);
    }

    public static final Parcelable.Creator<GBPhoto> CREATOR    = new Parcelable.Creator<GBPhoto>()
                                                               {
                                                                   @Override
                                                                   public GBPhoto createFromParcel(Parcel in)
                                                                   {
                                                                       return new GBPhoto(in);
                                                                   }

                                                                   @Override
                                                                   public GBPhoto[] newArray(int size)
                                                                   {
                                                                       return new GBPhoto[size];
                                                                   }
                                                               };

    /**
     * The three values are kept as the strings found, with null for any absent key; the null
     * branch below is what keeps later positions aligned when a size is missing.
     */
    private void addPhotoImage(JSONObject photoImages, String type)
    {
        JSONObject image = photoImages.optJSONObject(type);
        if (image != null)
        {
            String url = image.optString("url", null);
            String height = image.optString("height", null);
            String width = image.optString("width", null);
            images.add(new GBPhotoImage(url, height, width));
        }
        else
        {
            images.add(null);
        }
    }

    public String getContent()
    {
        return content;
    }

    public List<GBPhotoImage> getImages()
    {
        return images;
    }

    public int getNbComments()
    {
        return nbComments;
    }

    public boolean isCommentsEnabled()
    {
        return commentsEnabled;
    }

    public String getCommentsUrl()
    {
        return commentsUrl;
    }

    public String getCommentsPostUrl()
    {
        return commentsPostUrl;
    }

    /**
     * Example: 480 dpi is above 320 and gets LARGESQUARE (slot 1); 320 dpi itself is not and gets
     * SQUARE (slot 4). No fallback, so a null slot is returned as null.
     */
    public GBPhotoImage getPhotoImageSquare()
    {
        if (images.isEmpty())
            return null;
        int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (density > 320)
            return images.get(PhotoSizes.LARGESQUARE.ordinal());
        else
            return images.get(PhotoSizes.SQUARE.ordinal());
    }

    /**
     * Three bands with no fallback: 480 dpi gives LARGE, 320 dpi gives MEDIUM, and 240 dpi or
     * lower gives SMALL.
     */
    public GBPhotoImage getPhotoImage()
    {
        if (images.isEmpty())
            return null;
        int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (density > 320)
            return images.get(PhotoSizes.LARGE.ordinal());
        else if (density > 240)
            return images.get(PhotoSizes.MEDIUM.ordinal());
        else
            return images.get(PhotoSizes.SMALL.ordinal());
    }

    /**
     * Thresholds derive from DENSITY_MEDIUM (160): above 480 dpi gives LARGE, 161 to 480 gives
     * MEDIUM, 160 or below gives SMALL; so 480 dpi gets MEDIUM here but LARGE from getPhotoImage.
     */
    public GBPhotoImage getPhotoImagePinterest()
    {
        if (images.isEmpty())
            return null;
        int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;

        if (density > DisplayMetrics.DENSITY_MEDIUM * 3)
            return images.get(PhotoSizes.LARGE.ordinal());
        else if (density > DisplayMetrics.DENSITY_MEDIUM)
            return images.get(PhotoSizes.MEDIUM.ordinal());
        else
            return images.get(PhotoSizes.SMALL.ordinal());
    }

    /**
     * A null slot falls to getVerylargeImage and then to getPhotoImage, each recomputing density.
     * At 480 dpi this tries ORIGINAL, then VERYLARGE, then LARGE; at 320 dpi it starts at LARGE.
     * The result can still be null if the last slot tried is null.
     */
    public GBPhotoImage getOriginalImage()
    {
        if (images.isEmpty())
            return null;
        int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        GBPhotoImage image;

        if (density > 400)
            image = images.get(PhotoSizes.ORIGINAL.ordinal());
        else if (density > 320)
            image = images.get(PhotoSizes.VERYLARGE.ordinal());
        else
            image = images.get(PhotoSizes.LARGE.ordinal());

        return ((image == null) ? getVerylargeImage() : image);
    }

    /**
     * Above 400 dpi it takes VERYLARGE, otherwise LARGE; a null slot falls to getPhotoImage, which
     * at 320 dpi would return MEDIUM.
     */
    public GBPhotoImage getVerylargeImage()
    {
        if (images.isEmpty())
            return null;
        int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        GBPhotoImage image;

        if (density > 400)
            image = images.get(PhotoSizes.VERYLARGE.ordinal());
        else
            image = images.get(PhotoSizes.LARGE.ordinal());

        return ((image == null) ? getPhotoImage() : image);
    }

    public String formatSubtitleWithInfosContentType(String articleTemplate)
    {
        // A null template becomes empty so replace in replaceTagsInString does not throw on it.
        if (articleTemplate == null)
            articleTemplate = "";
        return replaceTagsInString(articleTemplate);
    }

    @Override
    public String replaceTagsInString(String tagToReplace)
    {
        // Every [CONTENT] occurrence is replaced before the superclass handles its own tags; on an
        // exception the message is passed to GBLog.important and the string continues unchanged.
        try
        {
            tagToReplace = tagToReplace.replace("[CONTENT]", getContent());
        }
        catch (Exception e)
        {
            GBLog.important(TAG, e.getMessage());
        }

        return super.replaceTagsInString(tagToReplace);
    }

    public String getUrlPhoto()
    {
        return urlPhoto;
    }

    @Override
    public GBItemType getItemType()
    {
        return GBItemType.PHOTO;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static class GBPhotoImage implements Serializable, Parcelable
    {
        /**
         * Fixed so Java serialization of instances stays compatible while the fields are
         * unchanged.
         */
        private static final long              serialVersionUID   = 21L;

        /**
         * Same key names addPhotoImage reads as literals.
         */
        public static final String             PHOTO_IMAGE_URL    = "url";
        public static final String             PHOTO_IMAGE_HEIGHT = "height";
        public static final String             PHOTO_IMAGE_WIDTH  = "width";

        private String                         url;
        /**
         * Height and width are kept as the strings received; nothing here parses them as numbers.
         */
        private String                         height;
        private String                         width;

        @Override
        public int describeContents()
        {
            return 0;
        }

        public GBPhotoImage(Parcel in)
        {
            getFromParcel(in);
        }

        /**
         * Reads url, height, width in the same order writeToParcel writes them.
         */
        public void getFromParcel(Parcel in)
        {
            url = in.readString();
            height = in.readString();
            width = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(url);
            dest.writeString(height);
            dest.writeString(width);
        }

        public static final Parcelable.Creator<GBPhotoImage> CREATOR = new Parcelable.Creator<GBPhoto.GBPhotoImage>()
                                                                     {
                                                                         @Override
                                                                         public GBPhotoImage createFromParcel(Parcel in)
                                                                         {
                                                                             return new GBPhotoImage(in);
                                                                         }

                                                                         @Override
                                                                         public GBPhotoImage[] newArray(int size)
                                                                         {
                                                                             return new GBPhotoImage[size];
                                                                         }
                                                                     };

        public GBPhotoImage(String url, String height, String width)
        {
            this.url = url;
            this.height = height;
            this.width = width;
        }

        public String getHeight()
        {
            return height;
        }

        public void setHeight(String height)
        {
            this.height = height;
        }

        public String getWidth()
        {
            return width;
        }

        public void setWidth(String width)
        {
            this.width = width;
        }

        public String getUrl()
        {
            return url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        @Override
        public String toString()
        {
            // Prints width before height, separated by a slash.
            return "URL " + url + " SIZE : " + width + "/" + height;
        }
    }
}
