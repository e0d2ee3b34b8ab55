/*
 * Copies an item's id, title, url and date at its first view, together with the section and
 * thumbnail, then counts further views, shares, favorites and comments through the add methods.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

/**
 * Counters of an item seen in a section, kept for the stats ping; created on its first view.
 */
public class GBItemForStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String itemId;
    private final String sectionId;
    private final String title;
    private final String url;
    private final String thumbUrl;
    private final String date;
    /**
     * Starts at 1 because the object is created on the first view; after two addItemNbViews calls
     * it reads 3.
     */
    private int nbViews = 1;
    /**
     * Sharings, favorites and comments start at 0.
     */
    private int nbSharings;
    private int nbFavorites;
    private int nbComments;

    public GBItemForStats(GBItem item, String sectionId, String thumbUrl) {
        this.itemId = item.getId();
        this.sectionId = sectionId;
        this.title = item.getTitle();
        this.url = item.getUrl();
        this.thumbUrl = thumbUrl;
        this.date = item.getDate();
    }

    public String getGBItemId() {
        return itemId;
    }

    public String getItemSectionId() {
        return sectionId;
    }

    public String getGBItemTitle() {
        return title;
    }

    public String getGBItemUrl() {
        return url;
    }

    public String getGBItemThumbUrl() {
        return thumbUrl;
    }

    public String getGBItemDate() {
        return date;
    }

    public int getItemNbViews() {
        return nbViews;
    }

    public int getItemNbSharings() {
        return nbSharings;
    }

    public int getItemNbFavorites() {
        return nbFavorites;
    }

    public int getItemNbComments() {
        return nbComments;
    }

    public void addItemNbViews() {
        nbViews++;
    }

    public void addItemNbSharings() {
        nbSharings++;
    }

    public void addItemNbFavorites() {
        nbFavorites++;
    }

    public void addItemNbComments() {
        nbComments++;
    }
}
