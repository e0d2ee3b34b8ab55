/*
 * Shows the users of one section as markers on a Google map and opens a user's detail screen when
 * their info window is tapped. The section id comes from the fragment arguments or saved state. In
 * onResume the map is set up asynchronously: padding, the my-location layer and the info-window
 * click handler. refreshMapPoints redraws every marker, records the bounding box and starts photo
 * loads. The photos come back through imageRetrieved and replace marker icons. Until the map is
 * ready, mMap is null and refreshMapPoints only logs.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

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
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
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

public class UsersListMapFragment extends SupportMapFragment implements IDataManager.ImageListener, GoogleMap.InfoWindowAdapter {
	private static String TAG = MapListFragment.class.getSimpleName();

	private GoogleMap mMap;

	private String mSectionId;

	/**
	 * Bounding-box sentinels: the minimums start high and the maximums low, so the first point
	 * added replaces all four values. refreshMapPoints resets them to the same values before each
	 * redraw.
	 */
	private float latMin = 160f;
	private float lgMin = 160f;
	private float latMax = -160f;
	private float lgMax = -160f;

	/**
	 * Read once when the class loads; every marker icon is scaled to this square size in pixels.
	 */
	private static final int ICON_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.user_map_icon_size);
	/**
	 * Insertion order follows the users' order in the refreshed list, skipping users without
	 * coordinates. The click handler relies on this order to build the detail list and the tapped
	 * position.
	 */
	private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();

	private float screenDensity = 1f;

	/**
	 * The section id is stored under "sectionId", the same key that recoverBundle reads and
	 * onSaveInstanceState writes.
	 */
	public static UsersListMapFragment newInstance(String sectionId) {
		UsersListMapFragment fragment = new UsersListMapFragment();
		Bundle args = new Bundle(1);

		args.putString("sectionId", sectionId);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle bundle;
		// Saved state wins over the arguments so the id survives recreation; if both are null,
		// mSectionId stays null.
		if (savedInstanceState != null) bundle = savedInstanceState;
		else  bundle = getArguments();

		recoverBundle(bundle);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mSectionId = bundle.getString("sectionId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sectionId", mSectionId);
	}

	@Override
	public void onResume() {
		screenDensity = getResources().getDisplayMetrics().density;

		// The cast only tests whether the density truncates to zero. For example, 0.75 gives 0, so
		// 1 is used, while 2.0 is kept as 2.0.
		screenDensity = (int) screenDensity == 0 ? 1 : screenDensity ;

		// Runs on every resume, so the padding and listeners are assigned again each time the
		// fragment returns.
		getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;

				if (mMap != null) {
					// Replaced further down by a call that also reserves bottom space.
					mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
					// The my-location layer is shown only when the geoloc module is active and
					// foreground location permission is granted.
					if (GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
						mMap.setMyLocationEnabled(true);
					}
						mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {
								if (mCurrentMarkers != null) {
									final GBMapMarkerKeeper markerKeeper = mCurrentMarkers.get(marker);
									if (markerKeeper != null) {
										// Collects every marked user in map order and finds the
										// tapped one by keeper identity. With three markers and
										// the second tapped, itemPos is 1. Users skipped for
										// missing coordinates are not in this list.
										List<GBUser> contentList = new ArrayList<>(mCurrentMarkers.size());
										int itemPos = 0;
										int i=0;
										for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
											contentList.add((GBUser) entry.getValue().getItem());
											if (markerKeeper == entry.getValue()) itemPos = i;
											i++;
										}

										final Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, contentList, itemPos, getActivity());
										startActivity(intent);
										NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
									}
								}
							}
						});
						// This bottom padding keeps map controls clear of the floating button
						// area.
						int toolbarVerticalPadding = getResources().getDimensionPixelSize(R.dimen.list_with_floating_button_additional_bottom_padding);
						mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, toolbarVerticalPadding);
				} else {
						GBLog.w(TAG,"Map is null");
					}
			}

		});

		super.onResume();
	}

	/**
	 * Widens the box to include the point; one point alone gives min equal to max.
	 */
	private void setMaxAndMinLatAndLg(float lat, float lg) {
		latMax = Math.max(lat,latMax);
		latMin = Math.min(lat,latMin);
		lgMax = Math.max(lg,lgMax);
		lgMin = Math.min(lg,lgMin);
	}

	public void refreshMapPoints(List<GBItem> contentList) {
		GBLog.d(TAG, "refreshing map");

		// Map not ready: nothing is drawn and the list is not kept, so a later call is needed.
		if (mMap != null) {
			mMap.clear();
			mCurrentMarkers.clear();

			latMin = 160f;
			lgMin = 160f;
			latMax = -160f;
			lgMax = -160f;


			if (contentList != null && contentList.size() != 0) {

				final int nbPoints = contentList.size();
				// Makes getInfoContents build each marker's info-window body.
				mMap.setInfoWindowAdapter(UsersListMapFragment.this);
				for (int i=0; i< nbPoints; i++) {

					// Every item is cast to GBUser; any other item type throws here.
					final GBUser currentUser = (GBUser) contentList.get(i);

					final float lg = currentUser.getLongitude();
					final float lat = currentUser.getLatitude();

					// A user with either coordinate exactly 0 gets no marker, does not count
					// toward the bounds, and is left out of the detail list.
					if (lg != 0f && lat != 0f) {
						final LatLng currentPosition = new LatLng(lat,lg);
						final Marker currentMarker = mMap.addMarker(new MarkerOptions()
						.position(currentPosition)
						.title(currentUser.getDisplayName())
						.snippet(currentUser.getDescription()));

						// The user id is stored as the place id; updateMarker later matches photo
						// callbacks against it.
						final GBMapMarkerKeeper userKeeper = new GBMapMarkerKeeper(currentMarker, currentUser.getId(), i,currentUser.getUrlPhoto(), 0, contentList.get(i));
						mCurrentMarkers.put(currentMarker, userKeeper);

						setMaxAndMinLatAndLg(lat, lg);

						// With a photo URL, the icon arrives later through imageRetrieved.
						// Otherwise the section's default thumbnail is applied right away.
						if(Utils.isStringNonNull(currentUser.getUrlPhoto())) {
							DataManager.instance().getItemPhoto(currentUser.getId(), currentUser.getUrlPhoto(), this, -1,-1);
						} else {
							updateMarker(currentUser.getId(), DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
						}

					}
				}

				// If no user had usable coordinates, the camera is left where it is.
				if (mCurrentMarkers.isEmpty()) return;

				final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin),new LatLng(latMax,lgMax));

				GBLog.d(TAG, "mins: "+ String.valueOf(latMin)+" "+ String.valueOf(lgMin) + " maxs: "+ String.valueOf(latMax) + " "+ String.valueOf(lgMax) );

				// Positions the camera on the first camera change. A configured area is used when
				// its latitude and longitude both differ from -180, with the zoom clamped (25
				// becomes 21, 0 becomes 2). Otherwise, when the list has more than one item, the
				// view fits the bounds with 70 px padding. Otherwise it zooms to 17 on the single
				// point. nbPoints counts all items, including those without markers.
				mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition cameraPosition) {
						final float defaultLat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
						final float defaultLg = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
						final int defaultZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);
						if (defaultLat != -180f && defaultLg != -180f) {

							// Clamp the configured zoom to the 2..21 range
							final int correctedZoom = Math.min(Math.max(2,defaultZoom),21);

							mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLat, defaultLg), correctedZoom));
						} else if (nbPoints > 1) {
							mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
						} else {
							mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17f));
						}

						// Position the camera only once.
						mMap.setOnCameraChangeListener(null);
					}
				});

				// Nudge the camera so the listener above gets called
				mMap.moveCamera(CameraUpdateFactory.scrollBy(1,1));


			}
			else GBLog.w(TAG,"No places to draw");
		}
		else GBLog.w(TAG,"Map is null");
	}

	/**
	 * Returning null keeps the default frame, so the map asks getInfoContents for the body.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// A new view is inflated for each info window; it shows the marker title and a gray-tinted
		// icon, and the snippet is not displayed.
		View v = getActivity().getLayoutInflater().inflate(R.layout.user_map_infos_window, null);

		TextView title = (TextView) v.findViewById(R.id.maps_info_title);
		ImageView imageView = (ImageView) v.findViewById(R.id.maps_info_icon);
		title.setText(marker.getTitle());
		imageView.setColorFilter(Color.GRAY);
		return v;
	}

	@Override
	public void imageRetrieved(String placeId, String imagePath) {
		GBLog.i(TAG,"image retrieved: "+imagePath);
		updateMarker(placeId,imagePath);
	}

	/**
	 * Scans the keepers linearly and stops at the first one whose place id matches. If none
	 * matches, for example because the map was redrawn before the photo arrived, nothing changes.
	 * Any exception while decoding or setting the icon is logged, not thrown.
	 */
	private void updateMarker(String fetchedPlaceId, String imagePath) {
		if(mMap != null && !mCurrentMarkers.isEmpty()) {
			Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();
			boolean markerFound = false ;
			GBMapMarkerKeeper currentMarker=null;
			while (iterator.hasNext() && !markerFound) {
				currentMarker = iterator.next();
				if (fetchedPlaceId.contentEquals(currentMarker.getPlaceId())) {
					markerFound = true;
				}
			}
			if(markerFound) {
				try {
					final Bitmap bmp = BitmapFactory.decodeFile(imagePath);
					final Bitmap marker = UiUtils.getCircleBitmap(bmp);
					currentMarker.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(createScaledPin(marker)));
					// Centres the round icon on the position instead of the default bottom-centre
					// anchor.
					currentMarker.getMarker().setAnchor(0.5f, 0.5f);
				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Same lookup as the path-based overload, for a bitmap already in memory, such as the default
	 * thumbnail.
	 */
	private void updateMarker(String fetchedPlaceId, Bitmap bitmap) {
		if(mMap != null && !mCurrentMarkers.isEmpty()) {
			Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();
			boolean markerFound = false ;
			GBMapMarkerKeeper currentMarker=null;
			while (iterator.hasNext() && !markerFound) {
				currentMarker = iterator.next();
				if (fetchedPlaceId.contentEquals(currentMarker.getPlaceId())) {
					markerFound = true;
				}
			}
			if(markerFound) {
				try {
					final Bitmap marker = UiUtils.getCircleBitmap(bitmap);
					currentMarker.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(createScaledPin(marker)));
					currentMarker.getMarker().setAnchor(0.5f, 0.5f);
				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Stretches to a square of ICON_SIZE with filtering; the aspect ratio is not kept.
	 */
	private Bitmap createScaledPin(Bitmap bm) {
		return Bitmap.createScaledBitmap(bm, ICON_SIZE, ICON_SIZE, true);
	}


}
