/*
 * Builds a product model from a JSON object: scalar fields get empty-string or false defaults, and
 * nested arrays become combinations, collection ids, options (also indexed by id), similar
 * products, sorted slides and typed description blocks. Each option is filtered against the
 * combinations parsed just before it, so combinations must exist first. Later accessors read this
 * parsed state to join descriptions into HTML, list description image URLs, find the main
 * thumbnail among the slides, and build a share URL from the slug. With a null JSON or the no-arg
 * constructor, every list field stays null.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBProduct extends AbsCommerceBaseModel
{
    public boolean highlight          = false;
    public String  title;
    public String  summary;
    public String  slug;
    public String  pdf_name;
    public String  pdf;
    public boolean show_similar_products = false;

    /**
     * Always built when the JSON is non-null, even if the "combinations" array is absent, in which
     * case the null array is handed to the constructor as is.
     */
    public GBProductCombinations    combinations;
    /**
     * Stays null when the JSON has no "collections" array, which is why getCollectionIdFromIndex
     * checks for null before indexing.
     */
    private int[]                   collections;
    public List<GBProductOption>    options;
    /**
     * Keyed by option id; if two options share an id, the later one replaces the earlier here
     * while the list keeps both.
     */
    public Map<String, GBProductOption> mapOptions;
    public List<GBVariantSimilar>   similar_products;
    public List<GBMedia>            slides;
    public List<GBProductDescription> descriptions;
    public int media;
    public String meta_title;

    public GBProduct(JSONObject json)
    {
        super(json);

        if(json != null)
        {
            title = Utils.retrieveStringValueFromJsonObject(json, "title", "");
            summary = Utils.retrieveStringValueFromJsonObject(json, "summary", "");
            slug = Utils.retrieveStringValueFromJsonObject(json, "slug", "");
            highlight = json.optBoolean("highlight", false);
            pdf_name = Utils.retrieveStringValueFromJsonObject(json, "pdf_name", "");
            pdf = Utils.retrieveStringValueFromJsonObject(json, "pdf", "");
            show_similar_products = json.optBoolean("show_similar_products", false);


            // Parsed before the options loop because each option filters its values against these
            // combinations.
            combinations = new GBProductCombinations(json.optJSONArray("combinations"));

            JSONArray collectionList = json.optJSONArray("collections");
            if(collectionList != null)
            {
                collections = new int[collectionList.length()];
                for(int i = 0; i < collectionList.length(); i++)
                {
                    // optInt yields 0 for an entry that is missing or not numeric, so such entries
                    // become collection id 0.
                    int collectionId = collectionList.optInt(i);
                    collections[i] = collectionId;
                }
            }

            options = new ArrayList<>();
            mapOptions = new HashMap<>();
            JSONArray optionList = json.optJSONArray("options");
            // Like collections and description, options, similar_products and slides are read
            // with a null check on the array.
            for(int i = 0; optionList != null && i < optionList.length(); i++)
            {
                // optJSONObject gives null for a non-object entry, and that null is passed to the
                // option constructor.
                GBProductOption productOption = new GBProductOption(optionList.optJSONObject(i));
                productOption.filterOptionValuesCombinations(combinations);
                options.add(productOption);
                mapOptions.put(productOption.id, productOption);
            }

            JSONArray jsonSimilar = json.optJSONArray("similar_products");
            similar_products = new ArrayList<>();
            for(int i = 0; jsonSimilar != null && i < jsonSimilar.length(); i++)
            {
                similar_products.add(new GBVariantSimilar(jsonSimilar.optJSONObject(i)));
            }

            JSONArray jsonSlides = json.optJSONArray("slides");
            slides = new ArrayList<>();
            for(int i = 0; jsonSlides != null && i < jsonSlides.length(); i++)
            {
                slides.add(new GBMedia(jsonSlides.optJSONObject(i)));
            }
            // Slides end up in the order defined by GBMedia's comparison, not in JSON order, so
            // GBMedia must be comparable.
            Collections.sort(slides);

            descriptions = new ArrayList<>();
            JSONArray jsonDescriptions = json.optJSONArray("description");
            if(jsonDescriptions != null)
            {
                for(int i = 0; i < jsonDescriptions.length(); i++)
                {
                    // The factory picks the description subclass; getDescriptionHtml later casts
                    // by the type field, so type and subclass must match.
                    GBProductDescription description = GBProductDescription.generateDescriptionObject(jsonDescriptions.optJSONObject(i));
                    descriptions.add(description);
                }
            }

            // Defaults to 0 when absent; getMainThumbnail compares it as a string against slide
            // ids.
            media = json.optInt("media");
        }
    }

    public String getShareUrl(String variantId)
    {
        StringBuilder url = new StringBuilder();
        // The settings mobile URL is preferred and the app base URL is used only when it is not
        // valid; the result is base + "/products/" + slug, e.g. slug "red-shoe" gives base +
        // "/products/red-shoe".
        String baseUrl = Settings.getMobileUrl();
        if(!Utils.isStringValid(baseUrl))
        {
            baseUrl = GBLinksManager.getAppBaseURL();
        }
        url.append(baseUrl);
        url.append("/products/");
        url.append(slug);

        return url.toString();
    }

    /**
     * Appends the blocks in list order; text, quote and embed content goes in raw, photos become
     * an img tag whose click handler passes the same URL to image.onImageClick, and any other type
     * adds nothing. Returns an empty string when descriptions is null.
     */
    public String getDescriptionHtml()
    {
        StringBuilder builder = new StringBuilder();

        if(descriptions != null)
        {
            for(GBProductDescription description : descriptions)
            {
                switch (description.type)
                {
                    case TEXT:
                        GBProductDescriptionText textDescription = (GBProductDescriptionText) description;
                        builder.append(textDescription.content);
                        break;
                    case QUOTE:
                        GBProductDescriptionQuote quoteDescription = (GBProductDescriptionQuote) description;
                        builder.append(quoteDescription.content);
                        break;
                    case PHOTO:
                        GBProductDescriptionImage imageDescription = (GBProductDescriptionImage) description;
                        String imgUrl = imageDescription.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
                        String imgHtml = "<img src=\"" + imgUrl + "\" onClick=\"image.onImageClick('" + imgUrl + "');\"  />";
                        builder.append(imgHtml);
                        break;
                    case EMBED:
                        GBProductDescriptionEmbed embedDescription = (GBProductDescriptionEmbed) description;
                        builder.append(embedDescription.content.content);
                        break;
                    default:
                        break;
                }
            }
        }

        return builder.toString();
    }

    public ArrayList<String> getDescriptionListImages()
    {
        ArrayList<String> listImg = new ArrayList<>();
        if(descriptions != null)
        {
            for(GBProductDescription description : descriptions)
            {
                if(description.type == GBProductDescription.Type.PHOTO)
                {
                    GBProductDescriptionImage imageDescription = (GBProductDescriptionImage) description;
                    // Uses the same format and size as getDescriptionHtml, so this list matches
                    // the img tags in the HTML one for one and in the same order.
                    String imgUrl = imageDescription.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
                    listImg.add(imgUrl);
                }
            }
        }
        return listImg;
    }

    public GBProduct()
    {
        // Leaves every field at its Java default, so all lists and the collections array are null.
        super();
    }

    public int[] getCollections()
    {
        return collections;
    }

    /**
     * Returns -1 for a null array or an out-of-range index; e.g. with collections [4, 9], index 1
     * gives 9 and index 2 gives -1.
     */
    public int getCollectionIdFromIndex(int i)
    {
        if(collections != null && i >= 0 && i < collections.length)
        {
            return collections[i];
        }

        return -1;
    }

    public String getMainThumbnail(SettingsConstants.ThumbFormat format, CommonConstants.ImageSize size)
    {
        // The last slide matching the main media id wins
        String thumb = null;
        // The int id is turned into a string for comparison, e.g. media 12 becomes "12".
        String mediaId = "" + media;
        // Inside this loop the name media refers to the slide, shadowing the media field already
        // copied into mediaId.
        for(GBMedia media : slides)
        {
            if(media.id.contentEquals(mediaId))
            {
                thumb = media.getMediaUrl(format, size);
            }
        }
        return thumb;
    }

}
