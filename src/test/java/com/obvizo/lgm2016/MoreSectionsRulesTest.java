/*
 * Checks the conversions the More sections depend on, each on small inline inputs. These are
 * millisecond durations to timer text, event JSON to date text and pin colour, GeoJSON features
 * and KML documents to NavigationDataSet placemarks, a place's pin colour through a JSON round
 * trip, and a GeoJSON inner ring into polygon holes. The event helper builds inputs and the shapes
 * helper flattens results into one string, so each assertion compares a whole result at once.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.Placemark;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the "More" sections rest on: track lengths, event dates, GeoJSON and KML shapes. */
@RunWith(RobolectricTestRunner.class)
public class MoreSectionsRulesTest {

    @Test
    public void trackLengthsShowHoursOnlyWhenThereAreSome() {
        // 59999 ms is 59.999 s, shown as 00:59 with the fraction dropped. 245000 ms is 4 min 5 s,
        // shown as 04:05. 3723000 ms is 1 h 2 min 3 s, the only case with an hours field.
        assertEquals("00:59", Utils.milliSecondsToTimer(59999));
        assertEquals("04:05", Utils.milliSecondsToTimer(245000));
        assertEquals("01:02:03", Utils.milliSecondsToTimer(3723000));
    }

    /**
     * The fragment is spliced in after the id key, so it must be key-value pairs with no leading
     * or trailing comma.
     */
    private static GBEvent event(String json) throws Exception {
        return new GBEvent(new JSONObject("{\"type\": \"event\", \"id\": \"1\", " + json + "}"));
    }

    @Test
    public void eventDatesFollowTheirSpan() throws Exception {
        // The four cases are a span within one day, a span over several days, a start with no end,
        // and an all-day span given as bare dates without times.
        assertEquals("Friday, June 21 2024 from 07:00 PM to 10:00 PM",
                event("\"date\": \"2024-06-21T19:00:00+0000\", \"endDate\": \"2024-06-21T22:00:00+0000\"").getDates());
        assertEquals("From Friday, June 21 2024 at 07:00 PM to Sunday, June 23 2024 at 01:00 AM",
                event("\"date\": \"2024-06-21T19:00:00+0000\", \"endDate\": \"2024-06-23T01:00:00+0000\"").getDates());
        assertEquals("Friday, June 21 2024, at 07:00 PM", event("\"date\": \"2024-06-21T19:00:00+0000\"").getDates());
        assertEquals("From Friday, June 21 2024 to Sunday, June 23 2024", event("\"allDay\": 1, \"date\": \"2024-06-21\", \"endDate\": \"2024-06-23\"").getDates());
    }

    @Test
    public void anEventWithANullOrEmptyPinColourHasATransparentPin() throws Exception {
        // A JSON null and an empty string both give Color.TRANSPARENT, while a hex colour is
        // parsed.
        assertEquals(Color.TRANSPARENT, event("\"pinIconColor\": null").getPinIconColor());
        assertEquals(Color.TRANSPARENT, event("\"pinIconColor\": \"\"").getPinIconColor());
        assertEquals(Color.parseColor("#1F4E79"), event("\"pinIconColor\": \"#1F4E79\"").getPinIconColor());
    }

    /**
     * Flattens each placemark to "title type points stroke/opacity fill;". StringBuilder appends a
     * null field as the text null, so an unstyled point reads "null point 1 null/null null;".
     */
    private static String shapes(NavigationDataSet set) {
        StringBuilder out = new StringBuilder();
        for (Placemark p : set.getPlacemarks()) {
            out.append(p.getTitle()).append(' ').append(p.getType()).append(' ').append(p.getmPointsList().size())
                    .append(' ').append(p.getStroke()).append('/').append(p.getStrokeopacity()).append(' ').append(p.getFill()).append(';');
        }
        return out.toString();
    }

    @Test
    public void geoJsonFeaturesBecomeShapesWithTheirStyle() throws Exception {
        FeatureCollection features = (FeatureCollection) GeoJSON.parse("{\"type\": \"FeatureCollection\", \"features\": ["
                + "{\"type\": \"Feature\", \"properties\": {\"stroke\": \"#1F4E79\", \"stroke-opacity\": \"0.8\"},"
                + " \"geometry\": {\"type\": \"LineString\", \"coordinates\": [[2.35, 48.85], [2.36, 48.86]]}},"
                + "{\"type\": \"Feature\", \"properties\": {\"fill\": \"#55AA55\"},"
                + " \"geometry\": {\"type\": \"Polygon\", \"coordinates\": [[[2.34, 48.85], [2.35, 48.85], [2.35, 48.86], [2.34, 48.85]]]}},"
                + "{\"type\": \"Feature\", \"properties\": {\"marker-color\": \"#CC0000\"}, \"geometry\": {\"type\": \"Point\", \"coordinates\": [2.35, 48.85]}}]}");
        // The line has 2 points and the polygon 4, because its ring repeats its first point at the
        // end. The point's marker-color is not among the printed fields, so it shows null/null
        // null.
        assertEquals("null line 2 #1F4E79/0.8 null;null polygon 4 null/null #55AA55;null point 1 null/null null;",
                shapes(MapUtils.getNavigationDataSetFromGeoJson(features, true)));
        // from another source than the site's own, lines are left out
        assertEquals("null polygon 4 null/null #55AA55;null point 1 null/null null;", shapes(MapUtils.getNavigationDataSetFromGeoJson(features, false)));
    }

    @Test
    public void kmlPlacemarksTakeTheirStyleAndSplitTheirMultiGeometry() {
        // The two LineStrings of Loop's MultiGeometry come out as two placemarks with the same
        // name, of 2 and 3 points.
        NavigationDataSet set = MapUtils.getNavigationDataSetFromKml("<kml><Document>"
                + "<Style id=\"red\"><LineStyle><color>7f0000ff</color></LineStyle></Style>"
                + "<Placemark><name>Loop</name><styleUrl>#red</styleUrl><MultiGeometry>"
                + "<LineString><coordinates>2.35,48.85,0 2.36,48.86,0</coordinates></LineString>"
                + "<LineString><coordinates>2.37,48.87,0 2.38,48.88,0 2.39,48.89,0</coordinates></LineString></MultiGeometry></Placemark>"
                + "<Placemark><name>Field</name><Style><PolyStyle><color>ff00ff00</color></PolyStyle></Style>"
                + "<Polygon><outerBoundaryIs><LinearRing><coordinates>2.34,48.85 2.35,48.85 2.35,48.86 2.34,48.85</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
                + "</Document></kml>");
        // the lines keep their style's id (drawn with the style), the polygon its own colour, as #aarrggbb
        assertEquals("Loop line 2 null/null null;Loop line 3 null/null null;Field polygon 4 null/null #ff00ff00;", shapes(set));
        // The styleUrl "#red" is stored without its leading #, matching the key of the style map.
        assertEquals("red", set.getPlacemarks().get(0).getStyleUrl());
        // Read as aabbggrr, 7f0000ff is alpha 7f, blue 00, green 00 and red ff, which written as
        // #aarrggbb is #7fff0000.
        assertEquals("#7fff0000", set.getStyleMap().get("red").getLineStyle().getLineStyleColor()); // aabbggrr read as #aarrggbb
    }

    @Test
    public void aKmlGroundOverlayKeepsThePlacemarksAfterIt() {
        NavigationDataSet set = MapUtils.getNavigationDataSetFromKml("<kml><Document>"
                + "<GroundOverlay><name>Site plan</name><Icon><href>plan.png</href></Icon></GroundOverlay>"
                + "<Placemark><name>Gate</name><Point><coordinates>2.35,48.85,0</coordinates></Point></Placemark>"
                + "</Document></kml>");
        // the overlay's picture is no style's icon: the placemark after it is read
        assertEquals("Gate point 1 null/null null;", shapes(set));
    }

    @Test
    public void aPlacesPinColourKeepsItsAlphaThroughItsJson() throws Exception {
        // 0x801F4E79 has alpha 0x80, which sets the int's sign bit, so the expected value is
        // negative. It must survive both createJsonObject read back by the GBMaps constructor and
        // GBItemFactory.createItem.
        com.obvizo.v2.models.GBMaps place = new com.obvizo.v2.models.GBMaps(new JSONObject("{\"type\": \"maps\", \"id\": \"1\", \"pinIconColor\": \"#801F4E79\"}"));
        assertEquals(0x801F4E79, new com.obvizo.v2.models.GBMaps(place.createJsonObject()).getPinIconColor());
        assertEquals(0x801F4E79, ((com.obvizo.v2.core.data.models.content.GBMaps) com.obvizo.v2.core.data.models.content.GBItemFactory.createItem(place.createJsonObject())).getPinIconColor());
    }

    @Test
    public void aGeoJsonPolygonsInnerRingIsCutOutOfIt() throws Exception {
        // The outer ring has 5 points and the inner ring 4, each closed by repeating its first
        // point.
        FeatureCollection features = (FeatureCollection) GeoJSON.parse("{\"type\": \"FeatureCollection\", \"features\": ["
                + "{\"type\": \"Feature\", \"properties\": {\"fill\": \"#55AA55\"}, \"geometry\": {\"type\": \"Polygon\", \"coordinates\": ["
                + "[[2.34, 48.85], [2.36, 48.85], [2.36, 48.87], [2.34, 48.87], [2.34, 48.85]],"
                + " [[2.345, 48.855], [2.345, 48.865], [2.355, 48.865], [2.345, 48.855]]]}}]}");
        NavigationDataSet set = MapUtils.getNavigationDataSetFromGeoJson(features, true);
        // one shape, the outer ring, with the inner ring as its hole
        assertEquals("null polygon 5 null/null #55AA55;", shapes(set));
        Placemark field = set.getPlacemarks().get(0);
        // The holes kept on the placemark reach the PolygonOptions: one hole made of the inner
        // ring's 4 points.
        com.google.android.gms.maps.model.PolygonOptions drawn = MapUtils.generatePolygon(field.getmPointsList(), field.getHoles(), Color.BLACK, 1, 1, Color.GREEN, 1);
        assertEquals(1, drawn.getHoles().size());
        assertEquals(4, drawn.getHoles().get(0).size());
    }
}
