/*
 * Accumulator used while a shapes file is read. A parser fills the current placemark or style,
 * then calls the matching add method to store it. The getters return the live collections, not
 * copies.
 */
package com.obvizo.v2.core.maps.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shapes read from a KML or GeoJSON file: its placemarks and its styles by id, with the
 * placemark and style being read.
 */
public class NavigationDataSet {

    private final ArrayList<Placemark> mPlacemarks = new ArrayList<>();
    private final HashMap<String, NavigationDataSetStyle> mStyleMap = new HashMap<>();
    private Placemark mCurrentPlacemark;
    private NavigationDataSetStyle mCurrentStyle;

    public ArrayList<Placemark> getPlacemarks() {
        return mPlacemarks;
    }

    public HashMap<String, NavigationDataSetStyle> getStyleMap() {
        return mStyleMap;
    }

    public Placemark getCurrentPlacemark() {
        return mCurrentPlacemark;
    }

    public void setCurrentPlacemark(Placemark placemark) {
        mCurrentPlacemark = placemark;
    }

    public void addCurrentPlacemark() {
        // Stores the current object itself, so a new placemark must be set before the next one is
        // filled; calling this twice adds the same object twice.
        mPlacemarks.add(mCurrentPlacemark);
    }

    public NavigationDataSetStyle getCurrentStyle() {
        return mCurrentStyle;
    }

    public void setCurrentStyle(NavigationDataSetStyle style) {
        mCurrentStyle = style;
    }

    public void addCurrentStyle() {
        // Keyed by the style's id, so a later style with the same id replaces the earlier one.
        mStyleMap.put(mCurrentStyle.getId(), mCurrentStyle);
    }
}
