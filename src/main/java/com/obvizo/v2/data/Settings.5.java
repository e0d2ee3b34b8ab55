package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserHelper;

/**
 * Static read-only accessors over the app settings tree. Each method walks one path of nested
 * objects and reads a single key, supplying the default given in its own call, so the default for
 * a missing key is fixed here per setting.
 */
public class Settings {

	/**
	 * Date format strings fall back to the localized defaults from Languages when the date
	 * localisation object has no override.
	 */
	public static String getGbsettingsDatelocalisationFormattxt5(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5());
	}

	public static String getGbsettingsDatelocalisationFormattxt6() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6());
	}
		
	public static String getGbsettingsDatelocalisationFormattxt7() {
		return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7());
	}
	
	public static String getGbsettingsDatelocalisationFormattxt8(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8());
	}
	
	public static String getGbsettingsDatelocalisationFormattxt9(){
		return getString(getGbsettingsDatelocalisation(), "formatTxt9", Languages.getGB_DATETXT9());
	}
	
	
	private static JsonNode getGbsettingsAds(){
		return getObject(getGbsettings(), "ads");
	}
		
	public static JsonNode getGbsettingsAdsStrategy(){
		return getObject(getGbsettingsAds(), "strategy");
	}
	
	/**
	 * Counts the entries of the ads strategy node.
	 */
	public static int getGbsettingsAdsStrategyCount(){
		return getCount(getGbsettingsAdsStrategy());
	}
	
	
	public static JsonNode getGbsettingsAdsExternal(){
		return getObject(getGbsettingsAds(), "external");
	}
	
	/**
	 * The key is supplied by the caller, so any ad network name can be looked up under "external".
	 */
	public static JsonNode getGbsettingsAdsExternalAdnetworktype(String adnetworktype){
		return getObject(getGbsettingsAdsExternal(), adnetworktype);
	}
	
	public static String getGbsettingsFlurry(){
		return getString(getGbsettings(), "flurry", null);
	}
	
	public static boolean getGbsettingsuseOriginalImageIfPossible() {
		return getBool(getGbsettings(), "useOriginalImageIfPossible", false);
	}
	
	private static boolean getGbsettingsDownloaddisabled() {
		return getBool(getGbsettings(), "downloadDisabled", false);
	}

	
	public static boolean getGbsettingsUsergroupsdisabled() {
		return getBool(getGbsettings(), "usergroupsDisabled", false);
	}
	
	public static boolean getGbsettingsDisablecustombrowser() {
		return getBool(getGbsettings(), "disableCustomBrowser", false);
	}
	
	public static String getGbsettingsCountlyappkey() {
		return getString(getGbsettings(), "countlyappkey", null);
	}
	
	public static String getGbsettingsCountlyapihost() {
		return getString(getGbsettings(), "countlyapihost", null);
	}

	public static String getGbsettingsAttaginfositeid() {
		return getString(getGbsettings(), "aTTagInfoSiteId", null);
	}
	
	public static String getGbsettingsAttaginfosubdomain() {
		return getString(getGbsettings(), "aTTagInfoSubDomain", null);
	}
	
	public static String getGbsettingsGoogleconversionid() {
		return getString(getGbsettings(), "googleConversionId", null);
	}

	public static String getGbsettingsGoogleconversionpagesviewsandroid() {
		return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
	}

	public static JsonNode getGbsettingsBeacon() {
		return getObject(getGbsettings(), "beacon");
	}
	
	public static boolean getGbsettingsBeaconDisabled(){
		return getBool(getGbsettingsBeacon(), "disabled", false);
	}
	
	/*Geofence*/
	private static JsonNode getGbsettingsGeofence() {
		return getObject(getGbsettings(), "geofence");
	}
	public static boolean getGbsettingsGeofenceDisabled() {
		return getBool(getGbsettingsGeofence(), "disabled", false);
	}

	private static JsonNode getGbsettingsNotifview() {
		return getObject(getGbsettings(), "notifView");
	}
	public static int getGbsettingsNotifviewBackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "backgroundColor", Color.WHITE);
	}

	public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
	}
	
	public static int getGbsettingsNotifviewCancelbuttontextcolor() {
		return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
	}
	
	public static String getGbsettingsNotifviewCancelText() {
		return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
	}

	private static JsonNode getGbsettingsNotifviewCustombackgrounds() {
		return getObject(getGbsettingsNotifview(), "customBackgrounds");
	}

	private static JsonNode getGbsettingsNotifviewCustombackgrounds(String settings) {
		return getObject(getGbsettingsNotifviewCustombackgrounds(), settings);
	}
	private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String settings) {
		return getObject(getGbsettingsNotifviewCustombackgrounds(settings), "backgroundImage");
	}

	public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String settings) {
		// Only the 3x variant of the image is read for the caller-supplied background setting.
		return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(settings));
	}

	public static int getGbsettingsNotifviewOkbuttonbackgroundcolor() {
		return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
	}

	public static int getGbsettingsNotifviewOkbuttontextcolor() {
		return getColor(getGbsettingsNotifview(), "okButtonTextColor", Color.WHITE);
	}

	public static String getGbsettingsNotifviewOkbuttontext() {
		return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
	}

	private static JsonNode getGbsettingsNotifviewTextfontNode(){
		return getObject(getGbsettingsNotifview(), "textFont");
	}
	public static GBSettingsFont getGbsettingsNotifviewTextfont(){
		// This default colour is given as a hex string, while the login fonts below use Color int
		// constants.
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode());
		builder.setDefaultColor("#333333");
		return builder.build();
	}
	/**
	 * Each deprecated wrapper builds a complete GBSettingsFont on every call and keeps a single
	 * field of it.
	 */
	@Deprecated
	public static int getGbsettingsNotifviewTextfontColor() {
		return getGbsettingsNotifviewTextfont().getColor();
	}
	private static JsonNode getGbsettingsCompilation() {
		return getObject(getGbsettings(), "compilation");
	}
	private static JsonNode getGbsettingsCompilationSharing() {
		return getObject(getGbsettingsCompilation(), "sharing");
	}
	public static boolean getGbsettingsCompilationSharingAuthdisabled(){
		return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
	}
	private static JsonNode getGbsettingsCompilationGeoloc() {
		return getObject(getGbsettingsCompilation(), "geoloc");
	}
	public static String getGbsettingsCompilationGeolocMessage(){
		return getString(getGbsettingsCompilationGeoloc(), "message", null);
	}

	public static boolean getGbsettingsIsrestricted() {
		// The login object is looked up twice, once for the null check and once for size(); both
		// reads go through the same path.
		boolean isExistAccounts = getGbsettingsLogin() != null && getGbsettingsLogin().size() > 0;
		// Restricted mode needs all three conditions: a non-empty "login" object, a user API that
		// is not classic V3, and "isRestricted" set to true. A true flag alone, without login
		// settings, still yields false.
		return isExistAccounts && !GBApiUserHelper.INSTANCE.isClassicV3() && getBool(getGbsettings(), "isRestricted", false);
	}
	
	public static SettingsConstants.SeparatorType getGbsettingsSeparatortype() {
		return getSeparatorType(getGbsettings(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
	}

	public static int getGbsettingsSeparatorcolor() {
		return getColor(getGbsettings(), "separatorColor", Color.TRANSPARENT);
	}
	
	public static String getGbsettingsDisqusHtml() {
		return getString(getGbsettings(), "disqusHTML", null);
	}

	public static String getGbsettingsArticleinfoscontenttype(){
		return getString(getGbsettings(), "articleInfosContentType", null);
	}

	public static String getGbsettingsMapinfoscontenttype() {
		return getString(getGbsettings(), "mapInfosContentType", null);
	}
	public static String getGbsettingsVideoinfoscontenttype() {
		return getString(getGbsettings(), "videoInfosContentType", null);
	}
	public static String getGbsettingsSoundinfoscontenttype() {
		return getString(getGbsettings(), "soundInfosContentType", null);
	}
	public static String getGbsettingsSectionsArticleinfoscontenttype(String slug){
		// Per-section info content falls back to "[DATE]", unlike the global info content type
		// getters above, whose default is null.
		return getString(getGbsettingsSections(slug), "articleInfosContentType", "[DATE]");
	}
	
	public static String getGbsettingsSectionsVideoinfoscontenttype(String slug) {
		return getString(getGbsettingsSections(slug), "videoInfosContentType", "[DATE]");
	}
	public static String getGbsettingsSectionsSoundinfoscontenttype(String slug) {
		return getString(getGbsettingsSections(slug), "soundInfosContentType", "[DATE]");
	}

	public static String getGbsettingsArticlehtmltemplate(){
		return getString(getGbsettings(), "articleHtmlTemplate", null);
	}
	
	public static String getGbsettingsVideohtmltemplate(){
		return getString(getGbsettings(), "videoHtmlTemplate", null);
	}
	
	public static String getGbsettingsSoundhtmltemplate(){
		return getString(getGbsettings(), "soundHtmlTemplate", null);
	}

	public static String getGbsettingsMapshtmltemplate() {
		return getString(getGbsettings(), "mapsHtmlTemplate", null);
	}

	private static String getGbsettingsCustomcss(){
		return getString(getGbsettings(), "customCss", null);
	}
	
	public static String getGbsettingsWebviewbaseurl(){
		return getString(getGbsettings(), "webViewBaseUrl", null);
	}
	
	private static JsonNode getGbsettingsCategoriesPager(){
		return getObject(getGbsettingsCategories(), "pager");
	}
	
	private static int getGbsettingsCategoriesPagerBackgroundcolor(){
		// When the pager has no own colour, it inherits the navbar background colour, so it blends
		// with the navbar by default.
		return getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
	}
	
	private static float getGbsettingsCategoriesPagerBackgroundopacity(){
		// The opacity default likewise comes from the navbar opacity, keeping the pager and the
		// navbar consistent.
		return getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
	}
	
	private static int getGbsettingsCategoriesPagerOncolor(){
		return getColor(getGbsettingsCategoriesPager(), "onColor", Color.WHITE);
	}
	
	private static JsonNode getGbsettingsLogin(){
		return getObject(getGbsettings(), "login");
	}
	
	public static boolean getGbsettingsLoginAutofilllogin(){
		return getBool(getGbsettingsLogin(), "autoFillLogin", false);
	}
	
	public static SettingsConstants.UserApiType getGbsettingsLoginType(){
		return getUserApiType(getGbsettingsLogin(), "loginType");
	}
	
	public static boolean getGbsettingsLoginKeeploggedinwithoutconnection(){
		return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
	}
	
	public static int getGbsettingsLoginSessiontime(){
		// Default session time is 24 when "sessionTime" is missing.
		return getInt(getGbsettingsLogin(), "sessionTime", 24);
	}
	public static boolean getGbsettingsLoginKeepSessionOffline() {
		// This defaults to true, unlike most flags in this class, which default to false.
		return getBool(getGbsettingsLogin(), "keepSessionOffline", true);
	}
	public static boolean getGbsettingsLoginShouldacceptterms() {
		return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
	}
	
	public static int getGbsettingsLoginBackgroundcolor(){
		// Transparent is used here as the "not set" marker. An explicitly configured fully
		// transparent login background is therefore treated as absent and replaced.
		int color = getColor(getGbsettingsLogin(), "backgroundColor", Color.TRANSPARENT);

		// First fallback is the global background colour, so the login screen matches the rest of
		// the app when it has no colour of its own.
		if(color == Color.TRANSPARENT) {
			color = getGbsettingsBackgroundcolor();
		}
		// The global colour can also be unset (transparent), so white is the last resort and the
		// method never returns transparent.
		if(color == Color.TRANSPARENT) {
			color = Color.WHITE;
		}
		return color;
	}
	
	public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient(){
		// Whatever getObject returns for "backgroundColorGradient" is passed to the
		// GBSettingsGradient constructor unchanged; no check is made here.
		JsonNode object = getObject(getGbsettingsLogin(), "backgroundColorGradient");
		return new GBSettingsGradient(object);
	}
	private static JsonNode getGbsettingsLoginEffectbackgroundimage(){
		return getObject(getGbsettingsLogin(), "effectBackgroundImage");
	}
	public static String getGbsettingsLoginEffectbackgroundimageImageurl(){
		return getImage3x(getGbsettingsLoginEffectbackgroundimage());
	}
	public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate() {
		return getLoginTemplate(getGbsettingsLogin(), "template");
	}
	private static JsonNode getGbsettingsLoginTitlefontNode(){
		return getObject(getGbsettingsLogin(), "titleFont");
	}
	public static GBSettingsFont getGbsettingsLoginTitlefont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient(){
		JsonNode object = getObject(getGbsettingsLoginTitlefontNode(), "colorGradient");
		return new GBSettingsGradient(object);
	}
	@Deprecated
	public static int getGbsettingsLoginTitlefontColor(){
		return getGbsettingsLoginTitlefont().getColor();
	}
	@Deprecated
	public static int getGbsettingsLoginTitlefontSize(){
		return getGbsettingsLoginTitlefont().getSize();
	}
	@Deprecated
	public static String getGbsettingsLoginTitlefontUrl(){
		return getGbsettingsLoginTitlefont().getUrlFont();
	}
	
	public static String getGbsettingsLoginTitle(){
		return getString(getGbsettingsLogin(), "title", "");
	}
	
	private static JsonNode getGbsettingsLoginLogo(){
		return getObject(getGbsettingsLogin(), "logo");
	}
	
	public static String getGbsettingsLoginLogoImageurl(){
		return getImage3x(getGbsettingsLoginLogo());
	}
	
	private static JsonNode getGbsettingsLoginBaselinefontNode(){
		return getObject(getGbsettingsLogin(), "baselineFont");
	}

	public static GBSettingsFont getGbsettingsLoginBaselinefont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	@Deprecated
	public static int getGbsettingsLoginBaselinefontColor(){
		return getGbsettingsLoginBaselinefont().getColor();
	}

	@Deprecated
	public static int getGbsettingsLoginBaselinefontSize(){
		return getGbsettingsLoginBaselinefont().getSize();
	}

	@Deprecated
	public static String getGbsettingsLoginBaselinefontUrl(){
		return getGbsettingsLoginBaselinefont().getUrlFont();
	}

	public static String getGbsettingsLoginBaseline(){
		return getString(getGbsettingsLogin(), "baseline", null);
	}

	/**
	 * The caller provides the fallback text, so a localized label can be used when the key is
	 * missing.
	 */
	public static String getGbsettingsLoginSigninbuttontext(String signIn){
		return getString(getGbsettingsLogin(), "signInButtonText", signIn);
	}

	public static GBSettingsButton getGbsettingsLoginLoginbutton(){
		// A button object is always constructed, even when the key is absent; the same holds for
		// the other GBSettingsButton accessors below.
		JsonNode object = getObject(getGbsettingsLogin(), "loginButton");
		return new GBSettingsButton(object);
	}

	public static GBSettingsButton getGbsettingsLoginPasswordsavebutton(){
		JsonNode object = getObject(getGbsettingsLogin(), "passwordSaveButton");
		return new GBSettingsButton(object);
	}

	public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton(){
		JsonNode object = getObject(getGbsettingsLogin(), "passwordCancelButton");
		return new GBSettingsButton(object);
	}

	public static GBSettingsButton getGbsettingsLoginSignUpButton() {
		JsonNode object = getObject(getGbsettingsLogin(), "signUpButton");
		return new GBSettingsButton(object);
	}

	/**
	 * The fallback text also comes from the caller here, so localization stays with the calling
	 * code.
	 */
	public static String getGbsettingsLoginLoginbuttontext(String login){
		return getString(getGbsettingsLogin(), "loginButtonText", login);
	}

	private static JsonNode getGbsettingsLoginFieldtextfontNode(){
		return getObject(getGbsettingsLogin(), "fieldTextFont");
	}
	public static GBSettingsFont getGbsettingsLoginFieldtextfont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginFieldtextfontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	@Deprecated
	public static int getGbsettingsLoginFieldtextfontSize(){
		return getGbsettingsLoginFieldtextfont().getSize();
	}
	@Deprecated
	public static String getGbsettingsLoginFieldtextfontUrl(){
		return getGbsettingsLoginFieldtextfont().getUrlFont();
	}

	private static JsonNode getGbsettingsLoginTextfontNode(){
		return getObject(getGbsettingsLogin(), "textFont");
	}
	public static GBSettingsFont getGbsettingsLoginTextfont(){
		GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsLoginTextfontNode());
		builder.setDefaultColor(Color.BLACK);
		builder.setDefaultSize(15);
		return builder.build();
	}
	@Deprecated
	public static int getGbsettingsLoginTextfontColor(){
		return getGbsettingsLoginTextfont().getColor();
	}

	@Deprecated
	public static int getGbsettingsLoginTextfontSize(){
		return getGbsettingsLoginTextfont().getSize();
	}

	@Deprecated
	public static String getGbsettingsLoginTextfontFonttype(){
		return getGbsettingsLoginTextfont().getFontType();
	}

	@Deprecated
	public static String getGbsettingsLoginTextfontUrl(){
		return getGbsettingsLoginTextfont().getUrlFont();
	}

	public static String getGbsettingsLoginTerms(){
		return getString(getGbsettingsLogin(), "terms", null);
	}

	public static boolean getGbsettingsLoginSkipenabled() {
		return getBool(getGbsettingsLogin(), "skipEnabled", false);
	}

	public static boolean getGbsettingsLoginSignupenabled() {
		return getBool(getGbsettingsLogin(), "signUpEnabled", false);
	}
	
	public static boolean getGbsettingsLoginFacebookenabled() {
		return getBool(getGbsettingsLogin(), "facebookEnabled", false);
	}
	
	public static boolean getGbsettingsLoginAppleenabled() {
		return getBool(getGbsettingsLogin(), "appleEnabled", false);
	}
	
	public static SettingsConstants.AppleButtonStyle getGbsettingsLoginLoginapplebuttontype() {
		// The default is given as the raw string value of DARK and then mapped through
		// getAppleButtonStyle. A missing key therefore resolves the same way as an explicit "DARK"
		// value.
		return SettingsConstants.AppleButtonStyle.getAppleButtonStyle(getString(getGbsettingsLogin(), "loginAppleButtonType", SettingsConstants.AppleButtonStyle.DARK.value));
	}
	
	public static boolean getGbsettingsLoginLoginApplebuttonborderenabled() {
		return getBool(getGbsettingsLogin(), "loginAppleButtonBorderEnabled", false);
	}
	
	public static boolean getGbsettingsLoginTwitterenabled() {
		return getBool(getGbsettingsLogin(), "twitterEnabled", false);
	}
	
	public static String getGbsettingsLoginUnauthorizedtitle(){
		// Both unauthorized texts fall back to localized strings from Languages.
		return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());
	}
	
	public static String getGbsettingsLoginUnauthorizedsubtitle(){
		return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());
	}
	
	public static boolean getGbsettingsLoginUnauthorizedhomebuttonenabled(){
		// Defaults to true, so the home button shows on the unauthorized screen unless it is
		// turned off.
		return getBool(getGbsettingsLogin(), "unauthorizedHomeButtonEnabled", true);
	}
	
	public static GBSettingsButton getGbsettingsLoginUnauthorizedhomebutton(){
		return new GBSettingsButton(getObject(getGbsettingsLogin(), "unauthorizedHomeButton"));
	}
	public static GBSettingsButton getGbsettingsLoginSkipbutton(){
		return new GBSettingsButton(getObject(getGbsettingsLogin(), "skipButton"));
	}
	private static JsonNode getGbsettingsComments(){
		return getObject(getGbsettings(), "comments");
	}
	
	public static int getGbsettingsCommentsListbackgroundcolor(){
		return getColor(getGbsettingsComments(), "listBackgroundColor", Color.TRANSPARENT);
	}
	
	public static float getGbsettingsCommentsListbackgroundopacity(){
		// Default opacity is 1 (fully opaque) when the key is missing.
		return getFloat(getGbsettingsComments(), "listBackgroundOpacity", 1);
	}
	
	public static int getGbsettingsCommentsPostbarbackgroundcolor(){
		return getColor(getGbsettingsComments(), "postBarBackgroundColor", Color.WHITE);
	}
	
	public static int getGbsettingsCommentsPostbariconcolor(){
		return getColor(getGbsettingsComments(), "postBarIconColor", Color.BLACK);
	}

	public static String getGbsettingsFirstnavbartemplate() {
		// This reads from the sections node, not from "comments", even though it sits among the
		// comments accessors.
		return getString(getGbsettingsSections(), "firstNavBarTemplate", null);
	}
	
	public static boolean getGbsettingsCommentsShowthumb(){
		return getBool(getGbsettingsComments(), "showThumb", false);
	}
	
	private static JsonNode getGbsettingsCommentsAuthorfontNode(){
		return getObject(getGbsettingsComments(), "authorFont");
	}

	
	private static JsonNode getGbsettingsCommentsDatefontNode(){
		return getObject(getGbsettingsComments(), "dateFont");
	}

	private static JsonNode getGbsettingsCommentsTextfontNode(){
		return getObject(getGbsettingsComments(), "textFont");
	}

	/*Video*/
	private static boolean getGbsettingsEnableexoplayervideo() {
		return getBool(getGbsettings(), "enableExoplayerVideo", true);
	}
	/*Custom Browser*/
	private static boolean getGbsettingsOpeninternalcustombrowser() {
		return getBool(getGbsettings(), "openInternalCustomBrowser", false);
	}
	
	private static JsonNode getGbsettingsMainslugs(){
		return getObject(getGbsettings(), "mainslugs");
	}
	/* Sleep mode */
	private static JsonNode getGbsettingsSleepMode() {return getObject(getGbsettings(), "sleepMode");}
	/**
	 * Returns a boxed Boolean, while the other flags in this class return primitive boolean.
	 */
	public static Boolean getGbsettingsSleepModeEnabled() {
		return getBool(getGbsettingsSleepMode(), "enabled", false);
	};
	public static int getGbsettingsSleepModeDefaultValue() {
		// Default value is 60 when "defaultValue" is missing.
		return getInt(getGbsettingsSleepMode(), "defaultValue", 60);
	};
	public static GBSettingsButton getGbsettingsSleepModeSaveButton() {
		return new GBSettingsButton(getObject(getGbsettingsSleepMode(), "saveButton"));
	};
}
