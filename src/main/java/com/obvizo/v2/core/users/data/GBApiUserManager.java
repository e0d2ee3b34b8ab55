/*
 * Abstract base for the app's account manager: it holds the logged-in and skipped flags, publishes
 * login state through mUserEvent, and persists the current GBAppUser JSON in a disk cache that the
 * constructor restores. Concrete subclasses make the network calls for login, creation, social
 * login, profile updates and logout. After a server response they call refreshUserWithJson and
 * putInLoggedInState or putInLogoutState. instance() picks the subclass once from the settings.
 * doGetuserAsynchronously only flags a 4XX failure, and manageShouldLogout later performs the
 * local logout. The deprecated members forward to GBApiUserHelper.INSTANCE.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.observables.UserStateChangeObservable;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import org.json.JSONObject;

public abstract class GBApiUserManager
{
	private static final String TAG = GBApiUserManager.class.getSimpleName();

	/**
	 * Set by doGetuserAsynchronously when a user fetch fails with a 4XX code; only
	 * manageShouldLogout consumes and clears it.
	 */
	protected boolean mShouldLogout = false;

	protected boolean mIsLoggedIn = false;

	/**
	 * Raised only through setHasSkipped; every switch to the logged-in or logged-out state clears
	 * it.
	 */
	protected boolean mHasSkipped = false;

	/**
	 * Written with postValue so subclasses may update it from background threads; the constructor
	 * attaches a UserStateChangeObservable to it.
	 */
	protected MutableLiveData<GBApiUserHelper.UserEventType> mUserEvent = new MutableLiveData<>();

	private DiskCache mUserCache;

	protected GBApiUserManager() {
		// LiveData requires observeForever on the main thread, so registration is posted to the
		// main looper and the constructor itself may run on any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mUserEvent.observeForever(new UserStateChangeObservable());
			}
		});
		// mIsLoggedIn is still false at this point, so this always posts LOGGEDOUT.
		// restoreGBUserFromCache posts again, and because postValue keeps only the latest pending
		// value, observers may see only the second.
		mUserEvent.postValue(this.mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().getUserId()) ? GBApiUserHelper.UserEventType.LOGGEDIN : GBApiUserHelper.UserEventType.LOGGEDOUT);
		// The cache must exist before restoreGBUserFromCache reads from it on the next line.
		this.mUserCache = new DiskCache(GBApplication.getSandboxDirPrefix()+"user");
		this.restoreGBUserFromCache();
	}

	public static class GBUserAPIResponse
	{
		public String response = null;

		/**
		 * -1 means no HTTP status was recorded, and is4XX returns false for it.
		 */
		public int httpCode = -1;

		public boolean is4XX() {
			return (httpCode >= 400 && httpCode < 500);
		}
	}

	public interface GBApiUserResponseListener
	{
		public void onRequestSuccess(GBUserAPIResponse response);
		public void onRequestFailed(GBUserAPIResponse response);
	}

	public interface GBSocialLoginApiUserListener
	{
		public void onSocialRequestSuccess(boolean isMandatoryFieldsValid);

		public void onSocialRequestFailed();
	}

	public interface GBApiUserListener
	{
		public void onRequestSuccess();
		public void onRequestFailed(String status);
	}

	protected static GBApiUserManager mInstance = null;

	/**
	 * Synchronized and built once. The commerce bridge implementation is chosen only when the
	 * commerce API applies and its module is activated; otherwise the classic manager is used.
	 * Later settings changes never replace the instance.
	 */
	public synchronized static GBApiUserManager instance() {
		if (mInstance == null) {
			if (isCommerceAPI() && GBCommerceModuleManager.getInstance().isModuleActivated()) {
				mInstance = GBCommerceModuleManager.getInstance().getBridgeImplementation().generateAPIUserManager();
			} else {
				mInstance = new GBApiClassicUserManager();
			}
		}
		return mInstance;
	}

	public static boolean isCommerceAPI() {
		// True when the login type is COMMERCE, or when a commerce bag section id is configured
		// whatever the login type.
		return Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.COMMERCE || Utils.isStringValid(Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG));
	}

	public abstract void doInternCreateWithAttribs(Context context, String login, String passwd, String email,JSONObject attributes,String fbAccessT, String fbExpDate, String fbID, GBApiUserListener listener);

	public abstract void doInternCreate(Context context, String login, String passwd, String email, GBApiUserListener listener);

	@Deprecated
	public LiveData<GBApiUserHelper.UserEventType> getUserEventLiveData(){
		return GBApiUserHelper.INSTANCE.getUserEventLiveData();
	}

	@Deprecated
	public boolean isLoggedIn(){
		return GBApiUserHelper.INSTANCE.isLoggedIn();
	}

	@Deprecated
	public boolean showLoginViewForSection(String sectionId){
		return GBApiUserHelper.INSTANCE.showLoginViewForSection(sectionId);
	}

	@Deprecated
	public boolean showRootLoginView(){
		return GBApiUserHelper.INSTANCE.showRootLoginView();
	}

	@Deprecated
	public boolean showUnauthorizedScreen(String sectionId){
		return GBApiUserHelper.INSTANCE.showUnauthorizedScreen(sectionId);
	}

	protected void putInLogoutState() {
		// Clearing the skipped flag here and in putInLoggedInState means an explicit logout or
		// login ends guest mode.
		this.mHasSkipped = false;
		this.mIsLoggedIn = false;
		this.mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDOUT);
	}

	protected void putInLoggedInState() {
		this.mHasSkipped = false;
		this.mIsLoggedIn = true;
		this.mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDIN);
	}

	public abstract void doInternLogin(Context context, String login, String pwd, GBApiUserListener listener);

	private void restoreGBUserFromCache(){
		try {
			// A missing or empty cache file leaves the user logged out. A file that fails to parse
			// is logged by the catch below and also leaves the flags untouched.
			String jsonString = this.mUserCache.getText("userInfos.json");
			
			if(Utils.isStringValid(jsonString)){
				JSONObject json = new JSONObject(jsonString);
				GBAppUser.instance().refreshUserFromJson(json);
				// A payload matching none of GBAppUser's validity forms is reset rather than kept
				// half-filled.
				if(GBAppUser.instance().isValid()){
					this.mIsLoggedIn = true;
				}
				else{
					GBAppUser.instance().resetUser();
				}
			}
		}
		catch (Exception e) { GBLog.e(TAG, e.getMessage(), e); }

		// LOGGEDIN needs both the restored flag and a non-empty user id.
		this.mUserEvent.postValue(this.mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().getUserId()) ? GBApiUserHelper.UserEventType.LOGGEDIN : GBApiUserHelper.UserEventType.LOGGEDOUT);
	}

	protected void saveUserInCache(){
		// getJsonString serializes the JSON last given to GBAppUser.refreshUserFromJson, so this
		// must follow such a refresh.
		this.mUserCache.saveText(GBAppUser.instance().getJsonString(), "userInfos.json");
	}

	private void removeUserAndAssociatedDataFromCache(){
		// Empty text is how a cleared user is stored, and restoreGBUserFromCache treats it as no
		// user. The JWT file is blanked the same way.
		this.mUserCache.saveText("", "userInfos.json");
		this.mUserCache.saveText("", "jwt.txt");
		
		// Each present module's per-user cache is flushed as well.
		if(Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)){
			GBChatApiManager.instance().flushChatCache();
		}
		if(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)){
			LoyaltyManager.instance().clearCache(GBApplication.getAppContext());
		}
		if(Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING)){
			GBCouponingApiManager.getInstance(GBApplication.getAppContext()).clearCache();
		}
	}

	public abstract void doUpdateUserAndUpdatePhoto(Context context,String fname, String lname, String login, JSONObject attributes,JSONObject photoToPost,String photoBytes,GBApiUserListener listener);

	public abstract void doFacebookSocialLogin(Context context, GBApiUserListener listener, FacebookManager.GBUserFacebookProfile profile);

	public abstract void doFacebookSocialLoginWithMandatoryFields(Context c, GBSocialLoginApiUserListener listener, FacebookManager.GBUserFacebookProfile profile);

	public abstract void doUpdatePassword(Context context,String oldPass, String newPass, final GBApiUserListener listener);

	public abstract void doSaveProfileSettings(Context context,String fName, String lName, final GBApiUserListener listener);

	public abstract void doDelete(Context context,final GBApiUserListener listener);

	public abstract void doLogout(Context context, final GBApiUserListener listener);

	public abstract void doForgotPassword(Context context, String email, final GBApiUserListener listener);

	public abstract void doTwitterSocialLoginWithMandatoryFields(Context c, GBSocialLoginApiUserListener listener);

	public abstract void doTwitterLogin(Context context, final GBApiUserListener listener);

	public abstract void showAndManageForgotPasswordDialog(Context context);

	protected abstract boolean shouldGetUser();

	public abstract void doIsAvailable(Context c, String login, GBApiUserListener listener);

	protected abstract String doUpdateGeoloc();

	public abstract void doSocialLoginWithMandatoryFieldsSecondStep(Context c, String mail, String firstName, String lastName, JSONObject attributes, String language, GBApiUserListener l);

	public abstract void doGetuserAsync(final GBApiUserResponseListener listener);

	/**
	 * Local only, with no server request. The in-memory user is reset before LOGGEDOUT is posted,
	 * and the disk caches are blanked last.
	 */
	public void doLocalLogout(){
		GBAppUser.instance().resetUser();
		this.putInLogoutState();
		removeUserAndAssociatedDataFromCache();
	}

	public void doUpdateGeolocAsync(){

		// isLoggedIn here is GBApiUserHelper's check, not this class's mIsLoggedIn.
		if (!isLoggedIn()) return;
		
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Void... params) {
				// Runs the subclass geoloc update off the main thread; the returned string is
				// ignored.
				return doUpdateGeoloc();
			}

			@Override
			protected void onPostExecute(String result) {
			}

		}.execute();
	}

	/**
	 * Updates and persists the user and records the last login and refresh time. It does not
	 * change mIsLoggedIn or post an event; callers pair it with putInLoggedInState when needed.
	 */
	protected void refreshUserWithJson(JSONObject jsonObject) {
		GBAppUser.instance().refreshUserFromJson(jsonObject);


		this.saveUserInCache();
		setLastValidLogin(GBAppUser.instance().getLogin());
		setLastRefreshUserTimeToNow();
	}

	protected void showMessage(String s) {
		Toast.makeText(GBApplication.getAppContext(), s, Toast.LENGTH_SHORT).show();
	}

	public boolean hasSkipped(){
		return this.mHasSkipped;
	}

	@Deprecated
	public String getLastValidLogin(){
		return GBApiUserHelper.INSTANCE.getLastValidLogin();
	}

	@Deprecated
	private void setLastValidLogin(String valid){
		GBApiUserHelper.INSTANCE.setLastValidLogin(valid);
	}

	@Deprecated
	public long getLastRefreshUserTime(){
		return GBApiUserHelper.INSTANCE.getLastRefreshUserTime();
	}

	@Deprecated
	private void setLastRefreshUserTimeToNow(){
		GBApiUserHelper.INSTANCE.setLastRefreshUserTimeToNow();
	}

	public void setHasSkipped(boolean b){
		this.mHasSkipped = b;
	}

	public void doGetuserAsynchronously(){
		if(!shouldGetUser()) return;

		// Dispatches through instance(), the shared singleton, rather than this object.
		instance().doGetuserAsync(new GBApiUserResponseListener() {
			@Override
			public void onRequestSuccess(GBUserAPIResponse response) {
			}

			@Override
			public void onRequestFailed(GBUserAPIResponse response) {
				// Only a 4XX answer, such as 401, marks the session for logout; responses with
				// httpCode -1 or 5XX keep the user. The logout itself is deferred to
				// manageShouldLogout.
				if(response.is4XX()) {
					mShouldLogout = true;
				}
			}
		});
	}

	public void manageShouldLogout(){
		// Runs doLocalLogout at most once per flagged failure, because the flag is cleared right
		// after.
		if(mShouldLogout){
			doLocalLogout();
			mShouldLogout = false;
		}
	}

	protected String getErrorString(){
		return Languages.getErrorTitle();
	}
}
