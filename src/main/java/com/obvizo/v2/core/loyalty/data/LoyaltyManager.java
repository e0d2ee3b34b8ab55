/*
 * Runs the app's loyalty features: it fetches the user's punch card, club card, gift list and
 * reward list from a loyalty web API, sends punches and reward redemptions, and reports each
 * outcome to a GBLoyaltyApiListener. The asynchronous entry points start an AsyncTask. Its
 * doInBackground calls a private or public *API method that makes the HTTP call and parses the
 * JSON into GBBaseModel subclasses, and for most calls it also writes a per-user DiskCache entry
 * plus an in-memory copy. onPostExecute then maps the result to onRequestSuccess or
 * onRequestFailed. A non-2XX response with a JSON body becomes a GBErrorResponse, or a one-element
 * list holding one. Other failures become null. The single shared instance holds the caches, the
 * add-on deactivated flag, the last punch time and one progress dialog that overlapping requests
 * share.
 */
package com.obvizo.v2.core.loyalty.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBErrorResponse;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: callers reach it only through instance(), so every request works on the same caches,
 * flag and dialog.
 */
public class LoyaltyManager
{
	private static final String TAG = LoyaltyManager.class.getSimpleName();
	//************************************************************************************************
	// Attributes.
	//************************************************************************************************

	private static LoyaltyManager instance;

	/**
	 * Most loyalty calls set this to true when they receive HTTP 410 and reset it to false on a
	 * 2XX response. isAddonDeactivated() exposes it.
	 */
	private boolean isAddonDeactivated = false;

	/**
	 * One dialog is shared by every request. startProgressDialog creates it only when none exists,
	 * so overlapping requests reuse it, and the first stop dismisses it for all of them.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Local broadcast sent each time the user gift list cache is saved, including when clearCache
	 * empties it.
	 */
	public static final String BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION";
	/**
	 * Local broadcast sent after a punch request returns a punch card, once the listener has been
	 * told.
	 */
	public static final String BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS = LoyaltyManager.class.getName() + ".BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS";

	//Punch Gifts List
	private DiskCache cacheListGiftDetails;
	/**
	 * In-memory copy of the gift list. Null means it is not loaded yet, so getUserRewardListCache
	 * falls back to disk.
	 */
	private List<GBBaseModel> memListGiftDetails;

	//Punch Card Details
	private DiskCache cachePunchCardDetails;
	/**
	 * In-memory copy of the punch card, filled from disk on first read or by any successful save.
	 */
	private GBPunchCard memPunchCardDetails;

	//List of App Rewards
	private DiskCache cacheListAppRewards;
	/**
	 * In-memory copy of the last reward list fetched by getRewardListGeoTargetAPI.
	 */
	private List<GBBaseModel> memListAppRewards;

	//Club Card Details
	private DiskCache cacheUserClubCardDetails;
	/**
	 * In-memory copy of the club card, filled lazily from disk or by a save.
	 */
	private GBUserClubCard memUserClubCardDetails;

	/**
	 * Time in milliseconds of the last successful punch. -1 means it has not yet been read from
	 * SharedPreferences; checkAllowedToValidation reads it lazily on first use.
	 */
	private long lastPunchRequest = -1;

	private static final String SHARED_PREFS_NAME = LoyaltyManager.class.getName();
	/**
	 * Base key only. getSharedPunchRequestTimestampKey appends the user id, so each user keeps
	 * their own punch timestamp.
	 */
	private static final String SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP = LoyaltyManager.class.getSimpleName() + ".SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP";

	//************************************************************************************************
	// Constructor.
	//************************************************************************************************

	public static synchronized LoyaltyManager instance()
	{
		// Creates the instance lazily. The method is synchronized so two threads cannot both see
		// null and build two managers with separate caches.
		if (instance == null)
		{
			instance = new LoyaltyManager();
		}

		return instance;
	}

	/**
	 * Each DiskCache gets its own directory under the sandbox prefix. The entries inside are named
	 * per user by the filename helpers below.
	 */
	private LoyaltyManager()
	{
		cacheListAppRewards = new DiskCache(GBApplication.getSandboxDirPrefix() + "listAppRewards");
		cachePunchCardDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "punchCardDetails");
		cacheListGiftDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "listGiftDetails");
		cacheUserClubCardDetails = new DiskCache(GBApplication.getSandboxDirPrefix() + "userClubCardDetails");
	}

	/**
	 * Appends the current user id, so a user id of 42 yields PUNCH_CARD_DETAILS42 and one user's
	 * entry never overwrites another's. The club card cache also uses this name, inside its own
	 * DiskCache directory.
	 */
	private static String getDiskPunchCardDetailsFilename()
	{
		return "PUNCH_CARD_DETAILS" + GBAppUser.instance().getUserId();
	}

	/**
	 * Per-user entry name for the gift list, built the same way as the punch card name.
	 */
	private static String getDiskListGiftsFilename()
	{
		return "LIST_GIFTS_DETAILS" + GBAppUser.instance().getUserId();
	}

	/**
	 * Per-user entry name for the app reward list.
	 */
	private static String getDiskListAppRewardsFilename()
	{
		return "LIST_APP_REWARDS" + GBAppUser.instance().getUserId();
	}

	/**
	 * Per-user SharedPreferences key for the last punch time.
	 */
	private static  String getSharedPunchRequestTimestampKey()
	{
		return SHARED_PREFS_PUNCH_REQUEST_TIMESTAMP + GBAppUser.instance().getUserId();
	}

	//************************************************************************************************
	// Punch Card Details.
	//************************************************************************************************

	private GBBaseModel getPunchCardDetailsAPI()
	{
		GBBaseModel requestResult = null;

		try
		{
			// Only a valid classic user may call the loyalty API. Otherwise null is returned, and
			// the caller reports a generic failure.
			if (GBAppUser.instance().isValidClassicUser() == false)
			{
				return requestResult;
			}

			HttpResult httpResult = null;
			String url = "https://api.appbuilder.example/loyaltyapi/punch_card/details/";

			Map<String, String> params = LoyaltyApiUtils.getHttpParamsPunchcardDetails(true);
			httpResult = GBNetworkManager.instance().get(url, params);

			// On a non-2XX response, a 410 marks the add-on as deactivated. A JSON error body
			// becomes a GBErrorResponse so the listener can show the server's message, and
			// anything else yields null.
			if (httpResult.is2XX() == false)
			{
				if(httpResult.getHTTPCode() == 410){
					isAddonDeactivated = true;
				}
				if (httpResult.getDownloadStream() != null) {
					String response = Utils.getTextFromStream(httpResult.getDownloadStream());
					GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
					try {
						JSONObject json = new JSONObject(response);
						return new GBErrorResponse(json);
					} catch (JSONException e) {
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
				GBLog.w(TAG,"Impossible to getpunches detail");
				return null;
			}
			else
			{
				// Any 2XX response clears the deactivated flag left by an earlier 410.
				isAddonDeactivated = false;
			}

			JSONObject json = null;
			// An unreadable or non-JSON success body counts as a failure and is returned as null.
			try
			{
				String jsonString = Utils.getTextFromStream(httpResult.getDownloadStream());
				json = new JSONObject(jsonString);
			}
			catch (Exception e)
			{
				return null;
			}

			GBLog.d(TAG, json.toString());
			// The card sits under the result key. optJSONObject gives null if that key is missing,
			// and the constructor receives it as is.
			GBPunchCard punchCard = new GBPunchCard(json.optJSONObject("result"));
			// Only a card that passes isValidGeneration replaces the cached copy. The card is
			// returned to the caller either way.
			if (punchCard.isValidGeneration()){
				savePunchCardDetailsCache(punchCard);
			}
			requestResult = punchCard;
		}
		catch (Exception e)
		{
			// Any unexpected exception, including a network error, is logged, and the method
			// returns null.
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}

		return requestResult;
	}

	/**
	 * Returns the memory copy and loads it from disk only on first use. It stays null when nothing
	 * was saved for the current user.
	 */
	public GBPunchCard getPunchCardDetailsCache()
	{
		if (memPunchCardDetails == null)
		{
			memPunchCardDetails = (GBPunchCard) cachePunchCardDetails.getObject(getDiskPunchCardDetailsFilename());
		}

		return memPunchCardDetails;
	}

	private void savePunchCardDetailsCache(GBPunchCard punchCardDetails)
	{
		savePunchCardDetailsCache(punchCardDetails, false);
	}

	/**
	 * Null is written only when canSaveNull is true, which clearCache uses to wipe the entry. The
	 * one-argument overload therefore never erases a saved card.
	 */
	private void savePunchCardDetailsCache(GBPunchCard punchCardDetails, boolean canSaveNull)
	{
		if (canSaveNull == false && punchCardDetails == null)
		{
			return;
		}

		cachePunchCardDetails.saveObject(punchCardDetails, getDiskPunchCardDetailsFilename());
		memPunchCardDetails = punchCardDetails;
	}

	/**
	 * Shows the progress dialog by default.
	 */
	public void getPunchcardDetails(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache)
	{
		getPunchcardDetails(context,loyaltyApiListener,fromCache,true);
	}

	/**
	 * When fromCache is true, the listener can be called twice: first with the cached card
	 * (fromCache true), then with the network result (fromCache false).
	 */
	public void getPunchcardDetails(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache, final boolean withProgressBar)
	{
		AsyncTask<Void, GBBaseModel, GBBaseModel> myAsyncTask = new AsyncTask<Void, GBBaseModel, GBBaseModel>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

				if(withProgressBar)
				{
					startProgressDialog(context);
				}
			}

			@Override
			protected GBBaseModel doInBackground(Void... params)
			{
				if (fromCache)
				{
					// publishProgress hands the cached card to onProgressUpdate on the main thread
					// while this thread goes on to the network call.
					publishProgress(getPunchCardDetailsCache());
				}

				return LoyaltyManager.this.getPunchCardDetailsAPI();
			}

			@Override
			protected void onProgressUpdate(GBBaseModel... values)
			{
				// A missing cache (null) is skipped silently, so the dialog stays up until the
				// network result arrives.
				if (loyaltyApiListener != null && values != null && values.length > 0 && values[0] != null && values[0] instanceof GBPunchCard)
				{
					loyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, values[0], true);
					if(withProgressBar)
					{
						// Once cached data is shown, the dialog closes early, and the network
						// refresh continues without it.
						stopProgressDialog();
					}
				}

				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(GBBaseModel result)
			{
				if (loyaltyApiListener != null)
				{
					// A GBPunchCard is a success. A GBErrorResponse passes the generic text to
					// getLanguageFinalMessage to build the failure message. Null or any other type
					// gets the generic text.
					if (result != null)
					{
						if (result instanceof GBPunchCard)
						{
							loyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, result, false);
						}
						else if (result instanceof GBErrorResponse)
						{
							loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, ((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						}
						else
						{
							loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, Languages.getSomethingWrongHappened());
						}
					}
					else
					{
						loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, Languages.getSomethingWrongHappened());
					}
				}

				// Runs after the listener in every outcome and does nothing if the dialog is
				// already gone.
				if(withProgressBar)
				{
					stopProgressDialog();
				}

				super.onPostExecute(result);
			}
		};

		myAsyncTask.execute();
	}

	//************************************************************************************************
	// Do Punch Request.
	//************************************************************************************************

	private GBBaseModel doPunchRequestAPI(Map<String, String> params)
	{
		GBBaseModel requestResult = null;

		try
		{
			// The same user check as the details call: an invalid user gets null, which
			// onPostExecute turns into the cannot-be-validated message.
			if (GBAppUser.instance().isValidClassicUser() == false)
			{
				return requestResult;
			}

			HttpResult httpResult = null;
			String url = "https://api.appbuilder.example/loyaltyapi/punch_card/punch/";

			// The punch is a POST whose params the caller builds for the reward's validation type.
			httpResult = GBNetworkManager.instance().post(url, params);

			if (httpResult.is2XX() == false)
			{
				// A 410 sets the deactivated flag here too, through HttpResult.is410.
				if(httpResult.is410()){
					isAddonDeactivated = true;
				}
				if (httpResult.getDownloadStream() != null) {
					String response = Utils.getTextFromStream(httpResult.getDownloadStream());
					GBLog.e(TAG, "Request Failed: POST punch_card/punch Body: " + response);
					try {
						JSONObject json = new JSONObject(response);
						return new GBErrorResponse(json);
					} catch (JSONException e) {
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
				GBLog.w(TAG, "Impossible to getpunches detail");
				return null;
			}
			else
			{
				isAddonDeactivated = false;
			}

			JSONObject json = null;
			try
			{
				String jsonString = Utils.getTextFromStream(httpResult.getDownloadStream());
				json = new JSONObject(jsonString);
			}
			catch (Exception e)
			{
				// A success body that is not JSON yields null, so the punch is reported as not
				// validated even though the server answered 2XX.
				return null;
			}
			GBLog.d(TAG,json.toString());
			GBPunchCard punchCard = new GBPunchCard(json.optJSONObject("result"));
			// Unlike the details call, a card returned by a punch is cached without the
			// isValidGeneration check.
			savePunchCardDetailsCache(punchCard);
			requestResult = punchCard;
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}

		return requestResult;
	}

	public void doPunchRequest(Context context, GBLoyaltyApiListener gbLoyaltyApiListener, GBPunchCard gbPunchCardDetails, String url, String sectionId)
	{
		doPunchRequest(context, gbLoyaltyApiListener, gbPunchCardDetails, url, sectionId, null);
	}

	/**
	 * Requires a listener and a card with a reward; otherwise it logs and returns with no
	 * callback. location is read only for manual check-in, and in that case it must be non-null.
	 */
	public void doPunchRequest(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBPunchCard gbPunchCardDetails, final String url, final String sectionId, final Location location)
	{

		if (gbLoyaltyApiListener == null || gbPunchCardDetails == null || gbPunchCardDetails.getGBReward() == null)
		{
			GBLog.e(TAG,"Could not call doPunchRequest because gbLoyaltyApiListener or gbPunchCardDetails are invalid");
			return;
		}

		AsyncTask<Void, Void, GBBaseModel> myAsyncTask = new AsyncTask<Void, Void, GBBaseModel>()
		{
			private String messageError = null;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// Only manual check-in shows a dialog here. When called from doPunchManualCheckIn
				// the dialog already exists, so this call does nothing.
				if(gbPunchCardDetails.getGBReward().getValidationType() == GBReward.GBRewardValidationType.MANUAL_CHECK_IN_VALIDATION)
				{
					startProgressDialog(context);
				}
			}

			@Override
			protected GBBaseModel doInBackground(Void... params)
			{


				// The minimum time between punches depends on the validation type. QR and
				// no-validation use the section's delay from Settings, and the check-in types use
				// delays carried by the reward.
				long checkingDelay = 0;
				switch (gbPunchCardDetails.getGBReward().getValidationType())
				{
					case SCANNING_QR_CODE:
					case NO_VALIDATION_NEEDED:
						checkingDelay = Settings.getGbsettingsSectionsValidationDelay(sectionId);
						break;
					case AUTOMATIC_CHECK_IN_VALIDATION:
						checkingDelay = gbPunchCardDetails.getGBReward().getAutomaticCheckingDelayInMillis();
						break;
					case MANUAL_CHECK_IN_VALIDATION:
						checkingDelay = gbPunchCardDetails.getGBReward().getManualCheckingDelayInMillis();
						break;

				}

				// Example: last punch at 1,000,000 ms, now 1,004,000 ms, delay 5,000 ms. The gap
				// of 4,000 is not greater than 5,000, so no request is made and the
				// too-many-attempts message is used.
				if (checkAllowedToValidation(context,checkingDelay))
				{
					switch (gbPunchCardDetails.getGBReward().getValidationType())
					{
						case SCANNING_QR_CODE:
							// A QR punch without a scanned url fails before any request. With a
							// url it falls through to the generic punch parameters, and the url
							// itself is not passed on.
							if (url == null)
							{
								GBLog.e(TAG, "invalid url returned from QRCode. Cannot process QRCode validation");
								return null;
							}
							break;
						case AUTOMATIC_CHECK_IN_VALIDATION:
							// Check-in modes return at once with their own parameters. Manual
							// check-in sends the position as longitude and latitude strings.
							return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchAutoCheckInRequest(gbPunchCardDetails));
						case MANUAL_CHECK_IN_VALIDATION:
							return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchManualCheckInRequest(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())));
						case NO_VALIDATION_NEEDED:
							//Do nothing
							break;
					}

					// Reached for NO_VALIDATION_NEEDED and for QR codes with a url.
					return doPunchRequestAPI(LoyaltyApiUtils.getHttpParamsDoPunchRequest());
				}
				// Reached only when the delay has not passed. onPostExecute keeps this text
				// instead of the generic one.
				messageError = Languages.getTooManyPunchesAttemps();
				return null;
			}

			@Override
			protected void onPostExecute(GBBaseModel result)
			{
				if (gbLoyaltyApiListener != null)
				{
					if (result != null)
					{
						if (result instanceof GBPunchCard)
						{
							GBPunchCard punchCard = (GBPunchCard) result;

							// When the card reaches its limit, for example 10 of 10 punches, the
							// gift list is refreshed in the background with no listener. The new
							// gift then lands in the cache and fires the cache-changed broadcast.
							if (punchCard.getPunches() == punchCard.getPunchesLimit())
							{
								getUserRewardList(context, null, false,false);
							}
							gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, result, false);
							// The time is recorded only after a successful punch, so failed
							// attempts do not restart the delay.
							updateOnNewPunchRequest(context);

							Intent intentBrodcast = new Intent(BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS);
							LocalBroadcastManager.getInstance(context).sendBroadcast(intentBrodcast);
						}
						else
						{
							//Generic message for invalid validation
							if (messageError == null) {
								// Keeps the too-many-attempts text if doInBackground set one;
								// otherwise it uses the generic validation failure.
								messageError = Languages.getPunchesCantBeValidated();
							}
							// A server error body can reshape the message through
							// getLanguageFinalMessage, which is given the current text.
							if (result instanceof GBErrorResponse)
							{
								messageError = ((GBErrorResponse) result).getLanguageFinalMessage(messageError);
							}

							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, messageError);
						}
					}
					else
					{
						//Generic message for invalid validation
						if (messageError == null) {
							messageError = Languages.getPunchesCantBeValidated();
						}
						gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, messageError);
					}
				}
				// Always dismisses the shared dialog, including one opened by doPunchManualCheckIn
				// or by another request.
				stopProgressDialog();
				super.onPostExecute(result);
			}
		};

		myAsyncTask.execute();
	}

	/**
	 * Records the punch time both in preferences and in the field. The field lets later checks
	 * skip the preferences read.
	 */
	private void updateOnNewPunchRequest(Context context)
	{
		long currentTimestamp = Calendar.getInstance().getTimeInMillis();
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
		// commit writes synchronously, so the time is on disk before the listener's broadcast
		// follows.
		prefs.edit().putLong(getSharedPunchRequestTimestampKey(), currentTimestamp).commit();
		lastPunchRequest = currentTimestamp;
	}

	/**
	 * Returns true when more than delay milliseconds have passed since the last successful punch.
	 * The stored time is read from preferences only once. With no stored value it is 0, so the
	 * first punch passes unless delay exceeds the current epoch time in milliseconds.
	 */
	private boolean checkAllowedToValidation(Context context, long delay)
	{
		if (lastPunchRequest < 0)
		{
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
			lastPunchRequest = prefs.getLong(getSharedPunchRequestTimestampKey(), 0);
		}

		// The comparison is strict: a gap exactly equal to the delay is still refused.
		return Calendar.getInstance().getTimeInMillis() - lastPunchRequest > delay;
	}

	/**
	 * Does nothing when the geoloc module is off. Without foreground location permission it shows
	 * a toast and returns with no listener callback.
	 */
	public void doPunchManualCheckIn(final Activity activity, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBPunchCard gbPunchCard, final String sectionId)
	{
		if (GBGeolocModuleManager.getInstance().isModuleActivated())
		{

			if(!GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted())
			{
				GBGeolocModuleManager.getInstance().getBridgeImplementation().showToastForLocationPermission();
				return;
			}

			// Opened before the position lookup so the user sees progress while waiting.
			// doPunchRequest's onPostExecute or the failure path below closes it.
			instance().startProgressDialog(activity);
			// Asks for one position, and the punch is sent from the first success callback with
			// that location.
			GBGeolocManager.getInstance().updateSinglePosition(8000, new GBGeolocManager.GBGeolocationUpdateListener()
			{
				// Only the first callback, success or failure, acts; any later one is ignored
				// because this flag is cleared after it.
				boolean isWaiting = true;

				@Override
				public void onGeolocSuccess(final Location location)
				{
					if (isWaiting)
					{
						// The punch task is started on the UI thread, where AsyncTask is meant to
						// be executed.
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								//the location is only used when the validation type is manual check in
								doPunchRequest(activity, gbLoyaltyApiListener, gbPunchCard, null, sectionId, location);
							}
						});
					}
					isWaiting = false;
				}

				@Override
				public void onGeolocFailed()
				{
					if (isWaiting)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// On failure the dialog closes here, because no punch task will
								// run to close it.
								LoyaltyManager.instance().stopProgressDialog();
								if(gbLoyaltyApiListener != null)
								{
									gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, Languages.getSorryYourPositionNotRetrieved());
								}

							}
						});
					}
					isWaiting = false;
				}
			});
		}
	}

	//************************************************************************************************
	// User Reward List.
	//************************************************************************************************

	private List<GBBaseModel> getUserRewardListAPI(Context context)
	{
		// Returns null for an invalid user, a broken body or a failed request without a JSON body.
		// A JSON error body gives a one-element list holding a GBErrorResponse. Otherwise it gives
		// the list of gifts, which may be empty.
		List<GBBaseModel> requestResult = null;

		if (GBAppUser.instance().isValidClassicUser() == false)
		{
			return requestResult;
		}

		HttpResult httpResult = null;
		String url = "https://api.appbuilder.example/loyaltyapi/user_reward/list/";

		Map<String, String> params = LoyaltyApiUtils.getHttpParamsUserRewardList();
		httpResult = GBNetworkManager.instance().get(url, params);

		if (httpResult.is2XX() == false)
		{
			if(httpResult.getHTTPCode() == 410){
				isAddonDeactivated = true;
			}
			if (httpResult.getDownloadStream() != null) {
				String response = Utils.getTextFromStream(httpResult.getDownloadStream());
				GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
				try {
					JSONObject json = new JSONObject(response);
					GBErrorResponse error = new GBErrorResponse(json);
					requestResult = new ArrayList<GBBaseModel>();
					requestResult.add(error);
					return requestResult;
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
			GBLog.w(TAG,"Impossible to getpunches detail");
			return null;
		}
		else
		{
			isAddonDeactivated = false;
		}

		JSONObject json = null;
		try
		{
			String jsonString = Utils.getTextFromStream(httpResult.getDownloadStream());
			json = new JSONObject(jsonString);
		}
		catch (Exception e)
		{
			return null;
		}

		GBLog.d(TAG, json.toString());

		requestResult = new ArrayList<GBBaseModel>();

		// Each entry becomes a GBGiftDetail. Entries that are not JSON objects are logged and
		// skipped, so three entries with one bad one yield two gifts.
		JSONArray resultJsonArray = json.optJSONArray("result");

		if (resultJsonArray != null)
		{
			for (int i = 0; i < resultJsonArray.length(); i++)
			{
				try
				{
					JSONObject giftJson = resultJsonArray.getJSONObject(i);
					GBGiftDetail gift = new GBGiftDetail(giftJson);
					requestResult.add(gift);
				}
				catch (JSONException e)
				{
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}

		// Even an empty list is saved and replaces older gifts. Saving also sends the
		// cache-changed broadcast.
		saveUserRewardListCache(context, requestResult);

		return requestResult;
	}

	/**
	 * Writes to disk, then to memory, then broadcasts the change. A null list clears the cache.
	 */
	private void saveUserRewardListCache(Context context, List<GBBaseModel> listObject)
	{
		cacheListGiftDetails.saveObject(listObject, getDiskListGiftsFilename());
		memListGiftDetails = listObject;
		sendBroadcastMessageGiftsCacheChanged(context);
	}

	private void sendBroadcastMessageGiftsCacheChanged(Context context)
	{
		Intent intent = new Intent(BROADCAST_MESSAGE_PUNCH_CACHE_DATA_CHANGED_ACTION);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * May return null when nothing is cached. The unchecked cast assumes the disk entry was
	 * written by saveUserRewardListCache.
	 */
	public List<GBBaseModel> getUserRewardListCache()
	{
		if (memListGiftDetails == null)
		{
			memListGiftDetails = (List<GBBaseModel>) cacheListGiftDetails.getObject(getDiskListGiftsFilename());
		}

		return memListGiftDetails;
	}

	/**
	 * Counts only cached gifts whose isGiftValid is true. Returns 0 when nothing is cached.
	 */
	public int getUserRewardsListNumberCache()
	{
		List<GBBaseModel> list = getUserRewardListCache();

		return list != null ? filterAvailableGifts(list).size() : 0;
	}

	/**
	 * Uses the variant without a progress dialog.
	 */
	public void getUserRewardList(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache, final boolean filterAvailableGifts)
	{
		getUserRewardList(context,loyaltyApiListener,fromCache,filterAvailableGifts,false);
	}

	public void getUserRewardList(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final boolean fromCache, final boolean filterAvailableGifts, final boolean displayProgressDialog)
	{
		AsyncTask<Void, List<GBBaseModel>, List<GBBaseModel>> myAsyncTask = new AsyncTask<Void, List<GBBaseModel>, List<GBBaseModel>>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(displayProgressDialog)
				{
					startProgressDialog(context);
				}
			}

			@Override
			protected List<GBBaseModel> doInBackground(Void... params)
			{
				if (fromCache)
				{
					List<GBBaseModel> list = getUserRewardListCache();
					// The cached list is filtered the same way as the network list. It may be null
					// when nothing is cached, and it is still passed on.
					publishProgress(filterAvailableGifts ? filterAvailableGifts(list) : list);
				}

				List<GBBaseModel> result = LoyaltyManager.this.getUserRewardListAPI(context);

				// Filtering applies only to a real gift list. An error list is kept as is, since
				// filtering would drop the GBErrorResponse that onPostExecute looks for at index
				// 0.
				if (result != null && result.isEmpty() == false && result.get(0) instanceof GBErrorResponse == false)
				{
					if (filterAvailableGifts)
					{
						result = filterAvailableGifts(result);
					}
				}

				return result;
			}

			@Override
			protected void onProgressUpdate(List<GBBaseModel>... values)
			{
				if (values != null && values.length > 0 && loyaltyApiListener != null)
				{
					// Unlike the punch card path, this callback fires even when the cached list is
					// null.
					loyaltyApiListener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, values[0], true);
					if(displayProgressDialog)
					{
						stopProgressDialog();
					}
				}

				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(List<GBBaseModel> result)
			{
				if (loyaltyApiListener != null)
				{
					// An empty list from the server counts as a success with no gifts.
					if (result != null && (result.isEmpty() || result.get(0) instanceof GBErrorResponse == false))
					{
						loyaltyApiListener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, result, false);
					}
					else if (result != null && result.isEmpty() == false && result.get(0) instanceof GBErrorResponse)
					{
						// Only the first element is checked, because the API method puts an error
						// alone in its list.
						GBErrorResponse errorResponse = (GBErrorResponse) result.get(0);
						loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, errorResponse.getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
					}
					else
					{
						// Null result: invalid user, unreadable body or a failed request without
						// JSON.
						loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, Languages.getSomethingWrongHappened());
					}

				}

				if(displayProgressDialog)
				{
					stopProgressDialog();
				}
				super.onPostExecute(result);

			}
		};

		myAsyncTask.execute();
	}

	/**
	 * Keeps only GBGiftDetail items whose isGiftValid is true, in their original order, and drops
	 * everything else, including error entries. A null list is returned as null.
	 */
	private List<GBBaseModel> filterAvailableGifts(List<GBBaseModel> list)
	{
		if (list != null)
		{
			List<GBBaseModel> availableList = new ArrayList<GBBaseModel>();

			for (GBBaseModel base : list)
			{
				if (base instanceof GBGiftDetail)
				{
					GBGiftDetail gift = (GBGiftDetail) base;
					if (gift.isGiftValid())
					{
						availableList.add(base);
					}
				}
			}

			return availableList;
		}

		return list;
	}

	//************************************************************************************************
	// User Reward Details.
	//************************************************************************************************

	private GBBaseModel getUserRewardDetailsAPI(Context context, String giftDetailId)
	{
		GBBaseModel requestResult = null;

		if (GBAppUser.instance().isValidClassicUser() == false)
		{
			return requestResult;
		}


		// A null id skips the request and returns null, which the caller reports as a generic
		// failure.
		if (giftDetailId != null)
		{
			HttpResult httpResult = null;
			String url = "https://api.appbuilder.example/loyaltyapi/user_reward/details/";
			Map<String, String> params = LoyaltyApiUtils.getHttpParamsUserRewardDetails(giftDetailId);

			httpResult = GBNetworkManager.instance().get(url, params);
			if (httpResult.is2XX() == false)
			{
				if(httpResult.getHTTPCode() == 410){
					isAddonDeactivated = true;
				}
				if (httpResult.getDownloadStream() != null) {
					String response = Utils.getTextFromStream(httpResult.getDownloadStream());
					GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
					try {
						JSONObject json = new JSONObject(response);
						return new GBErrorResponse(json);
					} catch (JSONException e) {
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
				GBLog.w(TAG,"Impossible to getpunches detail");
				return null;
			}
			else
			{
				isAddonDeactivated = false;
			}

			JSONObject json = null;
			try
			{
				String jsonString = Utils.getTextFromStream(httpResult.getDownloadStream());
				json = new JSONObject(jsonString);
			}
			catch (Exception e)
			{
				return null;
			}

			GBLog.d(TAG,json.toString());

			// The detail is returned to the caller but not cached.
			requestResult = new GBGiftDetail(json.optJSONObject("result"));
		}

		return requestResult;
	}

	public void getUserRewardDetails(final Context context, final GBLoyaltyApiListener loyaltyApiListener, final String giftDetailId)
	{
		AsyncTask<Void, Void, GBBaseModel> myAsyncTask = new AsyncTask<Void, Void, GBBaseModel>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// The dialog is shown only when a listener will get the result, but onPostExecute
				// closes the shared dialog either way.
				if(loyaltyApiListener != null)
				{
					startProgressDialog(context);
				}

			}

			@Override
			protected GBBaseModel doInBackground(Void... params)
			{
				return LoyaltyManager.this.getUserRewardDetailsAPI(context, giftDetailId);
			}

			@Override
			protected void onPostExecute(GBBaseModel result)
			{
				if (loyaltyApiListener != null)
				{
					if (result != null)
					{
						if (result instanceof GBGiftDetail)
						{
							loyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, result, false);
						}
						else if (result instanceof GBErrorResponse)
						{
							loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, ((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						}
						else
						{
							loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, Languages.getSomethingWrongHappened());
						}
					}
					else
					{
						loyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS, Languages.getSomethingWrongHappened());
					}
				}

				stopProgressDialog();
				super.onPostExecute(result);
			}
		};

		myAsyncTask.execute();
	}

	//************************************************************************************************
	// Redeem a Reward.
	//************************************************************************************************

	private GBBaseModel doUserRewardRedeemRequestAPI(GBGiftDetail gbGiftDetail)
	{
		GBBaseModel requestResult = null;

		try
		{
			if (GBAppUser.instance().isValidClassicUser() == false)
			{
				return requestResult;
			}


			HttpResult httpResult = null;
			String url = "https://api.appbuilder.example/loyaltyapi/user_reward/redeem/";
			// Only the gift's id is sent to the server.
			Map<String, String> params = LoyaltyApiUtils.getHttpParamsDoUserRewardRedeemRequest(String.valueOf(gbGiftDetail.getId()));

			httpResult = GBNetworkManager.instance().post(url, params);
			// A non-2XX response is handled like in the other calls, except that
			// isAddonDeactivated is left unchanged.
			if (httpResult.is2XX() == false)
			{
				if (httpResult.getDownloadStream() != null) {
					String response = Utils.getTextFromStream(httpResult.getDownloadStream());
					GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
					try {
						JSONObject json = new JSONObject(response);
						return new GBErrorResponse(json);
					} catch (JSONException e) {
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
				GBLog.w(TAG,"Impossible to getpunches detail");
				return null;
			}
			JSONObject json = null;
			try
			{
				String jsonString = Utils.getTextFromStream(httpResult.getDownloadStream());
				json = new JSONObject(jsonString);
			}
			catch (Exception e)
			{
				return null;
			}

			GBLog.d(TAG,json.toString());

			// The server's result is returned as a new GBGiftDetail, not the one passed in.
			requestResult = new GBGiftDetail(json.optJSONObject("result"));
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}

		return requestResult;
	}

	public void doUserRewardRedeem(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final GBGiftDetail gbGiftDetail)
	{
		AsyncTask<Void, Void, GBBaseModel> myAsyncTask = new AsyncTask<Void, Void, GBBaseModel>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				startProgressDialog(context);
			}

			@Override
			protected GBBaseModel doInBackground(Void... params)
			{
				// The gift list is reloaded right after the redeem, whatever its outcome. This
				// updates the cache and sends the cache-changed broadcast before the listener is
				// told.
				GBBaseModel result = doUserRewardRedeemRequestAPI(gbGiftDetail);
				getUserRewardListAPI(context);

				return result;
			}

			@Override
			protected void onPostExecute(GBBaseModel result)
			{
				if (gbLoyaltyApiListener != null)
				{
					if (result != null)
					{
						if (result instanceof GBGiftDetail)
						{
							gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, result, false);
						}
						else if (result instanceof GBErrorResponse)
						{
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, ((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						}
						else
						{
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, Languages.getSomethingWrongHappened());
						}
					}
					else
					{
						gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM, Languages.getSomethingWrongHappened());
					}
				}

				stopProgressDialog();
				super.onPostExecute(gbGiftDetail);
			}
		};

		myAsyncTask.execute();
	}

	//************************************************************************************************
	//Get List of App Rewards.
	//************************************************************************************************

	public List<GBBaseModel> getRewardListGeoTargetAPI(Context context)
	{
		// Public and synchronous: it returns only after the HTTP result is in, so callers must not
		// run it on the main thread. Results follow the same shapes as getUserRewardListAPI.
		List<GBBaseModel> requestResult = null;

		if (GBAppUser.instance().isValidClassicUser() == false)
		{
			return requestResult;
		}


		HttpResult httpResult = null;
		String url = "https://api.appbuilder.example/loyaltyapi/reward/list/";

		Map<String, String> params = LoyaltyApiUtils.getHttpParamsRewardListGeoTarget();
		httpResult = GBNetworkManager.instance().get(url, params);

		if (httpResult.is2XX() == false)
		{
			if(httpResult.getHTTPCode() == 410){
				isAddonDeactivated = true;
			}
			if (httpResult.getDownloadStream() != null) {
				String response = Utils.getTextFromStream(httpResult.getDownloadStream());
				GBLog.e(TAG, "Request Failed: GET punch_card/details Body: " + response);
				try {
					JSONObject json = new JSONObject(response);
					GBErrorResponse error = new GBErrorResponse(json);
					requestResult = new ArrayList<GBBaseModel>();
					requestResult.add(error);
					return requestResult;
				} catch (JSONException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
			GBLog.w(TAG,"Impossible to getpunches detail");
			return null;
		}
		else
		{
			isAddonDeactivated = false;
		}

		JSONObject json = null;
		try
		{
			String jsonString = Utils.getTextFromStream(httpResult.getDownloadStream());
			json = new JSONObject(jsonString);
		}
		catch (Exception e)
		{
			return null;
		}

		GBLog.d(TAG,json.toString());

		requestResult = new ArrayList<GBBaseModel>();

		// Rewards are nested under result.gifts. Each entry becomes a GBReward, and entries that
		// are not JSON objects are skipped.
		JSONArray resultJsonArray = json.optJSONObject("result").optJSONArray("gifts");

		if (resultJsonArray != null)
		{
			for (int i = 0; i < resultJsonArray.length(); i++)
			{
				try
				{
					JSONObject rewardJson = resultJsonArray.getJSONObject(i);
					GBReward reward = new GBReward(rewardJson);
					requestResult.add(reward);
				}
				catch (JSONException e)
				{
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}

		// Saved even when empty; unlike the gift list, no broadcast follows.
		saveRewardListCache(context, requestResult);

		return requestResult;
	}

	/**
	 * Writes to disk first, then replaces the memory copy.
	 */
	private void saveRewardListCache(Context context, List<GBBaseModel> listRewards)
	{
		cacheListAppRewards.saveObject(listRewards, getDiskListAppRewardsFilename());
		memListAppRewards = listRewards;
	}

	//************************************************************************************************
	//Get User Club Card Details.
	//************************************************************************************************

	public GBBaseModel getUserClubCardDetailsAPI()
	{
		GBBaseModel requestResult = null;

		try
		{
			// Public and synchronous like the reward list call, and guarded by the same valid-user
			// check.
			if (GBAppUser.instance().isValidClassicUser() == false)
			{
				return requestResult;
			}

			HttpResult httpResult = null;
			String url = "https://api.appbuilder.example/loyaltyapi/user_club_card/details/";

			Map<String, String> params = LoyaltyApiUtils.getHttpParamsUserClubCardDetails();
			httpResult = GBNetworkManager.instance().get(url, params);

			if (httpResult.is2XX() == false)
			{
				if(httpResult.getHTTPCode() == 410){
					isAddonDeactivated = true;
				}
				if (httpResult.getDownloadStream() != null) {
					String response = Utils.getTextFromStream(httpResult.getDownloadStream());
					GBLog.e(TAG, "Request Failed: /user_club_card/details/ Body: " + response);
					try {
						JSONObject json = new JSONObject(response);
						return new GBErrorResponse(json);
					} catch (JSONException e) {
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
				GBLog.w(TAG,"Impossible to getpunches detail");
				return null;
			}
			else
			{
				isAddonDeactivated = false;
			}

			JSONObject json = null;
			try
			{
				String jsonString = Utils.getTextFromStream(httpResult.getDownloadStream());
				json = new JSONObject(jsonString);
			}
			catch (Exception e)
			{
				return null;
			}

			GBLog.d(TAG,json.toString());

			GBUserClubCard userClubCard = new GBUserClubCard(json.optJSONObject("result"));
			//we also want the punch card of the user
			if (memPunchCardDetails == null) {
				// Runs on the same thread, so a missing punch card costs a second request.
				// getPunchCardDetailsAPI also caches a card that passes isValidGeneration.
				GBBaseModel sub = getPunchCardDetailsAPI();
				if (sub != null && sub instanceof GBPunchCard) {
					// An error or null result leaves memPunchCardDetails null, and the club card
					// then carries no punch details.
					memPunchCardDetails = (GBPunchCard) sub;
				}
			}
			userClubCard.setUserPunchCardDetails(memPunchCardDetails);
			// cache only a card with a valid id
			if (userClubCard.getCardId() != -1) {
				saveUserClubCardDetailsCache(userClubCard, true);
			}

			requestResult = userClubCard;
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}

		return requestResult;
	}

	/**
	 * Returns the memory copy, or loads it once from the club card DiskCache. Null when nothing
	 * was saved for this user.
	 */
	public GBUserClubCard getUserClubCardDetailsCache()
	{
		if (memUserClubCardDetails == null)
		{
			memUserClubCardDetails = (GBUserClubCard) cacheUserClubCardDetails.getObject(getDiskPunchCardDetailsFilename());
		}

		return memUserClubCardDetails;
	}

	/**
	 * Null is saved only when canSaveNull is true, as clearCache does.
	 */
	private void saveUserClubCardDetailsCache(GBUserClubCard userClubCard, boolean canSaveNull)
	{
		if (canSaveNull == false && userClubCard == null)
		{
			return;
		}

		cacheUserClubCardDetails.saveObject(userClubCard, getDiskPunchCardDetailsFilename());
		memUserClubCardDetails = userClubCard;
	}

	/**
	 * Shows no progress dialog. With fromCache, the cached card is delivered first, then the
	 * network result.
	 */
	public void getUserClubCardDetails(final Context context, final GBLoyaltyApiListener gbLoyaltyApiListener, final boolean fromCache)
	{
		AsyncTask<Void, GBBaseModel, GBBaseModel> myAsyncTask = new AsyncTask<Void, GBBaseModel, GBBaseModel>()
		{
			@Override
			protected GBBaseModel doInBackground(Void... params)
			{
				if (fromCache)
				{
					publishProgress(getUserClubCardDetailsCache());
				}

				return LoyaltyManager.this.getUserClubCardDetailsAPI();
			}

			@Override
			protected void onProgressUpdate(GBBaseModel... values)
			{
				if (gbLoyaltyApiListener != null && values != null && values.length > 0 && values[0] != null && values[0] instanceof GBUserClubCard)
				{
					// The cached callback reports GET_USER_CLUBCARD_DETAILS, like the network
					// result.
					gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, values[0], true);
				}

				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(GBBaseModel result)
			{
				if (gbLoyaltyApiListener != null)
				{
					if (result != null)
					{
						if (result instanceof GBUserClubCard)
						{
							gbLoyaltyApiListener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, result, false);
						}
						else if (result instanceof GBErrorResponse)
						{
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, ((GBErrorResponse) result).getLanguageFinalMessage(Languages.getSomethingWrongHappened()));
						}
						else
						{
							gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, Languages.getSomethingWrongHappened());
						}
					}
					else
					{
						gbLoyaltyApiListener.onRequestFailed(GBLoyaltyApiRequestType.GET_USER_CLUBCARD_DETAILS, Languages.getSomethingWrongHappened());
					}
				}

				super.onPostExecute(result);
			}
		};

		myAsyncTask.execute();
	}

	//************************************************************************************************
	// Misc.
	//************************************************************************************************

	public String getUserCurrentClubCardMemberNameCache()
	{
		String retVal = null;
		GBUserClubCard userClubCardDetails = getUserClubCardDetailsCache();
		if (userClubCardDetails != null)
		{
			// Returns null when no club card is cached.
			retVal = userClubCardDetails.getClubCard().getName();
		}

		return retVal;
	}

	/**
	 * Erases the club card, punch card and gift list for the current user on disk and in memory.
	 * The gift list step also sends the cache-changed broadcast. The app reward list and
	 * lastPunchRequest are left as they are.
	 */
	public void clearCache(final Context context)
	{
		saveUserClubCardDetailsCache(null, true);
		savePunchCardDetailsCache(null, true);
		saveUserRewardListCache(context,null);
	}

	public void startProgressDialog(Context context)
	{
		// Only an Activity can host the dialog, so any other Context shows nothing. An existing
		// dialog is reused, not stacked.
		if (mProgressDialog == null && context instanceof Activity)
		{
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			// If the dialog is dismissed some other way, the field is reset so the next request
			// can open a new one.
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					mProgressDialog = null;
				}
			});
		}
	}

	public void stopProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}

		// Cleared even if the dialog was not showing, so a later start builds a new one.
		mProgressDialog = null;
	}

	//************************************************************************************************
	// Inner Classes.
	//************************************************************************************************

	public enum GBLoyaltyApiRequestType
	{
		/**
		 * Tells the listener which call a callback belongs to.
		 */
		DO_PUNCHCARD_PUNCH, GET_PUNCHCARD_DETAILS, GET_USERREWARD_LIST, GET_USERREWARD_DETAILS, DO_USERREWARD_REDEEM, GET_USER_CLUBCARD_DETAILS
	}

	public interface GBLoyaltyApiListener
	{
		/**
		 * fromCache is true when the model comes from the cached copy published before the network
		 * call.
		 */
		void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel responseRoot, boolean fromCache);

		/**
		 * Used only by the gift list request.
		 */
		void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> responseRootList, boolean fromCache);

		/**
		 * errorMessage is text from Languages or from the server's GBErrorResponse.
		 */
		void onRequestFailed(GBLoyaltyApiRequestType requestType, String errorMessage);
	}

	//****************************************************************************************************
	// Public accessor
	//****************************************************************************************************
	public boolean isAddonDeactivated()
	{
		// Reflects the most recent response that touched the flag: true after a 410, false after a
		// 2XX.
		return isAddonDeactivated;
	}
}
