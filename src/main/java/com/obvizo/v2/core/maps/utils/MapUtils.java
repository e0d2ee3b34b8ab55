/*
 * Turns KML text and GeoJSON feature collections into NavigationDataSet objects of Placemark
 * entries, then turns point lists into Google Maps polyline, polygon and marker options. The KML
 * parser walks XML pull events in one pass, keeping the open placemark and style on the result set
 * and the open style sub-element in static flags. Both parsers move placemarks whose icon must be
 * fetched into the static mMarkerWithIcons set and record icon URLs in iconsUrls, so that state is
 * shared by every parse and by the loading task. LoadGeojsonAsyncTask shows a spinner, parses a
 * section's KML and then its GeoJSON off the UI thread, hands both sets to a listener, and then
 * requests each icon and redraws the matching markers as each image arrives. The KML parser
 * empties mMarkerWithIcons when it starts, so it has to run before the GeoJSON parser for GeoJSON
 * icon markers to survive.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.MultiLineString;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Point;
import com.cocoahero.android.geojson.Polygon;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class  MapUtils {
	
	public static final String TAG = "MapUtils";

	/**
	 * KML PARSER
	 */
	
	static final NavigationDataSet mMarkerWithIcons = new NavigationDataSet();
	/**
	 * Icon URLs seen by either parser, in first-seen order and without duplicates; the loading
	 * task reads only its size. It is never emptied here, so it grows across parses.
	 */
	static final LinkedHashSet<String> iconsUrls = new LinkedHashSet<String>();
	
	/**
	 * The flags below record which KML element is open while the pull loop runs. Being static,
	 * they are shared by every call, so two KML parses must not run at once.
	 */
	private static boolean isMultiGeometry = false;
	private static boolean isLineStyle = false;
	private static boolean isPolyStyle = false;
	private static boolean isIconStyle = false;
	private static boolean isIconUrl = false;
	
	/**
	 * Returns the placemarks and styles parsed from kmlString. Text-valued elements are read
	 * through readAttribute, which leaves the parser on their END_TAG so xpp.next() steps past
	 * them. Any exception stops the loop and the placemarks added so far are returned, never null.
	 */
	public static NavigationDataSet getNavigationDataSetFromKml(String kmlString) {
		NavigationDataSet navigationDataSet = new NavigationDataSet();
		// Both the icon placemarks and the icon style map are emptied so each KML parse starts
		// afresh; iconsUrls keeps its entries.
		mMarkerWithIcons.getPlacemarks().removeAll(mMarkerWithIcons.getPlacemarks());
		mMarkerWithIcons.getStyleMap().clear();
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			// With namespaces off, tags are matched by their raw names in the switches below.
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(kmlString));
			int eventType = xpp.getEventType();
			// One pass over the events; anything not named in the switches, including text between
			// tags, is skipped.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					switch (xpp.getName()) {
					case "Placemark":
						// Name, styleUrl, description, geometry and Data elements only take effect
						// while a placemark is open, so the same tags outside a Placemark are
						// ignored.
						navigationDataSet.setCurrentPlacemark(new Placemark());
						break;
					case "name":
						if (navigationDataSet.getCurrentPlacemark() != null) {
							navigationDataSet.getCurrentPlacemark().setTitle(readAttribute(xpp,"name"));
						}
						break;
					case "styleUrl":
						if (navigationDataSet.getCurrentPlacemark() != null) {
							// The leading '#' is dropped so the value matches a Style id, e.g.
							// "#blueLine" becomes "blueLine".
							String url = readAttribute(xpp,"styleUrl").replaceFirst("#", "");
							navigationDataSet.getCurrentPlacemark().setStyleUrl(url);
						}
						break;
					case "description":
						if (navigationDataSet.getCurrentPlacemark() != null) {
							navigationDataSet.getCurrentPlacemark()	.setDescription(readAttribute(xpp,"description"));
						}
						break;


						//Styles

					case "Style":
						// A Style nested in a Placemark leaves both the current placemark and the
						// current style set, which is when colours below are also copied onto the
						// placemark.
						navigationDataSet.setCurrentStyle(new NavigationDataSetStyle());
						navigationDataSet.getCurrentStyle().setId(xpp.getAttributeValue(null, "id"));
						break;
					case "LineStyle":
						isLineStyle= true;
						break;
					case "PolyStyle":
						isPolyStyle= true;
						break;
					case "IconStyle":
						isIconStyle = true;
						break;
					case "Icon":
						isIconUrl = true;
						break;
					case "color":
					{
						// Reorders an 8-character KML colour from aabbggrr to Android #aarrggbb.
						// Example: "ff0000ff" gives aa=ff, rr=ff, gg=00, bb=00, so "#ffff0000",
						// opaque red. Other lengths are only prefixed with '#', and
						// Color.parseColor throws on anything it cannot read, which ends the
						// parse.
						String color = readAttribute(xpp, "color");
						String androidColor ="";
						if (Utils.isStringValid(color)&&color.length()==8) {
							androidColor = "#"+color.substring(0, 2)+color.substring(6, 8)+color.substring(4, 6)+color.substring(2, 4);
						}else {
							androidColor = "#"+color;
						}

						// Alpha is 0 to 255 and is stored as a fraction string, so 255 gives "1.0"
						// and 0 gives "0.0".
						int opacity = Color.alpha(Color.parseColor(androidColor));

						if (navigationDataSet.getCurrentStyle() != null) {
							// The colour goes to whichever style sub-element is open, checked in
							// the order line, polygon, icon.
							if (isLineStyle) {
								navigationDataSet.getCurrentStyle().getLineStyle().setLineStyleColor(androidColor);

								if (navigationDataSet.getCurrentPlacemark()!=null) {
									navigationDataSet.getCurrentPlacemark().setStroke(androidColor);
									navigationDataSet.getCurrentPlacemark().setStrokeopacity(String.valueOf(opacity/255f));
								}

							} else if (isPolyStyle) {
								navigationDataSet.getCurrentStyle().getPolyStyle().setPolyStyleColor(androidColor);

								if (navigationDataSet.getCurrentPlacemark()!=null) {
									navigationDataSet.getCurrentPlacemark().setFill(androidColor);
									navigationDataSet.getCurrentPlacemark().setFillOpacity(String.valueOf(opacity/255f));
								}
							}else if (isIconStyle) {
								navigationDataSet.getCurrentStyle().getIconStyle().setIconStyleColor(androidColor);
								if (navigationDataSet.getCurrentPlacemark()!=null) {
									navigationDataSet.getCurrentPlacemark().setStroke(androidColor);
								}
							}
						}
					}
					break;
					case "href":
					{
						// The URL is kept only inside an Icon element of an open Style, and only
						// when the text is valid.
						String url = readAttribute(xpp, "href");
						if (isIconUrl && navigationDataSet.getCurrentStyle() != null) {
							if (Utils.isStringValid(url)) {
								navigationDataSet.getCurrentStyle().getIconStyle().setIconStyleUrl(url);
								iconsUrls.add(url);
							}
						}
					}
					break;

					case "width":
						// Stores the raw width text on the open Style's line style.
						navigationDataSet.getCurrentStyle().getLineStyle().setLineStyleWidth(readAttribute(xpp, "width"));
						break;

						//Geometries

					case "MultiGeometry":
						// Stays set until the enclosing Placemark ends, so every later geometry in
						// that placemark is treated as one part of a multi-geometry.
						isMultiGeometry = true;
						break;

					case "LineString":
						if (navigationDataSet.getCurrentPlacemark() != null) {
							// A further geometry in a MultiGeometry, after the first has points,
							// stores the current placemark and continues with a copy with no
							// coordinates, so each part becomes its own placemark that keeps the
							// same title, style and description.
							if (isMultiGeometry&&!navigationDataSet.getCurrentPlacemark().getmPointsList().isEmpty()) {
								navigationDataSet.addCurrentPlacemark();
								navigationDataSet.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark().copyPlacemark());
								navigationDataSet.getCurrentPlacemark().resetCoordinates();
							}
							navigationDataSet.getCurrentPlacemark().setType("line");
						}
						break;
					case "Polygon":
						if (navigationDataSet.getCurrentPlacemark() != null) {
							if (isMultiGeometry&&!navigationDataSet.getCurrentPlacemark().getmPointsList().isEmpty()) {
								navigationDataSet.addCurrentPlacemark();
								navigationDataSet.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark().copyPlacemark());
								navigationDataSet.getCurrentPlacemark().resetCoordinates();
							}
							navigationDataSet.getCurrentPlacemark().setType("polygon");
							navigationDataSet.getCurrentPlacemark().setIsFilled(true);
						}
						break;
					case "Point":
						if (navigationDataSet.getCurrentPlacemark() != null) {
							if (isMultiGeometry&&!navigationDataSet.getCurrentPlacemark().getmPointsList().isEmpty()) {
								navigationDataSet.addCurrentPlacemark();
								navigationDataSet.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark().copyPlacemark());
								navigationDataSet.getCurrentPlacemark().resetCoordinates();
							}
							navigationDataSet.getCurrentPlacemark().setType("point");
							navigationDataSet.getCurrentPlacemark().setIsPoint(true);
						}
						break;

					// If the placemark already holds a coordinate string from an earlier geometry,
					// it is stored before the new text replaces that string.
					case "coordinates":
						if (navigationDataSet.getCurrentPlacemark() != null) {
							Placemark placemark = navigationDataSet.getCurrentPlacemark();
							if (Utils.isStringValid(placemark.getCoordinates())) {

								// A placemark whose referenced style has an icon URL goes into the
								// shared icon set, with that URL as its marker symbol; any other
								// goes into the returned set. Styles are looked up when this runs,
								// so only styles that closed earlier in the document are found.
								if (navigationDataSet.getStyleMap().get(navigationDataSet.getCurrentPlacemark().getStyleUrl())!=null && Utils.isStringValid(navigationDataSet.getStyleMap().get(navigationDataSet.getCurrentPlacemark().getStyleUrl()).getIconStyle().getIconStyleUrl())) {
									mMarkerWithIcons.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark());
									mMarkerWithIcons.getCurrentPlacemark().setMarkersymbol(navigationDataSet.getStyleMap().get(navigationDataSet.getCurrentPlacemark().getStyleUrl()).getIconStyle().getIconStyleUrl());
									mMarkerWithIcons.addCurrentPlacemark();
								}else {
									navigationDataSet.addCurrentPlacemark();
								}
							}

							String mCoordinatesContent = readAttribute(xpp, "coordinates");

							placemark.setCoordinates(mCoordinatesContent);
							navigationDataSet.setCurrentPlacemark(placemark);
						}
						break;



						// SIMPLE MAPBOX STYLE 

					case "Data":
						// Data elements carry simplestyle keys in their name attribute. Each must
						// have a name attribute and hold its value as its own text, with no child
						// elements, or readAttribute throws and the parse ends.
						switch (xpp.getAttributeValue(null, "name")) {
						case "title":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setTitle(readAttribute(xpp,"Data"));
							}
							break;
						case "description":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark()	.setDescription(readAttribute(xpp,"Data"));
							}
							break;
						case "id":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setId(readAttribute(xpp,"Data"));
							}
							break;
						case "marker-size":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setMarkersize(readAttribute(xpp,"Data"));
							}
							break;
						case "marker-color":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setMarkercolor(readAttribute(xpp,"Data"));
							}
							break;
						case "marker-symbol":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setMarkersymbol(readAttribute(xpp, "Data"));	
							}
							break;
						case "stroke":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setStroke(readAttribute(xpp, "Data"));
							}
							break;
						case "stroke-opacity":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setStrokeopacity(readAttribute(xpp, "Data"));
							}
							break;
						case "stroke-width":
							if (navigationDataSet.getCurrentPlacemark() != null) {
								navigationDataSet.getCurrentPlacemark().setStrokewidth(readAttribute(xpp, "Data"));
							}
							break;
						default:
							break;
						}
					default:
						break;

					}
				} else if (eventType == XmlPullParser.END_TAG) {
					switch (xpp.getName()) {
					case "Placemark":

						// The finished placemark is routed by the same icon-style rule used for
						// coordinates.
						if (navigationDataSet.getStyleMap().get(navigationDataSet.getCurrentPlacemark().getStyleUrl())!=null && Utils.isStringValid(navigationDataSet.getStyleMap().get(navigationDataSet.getCurrentPlacemark().getStyleUrl()).getIconStyle().getIconStyleUrl())) {
							mMarkerWithIcons.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark());
							mMarkerWithIcons.getCurrentPlacemark().setMarkersymbol(navigationDataSet.getStyleMap().get(navigationDataSet.getCurrentPlacemark().getStyleUrl()).getIconStyle().getIconStyleUrl());
							mMarkerWithIcons.addCurrentPlacemark();
						}else {
							navigationDataSet.addCurrentPlacemark();
						}

						// Clearing this stops the next placemark from being split as a
						// multi-geometry.
						isMultiGeometry = false;
						navigationDataSet.setCurrentPlacemark(null);
						break;

					case "Style":
						// The finished style is recorded in the returned set and also in the
						// shared icon set's style map.
						navigationDataSet.addCurrentStyle();
						// Style map generated for Marker with Icons
						mMarkerWithIcons.setCurrentStyle(navigationDataSet.getCurrentStyle());
						mMarkerWithIcons.addCurrentStyle();

						// The Icon flag is not reset here; only the closing Icon tag clears it.
						isPolyStyle = false;
						isLineStyle = false;
						isIconStyle = false;
						navigationDataSet.setCurrentStyle(null);
						break;
					case "LineStyle":
						isLineStyle= false;
						break;
					case "PolyStyle":
						isPolyStyle= false;
						break;
					case "IconStyle":
						isIconStyle= false;
						break;
					case "Icon":
						// Closing Icon ends the window in which href text counts as an icon URL.
						isIconUrl = false;
						break;
					default:
						break;
					}
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			// A placemark that is still open when an exception occurs is not added.
			GBLog.e(TAG, e.toString());
		}

		return navigationDataSet;
	}

	/**
	 * Requires the parser to sit on the START_TAG named key and returns its text, leaving the
	 * parser on the matching END_TAG. An element that holds child tags makes the second require
	 * throw XmlPullParserException to the caller.
	 */
	private static String readAttribute(XmlPullParser parser, String key)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, key);
		String content = readText(parser);
		parser.require(XmlPullParser.END_TAG, null, key);
		return content;
	}

	/**
	 * An empty element returns "" with the parser already on its END_TAG; otherwise the text is
	 * taken and nextTag moves on to the next tag.
	 */
	private static String readText(XmlPullParser parser) throws IOException,
	XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * GEOJSON PARSER
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static NavigationDataSet getNavigationDataSetFromGeoJson(FeatureCollection geoJson, boolean isFromWP) {

		// Builds one placemark per point, line and polygon in the collection; each property read
		// sits in its own try, so a missing key is logged and the other properties are still set.
		// A coordinate that is not a Double, or any other failure outside those tries, ends the
		// loop in the outer catch, keeping the placemarks added so far.
		NavigationDataSet navigationDataSet = new NavigationDataSet();

		try {

			for (Feature feature : geoJson.getFeatures()) {
				
				if (feature.getGeometry() instanceof Point) {

					// GeoJSON positions are [longitude, latitude]; they are written as "lng,lat",
					// e.g. [2.35, 48.85] gives "2.35,48.85".
					JSONArray json = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					// For point (JSONArray is [lng, lat])
					Double pLng = (Double) json.get(0);
					Double pLat = (Double) json.get(1);

					navigationDataSet.setCurrentPlacemark(new Placemark());
					navigationDataSet.getCurrentPlacemark().setCoordinates(pLng+","+pLat);

					try {
						navigationDataSet.getCurrentPlacemark().setMarkercolor(feature.getProperties().getString("marker-color"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					try {
						navigationDataSet.getCurrentPlacemark().setMarkersize(feature.getProperties().getString("marker-size"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					try {
						navigationDataSet.getCurrentPlacemark().setMarkersymbol(feature.getProperties().getString("marker-symbol"));
						// The symbol is recorded only when getString succeeded, so the URL set
						// holds no entries for features without the key.
						iconsUrls.add(feature.getProperties().getString("marker-symbol"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					try {
						navigationDataSet.getCurrentPlacemark().setIsPoint(true);
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					navigationDataSet.getCurrentPlacemark().setType("point");
					// Markers with an icon are kept apart until their icon is downloaded
					if (Utils.isStringValid(navigationDataSet.getCurrentPlacemark().getMarkersymbol())) {
						mMarkerWithIcons.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark());
						mMarkerWithIcons.addCurrentPlacemark();
					} else {
						navigationDataSet.addCurrentPlacemark();
					}

				}else if (feature.getGeometry() instanceof MultiPoint) {

					JSONArray json = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					// Each position becomes its own point placemark, all carrying the feature's
					// marker colour, size and symbol.
					for (int createPlacemarkIterator=0;createPlacemarkIterator<json.length();createPlacemarkIterator++) {

						JSONArray coordsJSON = (JSONArray) json.get(createPlacemarkIterator);
						Double pLng = (Double) coordsJSON.get(0);
						Double pLat = (Double) coordsJSON.get(1);
						
						navigationDataSet.setCurrentPlacemark(new Placemark());
						navigationDataSet.getCurrentPlacemark().setCoordinates(pLng+","+pLat);

						try {
							navigationDataSet.getCurrentPlacemark().setMarkercolor(feature.getProperties().getString("marker-color"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setMarkersize(feature.getProperties().getString("marker-size"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setMarkersymbol(feature.getProperties().getString("marker-symbol"));
							iconsUrls.add(feature.getProperties().getString("marker-symbol"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setIsPoint(true);
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						navigationDataSet.getCurrentPlacemark().setType("point");
						if (Utils.isStringValid(navigationDataSet.getCurrentPlacemark().getMarkersymbol())) {
							mMarkerWithIcons.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark());
							mMarkerWithIcons.addCurrentPlacemark();
						} else {
							navigationDataSet.addCurrentPlacemark();
						}
					}

				}else if (feature.getGeometry() instanceof LineString) {

					JSONArray json = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					navigationDataSet.setCurrentPlacemark(new Placemark());

					// Positions are joined as "lng,lat " with a trailing space, e.g.
					// [[1.0,2.0],[3.0,4.0]] gives "1.0,2.0 3.0,4.0 ".
					String coordinates = "";
					// ±160 act as sentinels; any real position moves them, so they stay put only
					// when the line has no positions.
					double maxLat = -160;
					double minLat = 160;
					double maxLng = -160;
					double minLng = 160;
					for (int cordinatesIterator=0;cordinatesIterator<json.length();cordinatesIterator++) {

						JSONArray coordsJSON = (JSONArray) json.get(cordinatesIterator);
						Double pLng = (Double) coordsJSON.get(0);
						Double pLat = (Double) coordsJSON.get(1);
						
						maxLat = Math.max(pLat, maxLat);
						minLat = Math.min(pLat, minLat);
						maxLng = Math.max(pLng, maxLng);
						minLng = Math.min(pLng, minLng);

						coordinates += pLng+","+pLat+" ";

					}
					navigationDataSet.getCurrentPlacemark().setCoordinates(coordinates);	

					// A line with no positions, or any line when isFromWP is false, is left
					// unstored and the next feature starts.
					if (minLat == 160 || maxLat == -160 || minLng == 160 || maxLng == -160 || !isFromWP) {
						continue;
					}

					try {
						navigationDataSet.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					try {
						navigationDataSet.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}
					try {
						navigationDataSet.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
					} catch (Exception e) {
						GBLog.e(TAG, e.toString());
					}

					navigationDataSet.getCurrentPlacemark().setType("line");			
					navigationDataSet.addCurrentPlacemark();
				}else if (feature.getGeometry() instanceof MultiLineString) {

					JSONArray json = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					// Each member line becomes its own line placemark with the feature's stroke
					// properties and no bounds check.
					for (int multiLineIterator=0;multiLineIterator<json.length();multiLineIterator++) {

						JSONArray coordsJSON = (JSONArray) json.get(multiLineIterator);
						navigationDataSet.setCurrentPlacemark(new Placemark());

						String coordinates = "";
						for (int cordinatesIterator=0;cordinatesIterator<coordsJSON.length();cordinatesIterator++) {

							JSONArray geometrycoordinates = (JSONArray) coordsJSON.get(cordinatesIterator);
							Double pLng = (Double) geometrycoordinates.get(0);
							Double pLat = (Double) geometrycoordinates.get(1);
							
							coordinates += pLng+","+pLat+" ";

						}

						try {
							navigationDataSet.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						navigationDataSet.getCurrentPlacemark().setType("line");			
						navigationDataSet.getCurrentPlacemark().setCoordinates(coordinates);
						navigationDataSet.addCurrentPlacemark();
					}



				}else if (feature.getGeometry() instanceof Polygon) {

					JSONArray json = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					// Ring 0 is the outer boundary and opens a new placemark; later rings are
					// attached to it as holes.
					for (int polygonIterator=0;polygonIterator<json.length();polygonIterator++) {

						JSONArray polygoCoordonates = (JSONArray) json.get(polygonIterator);
						if (polygonIterator == 0) navigationDataSet.setCurrentPlacemark(new Placemark());

						String coordinates = "";
						// The outer ring is reversed when windingOrder() is true, the inner rings when it is false
						if ((polygonIterator == 0 && windingOrder(polygoCoordonates)) || (polygonIterator != 0 && !windingOrder(polygoCoordonates))) {
							for (int cordinatesIterator=polygoCoordonates.length()-1;cordinatesIterator>=0;cordinatesIterator--) {
								JSONArray geometrycoordinates = (JSONArray) polygoCoordonates.get(cordinatesIterator);
								Double pLng = (Double) geometrycoordinates.get(0);
								Double pLat = (Double) geometrycoordinates.get(1);
								coordinates += pLng+","+pLat+" ";
							}
						}else {
							for (int cordinatesIterator=0;cordinatesIterator<polygoCoordonates.length();cordinatesIterator++) {
								JSONArray geometrycoordinates = (JSONArray) polygoCoordonates.get(cordinatesIterator);
								Double pLng = (Double) geometrycoordinates.get(0);
								Double pLat = (Double) geometrycoordinates.get(1);
								coordinates += pLng+","+pLat+" ";
							}	
						}			
						// The inner rings are the polygon's holes
						if (polygonIterator != 0) {
							// The hole is added to the placemark that was already stored when ring
							// 0 was processed.
							navigationDataSet.getCurrentPlacemark().addHole(coordinates);
							continue;
						}

						try {
							navigationDataSet.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setFill(feature.getProperties().getString("fill"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						try {
							navigationDataSet.getCurrentPlacemark().setFillOpacity(feature.getProperties().getString("fill-opacity"));
						} catch (Exception e) {
							GBLog.e(TAG, e.toString());
						}
						navigationDataSet.getCurrentPlacemark().setIsFilled(true);
						navigationDataSet.getCurrentPlacemark().setType("polygon");			
						navigationDataSet.getCurrentPlacemark().setCoordinates(coordinates);
						navigationDataSet.addCurrentPlacemark();	

					}

				}else if (feature.getGeometry() instanceof MultiPolygon) {

					JSONArray json = (JSONArray) feature.getGeometry().toJSON().get("coordinates");

					// Each member polygon is handled like a single Polygon, giving one filled
					// placemark per member with its own holes.
					for (int multipolygonIterator=0;multipolygonIterator<json.length();multipolygonIterator++) {


						JSONArray multiPolygonCoords = (JSONArray) json.get(multipolygonIterator);

						for (int polygonCoordsIterator=0;polygonCoordsIterator<multiPolygonCoords.length();polygonCoordsIterator++) {

							JSONArray polygoCoordonates = (JSONArray) multiPolygonCoords.get(polygonCoordsIterator);
							if (polygonCoordsIterator == 0) navigationDataSet.setCurrentPlacemark(new Placemark());

							String coordinates = "";
							// The outer ring is reversed when windingOrder() is true, the inner rings when it is false
							if ((polygonCoordsIterator == 0 && windingOrder(polygoCoordonates)) || (polygonCoordsIterator != 0 && !windingOrder(polygoCoordonates))) {
								for (int cordinatesIterator=polygoCoordonates.length()-1;cordinatesIterator>=0;cordinatesIterator--) {
									JSONArray geometrycoordinates = (JSONArray) polygoCoordonates.get(cordinatesIterator);
									Double pLng = (Double) geometrycoordinates.get(0);
									Double pLat = (Double) geometrycoordinates.get(1);
									coordinates += pLng+","+pLat+" ";
								}
							}else {
								for (int cordinatesIterator=0;cordinatesIterator<polygoCoordonates.length();cordinatesIterator++) {
									JSONArray geometrycoordinates = (JSONArray) polygoCoordonates.get(cordinatesIterator);
									Double pLng = (Double) geometrycoordinates.get(0);
									Double pLat = (Double) geometrycoordinates.get(1);
									coordinates += pLng+","+pLat+" ";
								}	
							}			
							// The inner rings are the polygon's holes
							if (polygonCoordsIterator != 0) {
								navigationDataSet.getCurrentPlacemark().addHole(coordinates);
								continue;
							}

							try {
								navigationDataSet.getCurrentPlacemark().setStroke(feature.getProperties().getString("stroke"));
							} catch (Exception e) {
								GBLog.e(TAG, e.toString());
							}
							try {
								navigationDataSet.getCurrentPlacemark().setStrokewidth(feature.getProperties().getString("stroke-width"));
							} catch (Exception e) {
								GBLog.e(TAG, e.toString());
							}
							try {
								navigationDataSet.getCurrentPlacemark().setStrokeopacity(feature.getProperties().getString("stroke-opacity"));
							} catch (Exception e) {
								GBLog.e(TAG, e.toString());
							}
							try {
								navigationDataSet.getCurrentPlacemark().setFill(feature.getProperties().getString("fill"));
							} catch (Exception e) {
								GBLog.e(TAG, e.toString());
							}
							try {
								navigationDataSet.getCurrentPlacemark().setFillOpacity(feature.getProperties().getString("fill-opacity"));
							} catch (Exception e) {
								GBLog.e(TAG, e.toString());
							}
							navigationDataSet.getCurrentPlacemark().setIsFilled(true);
							navigationDataSet.getCurrentPlacemark().setType("polygon");			
							navigationDataSet.getCurrentPlacemark().setCoordinates(coordinates);
							navigationDataSet.addCurrentPlacemark();	

						}

					}

				}
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.toString());
		}


		// An exception leaves whatever placemarks were added before it; the result is never null.
		return navigationDataSet;
	}




	/**
	 * Sums (lng1 - lng0) * (2 + sin(lat0) + sin(lat1)) over consecutive points;
	 * a positive sum means the ring is clockwise.
	 */
	private static boolean windingOrder(JSONArray polygoCoordonates) throws JSONException {
		// Rings of two points or fewer give a sum of 0 and so false. Consecutive pairs only are
		// summed, which covers the closing edge because GeoJSON rings repeat their first position
		// at the end. Example [lng,lat] ring (0,0),(1,0),(1,1),(0,0): terms 0.0349, 0 and about
		// -0.0352 sum to about -0.0003, so false and the ring is kept in order as the outer
		// boundary.
		float orderSum = 0;
		if (polygoCoordonates.length()> 2) {
			for (int cordinatesIterator=0;cordinatesIterator<polygoCoordonates.length()-1;cordinatesIterator++) {

				JSONArray geometrycoordinates0 = (JSONArray) polygoCoordonates.get(cordinatesIterator);
				double lat0 = (Double) geometrycoordinates0.get(1);
				double lon0 = (Double) geometrycoordinates0.get(0);

				JSONArray geometrycoordinates1 = (JSONArray) polygoCoordonates.get(cordinatesIterator+1);
				double lat1 = (Double) geometrycoordinates1.get(1);
				double lon1 = (Double) geometrycoordinates1.get(0);

				orderSum += toRadians(lon1-lon0) * (Math.sin(toRadians(lat0)) + 2 + Math.sin(toRadians(lat1)));
			}
		}
		return orderSum>0;
	}

	/**
	 * Converts degrees to radians. For example 180 gives π.
	 */
	private static double toRadians(double degreesValue) {
		return degreesValue*Math.PI/180;
	}

	/**
	 * Copies each position into a new LatLng. An opacity of -1 keeps the colour's own alpha;
	 * otherwise alpha becomes (int)(255 * opacity), e.g. 0.5 gives 127, and the RGB of color is
	 * kept.
	 */
	public static PolylineOptions generatePolyline(List<LatLng> positions, int color, int strokeWidth, float opacity) {
		PolylineOptions polylineOptions = new PolylineOptions();

		for (int i = 0; i < positions.size(); i++) {
			LatLng latLng = new LatLng(positions.get(i).latitude, positions.get(i).longitude);
			polylineOptions.add(latLng);
		}

		int strokeColor = Color.argb((int)(255 * opacity),  Color.red(color), Color.green(color), Color.blue(color));

		if (opacity != -1) {
			polylineOptions.color(strokeColor);		
		}else {
			polylineOptions.color(color);
		}

		// strokeWidth is passed as is, in screen pixels for Maps polylines.
		polylineOptions.width(strokeWidth);

		return polylineOptions;
	}


	/**
	 * Holes are added in list order, so holes must be a list, even if empty. Both colours pass
	 * through UiUtils.addOpacity with their own opacity before use.
	 */
	public static PolygonOptions generatePolygon(List<LatLng> positions, List<List<LatLng>> holes, int strokeColor, float strokeOpacity, int strokeWidth, int fillColor, float fillOpacity) {

		PolygonOptions polygonOptions = new PolygonOptions();

		for (int i = 0; i < positions.size(); i++) {
			LatLng latLng = new LatLng(positions.get(i).latitude,positions.get(i).longitude);
			polygonOptions.add(latLng);
		}
		for (List<LatLng> hole : holes) {
			polygonOptions.addHole(hole);
		}

		int strokeColorAdapted = UiUtils.addOpacity(strokeColor, strokeOpacity);
		int fillColorAdapted = UiUtils.addOpacity(fillColor, fillOpacity);

		polygonOptions.strokeColor(strokeColorAdapted);
		polygonOptions.strokeWidth(strokeWidth);
		polygonOptions.fillColor(fillColorAdapted);

		return polygonOptions;
	}

	/**
	 * Builds one marker per position, all with the same title, snippet and look. Without a symbol
	 * each uses the default pin tinted to color's hue; with one, the symbol is decoded as an image
	 * file path and used as a square icon.
	 */
	public static ArrayList<MarkerOptions> generateMarkers(List<LatLng> positions, int color, String markersymbol, String title, String snippet, float markerSize) {
		ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();

		for (int i = 0; i < positions.size(); i++) {
			MarkerOptions option = new MarkerOptions();
			LatLng latLng = new LatLng(positions.get(i).latitude, positions.get(i).longitude);
			option.position(latLng);
			option.alpha(1.0f);
			option.title(title);
			option.snippet(snippet);
			float hueColor[] = {0, 0, 0};
			// Index 0 of the HSV output is the hue, 0 to 360, which defaultMarker takes; e.g. pure
			// blue gives 240, and saturation and brightness are dropped.
			Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hueColor);
			option.icon(BitmapDescriptorFactory.defaultMarker(hueColor[0]));
			if (Utils.isStringValid(markersymbol)) {
				final String mMarkerSymbol = markersymbol;
				String path = mMarkerSymbol;
				// decodeFile returns null for a file it cannot decode, and createScaledPin then
				// needs a bitmap, so the symbol must name a readable image.
				Bitmap mBitmapIcon = BitmapFactory.decodeFile(path);
				option.icon(BitmapDescriptorFactory.fromBitmap(createScaledPin(mBitmapIcon, markerSize)));
				// Centres the icon on the position, where the default pin is anchored at its
				// bottom middle.
				option.anchor(0.5f, 0.5f);
			}
			
			markerOptions.add(option);
		}

		return markerOptions;
	}

	public static Bitmap createScaledPin(Bitmap mBitmapIcon, float markerSize) {
		// Side length is markerSize * 28 pixels, e.g. 1.5 gives 42, and the bitmap is stretched to
		// that square without keeping its aspect ratio. A size that truncates to 0 makes
		// createScaledBitmap throw IllegalArgumentException.
		int radius = (int) (markerSize * 14*2);
		return Bitmap.createScaledBitmap(mBitmapIcon, radius, radius, true);
	}

	/**
	 * Load the defaults KML and GEOJSON files of a section
	 */
	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {


		/**
		 * Called first with the list of parsed sets, then once per retrieved icon with a list
		 * holding one set of icon placemarks.
		 */
		public interface OnReadyToDrawListener {
			void drawOnMap(ArrayList<NavigationDataSet> mapDataSet);
		}

		/**
		 * Created from the activity before loading starts and dismissed after the first draw.
		 */
		ProgressDialog mLoadingGeojsonDialog;
		/**
		 * onPostExecute requests icons while this is false and sets it true when no icon URLs were
		 * recorded.
		 */
		boolean iconsDoawnloaded = false;
		private OnReadyToDrawListener listener;
		private String mSectionId;
		/**
		 * Held weakly so a pending load does not keep the activity alive.
		 */
		private WeakReference<Activity> mapActivity;

		public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener onReadyToDrawListener, Activity activity) {
			mapActivity = new WeakReference<Activity>(activity);
			listener = onReadyToDrawListener;
			mSectionId = sectionId;
		}

		@Override
		protected void onPreExecute() {
			if (mapActivity.get() != null) {
				mLoadingGeojsonDialog = new ProgressDialog(mapActivity.get());
			}
			mLoadingGeojsonDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mLoadingGeojsonDialog.setIndeterminate(true);
			mLoadingGeojsonDialog.setCancelable(false);
			mLoadingGeojsonDialog.setMessage("Loading map...");
			mLoadingGeojsonDialog.show();
		}

		@Override
		protected ArrayList<NavigationDataSet> doInBackground(Void... params) {

			ArrayList<NavigationDataSet> mapDataSet = new ArrayList<NavigationDataSet> ();
			try {

				// KML is parsed first because that parse empties the shared icon set; the reverse
				// order would drop GeoJSON icon markers. Index 0 holds the KML set and index 1 the
				// GeoJSON set.
				mapDataSet.add(MapUtils.getNavigationDataSetFromKml(DataManager.instance().getKml(Settings.getGbsettingsSectionsKmlUrl(mSectionId))));
				// isFromWP is true here, so GeoJSON LineStrings with positions are kept. The
				// result must be a FeatureCollection or the cast throws.
				mapDataSet.add(MapUtils.getNavigationDataSetFromGeoJson((FeatureCollection) DataManager.instance().getGeojson(Settings.getGbsettingsSectionGeojsonurl(mSectionId)),true));

			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
			// Both parsers catch their own errors, so an exception here comes from loading or
			// casting and can leave zero or one set in the list.
			return mapDataSet;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ArrayList<NavigationDataSet> ds) {
			// Runs on the UI thread; everything without a pending icon is drawn before any icon
			// request is made.
			listener.drawOnMap(ds);
			mLoadingGeojsonDialog.dismiss();
			if (!iconsDoawnloaded) {
				int iconGroupSize = iconsUrls.size();
				int count = mMarkerWithIcons.getPlacemarks().size();
				for (int markerWithIconsPlacemarkIterator=0;markerWithIconsPlacemarkIterator<count;markerWithIconsPlacemarkIterator++) {
					// The symbol is passed as both id and URL, and the callback compares each
					// placemark's symbol with both.
					final String mMarkerSymbol = mMarkerWithIcons.getPlacemarks().get(markerWithIconsPlacemarkIterator).getMarkersymbol();
					DataManager.instance().getItemPhoto(mMarkerSymbol, mMarkerSymbol, new IDataManager.ImageListener() {

						@Override
						public void imageRetrieved(String photoId, String url) {
							ArrayList<NavigationDataSet> allPlacemarks = new ArrayList<NavigationDataSet>();
							NavigationDataSet navigationDataSet = new NavigationDataSet();
							ArrayList<Placemark> placemarks = mMarkerWithIcons.getPlacemarks();
							int placemarksCount = placemarks.size();
							for (int placemarIterator=0;placemarIterator<placemarksCount;placemarIterator++) {
								// Matching placemarks take the URL the callback reports as their
								// symbol and move from the shared set into a new set, so a later
								// callback for the same symbol cannot draw them again.
								if (placemarks.get(placemarIterator).getMarkersymbol().equals(photoId)||placemarks.get(placemarIterator).getMarkersymbol().equals(url)) {
									navigationDataSet.setCurrentPlacemark(placemarks.get(placemarIterator));
									navigationDataSet.getCurrentPlacemark().setMarkersymbol(url);
									navigationDataSet.getCurrentPlacemark().setType("point");			
									navigationDataSet.addCurrentPlacemark();

									placemarks.remove(placemarIterator);
									placemarksCount--;
								}
							}

							// The listener gets a one-element list even when no placemark matched,
							// in which case the set is empty.
							allPlacemarks.add(navigationDataSet);
							listener.drawOnMap(allPlacemarks);

						}
					}, 40, 40);
				}
				if (iconGroupSize == 0) {
					iconsDoawnloaded = true;
				}
			}else {
				iconsDoawnloaded = true;
			}
		}
	}

}
