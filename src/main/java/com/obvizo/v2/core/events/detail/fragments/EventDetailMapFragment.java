/*
 * Map fragment that shows a single marker at an event's location. newInstance copies the event
 * title, address and coordinates into the arguments; onCreate restores them into fields; onResume
 * asks for the map asynchronously. When the map is ready it places the marker with its info window
 * open, centers the camera on it at zoom 14, and turns on the my-location layer only when the
 * geolocation module is active and foreground location permission is granted.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.os.Bundle;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class EventDetailMapFragment extends SupportMapFragment {

    private static final String TAG = EventDetailMapFragment.class.getSimpleName();

    private String mLocation;
    private String mAddress;
    private float mLongitude;
    private float mLatitude;

    public static EventDetailMapFragment newInstance(GBEvent event) {
        EventDetailMapFragment mapFragment = new EventDetailMapFragment();

        Bundle b = new Bundle();
        b.putString("location", event.getTitle());
        b.putString("address", event.getAddress());
        // Float.valueOf turns the event's longitude and latitude into floats so they fit in the
        // bundle.
        b.putFloat("longitude", Float.valueOf(event.getLongitude()));
        b.putFloat("latitude", Float.valueOf(event.getLatitude()));

        mapFragment.setArguments(b);

        return mapFragment;
    }

    /**
     * With a null bundle the fields keep their defaults: null strings and coordinates 0,0.
     */
    protected void recoverBundle(Bundle b) {
        if (b != null) {
            mLocation = b.getString("location");
            mAddress = b.getString("address");
            mLongitude = b.getFloat("longitude");
            mLatitude = b.getFloat("latitude");
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
    }

    @Override
    public void onResume() {
        super.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    // The my-location layer needs location permission, so it is enabled only after
                    // both checks pass.
                    if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
                        if (GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                            googleMap.setMyLocationEnabled(true);
                        }
                    }
                    final LatLng curLocation = new LatLng(mLatitude, mLongitude);
                    MarkerOptions options = new MarkerOptions();
                    options.position(curLocation);
                    options.title(mLocation);
                    options.snippet(mAddress);
                    // The marker title is the event title and its snippet the address;
                    // showInfoWindow opens it without a tap.
                    googleMap.addMarker(options).showInfoWindow();
                    // Zoom level 14 frames the streets around the event.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLocation, 14));
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });
        super.onResume();
    }

}
