/*
 * Shows a list of places as markers on an embedded Google map inside a widget cell. initUI sizes
 * and starts the map view, and onActivityMethodCalled then passes the host's lifecycle events on
 * to it. refreshMapPoints redraws every marker, records each one in mCurrentMarkers, grows a
 * bounding box, and moves the camera once after the map reports a camera change. Pins with a
 * custom image URL are fetched through the data manager, which calls back imageRetrieved;
 * updateMarker then scales, tints and caches the bitmap before swapping that marker's icon.
 * Tapping an info window opens a detail screen listing all shown places.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LruCache;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBMapView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapViewIndicator;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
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

public class WMapViewCell extends WidgetCommonCell implements GBBaseRecyclerAdapter.OnActivityLifecycleMethod, GoogleMap.InfoWindowAdapter, IDataManager.ImageListener {

    private static String TAG = GBWidgetMapViewIndicator.class.getSimpleName();
    public GBMapView mMapView;
    /**
     * Running bounding box of the drawn points. The minimums start high and the maximums start
     * low, so the first point added replaces all four values.
     */
    private float latMin = 160;
    private float lgMin = 160;
    private float latMax = -160;
    private float lgMax = -160;
    private float screenDensity = 1;
    /**
     * Maps each live marker to its place data. Being a LinkedHashMap, it iterates in insertion
     * order, which matches the item order, so a keeper's list position equals its index in the ids
     * list built on click.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();
    private LruCache<String, Bitmap> mIconsCache;

    public WMapViewCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_map_view_cell, mContent,true);
        initCache();
    }

    public WMapViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_view_cell, mContent,true);
        initCache();
    }

    public WMapViewCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_view_cell, mContent,true);
        initCache();
    }

    private void initCache(){
        // Capacity is counted in kilobytes through sizeOf, so 1048576 allows about 1 GiB of
        // decoded icon bytes before the least recently used entry is evicted.
        mIconsCache = new LruCache<String, Bitmap>(1048576) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        float density = getResources().getDisplayMetrics().density;
        // Densities below 1 truncate to 0 in the int test and fall back to 1. For example, 0.75
        // becomes 1, while 2.0 is kept as 2.0.
        screenDensity = (int) density == 0 ? 1 : density;

        float padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        mContent.setPadding((int) padding,(int) padding, (int) padding, (int) padding);

        // the map is made square, as tall as the screen is wide
        mMapView = (GBMapView) findViewById(R.id.map_widget);
        ViewGroup.LayoutParams params2 = mMapView.getLayoutParams();
        // The height is set to the screen width in pixels. On a 1080-pixel-wide screen, the map is
        // 1080 pixels tall.
        params2.height = getResources().getDisplayMetrics().widthPixels;
        mMapView.setLayoutParams(params2);

        // The map view is started straight away with an empty bundle. Later host lifecycle calls
        // arrive through onActivityMethodCalled.
        mMapView.onCreate(new Bundle());
        mMapView.onStart();
        mMapView.onResume();
        mMapView.disableParentTouch();
    }

    public MapView getMapView() {
        return mMapView;
    }

    @Override
    protected void findViews(){
        mMapView = (GBMapView) findViewById(R.id.map_widget);
    }

    @Override
    public void onActivityMethodCalled(GBBaseRecyclerAdapter.ActivityLifeCycleMethod method, Bundle bundle) {
        // Passes each host lifecycle event to the map view, which needs these calls to create,
        // draw and release its map. Unknown values are ignored.
        switch (method) {
            case ONCREATE:
                mMapView.onCreate(bundle);
                break;
            case ONSAVEINSTANCESTATE:
                mMapView.onSaveInstanceState(bundle);
                break;
            case ONSTART:
                mMapView.onStart();
                break;
            case ONRESUME:
                mMapView.onResume();
                break;
            case ONPAUSE:
                mMapView.onPause();
                break;
            case ONSTOP:
                mMapView.onStop();
                break;
            case ONDESTROY:
                mMapView.onDestroy();
                break;
            case ONLOWMEMORY:
                mMapView.onLowMemory();
                break;
            default:
                break;

        }
    }

    /**
     * Replaces whatever is drawn on the map with one marker per item. Each item must be a
     * GBWidgetMap, because of the cast in the loop. A null map or an empty list only logs a
     * warning and leaves the map and marker state as they are.
     */
    public void refreshMapPoints(final GoogleMap mMap, final List<GBWidgetItem> itemsData,
                                 final String mSectionId, final String widgetId) {
        if (mMap != null) {
            // Clearing the map, the marker table and the bounds first stops markers and extents
            // from an earlier refresh from leaking into this one.
            mMap.clear();
            mCurrentMarkers.clear();
            latMin = 160;
            lgMin = 160;
            latMax = -160;
            lgMax = -160;

            if (itemsData != null && !itemsData.isEmpty()) {
                final int nbPoints = itemsData.size();
                // This cell returns null from both adapter methods, so the map falls back to its
                // standard info window showing title and snippet.
                mMap.setInfoWindowAdapter(this);
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        GBMapMarkerKeeper marker_keeper = null;
                        if(mCurrentMarkers != null) {
                            // find the right marker
                            marker_keeper = mCurrentMarkers.get(marker);

                            if(marker_keeper != null) {
                                Intent intent = new Intent(getContext(), MapsDetailClassicActivity.class);
                                int size = mCurrentMarkers.size();
                                ArrayList<String> itemsIds = new ArrayList<>(size);
                                // Collects the place id of every current marker in insertion
                                // order. The detail screen receives the full list plus the tapped
                                // marker's index, so it can page through all places.
                                Iterator<Map.Entry<Marker, GBMapMarkerKeeper>> it = mCurrentMarkers.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<Marker, GBMapMarkerKeeper> pairs = it.next();
                                    itemsIds.add((pairs.getValue()).getPlaceId());
                                }
                                intent.putStringArrayListExtra("items_ids", itemsIds);
                                intent.putExtra("subsectionIndex", 0);
                                intent.putExtra("selectedItem", marker_keeper.getItemPositionInList());
                                intent.putExtra("sectionIndex", mSectionId);
                                getContext().startActivity(intent);
                                ((Activity)getContext()).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }
                    }
                });

                //Default Pin:
                BitmapDescriptor pinIcon = null;
                Bitmap defaultIcon = null;

                // A section-wide default pin is used only when the section has a valid default
                // image URL and the data manager returns a bitmap for it. Otherwise markers keep
                // the map's standard icon.
                if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                    defaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
                }

                if(defaultIcon != null){
                    pinIcon = BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(
                            createScaledPin(defaultIcon), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId)
                    ));
                }

                for (int i = 0; i < nbPoints; i++) {
                    GBMaps placeDetail = ((GBWidgetMap) itemsData.get(i)).getPlace();

                    // The variable named lat holds the longitude and lng holds the latitude. The
                    // LatLng call below therefore still receives latitude first and longitude
                    // second.
                    float lat = placeDetail.getLongitude();
                    float lng = placeDetail.getLatitude();
                    LatLng loc = new LatLng(lng, lat);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(loc);
                    markerOptions.title(placeDetail.getTitle());
                    markerOptions.snippet(placeDetail.getAddress());

                    Marker marker = mMap.addMarker(markerOptions);
                    // With exactly one place, its info window is opened at once, because no fit or
                    // tap is needed to single it out.
                    if (nbPoints == 1) {
                        marker.showInfoWindow();
                    }

                    GBMapMarkerKeeper keeper = new GBMapMarkerKeeper(marker, placeDetail.getId(), i,
                            placeDetail.getPinIconUrl(), placeDetail.getPinIconColor(), null);

                    mCurrentMarkers.put(marker,keeper);
                    // Called as (latitude, longitude), so the parameter lg carries the latitude
                    // and lat carries the longitude.
                    setMaxAndMinLatAndLg(lng, lat);

                    final String customImageUrl = placeDetail.getPinIconUrl();
                    // A custom icon is loaded asynchronously, and the marker keeps its current
                    // icon until imageRetrieved arrives. Only markers without a custom URL get the
                    // section default pin.
                    if(Utils.isStringValid(customImageUrl)){
                        DataManager.instance().getItemPhoto(placeDetail.getId(), customImageUrl, this, -1, -1);
                    }
                    else if(pinIcon != null){
                        marker.setIcon(pinIcon);
                        marker.setAnchor(0.5f, 0.5f);
                    }
                }

                final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                // This is a one-shot listener: it moves the camera once and then removes itself,
                // so the user's own panning later does not keep snapping the view back.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        float mapLatPreset = WidgetsSettings.getGbsettingsWidgetsDefaultmapareaLat(widgetId);
                        float mapLonPreset = WidgetsSettings.getGbsettingsWidgetsDefaultmapareaLon(widgetId);
                        int mapZoomPreset = WidgetsSettings.getGbsettingsWidgetsDefaultmapareaZoom(widgetId);
                        // change ZoomLevel, CenterOfMap :
                        if (mapLatPreset != -180.f && mapLonPreset != -180.f) {
                            mapZoomPreset = Math.max(2, mapZoomPreset); // minimum zoom is 2
                            mapZoomPreset = Math.min(21, mapZoomPreset); // maximum zoom is 21
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(mapLatPreset, mapLonPreset), mapZoomPreset));
                        } else if (nbPoints > 1) {
                            // Fits all markers within the bounds, leaving 70 pixels of padding on
                            // each side.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                        } else {
                            // With a single point, latMax/lgMax equal that point's coordinates, so
                            // the camera centres on it at zoom 17.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                        }
                        mMap.setOnCameraChangeListener(null);
                    }
                });
                // Nudging the camera by one pixel triggers a camera change, which makes the
                // one-shot listener above run.
                mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
            } else {
                GBLog.w(TAG, "No places to draw");
            }
        } else {
            GBLog.w(TAG, "Map is null");
        }
    }

    private void setMaxAndMinLatAndLg(float lg, float lat) {
        latMax = Math.max(lg, latMax);
        latMin = Math.min(lg, latMin);
        lgMax = Math.max(lat, lgMax);
        lgMin = Math.min(lat, lgMin);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private Bitmap createScaledPin(Bitmap bm){
        // Scales both sides by density / 4.5. A 90-pixel icon at density 3 becomes 60 pixels.
        return Bitmap.createScaledBitmap(bm, (int) ((bm.getWidth() * screenDensity) / 4.5f),
                (int) ((bm.getHeight() * screenDensity) / 4.5f), true);
    }

    @Override
    public void imageRetrieved(String id, String imagePath) {
        GBLog.i(TAG, "image retrieved: " + imagePath);
        updateMarker(id, imagePath);
    }

    /**
     * Finds the first marker whose place id equals id and gives it the downloaded icon. If no
     * marker matches, or the marker table is empty, nothing changes.
     */
    private void updateMarker(String id, final String imagePath) {
        if (mMapView != null && !mCurrentMarkers.isEmpty()) {
            // find the keeper by the ID
            GBMapMarkerKeeper keeper = null;
            boolean found = false;
            Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator();
            while (it.hasNext() && !found) {
                keeper = it.next();
                if (id.contentEquals(keeper.getPlaceId())) {
                    found = true;
                }
            }

            if(found) {
                try{
                    // The cache key combines the path and the colour, so the same image tinted in
                    // two colours is cached as two separate bitmaps.
                    String keeperCacheKey = imagePath+keeper.getPinIconColor();
                    Bitmap newBitmap = getBitmapFromMemCache(keeperCacheKey);
                    if(newBitmap == null){
                        Bitmap scaledBitmap = createScaledPin(BitmapFactory.decodeFile(imagePath));
                        newBitmap = UiUtils.createColoredBitmap(scaledBitmap, keeper.getPinIconColor());

                        addBitmapToMemoryCache(keeperCacheKey, newBitmap);
                    }
                    keeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
                    keeper.getMarker().setAnchor(.5f, .5f);
                }
                catch(Exception e){
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }


    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Stores the bitmap only when the key is absent, so the first bitmap cached under a key is
        // kept.
        if (getBitmapFromMemCache(key) == null) {
            mIconsCache.put(key, bitmap);
        }
    }


    public Bitmap getBitmapFromMemCache(String key) {
        return mIconsCache.get(key);
    }
}
