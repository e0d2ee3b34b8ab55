/*
 * Holder that ties a map marker to the data behind it: the item, its place id, its position in the
 * list and its pin icon colour. All values are fixed at construction except the pending-icon flag.
 * That flag starts false and is changed only by callers.
 */
package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.Marker;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * What a map marker stands for: the item, its place in the list and its pin icon, and whether the
 * pin icon is still being loaded.
 */
public class GBMapMarkerKeeper {

    private Marker mMarker;
    private String mPlaceId;
    /**
     * Index of the item in the list the markers were built from.
     */
    private int mItemPositionInList;
    private String mPinIconUrl;
    private int mPinIconColor;
    private GBItem mItem;
    /**
     * False until setIsPendingIcon is called; nothing in this class changes it on its own.
     */
    private boolean mIsPendingIcon;

    public GBMapMarkerKeeper(Marker marker, String placeId, int itemPositionInList, String pinIconUrl, int pinIconColor, GBItem item) {
        mMarker = marker;
        mPlaceId = placeId;
        mItemPositionInList = itemPositionInList;
        mPinIconUrl = pinIconUrl;
        mPinIconColor = pinIconColor;
        mItem = item;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public int getItemPositionInList() {
        return mItemPositionInList;
    }

    public int getPinIconColor() {
        return mPinIconColor;
    }

    public GBItem getItem() {
        return mItem;
    }

    public boolean isIsPendingIcon() {
        return mIsPendingIcon;
    }

    public void setIsPendingIcon(boolean isPendingIcon) {
        mIsPendingIcon = isPendingIcon;
    }
}
