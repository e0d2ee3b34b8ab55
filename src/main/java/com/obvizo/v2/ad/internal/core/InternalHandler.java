/*
 * Serves in-house ads (standard banner, home banner, home rectangle, splash and interstitial) from
 * campaign settings fetched over HTTP. getBannersAndSplashes downloads the settings JSON, keeps
 * the parsed tree in static fields shared by every handler for five seconds, and fills the item
 * with its campaign's entry. Each display method then picks a random image URL from the item's
 * lists, downloads and sizes it in loadBitmap, attaches a click action taken from the same
 * position in the link lists, and reports the result to the listener. Settings and images are
 * fetched on the calling thread; initPreLoad moves the settings fetch onto an AsyncTask.
 */
package com.obvizo.v2.ad.internal.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.R;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InternalHandler extends AbsAdUserActionHandler {
	/**
	 * Position most recently drawn by any display method; it is overwritten on every call, which
	 * is why each click listener captures its own clickIndex copy.
	 */
	private int index;
	private static final String TAG = "InternalHandler";
	private InternalAdItem mItem = null;
	private AdsHandlerListener mListener;
	/**
	 * Stays -1 until the first image is delivered or refreshAdViewBanner is first called; it is
	 * updated only on a successful load, never on failure.
	 */
	private long mLastTimeAdHasBeenRefreshed = -1;
	
	/**
	 * Parsed settings response, static so that all handler instances share one fetch; read by
	 * getAdItemObject.
	 */
	private static JsonNode campaignsNodeCached = null;
	/**
	 * Wall-clock millis of the last cache store; -1 keeps isCacheValid false until a fetch
	 * succeeds.
	 */
	private static long campaignsNodeTimestamp = -1;
	
	public InternalHandler(InternalAdItem item, AdsHandlerListener mListener) {
		mItem = item;
		this.mListener = mListener;
	}

	/**
	 * "homeRectangle" selects the rectangle; every other value, including "homeBanner", falls
	 * through to the home banner. A null widgetType makes the string switch throw
	 * NullPointerException.
	 */
	public void getWidgetAdContent(final Activity activity, String widgetType) {
		switch (widgetType) {
		case "homeRectangle":
			getWidgetRectangle(activity);
			break;
		case "homeBanner":
		default:
			getWidgetBanner(activity);
			break;
		}
	}

	private void getWidgetRectangle(final Activity activity) {

		// Runs before the null check on mItem; any exception it meets is caught and logged inside
		// it.
		getBannersAndSplashes(mItem);

		if (mItem != null) {
			// Picking a random image

			final ArrayList<String> bannerLinkUrl = mItem.getHomeRectangleLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getHomeRectangleInternalUrl();
			ArrayList<String> bannerImageUrl = mItem.getHomeRectangleImageUrl();
			// With no image URLs the failure callback fires only if a listener is set, and no
			// random index is drawn, since nextInt(0) would throw.
			if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			// The random index selects matching entries from the image, internal-link and
			// external-link lists. Those lists are expected to be aligned by position. The click
			// listeners use a copy of the index taken when the image is loaded.
			index = (new Random()).nextInt(bannerImageUrl.size());
			// Downloads synchronously and returns null when the URL is malformed, the stream fails
			// or the data does not decode.
			ImageView image = loadBitmap(bannerImageUrl.get(index), activity, "homeRectangle");
			final int clickIndex = index;
			if (image != null) {
				// An internal URL at the chosen position takes priority. Its click pings the
				// external link in the background and then opens the internal link, but only when
				// the external link at that position is valid. For example, internal "x" with an
				// empty external link yields a click that does nothing.
				if (bannerInternalUrl != null && bannerInternalUrl.size() > 0 
						&& bannerInternalUrl.get(index) != null && bannerInternalUrl.get(index).length() > 0) {
					
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(clickIndex))) {
								new AsyncTask<String, Void, Void>() {

									@Override
									protected Void doInBackground(
											String... params) {
										// The GET response is discarded; the request only
										// registers the click with the link URL.
										GBNetworkManager.instance().get(bannerLinkUrl.get(clickIndex), null);
										return null;
									}
								}.execute();
								
								GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(clickIndex), GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(clickIndex), null));
							}
						}
					});
					
				} else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0) {
					// Reached when there is no internal URL: the click opens the external link in
					// the default browser.
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, bannerLinkUrl.get(clickIndex), null);
						}
					});

				}

				// Records the time of the successful load for refreshAdViewBanner's 15-second
				// check.
				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetBanner(image);

			} else {
				mListener.didFailGetBanner();
			}
		} else {
			// A null item produces no listener callback, only this log line.
			GBLog.i(TAG, "item is not defined");
		}

	}

	/**
	 * Same flow as getWidgetRectangle, but reading the home banner lists and sized with the
	 * "homeBanner" rules of loadBitmap.
	 */
	private void getWidgetBanner(final Activity activity) {

		getBannersAndSplashes(mItem);

		if (mItem != null) {
			// Picking a random image

			final ArrayList<String> bannerLinkUrl = mItem.getHomeBannerLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getHomeBannerInternalUrl();
			ArrayList<String> bannerImageUrl = mItem.getHomeBannerImageUrl();
			if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			index = (new Random()).nextInt(bannerImageUrl.size());
			ImageView image = loadBitmap(bannerImageUrl.get(index), activity, "homeBanner");
			final int clickIndex = index;
			if (image != null) {
				if (bannerInternalUrl != null && bannerInternalUrl.size() > 0
						&& bannerInternalUrl.get(index) != null && bannerInternalUrl.get(index).length() > 0) {
					
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(clickIndex))) {
								new AsyncTask<String, Void, Void>() {

									@Override
									protected Void doInBackground(
											String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(clickIndex), null);
										return null;
									}
								}.execute();
								
								GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(clickIndex), GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(clickIndex), null));
							}
						}
					});
					
				} else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0) {
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, bannerLinkUrl.get(clickIndex), null);
						}
					});

				}

				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetBanner(image);

			} else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}

	}

	/**
	 * Refreshes the campaign data, then shows a standard banner from the item's banner lists.
	 */
	public void getBanner(final Activity activity) {
		GBLog.v(TAG, "getting internal banner");
		getBannersAndSplashes(mItem);
		downloadBitmapAndSetBanner(activity);
	}

	/**
	 * Downloads the bitmap and sets the banner and its OnClickListener accordingly
	 */
	private void downloadBitmapAndSetBanner(final Activity activity) {
		GBLog.v(TAG, "downloadBitmapAndSetBanner");
		if (mItem != null) {
			// Picking a random image
			GBLog.v(TAG, "Setting bitmap in banner");

			final ArrayList<String> bannerLinkUrl = mItem.getBannerLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getBannerInternalUrl();
			ArrayList<String> bannerImageUrl = mItem.getBannerImageUrl();
			if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			// The same position selects the image here and the links used by the click listener
			// below.
			index = (new Random()).nextInt(bannerImageUrl.size());
			ImageView image = loadBitmap(bannerImageUrl.get(index), activity, "banner");
			final int clickIndex = index;
			if (image != null) {
				if (bannerInternalUrl != null && bannerInternalUrl.size() > 0 
						&& bannerInternalUrl.get(index) != null && bannerInternalUrl.get(index).length() > 0) {
					
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(clickIndex))) {
								new AsyncTask<String, Void, Void>() {

									@Override
									protected Void doInBackground(
											String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(clickIndex), null);
										return null;
									}
								}.execute();
							}

							// Unlike the home widgets, the internal link opens even when the
							// external link is invalid; only the background ping depends on it.
							GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(clickIndex), GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(clickIndex), null));
						}
					});
					
				} else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0) {
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, bannerLinkUrl.get(clickIndex), null);
						}
					});

				}

				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetBanner(image);

			} else {
				mListener.didFailGetBanner();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	/**
	 * Follows the banner flow with the splash lists, but each click also closes the hosting screen
	 * and success goes through didGetSplash.
	 */
	private void downloadBitmapAndSetSplash(final Activity activity) {
		GBLog.v(TAG, "downloadBitmapAndSetSplash");
		if (mItem != null) {
			// Picking a random image
			GBLog.v(TAG, "Setting bitmap in splash");

			final ArrayList<String> splashLinkUrl = mItem.getSplashLinkUrl();
			final ArrayList<String> splashInternalUrl = mItem.getSplashInternalUrl();
			ArrayList<String> splashImageUrl = mItem.getSplashImageUrl();
			if (splashImageUrl == null || splashImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetSplash();
				}
				return;
			}

			index = (new Random()).nextInt(splashImageUrl.size());
			ImageView image = loadBitmap(splashImageUrl.get(index), activity,
					"splash");
			final int clickIndex = index;

			if (image != null) {
				if (splashInternalUrl != null && splashInternalUrl.size() > 0 
						&& splashInternalUrl.get(index) != null && splashInternalUrl.get(index).length() > 0) {
					
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (splashLinkUrl != null && splashLinkUrl.size() != 0 && splashLinkUrl.get(clickIndex) != null && splashLinkUrl.get(clickIndex).length() > 0) {
								new AsyncTask<String, Void, Void>() {

									@Override
									protected Void doInBackground(
											String... params) {
										GBNetworkManager.instance().get(splashLinkUrl.get(clickIndex), null);
										return null;
									}
								}.execute();
							} 
							
							GBLinksManager.instance().processInternalLink(splashInternalUrl.get(clickIndex), GBLinkContextBundle.createWebviewContext(activity, splashInternalUrl.get(clickIndex), null));
							// Finishes the activity that holds the splash view after the
							// navigation has been started.
							if (v.getContext() instanceof Activity) {
								((Activity) v.getContext()).finish();
							}
						}
					});
					
				} else if (splashLinkUrl != null && splashLinkUrl.size() != 0 && splashLinkUrl.get(index) != null && splashLinkUrl.get(index).length() > 0) {
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							IntentUtils.startDefaultBrowser(activity, splashLinkUrl.get(clickIndex), null);
							if (v.getContext() instanceof Activity) {
								((Activity) v.getContext()).finish();
							}
						}
					});
				}

				mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
				mListener.didGetSplash(image, true, true, this);

			} else {
				mListener.didFailGetSplash();
			}
		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	public void getSplash(final Activity activity) {
		// Skips the settings fetch when the item reports preloaded data, so the splash uses the
		// lists already on the item.
		if(!mItem.isPreloadedData()) {
			getBannersAndSplashes(mItem);
		}
		downloadBitmapAndSetSplash(activity);
	}

	/**
	 * Makes a GET request to the server to get the ad campaigns (kept in a static cache for a few seconds)
	 * and completes the given item with the data of its campaign.
	 */
	public void getBannersAndSplashes(InternalAdItem item) {
		try {
			
			// Fetches only when no cache exists or it is at least 5 s old. For example, after a
			// fetch at t=0 a call at 4 s reuses the tree and a call at 6 s fetches again.
			if(!isCacheValid()) {
				// Resets this handler's own item, while the lookup below fills the item parameter;
				// every caller shown passes mItem, so the two are the same object.
				this.mItem.resetCampain();
				Map<String, String> parameters = new HashMap<>(1);
				parameters.put("platform", "android");
				String url = GBLinksManager.getAppBaseURL() + "/apiv3/getAdSettings";
				HttpResult result = GBNetworkManager.instance().get(url, parameters);
				
				// On a non-2XX status neither the cache nor the item is updated.
				if (!result.is2XX()) {
					GBLog.w(TAG, "Impossible to get campaigns");
					return;
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(result.getDownloadStream()));
				// Only the first line of the body is read and parsed, so the settings JSON must
				// arrive on a single line.
				String inputLine = in.readLine();
				in.close();
		        
		        GBLog.d(TAG, "String received : " + inputLine);
	            ObjectMapper mapper = new ObjectMapper();
	            JsonNode rootNode = mapper.readTree(inputLine);
	            setCampaignsCacheData(rootNode);
			}
			

			// Runs for both fresh and cached data; an unknown campaign id gives null and leaves
			// the item untouched.
			final JsonNode ads = getAdItemObject(item.getCampaignId());
	        if(ads != null) {
	        	item.completeAdItemWithJson(ads);
	        }

		} catch (Exception e) {
			GBLog.w(TAG, "Impossible to read result");
		}
	}

	/**
	 * @param url The url of the image
	 * @param context
	 * @param uiMode The kind of ad the bitmap is downloaded for (banner, home banner, home rectangle or splash)
	 * @return The ImageView containing the bitmap, or null if it could not be loaded
	 */
	public ImageView loadBitmap(String url, Context context, String uiMode) {
		try {
			URL urlConnection = new URL(url);
			// decodeStream returns null for data it cannot decode, in which case the method falls
			// through and returns null.
			Bitmap b = BitmapFactory.decodeStream(urlConnection.openConnection().getInputStream());

			if (b != null) {
				android.util.DisplayMetrics display_metrics = context.getResources().getDisplayMetrics();
				int screen_width = display_metrics.widthPixels;
				int screen_height = display_metrics.heightPixels;

				ImageView img = new ImageView(context);
				int ratio, final_width, final_height, screen_percentage_width;
				// Banners fill the parent's width; the height is scaled so the image spans the
				// screen width, then capped at 15% of screen height. Example: a 320x50 image on a
				// 1080x1920 screen gives 50*1080/320 = 168, under the 288 cap, so 168 px. An image
				// wider than the screen keeps its own height, still capped.
				if (uiMode.contentEquals("homeBanner") || uiMode.contentEquals("banner")) {
					img.setBackgroundColor(0x00000000);

					ratio = b.getHeight();
					if (b.getWidth() < screen_width) {
						GBLog.i(TAG,"resizing");
						ratio = b.getHeight() * screen_width / b.getWidth();
					}
					final_height = Math.min(ratio, (int) (screen_height * 0.15));
					img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							final_height));
				} else if (uiMode.contentEquals("homeRectangle")) {
					// The rectangle width comes from a dimension resource clamped to the screen
					// width, and the height is 83% of it, so a 300 px width gives 249 px.
					screen_percentage_width = context.getResources()
							.getDimensionPixelSize(R.dimen.gb_adscontrols_rectangle_size_homescreen);
					if (screen_percentage_width > UiUtils.getScreenWidth(context)) {
						screen_percentage_width = UiUtils.getScreenWidth(context);
					}
					final_width = screen_percentage_width;
					final_height = (int) (0.83 * final_width);

					img.setLayoutParams(new ViewGroup.LayoutParams(final_width, final_height));
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else if (uiMode.contentEquals("splash")) {
					// The splash fills its parent on an opaque black background. An unrecognised
					// uiMode gets no layout params or scale type.
					img.setBackgroundColor(0xFF000000);
					img.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				img.setImageBitmap(b);
				return img;
			}
		} catch (MalformedURLException e) {
			GBLog.w(TAG,"problem loading image (malformed url)");
		} catch (IOException e) {
			// Only the exception message is logged and null is returned.
			GBLog.w(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Reloads the banner if the last refresh is older than 15 seconds
	 * 
	 * @param activity The current activity in which the ad will be set
	 * */
	public void refreshAdViewBanner(Activity activity) {
		// The first call just starts the clock without loading. After a load at t=0, a call at 10
		// s does nothing and one at 16 s reloads. The reload reuses the item's current lists
		// without fetching settings.
		if (mLastTimeAdHasBeenRefreshed != -1) {
			if (System.currentTimeMillis() - mLastTimeAdHasBeenRefreshed > 15000) {
				GBLog.v(TAG, "refreshing ad");
				downloadBitmapAndSetBanner(activity);
			} else {
				GBLog.v(TAG, "Ad refresh : not yet");
			}
		} else {
			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
		}
	}

	/**
	 * Returns the cached JSON object of the given campaign. Returns null if no campaigns have been cached yet
	 * 
	 * @return The JSON object corresponding to the campaign you are searching for
	 */
	private static JsonNode getAdItemObject(String campaignId) {
		if (campaignsNodeCached != null) {
			// JsonNode.get returns null for a missing field, so a tree without "campains" throws
			// NullPointerException here, which getBannersAndSplashes catches.
			return campaignsNodeCached.get("campains").get(campaignId);
		}
		return null;
	}
	
	private static boolean isCacheValid() {
		// Uses the same wall clock as setCampaignsCacheData; the cache counts as valid for 5000 ms
		// after a store.
		return campaignsNodeTimestamp > 0 && Calendar.getInstance().getTimeInMillis()-campaignsNodeTimestamp < 5000l;
	}
	
	private static void setCampaignsCacheData(JsonNode rootNode) {
		// Tree and timestamp are set together, so a valid timestamp always comes with a stored
		// tree.
		campaignsNodeCached = rootNode;
		campaignsNodeTimestamp = Calendar.getInstance().getTimeInMillis();
	}

	@Override
	public boolean showInterstitial() {
		// Opens the interstitial screen for this item before returning the superclass result.
		AdInterstitialActivity.showAdInterstitialActivity(mItem);
		return super.showInterstitial();
	}

	public void initPreLoad(final boolean displayAfterLoad) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Fetches the settings off the calling thread; the interstitial is shown
				// afterwards on the UI thread, even if the fetch failed.
				getBannersAndSplashes(mItem);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(displayAfterLoad) {
					showInterstitial();
				}
			}
		}.execute();
		
	}

	public void stop() {
		// Nothing to do
	}

	public boolean isPreloaded() {
		// Preloaded means the item exists, flags its data as preloaded and holds at least one
		// splash image URL.
		return mItem != null && mItem.isPreloadedData() && mItem.getSplashImageUrl() != null && !mItem.getSplashImageUrl().isEmpty();
	}

	public boolean canPreload() {
		// This handler always reports that it can preload.
		return true;
	}
}
