/*
 * Static helpers shared across the app, holding no state beyond a log tag. They read streams into
 * text or bytes, check the OS level, parse and format dates through the shared CommonConstants
 * formatters, validate strings, format distances in km or miles, rewrite HTML (iframes, YouTube
 * players, plain-text links) and drive Android UI such as dialogs, the clipboard, toasts and event
 * date bullets. Call order matters for dates: reinitFormatters pushes the localisation patterns
 * from Settings into the shared formatters, and methods that format through those formatters then
 * see the new patterns. For events, getDateIndicatorsValues builds a key map that
 * setDateIndicatorsText reads, and createEventsGroupInfo splits an event list into indicator
 * groups.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Log tag passed to every GBLog call in this class.
     */
    static final String TAG = "Utils";

    /**
     * Reads the whole stream as UTF-8 text through IOUtils.copy. Any failure, including a null
     * stream, is logged and gives null instead of an exception, so callers must check for null.
     * The stream is not closed here, so the caller still owns it.
     */
    public static String getTextFromStream(InputStream inputStream) {
        try {
            StringWriter writer = new StringWriter();
            IOUtils.copy(inputStream, writer, Charset.forName("UTF-8"));
            return writer.toString();
        } catch (Exception e) {
            GBLog.e(TAG, "Can't read text from stream", e);
            return null;
        }
    }

    /**
     * Same contract as getTextFromStream but returns the raw bytes: null on any failure, and the
     * stream is left open for the caller.
     */
    public static byte[] getBinaryFromStream(InputStream inputStream) {
        try {
            return IOUtils.toByteArray(inputStream);
        } catch (Exception e) {
            GBLog.e(TAG, "Can't read bytes from stream", e);
            return null;
        }
    }

    /* -------------------------------------------------------------------------------------------------- 
        Device OS features
    -------------------------------------------------------------------------------------------------- */

    public static boolean hasLollipop_API21() {
        // Each check compares Build.VERSION.SDK_INT with an at-least test, so newer devices also
        // pass; an API 30 device returns true from every check in this group.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean hasLollipopMR1_API22() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static boolean hasMarshmallow_API23() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
    
    public static boolean hasNougat_API24() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    public static boolean hasNougat_API25() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
    }

    public static boolean hasOreo_API26() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    public static boolean hasPie_API28() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    public static boolean has_API29() {
        // Raw numbers are compared here; 29 and 30 are the API levels the method names carry.
        return (Build.VERSION.SDK_INT >= 29);
    }

    public static boolean has_API30() {
        return (Build.VERSION.SDK_INT >= 30);
    }


    /**
     * Degrees to radians for getDistance; for example 180 gives π.
     */
    private static double toRadians(double degrees) {
        return degrees * (Math.PI / 180);
    }

    /**
     * Tries each formatter in array order and keeps the first successful parse, so the array order
     * decides which pattern wins when several could read the string. A ParseException or
     * NullPointerException from one formatter just moves on to the next. If none succeeds, or the
     * array is empty, the result is null.
     */
    public static Date parseDate(String dateString, CommonConstants.CommonFormater[] formaters) {
        Date date = null;
        for (CommonConstants.CommonFormater formater : formaters) {
            try {
                date = formater.getDateFormat().parse(dateString);
                break;
            } catch (ParseException | NullPointerException e) {
                //continue
            }
        }
        return date;
    }

    public static String getDayOfMonth(Date date) {
        // Formats only the day of month without padding, so the 5th gives "5", in the locale named
        // by the date localisation settings. Any formatting exception returns null.
        SimpleDateFormat formatter = new SimpleDateFormat("d", new Locale(Settings.getGbsettingsDatelocalisationLocale()));
        try {
            return formatter.format(date);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Splits milliseconds into hours, minutes and seconds, and shows hours only when there is at
     * least one. Example: 3725000 ms gives 1 h, 2 min, 5 s, printed "01:02:05"; 125000 ms gives
     * "02:05". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // The remainder after whole hours is below 3600000, so it fits in an int before the
        // division by one minute.
        int minutes = (int)(milliseconds % (1000*60*60))/(1000*60);
        int seconds = (int)(milliseconds % (1000*60*60) % (1000*60) / 1000);

        // Add hours if there
        if(hours > 0){
            finalTimerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            finalTimerString = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        }

        // return timer string
        return finalTimerString;
    }

    public static String fontFaceCss ( String fontName, String fontLocalPath) {
        fontLocalPath = "file://" + fontLocalPath;
        return "@font-face { font-family: '" + fontName + "'; src: url('" + fontLocalPath + "'); }";
    }

    public static String fontCss( String fontName, float fontSize, int fontColor, String alignement) {
        // Inline CSS declarations. The size is written without a unit from a float, such as 14.0,
        // and the color is converted by UiUtils.colorForCss. The alignment string is copied into
        // text-align unchanged.
        return "font-family:'" + fontName + "';font-size:" + fontSize + ";color:"+ UiUtils.colorForCss( fontColor )+";text-align:"+alignement+";";
    }

    public static String fontCss( String fontName, float fontSize, int fontColor) {
        // Same as the four-argument form without the text-align declaration.
        return "font-family:'" + fontName + "';font-size:" + fontSize + ";color:"+ UiUtils.colorForCss( fontColor )+";";
    }

    public static boolean isStringValid(String stringToCheck){
        // True only for a non-null string with at least one character; a whitespace-only string
        // such as " " counts as valid.
        return (stringToCheck != null && stringToCheck.length() > 0 );
    }

    public static boolean isStringNonNull(String stringToCheck){
        // Also rejects the literal text "null" in any letter case, so "NULL" gives false.
        return isStringValid(stringToCheck) && !stringToCheck.equalsIgnoreCase("null");
    }

    public static boolean areStringValid(String... strings){
        // Stops at the first argument that fails isStringValid. With no arguments the loop does
        // nothing and the result is true.
        for(String s : strings){
            if(! isStringValid(s)){
                return false;
            }
        }
        return true;
    }

    public static void stopMusicService(){
        // Only pauses the shared GBSoundPlayerManager instance.
        GBSoundPlayerManager.INSTANCE.pause();
    }

    public static String findParamInUrl(String referer, String pattern, String defaultValue) {
        // Compiles pattern on every call and returns its first capture group from the first match
        // found anywhere in referer, or defaultValue when nothing matches. The pattern needs at
        // least one group, otherwise group(1) throws. Example: "code=(\\w+)" on "a?code=42&b"
        // gives "42".
        String securedCode = defaultValue;

        Pattern pattern_code = Pattern.compile(pattern);
        Matcher matcher_code = pattern_code.matcher(referer);

        if (matcher_code.find()) {
            securedCode = matcher_code.group(1);
        }

        return securedCode;
    }

    public static String getAppUrlInStore() {
        // Store download link built from the base URL given by GBLinksManager, with a fixed API
        // path appended.
        return GBLinksManager.getAppBaseURL() + "/apiv3/download";
    }

    public static boolean isDocEmbedded(String url) {
        // True when the URL already starts with one of the Google Docs or Drive embedded viewer
        // forms, over http or https. The prefix test is case-sensitive, so upper-case letters in
        // the scheme or host do not match.
        return  (url.startsWith("http://docs.google.com/gview?embedded=true&url=")
                || url.startsWith("https://docs.google.com/gview?embedded=true&url=")
                || url.startsWith("http://drive.google.com/viewerng/viewer?embedded=true&url=")
                || url.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=")
                || url.startsWith("http://docs.google.com/viewer?url=")
                || url.startsWith("https://docs.google.com/viewer?url=")
                );
    }

    public static boolean isDocFile(String url) {
        // Case-insensitive suffix test on the whole string, so a URL with a query after the
        // extension, like file.pdf?x=1, does not count.
        url= url.toLowerCase();
        return url.endsWith(".pdf") || url.endsWith(".doc");
    }

    //Display an alert dialod with cancel, ok, and neutral buttons
    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener cancelButtonListener, DialogInterface.OnClickListener okButtonListener, String okButtonTitle, DialogInterface.OnClickListener neutralButtonListener, String neutralButtonTitle) {

        // The negative button is always added with the localized cancel label. The neutral and
        // positive buttons are added only when their titles are non-null. A null listener leaves a
        // button that just dismisses the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton(Languages.getCancel(), cancelButtonListener);
        if(neutralButtonTitle != null) {
            alert.setNeutralButton(neutralButtonTitle, neutralButtonListener);
        }

        if(okButtonTitle != null) {
            alert.setPositiveButton(okButtonTitle, okButtonListener);
        }

        alert.show();
    }

    public static boolean canResolveIntent(Context context, Intent intent) {

        if(context == null) {
            return false;
        }

        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);

        if(resInfos == null || resInfos.isEmpty()) {
            return false;
        }

        return true;
    }

    public static boolean canResolveIntent(Intent intent) {
        // Variant that uses the application context and Intent.resolveActivity, which looks for
        // one best match; false when no activity handles the intent.
        return intent.resolveActivity(GBApplication.getAppContext().getPackageManager()) != null;
    }

    public static void showSandboxDisableFeatureToast() {
        // Short toast built from the application context, so no activity is needed.
        Toast.makeText(GBApplication.getAppContext(), Languages.getSandboxFeatureDisabled(), Toast.LENGTH_SHORT).show();
    }

    public static boolean useMilesByDefault() {
        // Miles are the default whenever the device language code contains "en", so every English
        // locale defaults to miles.
        return Locale.getDefault().getLanguage().contains("en");
    }

    public static boolean useMilesFromPreferences() {

        // Reads the user's unit choice from the sandbox-prefixed stats preferences file, opened
        // with mode 0 (MODE_PRIVATE). If the key has never been written, the answer comes from
        // useMilesByDefault.
        Context context =  GBApplication.getAppContext();
        SharedPreferences generalSettings = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        return generalSettings.getBoolean("favorite_distance_unit_is_miles", useMilesByDefault());
    }

    public static boolean isRegexValid(String stringToCheck, String regex){
        // Compiled case-insensitively, and matches() requires the regex to cover the whole string,
        // not just part of it.
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(stringToCheck);
        return m.matches();
    }

    public static void reinitFormatters() {
        // Copies the date localisation patterns from Settings into the shared CommonConstants
        // formatters. It must be called after those settings change, because formatting elsewhere
        // reads the formatters, not Settings. In the text patterns each 'c' becomes 'E', so a
        // setting "cccc d MMMM" turns into "EEEE d MMMM", which SimpleDateFormat reads as a
        // day-of-week name. The hour pattern is passed unchanged.
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT5.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT6.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));
        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT9.updateCommonFormater(Settings.getGbsettingsDatelocalisationFormattxt9().replace("c", "E"));
    }


    public static boolean isEmail(String stringToCheck){
        return isRegexValid(stringToCheck, "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$");
    }

    public static Boolean isPhone(String stringToCheck){
        // Removes spaces, dots and dashes and accepts what is left if Double.parseDouble can read
        // it. It then also needs the original, unstripped string to be longer than 5 characters.
        // Example: "06 12-34" parses as 061234 and has 8 characters, so true; "12345" parses but
        // has only 5 characters, so false.
        Boolean bReturn = true;
        try {
            Double.parseDouble(stringToCheck.replace(" ", "").replace(".", "").replace("-", ""));
        }
        catch(NumberFormatException  e)
        {
            bReturn = false;
        }
        return bReturn && stringToCheck.length() > 5 ;
    }

    public static boolean wasAppUpdated(Context context) {
        // Compares the installed versionCode with the one saved by the previous call, then saves
        // the current one, so an update is reported only once. The first call after an update
        // gives true and the next call gives false. On a first install the stored default of 0 is
        // below any positive versionCode, so that also counts as an update.
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            SharedPreferences preference = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, 0);
            int previousVersionCode = preference.getInt("GB_VERSION_CODE", 0);
            preference.edit().putInt("GB_VERSION_CODE", versionCode).apply();
            return (previousVersionCode < versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * When dealing with strings (date in String format FB,Twitter,Georss...)
     */
    public static String getFormattedDate(CommonConstants.CommonFormater output, String dateextracted) {
        // Parses with the shared FORMATERS list and reformats with output. An unparseable string
        // or a formatting error is logged and yields "" rather than null.
        Date date = parseDate(dateextracted, CommonConstants.FORMATERS);
        String formattedDate = "";
        if (date == null)
            GBLog.e(TAG, "Date object doesn't exist");
        else
            try {
                formattedDate = output.getDateFormat().format(date);
            } catch (Exception e) {
                GBLog.e(TAG, "Date impossible to format", e);
            }
        return formattedDate;
    }


    public static TimeZone getCurrentAppTimeZone() {
        // The shop's time zone is used only when the commerce API is in use and the commerce
        // module is activated; in every other case the device default is used.
        if(GBApiUserManager.isCommerceAPI() && GBCommerceModuleManager.getInstance().isModuleActivated()) {
            return GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getShopTimeZone();
        } else {
            return TimeZone.getDefault();
        }
    }

    public static String replaceTokensWithFormattedDates(String languageString, Date startDate, Date endDate) {
        // Start-date tokens are always replaced. End-date tokens are replaced only when endDate is
        // non-null, so with a null end they stay in the text.
        languageString = replaceTokensWithFormattedDate(languageString, startDate, CommonConstants.DATE_TYPE.START);
        if(endDate != null) {
            languageString = replaceTokensWithFormattedDate(languageString, endDate, CommonConstants.DATE_TYPE.END);
        }

        return languageString;
    }

    public static String replaceTokensWithFormattedDate(String languageString, Date date, CommonConstants.DATE_TYPE dateType) {

        // Visits every DateTagFormatter of the given DATE_TYPE and replaces all copies of its tag
        // with the date formatted by that tag's formatter. When localisation keys are enabled, the
        // tag gets the formatter's raw pattern instead, so the text shows the pattern rather than
        // a real date. An exception on one tag is logged, that tag stays unreplaced, and the loop
        // goes on with the others.
        for(CommonConstants.DateTagFormatter d : CommonConstants.DateTagFormatter.values()) {
            if(d.dateType == dateType) {
                try {

                    if(Languages.isLanguagueKeyEnabled() && d.formatter != null) { //With localisation keys enabled, the tokens show the raw pattern
                        languageString = languageString.replace(d.tag, d.formatter.mPattern);
                    }
                    else {
                        languageString = languageString.replace(d.tag, d.formatter.getDateFormat().format(date));
                    }

                } catch (Exception e) {
                    GBLog.e(TAG, "Date impossible to format", e);
                }
            }
        }

        return languageString;
    }

    public static String getFinalColorString(String color){

        // Only a value that starts with '#' and has exactly four characters is changed. Null,
        // empty and any other length come back as given.
        if (color != null && !color.isEmpty() && color.startsWith("#") && color.length() == 4)
            color = color + color.substring(1,4);
        return color;
    }

    public static File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static String getDistanceString(int distance) {
        // Kilometres keep their fraction, so 1999 m gives 1.999 km and the "#.#" patterns show
        // one decimal.
        float kmDistance = distance / 1000f;

        // Zero and negative distances give an empty string.
        if (distance > 0) {

            if (useMilesFromPreferences()) {
                // Miles come from the kilometres with their fraction. Example: 5500 m becomes
                // 5.5 km, which gives about 3.4 miles.
                float miles = convertKmIntoMiles(kmDistance);

                // The 100 threshold is in kilometres even for miles. Below it one decimal is kept,
                // so 5.5 km gives "3.4 miles". From 100 km up the miles are cut to an int, so 160
                // km gives "99 miles". The decimal separator follows the default locale.
                if (kmDistance < 100) {
                    return new DecimalFormat("###.#").format(miles) + " miles";
                }
                return (int) miles + " miles";
            } else {

                // Below 1 km the distance stays in whole metres, so 250 gives "250m".
                if (kmDistance < 1) {
                    if (distance < 10)
                        return new DecimalFormat("#.#").format(distance) + "m";
                    else
                        return distance + "m";

                } else {
                    // From 1 km up to 100 km at most one decimal is shown, so 1500 m gives "1.5km"
                    // and 1999 m rounds to "2km". From 100 km the value is cut to an int, so
                    // 123456 m gives "123km".
                    if (kmDistance < 100)
                        return new DecimalFormat("###.#").format(kmDistance) + "km";
                    else
                        return (int) kmDistance + "km";

                }
            }
        } else {
            return "";
        }
    }

    public static void copyTextToClipboard(Context context, String string) {
        // Copies the text to the system clipboard as plain text, with the text itself used as the
        // clip label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(string, string);
        clipboard.setPrimaryClip(clip);
    }

    public static void handleDetailIframes(WebView webView, String sectionId ) {
        // Unless iframe management is disabled for the section, runs JavaScript in the loaded
        // page. The script first hides the overlays with class labonnette that earlier runs added.
        // It then lays over each iframe an invisible link with the same size and offsets, pointing
        // at the iframe's src, so a tap lands on the link instead of the embedded content. It must
        // run after layout, because the overlays copy each iframe's offsetWidth, offsetHeight,
        // offsetTop and offsetLeft.
        if (!Settings.getGBSettingsSectionsDisableiframemanagement(sectionId)) {
            webView.loadUrl("javascript:var listLaBonnette = document.getElementsByClassName('labonnette');"
                    + "for (var i = 0, l = listLaBonnette.length; i < l; i++) {"
                    + "   var labonnette = listLaBonnette[i];" + "   labonnette.style.display = 'none';" + "}"
                    + "var iframes = document.getElementsByTagName('iframe');"
                    + "for (var i = 0, l = iframes.length; i < l; i++) {" + "   var iframe = iframes[i],"
                    + "   a = document.createElement('a');" + "   a.setAttribute('href', iframe.src);"
                    + "   a.setAttribute('class', 'labonnette');" + "   d = document.createElement('div');"
                    + "   d.style.width = iframe.offsetWidth + 'px';"
                    + "   d.style.height = iframe.offsetHeight + 'px';" + "   d.style.top = iframe.offsetTop + 'px';"
                    + "   d.style.left = iframe.offsetLeft + 'px';" + "   d.style.position = 'absolute';"
                    + "   d.style.opacity = '0';" + "   d.style.filter = 'alpha(opacity=0)';"
                    + "   d.style.background = 'black';" + "   a.appendChild(d);"
                    + "   iframe.offsetParent.appendChild(a);" + "}");
        }
    }

    public static SettingsConstants.ContentTemplateType getArticleContentTypeByDefault(String sectionId) {
        SettingsConstants.ContentTemplateType defaultContentType;
        // Maps the section's detail template to a default content layout: classic gives a banner
        // without navbar, toolbar-up gives a banner, the Android toolbar gives classic, and the
        // swipe toolbar gives a banner with infos. Any other template falls back to classic.
        switch (Settings.getGbsettingsSectionsDetailTemplate(sectionId)) {
            case ARTICLE_DETAIL_CLASSIC:
                defaultContentType = SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
                break;
            case ARTICLE_DETAIL_TOOLBARUP:
                defaultContentType = SettingsConstants.ContentTemplateType.BANNER;
                break;
            case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                defaultContentType = SettingsConstants.ContentTemplateType.CLASSIC;
                break;
            case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                defaultContentType = SettingsConstants.ContentTemplateType.BANNER_INFOS;
                break;
            default:
                defaultContentType = SettingsConstants.ContentTemplateType.CLASSIC;
        }

        return defaultContentType;
    }

    public static boolean isEventCurrent(GBEvent event){
        // An event is current when it has already started and either started on today's calendar
        // day or has an end date still in the future. Example: an event that started yesterday
        // with no end date gives false; one that started an hour ago today gives true even without
        // an end date. The start date must not be null.
        Date currentDate = new Date();
        Date startDate = event.getDateObject();
        Date endDate = event.getEndDateObject();
        return startDate.before(currentDate) && ((DateUtils.isSameDay(currentDate, startDate) || (endDate != null && endDate.after(currentDate))));
    }

    public static boolean isEventCurrentOrStartingToday(GBEvent event){
        // Also accepts an event starting later today, which isEventCurrent rejects because its
        // start is not yet before now.
        Date currentDate = new Date();
        Date startDate = event.getDateObject();
        return DateUtils.isSameDay(currentDate, startDate) || isEventCurrent(event);
    }

    public static String getEventBulletFormattedMonth(Date date) {
        String month = CommonConstants.DATE_OUTPUT_FORMATTER_MMM.getDateFormat().format(date);

        // Catalan format fix:
        // Catalan localization requires to have “de” added before a month when displayed out of the context of a date.

        String locale = Settings.getGbsettingsDatelocalisationLocale();
        // Only for the ca_ES locale, every "de " in any case is removed and the rest cut to 3
        // characters, so "de gen." ends as "gen".
        if (isStringValid(locale) && locale.contentEquals("ca_ES")) {
            // Catalan title (without the “de”)
            month = month.replaceAll("(?i)de ", "");

            // Catalan max-size format 3 characters
            if (month.length() > 3)
                month = month.substring(0, 3);
        }

        return month;
    }

    public static String getEventFormattedHour(GBEvent event, SettingsConstants.BulletDisplayType eventDateDisplayType) {
        // Picks a localized pattern from the event's shape and the display type, then fills in its
        // date tokens. For all-day events, HOUR shows the start pattern, while other types show a
        // start-day/end-day range only when the event spans several days, and "" otherwise. For
        // timed events ending the same day, an equal start and end gives one time or date;
        // otherwise HOUR gives the starts/ends pattern and other types a from/to hour range.
        // Events with no end, or ending on another day, use start-to-end patterns. A null start
        // gives "".
        Date startDate = event.getDateObject();
        Date endDate = event.getEndDateObject();

        boolean isHour = eventDateDisplayType == SettingsConstants.BulletDisplayType.HOUR;

        if (startDate != null) {
            if (event.isAllDay()) {
                if (isHour) {
                    return replaceTokensWithFormattedDates(Languages.getEventStartDatePattern(), startDate, endDate);
                } else if(endDate != null && !DateUtils.isSameDay(startDate, endDate)) {
                    return replaceTokensWithFormattedDates(Languages.getEventStartDayEndDay(), startDate, endDate);
                }
                return "";
            } else if(endDate != null && DateUtils.isSameDay(startDate, endDate)) {
                if(DateUtils.isSameInstant(endDate, startDate)) {
                    return replaceTokensWithFormattedDates(isHour ? Languages.getEventStartDatePattern() : Languages.getAtHour(), startDate, endDate); //XX.XXX (for date) / à XX:XX pour l'heure
                } else if (isHour) {
                    return replaceTokensWithFormattedDates(Languages.getEventStartsEndsSameDayPattern(), startDate, endDate); //Starts XX ends YY Same Day
                }
                return replaceTokensWithFormattedDates(Languages.getFromHourToHour(), startDate, endDate); //de XX à YY
            } else {
                if(isHour) {
                    return replaceTokensWithFormattedDates(Languages.getFromStartDateToEndDate(), startDate, endDate); //starts xx (more than one day)
                } else {
                    return replaceTokensWithFormattedDates(Languages.getEventStartDayEndDay(), startDate, endDate); //DD/MM et DD/MM (more than one day)
                }
            }}else {
            return "";
        }
    }

    public static HashMap<String, String> getDateIndicatorsValues(GBEvent event, SettingsConstants.BulletDisplayType eventDateDisplayType) {
        // Builds the three keys that setDateIndicatorsText reads, each starting as "". HOUR fills
        // only timeText, with the start hour. For other types, an event under way or starting
        // today gets the localized "now" text under NOW_MENTION, today's day and month under
        // CURRENT_DATE, and the start day and month otherwise. Events not current or starting
        // today show the start day and month. A null start leaves all three keys empty.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("day_event", "");
        hashMap.put("month_event", "");
        hashMap.put("timeText", "");

        Date startDate = event.getDateObject();

        if (startDate != null) {

            if(eventDateDisplayType == SettingsConstants.BulletDisplayType.HOUR) {

                hashMap.put("timeText", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.getDateFormat().format(startDate));

            } else if(Utils.isEventCurrentOrStartingToday(event)) {
                switch(eventDateDisplayType) {
                    case NOW_MENTION: {
                        hashMap.put("timeText", Languages.getNow());
                        break;
                    }
                    case CURRENT_DATE: {
                        Date currentDate = new Date();
                        hashMap.put("day_event", CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(currentDate));
                        hashMap.put("month_event", getEventBulletFormattedMonth(currentDate));
                        break;
                    }
                    default: {
                        // If we're displaying start or end date date, we display the start date as if the event has not started since there are no bullets for 2 different dates
                        hashMap.put("day_event", CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(startDate));
                        hashMap.put("month_event", getEventBulletFormattedMonth(startDate));
                        break;
                    }
                }
            } else{
                hashMap.put("day_event", CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(startDate));
                hashMap.put("month_event", getEventBulletFormattedMonth(startDate));
            }
        }

        return hashMap;
    }

    public static void setDateIndicatorsText(HashMap<String, String> hashMap, ViewGroup eventIndicatorContainer, int textColor) {
        // The container must hold views with the three event_date ids, because each view is used
        // without a null check.
        GBTextView dayTextView = eventIndicatorContainer.findViewById(R.id.event_date_day);
        GBTextView monthTextView = eventIndicatorContainer.findViewById(R.id.event_date_month);
        GBTextView todayTextView = eventIndicatorContainer.findViewById(R.id.event_date_today_bullet);
        dayTextView.setTextColor(textColor);
        monthTextView.setTextColor(textColor);
        monthTextView.setTextColor(textColor);
        todayTextView.setTextColor(textColor);

        // timeText takes priority: when it is non-empty, only the today bullet is shown. Otherwise
        // day and month appear only if both are non-empty. If neither case holds, the container
        // becomes INVISIBLE, which keeps its space in the layout.
        if (Utils.isStringValid(hashMap.get("timeText"))) {
            eventIndicatorContainer.setVisibility(View.VISIBLE);
            dayTextView.setVisibility(View.GONE);
            monthTextView.setVisibility(View.GONE);
            todayTextView.setVisibility(View.VISIBLE);
            todayTextView.setText(hashMap.get("timeText"));
        } else if (Utils.isStringValid(hashMap.get("day_event")) && Utils.isStringValid(hashMap.get("month_event"))) {
            dayTextView.setVisibility(View.VISIBLE);
            monthTextView.setVisibility(View.VISIBLE);
            todayTextView.setVisibility(View.GONE);
            eventIndicatorContainer.setVisibility(View.VISIBLE);
            dayTextView.setText(hashMap.get("day_event"));
            monthTextView.setText(hashMap.get("month_event"));
        } else{
            eventIndicatorContainer.setVisibility(View.INVISIBLE);
        }
    }


    //Need to be use when you want to know how many rows will there be in your grid
    public static int calculateTotalNumberRaws(int totalNumberItem, int nbColumns)
    {
        // Ceiling division: the flag is 1 when the items fill whole rows, so no extra row is
        // added. Example: 7 items in 3 columns give 2 + 1 = 3 rows, while 6 items give 2. An
        // nbColumns of 0 throws ArithmeticException.
        int nbOfRaw = ((totalNumberItem % nbColumns == 0) ? 1 : 0);
        return totalNumberItem / nbColumns + (1 - nbOfRaw );
    }

    //Return the raw of the item passed in param
    public static int calculateRawPositionOfItem(int position, int nbColumns)
    {
        // Zero-based row of a zero-based position, using the same ceiling trick on position + 1.
        // Example with 3 columns: position 2 gives 1 + 0 - 1 = 0, and position 3 gives 1 + 1 - 1 =
        // 1.
        return (position + 1) / nbColumns + (1 - (((position + 1) % nbColumns == 0) ? 1 : 0)) - 1;
    }

    //This method will add (adequatly) the "local=1" parameters to a URLs
    //depending on whether it already contains a "?" for get parameters
    public static String addLocalParameterToQueryString(String final_url)
    {
        // Uses & when any ? is already present, so "a?b=1" becomes "a?b=1&local=1" and "a" becomes
        // "a?local=1".
        if(final_url.contains("?"))
            final_url += "&local=1";
        else
            final_url += "?local=1";
        return final_url;
    }

    public static int getAppVersion()
    {
        //get the version code of the installed app
        int currentVersion;
        // Returns the installed versionCode, or -1 if the package lookup fails.
        try {
            currentVersion = GBApplication.getAppContext().getPackageManager()
                    .getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            GBLog.e(TAG, "Error on getting app version");
            currentVersion = -1;
        }
        return currentVersion;
    }

    public static boolean shouldFirstcellTopWithTransparency(String sectionId)
    {

        // In case of transparent navbar (effect 2) and minimal
        // sections(photos, color), we set the margin top because the top
        // of the screen is menaced by the status bar for transparency
        // reason. On a non transparent navbar, we don't need the effect
        // because it the top is not menaced by the status bar.
        int effect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        SettingsConstants.TemplateType listTemplate = Settings.getGbsettingsSectionsTemplate(sectionId);

        // Only effect value 2 is checked. With it, the two minimal article list templates and the
        // two Twitter list templates need the top margin.
        if (effect == 2) {
            switch (listTemplate) {
            case ARTICLE_LIST_MINIMAL_PHOTOS:
            case ARTICLE_LIST_MINIMAL_COLOR:
            case TWITTER_LIST_PROFILE:
            case TWITTER_LIST_BANNER:
                return true;
            default:
                break;
            }
        }
        return false;
    }


    public static boolean startingLoggedinUsersActivity(final Activity activity, String sectionId) {
        // Decides whether an activity may stay open. Terms detail screens and logged-in users
        // always pass. Otherwise login is required in three cases: the section is restricted and
        // set to show a login view, the activity is a coupon favorites or history screen, or the
        // whole app is restricted and the user has not skipped login. When login is required, the
        // activity is finished, the login activity is started with request code 2002, and false
        // tells the caller the activity is closing.
        if(activity instanceof TermsDetailClassicActivity) {
            return true;
        }

        if(GBApiUserManager.instance().isLoggedIn()) {
            return true;
        }

        boolean loginRequired = isStringNonNull(sectionId) && GBApiUserManager.instance().showLoginViewForSection(sectionId) && Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId);
        loginRequired = loginRequired || (activity instanceof CouponingFavoritesSavedActivity || activity instanceof CouponingHistoricalActivity); //Coupons favorites and historical is only displayed to loggedIn user
        loginRequired = loginRequired || (Settings.getGbsettingsIsrestricted() && !GBApiUserManager.instance().hasSkipped());

        if(loginRequired) {
            activity.finish();
            GBLoginActivity.startActivity(activity, 2002, true);
            return false;
        }
        return true;
    }


    public static boolean startActivityOnlyIfLoggedIn(Activity activity, String sectionId) {
        // Stricter form: any user who is not logged in gets the activity finished and the login
        // screen started. sectionId is not consulted.
        boolean openActivity = GBApiUserManager.instance().isLoggedIn();

        if(!openActivity) {
            activity.finish();
            GBLoginActivity.startActivity(activity, 2002, true);
            return false;
        }
        return true;
    }

    public static HashMap<String, EventListCardIndicator.GroupInfo> createEventsGroupInfo(String sectionId, List<GBEvent> events) {

        // Groups consecutive events in list order and maps each event id to its group index and to
        // whether it opens the group. An event joins the previous event's group when its sort date
        // is before now, falls today, or has the same when-string. In START_DATE bullet mode only
        // the same calendar start day counts. Example in START_DATE mode: starts on the 1st, 1st
        // and 2nd give groups 0, 0 and 1, with the first and third events marked as first. An
        // empty list gives an empty map, and a duplicate id keeps its last entry.
        HashMap<String, EventListCardIndicator.GroupInfo> groupInfoHashMap = new HashMap<>();
        List<Object> eventsDatePerGroup = new ArrayList<>();
        List<List<GBEvent>> eventsPerGroup = new ArrayList<>();

        if(events.size() == 0)
            return groupInfoHashMap;

        // Taken once, so every event is compared with the same instant.
        Date lastItemsDate = new Date();
        List<GBEvent> currentGroupEvents = new ArrayList<>();
        List<GBEvent> pendingEvents = new ArrayList<>();

        for (GBEvent event : events) {

            if(currentGroupEvents.isEmpty()) { //The first event opens the first group
                currentGroupEvents.add(event);
                continue;
            }

            GBEvent lastEvent = currentGroupEvents.get(currentGroupEvents.size() - 1);

            Date startEventDate = event.getDateObject(event.getSortDate());
            boolean insideSameGroup = startEventDate.before(lastItemsDate) || android.text.format.DateUtils.isToday(startEventDate.getTime()) || lastEvent.getWhenString().equalsIgnoreCase(event.getWhenString());

            if(Settings.getGbsettingsSectionsBulletDisplay(sectionId) == SettingsConstants.BulletDisplayType.START_DATE) {
                insideSameGroup = DateUtils.isSameDay(event.getDateObject(), lastEvent.getDateObject());
            }

            if(!insideSameGroup) { // Start a new group

                // A copy is stored because currentGroupEvents is cleared and reused for the next
                // group.
                eventsPerGroup.add(new ArrayList<>(currentGroupEvents));
                eventsDatePerGroup.add(lastEvent.getGroupDate());
                currentGroupEvents.clear();
            }

            currentGroupEvents.add(event);
        }

        if(!currentGroupEvents.isEmpty()) {
            if(!pendingEvents.isEmpty()) {
                currentGroupEvents.addAll(0, pendingEvents);
            }
            eventsPerGroup.add(currentGroupEvents);
            eventsDatePerGroup.add(currentGroupEvents.get(currentGroupEvents.size() - 1).getSortDate());
        }

        // Second pass turns the groups into indicator info: group index i, with the first flag
        // true only for the first event (j == 0) of each group.
        for(int i = 0; i < eventsPerGroup.size(); i++) {
            List<GBEvent> group = eventsPerGroup.get(i);

            for(int j = 0; j < group.size(); j ++) {
                EventListCardIndicator.GroupInfo groupInfo = new EventListCardIndicator.GroupInfo(i, j == 0);
                groupInfoHashMap.put(group.get(j).getId(), groupInfo);
            }
        }

        return groupInfoHashMap;
    }

    public static String getUserAgent(Context context) {
        String versionName;
        try {
            // Builds "package/versionName (Linux;Android release)" followed by the player library
            // token. versionName becomes "?" when the package lookup fails.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }

        return "com.obvizo.lgm2016/"+versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") "+ "ExoPlayerLib/2.9.1";
    }

    public static JSONObject convertMapToJson(Map<String, String> data)
    {
        // Copies each entry into a new JSONObject; a null or empty map gives an empty object. A
        // failing put is logged and skipped, so the other entries still go in.
        JSONObject json = new JSONObject();
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    GBLog.e(TAG, "impossible to convertMapToJson");
                }
            }
        }
        return json;
    }

    public static String retrieveStringValueFromJsonObject(JSONObject m, String key, String defValue) {
        // Returns defValue both when the key is missing and when it holds JSON null. Otherwise
        // optString returns the value as a string, so the number 5 comes back as "5".
        return m.isNull(key) ? defValue : m.optString(key,defValue);
    }


    public static double getDistance(LatLng StartP, LatLng EndP) {
        // Great-circle distance in kilometres by the haversine formula on a sphere of radius 6371
        // km, rounded to 5 decimals (one centimetre). Example: points one degree of latitude apart
        // give about 111.195 km.
        int Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double long1 = StartP.longitude;
        double long2 = EndP.longitude;
        double dLat = Utils.toRadians((lat2 - lat1));
        double dLong = Utils.toRadians((long2 - long1));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Utils.toRadians(lat1)) * Math.cos(Utils.toRadians(lat2)) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double distance = Radius * c;
        double trucatedValue = Math.round(distance * 100000d) / 100000d;
        return trucatedValue;
    }

    /*
     * In order to display Iframes responsively, it is recommended to wrap them in their own sub-container.
     */
    public static String encapsulateIframes(String text) {

        // Reluctant match from "<iframe " up to the first "/>" or "</iframe>", so each iframe is
        // matched on its own.
        Pattern p = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
        Matcher m = p.matcher(text);
        String m_str;

        while (m.find()) {
            m_str = m.group();

            if (!m_str.contains("class=\"noresize\"")) {
                // Only iframes whose text contains class="noresize", exactly as written, are left
                // alone; the rest are wrapped in a video-wrapper div. replace rewrites every
                // identical copy of the matched text, while the matcher keeps scanning the
                // original string.
                text = text.replace(m_str, "<div class=\"video-wrapper\">"+m_str+"</div>");
            }
        }
        return text;
    }

    /**
     * Handle YouTube iframes
     * - Add class "ytplayer" to all YouTube iframes
     * - Keep youtube iframe with class "noresize" unchanged
     * - Change the YOUTUBE player pointer events according to the section's iframe management setting, so you can click and drag on the progression bar if it is disabled.
     *
     * @param htmlContent: HTML String
     */
    public static String handleYoutubeIframe(String htmlContent,  String sectionId) {

        Pattern p = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
        Matcher m = p.matcher(htmlContent);
        String iframeStr;

        while (m.find()) {
            iframeStr = m.group();
            // class="ytplayer" is inserted right after "<iframe" only when the tag mentions
            // youtube, lacks noresize, and does not already have ytplayer, so calling again does
            // not add it twice.
            if (!iframeStr.contains("class=\"noresize\"") && iframeStr.contains("youtube") && !iframeStr.contains("class=\"ytplayer\""))
                htmlContent = htmlContent.replace(iframeStr, iframeStr.replace("<iframe", "<iframe class=\"ytplayer\""));
        }

        // The [YT_PLAYER_POINTER] placeholder becomes "auto;" when iframe management is disabled
        // and "none;" otherwise, the same setting that decides whether handleDetailIframes adds
        // its overlay links.
        if (Settings.getGBSettingsSectionsDisableiframemanagement(sectionId))
            htmlContent = htmlContent.replace("[YT_PLAYER_POINTER]", "auto;");
        else
            htmlContent = htmlContent.replace("[YT_PLAYER_POINTER]", "none;");

        return htmlContent;
    }

    public static String convertTextToHtml(String text) {

        String htmlText = text;
        Set<String> urls = new HashSet<>();

        htmlText = htmlText.replace("\r\n", " <br/> ");

        final Pattern p = Pattern.compile("([a-zA-Z0-9]+):\\/\\/([\\S]+)");
        final Matcher m = p.matcher(htmlText);

        while (m.find()) {
            urls.add(m.group(0));
        }

        if (!urls.isEmpty()) {

            for (String url : urls) {
                htmlText = htmlText.replaceAll("(?<!\\S)" + Pattern.quote(url) + "(?!\\S)", Matcher.quoteReplacement(Utils.convertUrlToHref(url)));
            }
        }

        return htmlText;
    }

    public static String convertUrlToHref(String url) {
        // The URL is inserted as given, both as the href and as the link text.
        String result = "<a href='" + url + "'>" + url + "</a>";
        return result;
    }

    public static void makeLinkClickable(final Context context, SpannableStringBuilder strBuilder, final URLSpan span, final String sectionId)
    {
        // Replaces one URLSpan with a ClickableSpan over the same range and flags, so a tap goes
        // to GBLinksManager.processLink with the section id. The range and flags are read first,
        // and the new span is set before the old one is removed, because they can no longer be
        // read once the span is removed.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                if(span != null){
                    // start events (intents, emails, push to react)
                    GBLinksManager.instance().processLink(context, span.getURL(), sectionId);
                }
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /*
     * Sets HTML text on the TextView, with its links handled by GBLinksManager.
     */
    public static void setTextViewHTML(final Context context, TextView text, String html, final String sectionId)
    {
        // Bare URLs are first turned into anchors, and Html.fromHtml then creates a URLSpan for
        // each anchor.
        CharSequence sequence = Html.fromHtml(Utils.convertTextToHtml(html));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls)  {
            makeLinkClickable(context, strBuilder, span, sectionId);
        }
        text.setText(strBuilder);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * @return true if the input contains a space once non-ASCII and control characters are replaced by spaces
     */
    public static boolean containsWhiteSpace(final String input) {
        if (Utils.isStringValid(input)) {
            // Non-ASCII characters, then control characters, then any remaining \p{C} characters
            // are turned into spaces before the search. Example: "aéb" becomes "a b", so the
            // result is true. Null or "" gives false.
            String result = input.replaceAll("[^\\x00-\\x7F]", " ").replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", " ").replaceAll("\\p{C}", " ");
            return result.contains(" ");
        }
        return false;
    }

    public static String getGMapLink(String lat, String lon, String markerTitle) {
        // Google Maps query link for the coordinates as given, with the marker title added in
        // parentheses when it is present.
        return (new StringBuilder())
                .append("https://maps.google.com/maps?q=loc:")
                .append(lat)
                .append(",")
                .append(lon)
                .append(isStringValid(markerTitle) ? " (" + markerTitle + ")" : "")
                .toString();
    }

    public static String upperCaseFirstLetter(String string) {
        // Upper-cases the first character with the default locale and keeps the rest unchanged;
        // null or "" gives "".
        StringBuilder sb = new StringBuilder();

        if (isStringValid(string)) {
            sb.append(string.substring(0, 1).toUpperCase());

            if (string.length() > 1) {
                sb.append(string.substring(1));
            }
        }

        return sb.toString();
    }

    public static boolean isTimestampOlderThan(Long duration, Long timestamp)
    {
        // True once at least duration milliseconds have passed since timestamp, meaning duration
        // minus the elapsed time is zero or less. Example: duration 60000 with a timestamp 90000
        // ms ago gives 60000 - 90000 < 0, so true. Null arguments throw on unboxing.
        return (duration - (System.currentTimeMillis() - timestamp)) <= 0;
    }


    public static Activity getActivityFromContext(Context context) {

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return (Activity) ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public static void copyFiles(File src, File dst) throws IOException {
        // Copies src to dst in 1 KB chunks, creating or overwriting dst. The nested finally blocks
        // close the output and then the input even when a read or write throws, and the exception
        // still reaches the caller.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static float convertKmIntoMiles(float distanceInKm) {
        // Multiplies by 0.6213712 miles per kilometre, so 10 km gives about 6.21 miles.
        float miles = 0.6213712f * distanceInKm;
        return miles;
    }

    public static String getLTRBlockquoteFormat() {
        // Blockquote padding and border widths for left-to-right text, with the wider padding on
        // the bordered left side.
        return "padding-left: 20px; padding-right: 8px; border-left-width: 5px;";
    }

    public static String getRTLBlockquoteFormat() {
        // Mirror of the LTR format: the border and the wider padding move to the right side.
        return "padding-left: 8px; padding-right: 20px; border-right-width: 5px;";
    }

    public static String getSuffixDateStringForUs(int date) {
        // English ordinal suffix for a day of month: 1, 21 and 31 take st; 2 and 22 take nd; 3 and
        // 23 take rd. Everything else takes th, including 11, 12 and 13.
        String suffix = "th";

        if (date == 1 || date == 21 || date == 31)
            suffix = "st";
        else if (date == 2 || date == 22)
            suffix = "nd";
        else if (date == 3 || date == 23)
            suffix = "rd";

        return suffix;
    }

}
