/*
 * Shows a section's map items as pins on a Google map, draws any configured GeoJSON or KML shapes,
 * and moves the camera around what it drew. onCreateView starts the shape loading when a URL is
 * configured and creates the icon cache. onResume asks for the map, and the map reference is set
 * only once the ready callback runs. Until then, refreshMapPoints and drawOnMap do nothing.
 * refreshMapPoints clears the map, redraws the stored shape data sets, adds one marker per item
 * and records it in mCurrentMarkers. Custom pin icons arrive later through imageRetrieved. Every
 * drawn point widens the shared latitude and longitude box that adjustZoom uses, and an info
 * window click opens the detail screen for the clicked item.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map fragment that is also its own info window adapter, the image listener for pin downloads, and
 * the draw listener for the shape loading task.
 */
public class MapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter, IDataManager.ImageListener, MapUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener {

    private static String TAG = MapListFragment.class.getSimpleName();
    /**
     * Bounding box of every point drawn since the last reset. It starts inverted, with each min at
     * 160 and each max at -160, so the first point sets all four values. adjustZoom does nothing
     * while the box is still inverted.
     */
    private float latMax, latMin, lgMax, lgMin;

    /**
     * Key for every Settings lookup in this fragment. It is kept in the arguments and read back
     * from them in onCreateView.
     */
    private String mSectionId = "";
    /**
     * Stays -1 until refreshMapPoints runs. It is then passed as "subsectionIndex" to the detail
     * screen.
     */
    private int mSubsectionIndex = -1;

    /**
     * Scale factor used for pin icons and for generated shape markers. It is refreshed on every
     * resume and is never below 1 when it comes from the display.
     */
    private float screenDensity = 1.f;

    /**
     * Links each item marker to its item data. The LinkedHashMap keeps insertion order, so the id
     * list sent on an info window click lines up with the list index stored in each keeper.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();

    /**
     * Holds scaled and tinted pin bitmaps, keyed by local image path plus pin color. It is created
     * in onCreateView.
     */
    private LruCache<String, Bitmap> mIconsCache;
    /**
     * Null until the map ready callback assigns it.
     */
    private GoogleMap mMap = null;

    /**
     * Shape data sets kept from the first non-empty drawOnMap call. refreshMapPoints redraws them
     * after it clears the map.
     */
    private ArrayList<NavigationDataSet> mNavigationDataSets = new ArrayList<NavigationDataSet>();


    /**
     * Default constructor
     */
    public MapListFragment(){
        // Sets the inverted starting box, the same values resetMapBounds uses.
        latMin = 160;
        lgMin = 160;
        latMax = -160;
        lgMax = -160;
    }

    /**
     * Constructor with given sectionID
     * @param sectionId section ID of the fragment
     */
    public MapListFragment(String sectionId) {
        // Chains to the default constructor so the bounds start inverted.
        this();
        mSectionId = sectionId;
        // The id is also put in the arguments so onCreateView can restore it when the fragment is
        // recreated through the no-argument constructor.
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        setArguments(args);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments win over the field, and the field value is the fallback when the key is
        // absent.
        if (getArguments() != null) mSectionId = getArguments().getString("section_id", mSectionId);
        View resultView = super.onCreateView(inflater, container, savedInstanceState);

        // The shape loader runs only when a GeoJSON or KML URL is set. This fragment is passed as
        // its draw listener, so drawOnMap receives the loaded data sets.
        if(Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId))
                || Utils.isStringValid(Settings.getGbsettingsSectionsKmlUrl(mSectionId))) {
            MapUtils.LoadGeojsonAsyncTask loadGeojsonAsyncTask = new MapUtils.LoadGeojsonAsyncTask(mSectionId, this, getActivity());
            loadGeojsonAsyncTask.execute();
        }

        //initialise image cache
        mIconsCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            // Entries are sized in kilobytes from the bitmap's byte count. For example, a 96 by 96
            // bitmap at 4 bytes per pixel is 36864 bytes and counts as 36.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        return resultView;
    }
    

    /**
     * Return current markers map
     * @return map of current markers
     */
    public Map<Marker, GBMapMarkerKeeper> getCurrentMarkers(){
        // Returns the fragment's own map rather than a copy, so callers see and affect the live
        // marker records.
        return mCurrentMarkers;
    }

    @Override
    public void onResume() {
        // The integer cast is 0 for any density below 1. For example, 0.75 gives 0, so the scale
        // falls back to 1 and never shrinks below the bitmap's base size in createScaledPin.
        float density = getResources().getDisplayMetrics().density;
        screenDensity  = density;
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        // A map ready callback is registered on every resume. Location is shown only when the
        // geoloc module is active and foreground permission is granted; padding and the info
        // window click handler are always set.
        OnMapReadyCallback callback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                if (mMap != null){
                    if (GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                        mMap.setMyLocationEnabled(true);
                    }

                        //set padding to move logo and locate me button
                        int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) +
                                getResources().getDimensionPixelOffset(R.dimen.common_padding);
                        // Top padding equals the collapsed navbar height for this section. Bottom
                        // padding is the floating button size plus the common padding.
                        mMap.setPadding(
                                0, NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                                0, bottomPadding);

                        // Routes info window taps to the listener that opens the detail screen.
                        mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
                } else {
                    GBLog.w (TAG, "Map is null");
                }
            }
        };

        // A new callback is requested on each resume, and each call reassigns mMap and reapplies
        // its settings.
        getMapAsync(callback);
        super.onResume();
    }

    /**
     * Widens the box to include the point. For example, from the inverted box, (48.8, 2.3) sets
     * all four bounds. A following (45.7, 4.8) then lowers latMin to 45.7 and raises lgMax to 4.8.
     */
    private void evaluateMaxAndMinLatAndLg(float lat, float lg){
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);
        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    /**
     * Narrows the double coordinates to float to match the bound fields.
     */
    private void evaluateMaxAndMinLatAndLg(LatLng latLng){
        evaluateMaxAndMinLatAndLg((float) latLng.latitude, (float) latLng.longitude);
    }

    /**
     * Puts the box back in its inverted state, so only points drawn after this call shape the next
     * zoom.
     */
    private void resetMapBounds(){
        latMin = 160;
        lgMin = 160;
        latMax = -160;
        lgMax = -160;
    }

    /**
     * Refresh map contents
     * @param taskResult List of GBMaps elements
     * @param subsectionIndex Index of the current subsection
     */
    public void refreshMapPoints(List<GBItem> taskResult, int subsectionIndex){
        // Does nothing but log until the map is ready and a list is given.
        if(mMap != null && taskResult != null ) {
            //Make a duplication of the given items
            List<GBItem> data = new ArrayList<GBItem>(taskResult);
            // getMapList removes entries from the list it receives. Working on the copy leaves the
            // caller's list untouched.
            data = getMapList(data);//List to display on the map
            mSubsectionIndex = subsectionIndex;

            // clear removes every marker and shape, including the shape overlays. That is why the
            // bounds are reset and the stored data sets are redrawn before the item markers are
            // added, so both contribute to the zoom.
            mMap.clear();
            mCurrentMarkers.clear();
            resetMapBounds();
            drawOnMap(mNavigationDataSets);

            if (!data.isEmpty()) {

                int size = data.size();
                // Info windows for these markers use getInfoContents.
                mMap.setInfoWindowAdapter(this);

                Bitmap bMap = null;
                //Set default pin icon from settings
                BitmapDescriptor defaultIcon = null;
                // The default pin comes from a settings image URL. If none is set or no bitmap is
                // returned, markers without their own icon keep the map's standard pin.
                if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                    bMap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
                }

                if (bMap != null) {
                    // The default pin is scaled and tinted once, and the resulting descriptor is
                    // shared by every marker that uses it.
                    Bitmap scaledPin = createScaledPin(bMap);
                    scaledPin = UiUtils.createColoredBitmap(scaledPin, Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId));
                    defaultIcon = BitmapDescriptorFactory.fromBitmap(scaledPin);
                }

                for (int i = 0; i < size; i++) {
                    // Every item is cast to GBMaps, so the list must hold only that type or a
                    // ClassCastException is thrown.
                    GBMaps map = (GBMaps) data.get(i);
                    float lg = map.getLongitude();
                    float lat = map.getLatitude();
                    LatLng latLng = new LatLng(lat, lg);

                    // The title and snippet set here are what getInfoContents shows.
                    final Marker pos = mMap.addMarker(new MarkerOptions().position(latLng).title(map.getTitle()).snippet(map.getAddress()));

                    //Keep track of the marker and its place
                    GBMapMarkerKeeper keeper = new GBMapMarkerKeeper(pos, map.getId() , i ,map.getPinIconUrl() ,
                            map.getPinIconColor(),null);
                    // The keeper records the item id, its index in the filtered list, and its pin
                    // URL and color. The index becomes the selected item on an info window click.
                    mCurrentMarkers.put(pos,keeper);

                    evaluateMaxAndMinLatAndLg(lat, lg);
                    String imageUrl = map.getPinIconUrl();

                    // Markers with their own pin URL are flagged pending and their image is
                    // requested with this fragment as listener, and updateMarker then applies it.
                    // Other markers take the shared default icon. The 0.5, 0.5 anchor centres the
                    // icon on the position instead of using the default bottom-centre point.
                    if (Utils.isStringValid(imageUrl)) {
                        keeper.setIsPendingIcon(true);
                        DataManager.instance().getItemPhoto(map.getId(), imageUrl, this, -1, -1);

                    } else if (defaultIcon != null){
                        pos.setIcon(defaultIcon);
                        pos.setAnchor(0.5f,0.5f);
                    }

                    // Runs after each marker with the total item count. Each run rebuilds the
                    // bounds from the box so far and installs a new camera listener in place of
                    // the previous one.
                    adjustZoom(size);
                }
            } else {
                GBLog.w(TAG, "No places to draw");
            }
        }
        else
        {
            GBLog.w(TAG, "Map is null");
        }
    }

    /**
     * Drops items that are available for subscription but are not the full version. The i-- keeps
     * the next element from being skipped after a removal shifts the list. For example, with
     * [locked A, locked B, C], removing A at i = 0 means B is checked next at i = 0. The given
     * list itself is changed and returned.
     */
    private List<GBItem> getMapList(List<GBItem> originalList) {

        if(!originalList.isEmpty()) {
            for (int i = 0; i < originalList.size(); i++) {
                GBItem item = originalList.get(i);
                if((item.isAvailableForSubscription()) && !item.isFullVersion()){
                    originalList.remove(i);
                    i--;
                }
            }
        }
        return originalList;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's standard window frame and makes the map ask
        // getInfoContents for the contents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated for every window, with no parent. The icon is tinted gray.
        View v = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);
        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
        ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);

        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());
        icon.setColorFilter(Color.GRAY);

        return v;
    }

    // Image listener
    @Override
    public void imageRetrieved(final String itemId, final String localUrl) {
        GBLog.i(TAG, "image retrieved: " + localUrl);
        // Matches the finished download to a marker by item id.
        updateMarker(itemId, localUrl);
    }


    private void updateMarker(String itemId, String localUrl) {

        // Ignored before the map is ready or when no item markers exist.
        if (mMap != null && !mCurrentMarkers.isEmpty()) {
            GBMapMarkerKeeper keeper = null;
            boolean itemFound = false;

            // The scan stops at the first keeper whose id matches and whose icon is still pending.
            // If several markers share an item id, each callback serves the next pending one.
            for (Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator(); iterator.hasNext() && !itemFound;){
                keeper = iterator.next();

                if (itemId.contentEquals(keeper.getPlaceId()) && keeper.isIsPendingIcon()){
                    itemFound = true;
                }
            }

            if (itemFound){
                try {

                    // The key joins the local path with the color's string form, so one image
                    // tinted in two colors is cached twice.
                    String imagePathColorAssociation = localUrl+ keeper.getPinIconColor();
                    Bitmap scaledIcon = getBitmapFromMemCache(imagePathColorAssociation);
                    // On a cache miss, the file is decoded, scaled for density, tinted and stored.
                    if (scaledIcon == null) {
                        scaledIcon = BitmapFactory.decodeFile(localUrl);

                        scaledIcon = createScaledPin(scaledIcon);
                        scaledIcon = UiUtils.createColoredBitmap(scaledIcon, keeper.getPinIconColor());
                        addBitmapToMemoryCache(imagePathColorAssociation, scaledIcon);
                    }

                    keeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(scaledIcon));
                    keeper.getMarker().setAnchor(0.5f,0.5f);

                    // Clearing the flag means a later callback for the same id goes to the next
                    // pending marker, if there is one.
                    keeper.setIsPendingIcon(false);

                } catch (Exception e) {
                    // Any failure is logged and the marker keeps its current icon. A file that
                    // does not decode yields null, which makes scaling throw and ends up here.
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }
    /**
     * An existing entry is kept, so the first bitmap stored under a key wins.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mIconsCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mIconsCache.get(key);
    }

    private Bitmap createScaledPin(Bitmap originalBitmap) {
        // Each side is multiplied by the density and divided by 4.5. For example, a 180 px wide
        // image at density 3 becomes 120 px, and at density 1 it becomes 40 px.
        int width = (int) (originalBitmap.getWidth() * screenDensity / 4.5f);
        int height = (int) (originalBitmap.getHeight() * screenDensity / 4.5f);

        return Bitmap.createScaledBitmap(originalBitmap, width, height, true);
    }

    /**
     * Draw geoJSON elements on map
     * @param dataSetList list of geoJSON data set to draw
     */
    @Override
    public void drawOnMap(ArrayList<NavigationDataSet> dataSetList) {
        // Needs a ready map and a non-empty list, otherwise nothing is drawn.
        if(mMap != null && dataSetList != null && dataSetList.size() != 0){

            // Counts point markers only. Polygons and lines never extend the bounds or trigger a
            // zoom from here.
            int markersCount = 0;
            NavigationDataSet dataSet;
            NavigationDataSetStyle style;
            int color, strokecolor, strokewidth, fillcolor;
            float strokeopacity, fillopacity;

            int dataSetListSize = dataSetList.size();
            for (int i=0; i<dataSetListSize; i++){
                dataSet = dataSetList.get(i);

                if(dataSet.getPlacemarks() != null && dataSet.getPlacemarks().size() != 0){
                    ArrayList<Placemark> list = dataSet.getPlacemarks();
                    int size = list.size();
                    //Default style parameters
                    color = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                    // The style variables restart from the section defaults for each data set.
                    // Each branch below sets only the values its type uses, so a styled polygon
                    // takes its stroke values from defaults or from an earlier placemark in the
                    // same data set.
                    strokecolor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                    strokewidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                    strokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                    fillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                    fillopacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);

                    for(int j=0; j<size; j++) {
                        Placemark placemark = list.get(j);
                        if(placemark != null) {
                            String symbol = "";
                            // A placemark uses a shared style only when its styleUrl is a key in
                            // the data set's style map. Otherwise its own properties apply. Colors
                            // go through Color.parseColor, which throws on text it cannot parse.
                            if(Utils.isStringValid(placemark.getStyleUrl()) && dataSet.getStyleMap().get(placemark.getStyleUrl()) != null){
                                style = (NavigationDataSetStyle) dataSet.getStyleMap().get(placemark.getStyleUrl());

                                switch (placemark.getType()) {
                                    case "polygon":
                                        if (style != null && style.getPolyStyle() != null && Utils.isStringValid(style.getPolyStyle().getPolyStyleColor())){
                                            fillcolor = Color.parseColor(style.getPolyStyle().getPolyStyleColor());
                                        } else {
                                            fillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                        }
                                        if(style!= null && style.getPolyStyle() != null && Utils.isStringValid(style.getPolyStyle().getPolyStyleColor())){
                                            // Opacity comes from the alpha of the parsed color.
                                            // For example, "#80FF0000" has alpha 128, which gives
                                            // 128 / 255, about 0.50.
                                            fillopacity = 1f * Color.alpha(fillcolor) / 255;
                                        }
                                        else{
                                            fillopacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                        }
                                        break;
                                    case "line":
                                        if (style != null && style.getLineStyle() != null && Utils.isStringValid(style.getLineStyle().getLineStyleColor())){
                                            strokecolor = Color.parseColor(style.getLineStyle().getLineStyleColor());
                                        } else {
                                            strokecolor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                        }
                                        if(style!= null && style.getLineStyle() != null && Utils.isStringValid(style.getLineStyle().getLineStyleWidth())){
                                            // Width text is rounded to whole units, so "2.6"
                                            // becomes 3.
                                            strokewidth = (int)Math.round(Double.valueOf(style.getLineStyle().getLineStyleWidth()));
                                        }
                                        else{
                                            strokewidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                        }
                                        if(style!= null && style.getLineStyle() != null && Utils.isStringValid(style.getLineStyle().getLineStyleColor())){
                                            strokeopacity = 1f * Color.alpha(strokecolor) / 255;
                                        }
                                        else{
                                            strokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                        }
                                        break;
                                    case "point":
                                        if (style != null && style.getIconStyle() != null && Utils.isStringValid(style.getIconStyle().getIconStyleColor())){
                                            color = Color.parseColor(style.getIconStyle().getIconStyleColor());
                                        } else {
                                            color = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                        }
                                        if (style != null && style.getIconStyle() != null && Utils.isStringValid(style.getIconStyle().getIconStyleUrl())){
                                            symbol = style.getIconStyle().getIconStyleUrl();
                                        }
                                        // The placemark's own marker symbol overrides the style's
                                        // icon URL.
                                        if(Utils.isStringValid(placemark.getMarkersymbol())){
                                            symbol = placemark.getMarkersymbol();
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            } else {
                                switch (placemark.getType()) {

                                    case "polygon":
                                        if(Utils.isStringValid(placemark.getFill())){
                                            fillcolor = Color.parseColor(placemark.getFill());
                                        } else {
                                            fillcolor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                        }
                                        if(Utils.isStringValid(placemark.getFillOpacity())){
                                            // Opacity text is parsed directly, so "0.4" becomes
                                            // 0.4. Text that is not a number makes Float.valueOf
                                            // throw.
                                            fillopacity = Float.valueOf(placemark.getFillOpacity());
                                        } else {
                                            fillopacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                        }
                                        if(Utils.isStringValid(placemark.getStroke())){
                                            strokecolor = Color.parseColor(placemark.getStroke());
                                        } else {
                                            strokecolor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                        }
                                        if(Utils.isStringValid(placemark.getStrokewidth())){
                                            strokewidth  = (int) Math.round(Double.valueOf(placemark.getStrokewidth()));
                                        } else {
                                            strokewidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                        }
                                        if(Utils.isStringValid(placemark.getStrokeopacity())){
                                            strokeopacity = Float.valueOf(placemark.getStrokeopacity());
                                        } else {
                                            strokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                        }
                                        break;
                                    case "line":
                                        if(Utils.isStringValid(placemark.getStroke())){
                                            strokecolor = Color.parseColor(placemark.getStroke());
                                        } else {
                                            strokecolor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                        }
                                        if(Utils.isStringValid(placemark.getStrokewidth())){
                                            strokewidth  = (int) Math.round(Double.valueOf(placemark.getStrokewidth()));
                                        } else {
                                            strokewidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                        }
                                        if(Utils.isStringValid(placemark.getStrokeopacity())){
                                            strokeopacity = Float.valueOf(placemark.getStrokeopacity());
                                        } else {
                                            strokeopacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                        }
                                        break;
                                    case "point":
                                        if(Utils.isStringValid(placemark.getMarkercolor())){
                                            color = Color.parseColor(placemark.getMarkercolor());
                                        } else {
                                            color = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                        }
                                        if(Utils.isStringValid(placemark.getMarkersymbol())){
                                            symbol = placemark.getMarkersymbol();
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }

                            try {
                                // Filled placemarks become polygons, point placemarks become
                                // markers, and all others become polylines.
                                if(placemark.getIsFilled() || placemark.getIsPoint()){
                                    if (placemark.getIsPoint()) {

                                        // One marker option may come back per point. Each one is
                                        // added, counted, and its position widens the bounds.
                                        ArrayList<MarkerOptions> listMarkerOptions = MapUtils.generateMarkers(
                                                placemark.getmPointsList(),
                                                color,
                                                symbol,
                                                placemark.getTitle(),
                                                "",
                                                screenDensity);

                                        int listMarkerOptionsSize = listMarkerOptions.size();
                                        for (int k = 0; k < listMarkerOptionsSize; k++) {
                                            mMap.addMarker(listMarkerOptions.get(k));
                                            markersCount++;

                                            evaluateMaxAndMinLatAndLg(listMarkerOptions.get(k).getPosition());
                                        }
                                    } else {
                                        // The polygon receives the raw width value.
                                        mMap.addPolygon(MapUtils.generatePolygon(
                                                placemark.getmPointsList(),
                                                placemark.getHoles(),
                                                strokecolor,
                                                strokeopacity,
                                                strokewidth,
                                                fillcolor,
                                                fillopacity));
                                    }
                                } else {
                                    // Line width is converted from dp to pixels for the current
                                    // screen before the polyline is built.
                                    mMap.addPolyline((MapUtils.generatePolyline(
                                            placemark.getmPointsList(),
                                            strokecolor,
                                            UiUtils.convertDpToPixel(strokewidth, getActivity()),
                                            strokeopacity)));
                                }
                            }
                            catch (Exception e) {
                                // A failed placemark is logged and drawing moves on to the next
                                // one.
                                GBLog.e(TAG, e.toString());
                            }
                        }
                    }
                }
            }

            // Only the first non-empty list is stored. When refreshMapPoints passes the stored
            // list back in, it is not added again.
            if(mNavigationDataSets.isEmpty()){
                mNavigationDataSets.addAll(dataSetList);
            }

            // A zoom is requested only when point markers were drawn.
            if(markersCount > 0 && (mCurrentMarkers != null || mCurrentMarkers.size() == 0)) {
                adjustZoom(markersCount);
            }
        }

    }

    /**
     * Skipped while the box is still inverted, meaning no point has been recorded.
     */
    private void adjustZoom(int listSize){
        if (!(latMin > latMax || lgMin > lgMax)) {
            LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin),new LatLng(latMax, lgMax));
            GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) +
                    " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));

            // One-shot listener that removes itself after moving the camera. The one-pixel scroll
            // at the end triggers a camera change so that the move happens inside this listener.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {

                    float latitude = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                    float longitude = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                    int zoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

                    // A latitude and longitude of -180 mean no default area is set. A set area
                    // wins over the drawn points, and its zoom is clamped to 2..21, so 25 becomes
                    // 21 and 0 becomes 2.
                    if (latitude != -180f && longitude != -180f) {
                        zoom = Math.min(Math.max(2, zoom), 21);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
                    } else {
                        // Several points are fitted inside the bounds with 70 px padding. A single
                        // point is centred at zoom 17, and for one point the max corner is that
                        // point.
                        if (listSize > 1) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));

                        }
                    }
                    mMap.setOnCameraChangeListener(null);
                }
            });

            mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
        }
    }

    /**
     * Listener for info window clicking, starts MapsDetailClassicActivity
     */
    protected GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        // Only item markers found in mCurrentMarkers open the detail screen, so shape markers do
        // nothing on tap. The intent carries every item id in marker order, the clicked item's
        // list index, the subsection index, and the section id under the "sectionIndex" key.
        @Override
        public void onInfoWindowClick(Marker marker) {

            if (mCurrentMarkers != null) {
                GBMapMarkerKeeper markerKeeper = mCurrentMarkers.get(marker);
                if (markerKeeper != null) {
                    Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);
                    ArrayList<String> itemIds = new ArrayList<>(mCurrentMarkers.size());
                    for(Map.Entry<Marker, GBMapMarkerKeeper> siteKeeperEntry : mCurrentMarkers.entrySet()){
                        itemIds.add(siteKeeperEntry.getValue().getPlaceId());
                    }
                    intent.putStringArrayListExtra("items_ids", itemIds);
                    intent.putExtra("subsectionIndex", mSubsectionIndex);
                    intent.putExtra("selectedItem", markerKeeper.getItemPositionInList());
                    intent.putExtra("sectionIndex", mSectionId);
                    Activity activity = getActivity();
                    GBLog.w(TAG, activity.getClass().getName());
                    activity.startActivity(intent);
                    // Applies the lateral forward enter and exit animations to the screen change.
                    activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            }
        }
    };

}
