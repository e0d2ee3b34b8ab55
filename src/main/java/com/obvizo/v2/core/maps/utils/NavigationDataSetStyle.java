/*
 * Holds the values of one style as raw strings in three sub-style objects. The sub-styles are
 * created with the style and are final, so the getters always return the same objects and callers
 * fill them in place.
 */
package com.obvizo.v2.core.maps.utils;

/**
 * A KML style: the colours and width of lines, the fill of polygons and the icon of points.
 * Colours are "#aarrggbb" strings.
 */
public class NavigationDataSetStyle {

    /**
     * Line colour and width, stored as read; nothing here parses or checks them.
     */
    public static class LineStyle {
        private String mLineStyleColor;
        private String mLineStyleWidth;

        public String getLineStyleColor() { return mLineStyleColor; }
        public void setLineStyleColor(String color) { mLineStyleColor = color; }
        public String getLineStyleWidth() { return mLineStyleWidth; }
        public void setLineStyleWidth(String width) { mLineStyleWidth = width; }
    }

    public static class PolyStyle {
        private String mPolyStyleColor;

        public String getPolyStyleColor() { return mPolyStyleColor; }
        public void setPolyStyleColor(String color) { mPolyStyleColor = color; }
    }

    /**
     * Point icon colour and image URL, also kept as unparsed strings.
     */
    public static class IconStyle {
        private String mIconStyleColor;
        private String mIconStyleUrl;

        public String getIconStyleColor() { return mIconStyleColor; }
        public void setIconStyleColor(String color) { mIconStyleColor = color; }
        public String getIconStyleUrl() { return mIconStyleUrl; }
        public void setIconStyleUrl(String url) { mIconStyleUrl = url; }
    }

    /**
     * Key under which NavigationDataSet stores this style.
     */
    private String mId;
    private final LineStyle mLineStyle = new LineStyle();
    private final PolyStyle mPolyStyle = new PolyStyle();
    private final IconStyle mIconStyle = new IconStyle();

    public String getId() { return mId; }
    public void setId(String id) { mId = id; }
    public LineStyle getLineStyle() { return mLineStyle; }
    public PolyStyle getPolyStyle() { return mPolyStyle; }
    public IconStyle getIconStyle() { return mIconStyle; }
}
