/*
 * Shows a section's events as markers on a Google map and opens an event's detail screen when its
 * info window is tapped. The map arrives asynchronously on each resume, which sets padding,
 * optional my-location display and the click handler. refreshEventPoints does nothing until the
 * map is set. Each refresh drops subscription-only events, redraws markers for events with a
 * non-zero position, tracks their bounding box and frames the camera through a one-shot
 * camera-change listener. Pin icons load in the background; when imageRetrieved fires, the
 * matching marker gets a scaled, tinted bitmap.
 */
package com.obvizo.v2.core.events.list.fragments;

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

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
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

public class EventMapListFragment extends SupportMapFragment implements
        GoogleMap.InfoWindowAdapter, IDataManager.ImageListener {

    private static String TAG = EventMapListFragment.class.getSimpleName();
    private GoogleMap mMap;
    /**
     * The bounding box starts inverted, with the minimum above the maximum, so the first marker
     * sets both ends. If no marker is added, it stays inverted, and refreshEventPoints uses that
     * to skip camera framing.
     */
    private float latMin = 160;
    private float latMax = -160;
    private float lgMin = 160;
    private float lgMax = -160;
    private String mSectionId = "";
    private float screenDensity = 1f;

    /**
     * Maps each drawn marker to its keeper. Info window clicks look events up here, and
     * updateMarker searches it in insertion order.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();

    public EventMapListFragment() {
    }

    /**
     * The section id also goes into the arguments, because onCreateView reads it back from there
     * when the framework recreates the fragment through the empty constructor.
     */
    public EventMapListFragment(String sectionId) {
        mSectionId = sectionId;
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments take priority. The current id is used as the fallback if the key is absent.
        if (getArguments() != null) mSectionId = getArguments().getString("section_id", mSectionId);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {

        // A density whose integer part is 0 is replaced by 1. For example, 0.75 casts to 0, so
        // pins are scaled with density 1.
        float density = getResources().getDisplayMetrics().density;
        // guard against zero
        screenDensity = ((int) density == 0) ? 1 : density;

        // The map is requested again on every resume, and the listeners and padding are reapplied
        // each time.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

                // Location is shown only when the geoloc module is active and foreground permission
                // is granted; padding and the info window click handler are always set.
                if (mMap != null) {
                    // My-location is turned on only when the geoloc module is active and
                    // foreground location permission is granted. Padding and the click handler are
                    // set regardless.
                    if (GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                        mMap.setMyLocationEnabled(true);
                    }
                        // The top inset is the collapsed navbar height. The bottom inset is a
                        // floating button's size plus the common padding.
                        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) +
                                getResources().getDimensionPixelOffset(R.dimen.common_padding);
                        mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, paddingBottom);

                        // Resolves the tapped marker to its event and opens the detail screen with
                        // a one-item list at index 0, using the lateral forward transition.
                        // Markers not in the map are ignored.
                        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                if (mCurrentMarkers != null) {
                                    GBMapMarkerKeeper currentMarker = mCurrentMarkers.get(marker);
                                    if (currentMarker != null) {
                                        Activity lActivity;

                                        ArrayList selectedItems = new ArrayList<>(1);
                                        selectedItems.add(currentMarker.getItem());

                                        lActivity = getActivity();
                                        Intent detaillIntent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, selectedItems, 0, lActivity);
                                        lActivity.startActivity(detaillIntent);
                                        lActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                                                R.anim.activity_forward_exit_lateral_animation);
                                    }
                                }
                            }
                        });
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }

    /**
     * Widens the bounding box to include one point.
     */
    private void setMaxAndMinLatAndLg(float lat, float lg) {
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);
        lgMin = Math.min(lg, lgMin);
        lgMax = Math.max(lg, lgMax);
    }

    /**
     * Redraws every marker for the given events and recenters the camera. Calls made before the
     * map is ready, or with a null list, are only logged.
     */
    public void refreshEventPoints(List<GBEvent> items, int subsectionIndex) {
        if (mMap != null && items != null) {
            // The caller's list is copied, so removing subscription-only events does not change
            // the cached list.
            List<GBEvent> events = new ArrayList<GBEvent>(items);

            // Removes in place the events that require a subscription
            getEventList(events);

            // Markers and keepers are cleared together, so stale markers cannot be resolved by
            // info window clicks or icon updates.
            mMap.clear();
            mCurrentMarkers.clear();

            latMin = 160;
            lgMin = 160;
            latMax = -160;
            lgMax = -160;
            if (events.size() == 0) {
                GBLog.w(TAG, "No places to draw");
            } else {
                LatLng coord;
                float lat;
                float lg;

                int nbPoints = events.size();
                mMap.setInfoWindowAdapter(this);
                for (int i = 0; i < nbPoints; i++) {
                    GBEvent event = events.get(i);

                    // Blank or invalid coordinates become 0.
                    lg = Utils.isStringValid(event.getLongitude()) ? Float.valueOf(event.getLongitude()) : 0;
                    lat = Utils.isStringValid(event.getLatitude()) ? Float.valueOf(event.getLatitude()) : 0;

                    // Events whose latitude and longitude are both 0 get no marker and do not
                    // widen the bounding box.
                    if (lat == 0 && lg == 0) continue;
                    coord = new LatLng(lat, lg);

                    // GENERATE MARKER
                    if (mCurrentMarkers.get(event.getId()) == null) {
                        // Each marker uses the event's title and address. The info window adapter
                        // shows those as its title and snippet.
                        Marker m = mMap.addMarker(new MarkerOptions()
                                .position(coord)
                                .title(event.getTitle())
                                .snippet(event.getAddress()));

                        GBMapMarkerKeeper currentMarker = new GBMapMarkerKeeper(m, event.getId(), i, event.getPinIconUrl(), event.getPinIconColor(), event);
                        mCurrentMarkers.put(m, currentMarker);
                        setMaxAndMinLatAndLg(lat, lg);
                        // When the event has a pin icon URL, its image is requested with this
                        // fragment as listener, and imageRetrieved later restyles the marker.
                        if (event.getPinIconUrl() != null) {
                            DataManager.instance().getItemPhoto(event.getId(), event.getPinIconUrl(), this, -1, -1 );
                        }
                    }
                }

                // The box is still inverted when no event had a usable position, so the camera is
                // left where it is.
                if (latMin > latMax || lgMin > lgMax) return;
                final LatLngBounds bounds = new LatLngBounds(
                        new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));

                GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " "
                        + String.valueOf(lgMin) + " maxs: "
                        + String.valueOf(latMax) + " " + String.valueOf(lgMax));
                final int nb = nbPoints;

                // The camera is framed only once the map reports a camera change, and the listener
                // removes itself after one move.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                            @Override
                            public void onCameraChange(CameraPosition arg0) {

                                float lat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                                float lon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                                int zoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

                                // When either configured coordinate equals -180, the camera uses
                                // the drawn markers. If the filtered list had more than one event,
                                // the bounds are fitted with a 70-pixel margin. Otherwise the
                                // camera zooms to level 17 on the box's maximum corner, which is
                                // the single point.
                                if (lat == -180 || lon == -180) {
                                    if (nb > 1) {
                                        mMap.moveCamera(CameraUpdateFactory
                                                .newLatLngBounds(bounds, 70));
                                    } else {
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                                    }
                                } else {
                                    // Configured zoom is clamped to 2..21, so 25 becomes 21 and 0
                                    // becomes 2.
                                    zoom = Math.min(Math.max(2, zoom), 21);

                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
                                }
                                // Removing the listener keeps later user pans from snapping the
                                // camera back.
                                mMap.setOnCameraChangeListener(null);
                            }
                        });
                // A one-pixel scroll forces a camera change, which fires the listener registered
                // above.
                final float DELTA = 1.0f;

                // Small scroll to trigger the camera change listener
                mMap.moveCamera(CameraUpdateFactory.scrollBy(DELTA, DELTA));
            }
        } else {
            GBLog.w(TAG, "Map is null");
        }
    }

    /**
     * Removes, in place, events that are available for subscription but not full versions.
     */
    private List<GBEvent> getEventList(List<GBEvent> events) {
        if (!events.isEmpty()) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).isAvailableForSubscription() && !events.get(i).isFullVersion()) {
                    events.remove(i);
                    // Stepping back after a removal makes the loop re-check the element that
                    // shifted into the freed slot. For example, with two such events first, both
                    // are removed.
                    i--;
                }
            }
        }
        return events;
    }

    /**
     * Returning null makes the map keep its default window frame and ask getInfoContents for the
     * inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Inflates the info view with the marker's title and snippet and a gray-tinted icon.
     */
    @Override
    public View getInfoContents(Marker marker) {
        Activity activity = getActivity();
        View v = activity.getLayoutInflater().inflate(R.layout.maps_infos_window, null, false);

        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
        ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);

        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());

        // The gray filter is applied to whatever image the layout defines.
        icon.setColorFilter(Color.GRAY);
        return v;
    }

    @Override
    public void imageRetrieved(String placeId, String fileUrl) {
        GBLog.i(TAG, "image retrieved: " + fileUrl + "    id = " + placeId);
        updateMarker(placeId, fileUrl);
    }

    /**
     * Restyles the first marker whose keeper has this place id. Calls are ignored when the map is
     * not ready or no markers exist.
     */
    private void updateMarker(String placeId, String fileUrl) {

        if(mMap != null && !mCurrentMarkers.isEmpty()) {

            Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();

            GBMapMarkerKeeper currentKeeper = null;

            boolean found = false;
            // The linear search stops at the first match. If nothing matches, found stays false
            // and nothing is changed.
            while (iterator.hasNext() && !found) {
                currentKeeper = iterator.next();
                if (placeId.contentEquals(currentKeeper.getPlaceId())) {
                    found = true;
                }
            }

            if (found) {
                try {
                    // A file that cannot be decoded gives null, and scaling it throws. The catch
                    // block logs this and leaves the default marker icon in place.
                    Bitmap b = BitmapFactory.decodeFile(fileUrl);
                    currentKeeper.getMarker().setIcon(
                            BitmapDescriptorFactory.
                                    fromBitmap(UiUtils.createColoredBitmap(
                                            createScaledPin(b),
                                            currentKeeper.getPinIconColor())));
                    currentKeeper.getMarker().setAnchor(
                            (float) 0.5, (float) 0.5);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Scales by screen density divided by 4.5. For example, a 90-pixel-wide image at density 3
     * becomes 60 pixels wide.
     */
    private Bitmap createScaledPin(Bitmap b) {
        int width = (int)(b.getWidth() * screenDensity / 4.5f);
        int height = (int)(b.getHeight() * screenDensity / 4.5f);
        return Bitmap.createScaledBitmap(b, width, height, true);
    }

}
