/*
 * Holds one map shape: its title, type, style strings and coordinates. The coordinates are kept
 * both as the raw text and as a parsed LatLng list. addHole parses each inner ring through
 * setCoordinates on a throwaway instance and keeps the result in the holes list. copyPlacemark
 * duplicates a shape so that its point list can change independently, while the style and flag
 * fields are plain strings and booleans set and read through the accessors.
 */
package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One shape of a KML or GeoJSON file: a point, a line or a polygon, with its coordinates
 * ("lng,lat[,alt]" tuples separated by spaces) and its own style values.
 */
public class Placemark {

    private String mTitle;
    private String mDescription;
    private String mId;
    private String mStyleUrl;
    private String mType;
    private String mCoordinates;
    /**
     * Both lists start empty, so getmPointsList and getHoles return an empty list, not null,
     * before any coordinates are set.
     */
    private ArrayList<LatLng> mPointsList = new ArrayList<>();
    private ArrayList<List<LatLng>> mHoles = new ArrayList<>();
    private String mMarkersize;
    private String mMarkercolor;
    private String mMarkersymbol;
    private String mStroke;
    private String mStrokeopacity;
    private String mStrokewidth;
    private String mFill;
    private String mFillOpacity;
    private boolean mIsFilled;
    private boolean mIsPoint;

    /**
     * @return a copy of this placemark, coordinates included
     */
    public Placemark copyPlacemark() {
        Placemark copy = new Placemark();
        copy.mTitle = mTitle;
        copy.mDescription = mDescription;
        copy.mId = mId;
        copy.mStyleUrl = mStyleUrl;
        copy.mType = mType;
        copy.mCoordinates = mCoordinates;
        // A new list, so adding to or clearing one placemark's points leaves the other's
        // untouched; the LatLng elements themselves are shared.
        copy.mPointsList = new ArrayList<>(mPointsList);
        copy.mMarkersize = mMarkersize;
        copy.mMarkercolor = mMarkercolor;
        copy.mMarkersymbol = mMarkersymbol;
        copy.mStroke = mStroke;
        copy.mStrokeopacity = mStrokeopacity;
        copy.mStrokewidth = mStrokewidth;
        copy.mFill = mFill;
        copy.mFillOpacity = mFillOpacity;
        copy.mIsFilled = mIsFilled;
        copy.mIsPoint = mIsPoint;
        return copy;
    }

    public void resetCoordinates() {
        mCoordinates = null;
        // A fresh list rather than clear(), so a list obtained earlier from getmPointsList keeps
        // its points.
        mPointsList = new ArrayList<>();
    }

    public String getCoordinates() { return mCoordinates; }

    /**
     * Parses whitespace-separated "lng,lat[,alt]" tuples with longitude first: "2.35,48.85,0
     * 2.36,48.86,0" gives LatLng(48.85, 2.35) then LatLng(48.86, 2.36), with the altitude dropped.
     * A tuple with fewer than two values is skipped, so an empty or blank string leaves an empty
     * list. A null string throws at trim, and a non-number throws NumberFormatException. The old
     * list is replaced, not cleared.
     */
    public void setCoordinates(String coordinates) {
        mCoordinates = coordinates;
        mPointsList = new ArrayList<>();
        for (String tuple : coordinates.trim().split("\\s+")) {
            String[] values = tuple.split(",");
            if (values.length >= 2) {
                mPointsList.add(new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
            }
        }
    }

    /**
     * Returns the live list, so a caller's changes alter this placemark until the next
     * setCoordinates or resetCoordinates swaps it.
     */
    public ArrayList<LatLng> getmPointsList() { return mPointsList; }

    public ArrayList<List<LatLng>> getHoles() { return mHoles; }

    /**
     * Each call appends one ring, parsed by setCoordinates on a temporary placemark, and keeps
     * only its point list. A ring such as "2.345,48.855 2.345,48.865 2.355,48.865 2.345,48.855"
     * adds one hole of four points.
     */
    public void addHole(String coordinates) {
        Placemark ring = new Placemark();
        ring.setCoordinates(coordinates);
        mHoles.add(ring.getmPointsList());
    }

    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public void setDescription(String description) { mDescription = description; }
    public void setId(String id) { mId = id; }
    public String getStyleUrl() { return mStyleUrl; }
    public void setStyleUrl(String styleUrl) { mStyleUrl = styleUrl; }
    public String getType() { return mType; }
    public void setType(String type) { mType = type; }
    public void setMarkersize(String markersize) { mMarkersize = markersize; }
    public String getMarkercolor() { return mMarkercolor; }
    public void setMarkercolor(String markercolor) { mMarkercolor = markercolor; }
    public String getMarkersymbol() { return mMarkersymbol; }
    public void setMarkersymbol(String markersymbol) { mMarkersymbol = markersymbol; }
    public String getStroke() { return mStroke; }
    public void setStroke(String stroke) { mStroke = stroke; }
    public String getStrokeopacity() { return mStrokeopacity; }
    public void setStrokeopacity(String strokeopacity) { mStrokeopacity = strokeopacity; }
    public String getStrokewidth() { return mStrokewidth; }
    public void setStrokewidth(String strokewidth) { mStrokewidth = strokewidth; }
    public String getFill() { return mFill; }
    public void setFill(String fill) { mFill = fill; }
    public String getFillOpacity() { return mFillOpacity; }
    public void setFillOpacity(String fillOpacity) { mFillOpacity = fillOpacity; }
    public boolean getIsFilled() { return mIsFilled; }
    public void setIsFilled(boolean isFilled) { mIsFilled = isFilled; }
    public boolean getIsPoint() { return mIsPoint; }
    public void setIsPoint(boolean isPoint) { mIsPoint = isPoint; }
}
