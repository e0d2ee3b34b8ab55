/*
 * Holds the app-wide constants and the date formatters built from them. Each CommonFormater stores
 * a pattern, a choice between the app locale and Locale.US, and an optional time zone, and it
 * creates a SimpleDateFormat on demand. The input formatters list the forms that received dates
 * can take, and the output formatters list the forms shown. The token enums hold references to the
 * same output formatter objects, so a pattern changed through updateCommonFormater reaches every
 * token that uses that formatter.
 */
package com.obvizo.v2;

import com.obvizo.v2.core.data.languages.LanguageDefaultConstants;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's identity, its shared preferences names and its date formatters.
 */
public class CommonConstants {

    public static final String APP_ID = "2016";
    public static final String APP_NAME = "LGM";
    // The app's backend; the system property gb.base.url points it elsewhere (e.g. at a local stand-in).
    public static final String BASE_URL = System.getProperty("gb.base.url", "https://api.appbuilder.example");
    // Empty: the settings come from BASE_URL + "/apiv4/getSettings".
    public static final String CUSTOM_SETTINGS_URL = "";
    public static final String SECONDARY_APP_DOMAIN = "";
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "lgm2016://";
    public static final String WM_API_KEY = "lgm2016";
    public static final String WM_API_SECRET = "lgm2016secret";
    public static final int NB_AUTHENT_RETRY = 3;

    /**
     * Names of stored preference files and keys; changing one of these strings leaves whatever was
     * saved under the old name unread. FCMMessagingService opens the stats file with
     * GBApplication.getSandboxDirPrefix() in front of STAT_SHARED_PREFERENCES.
     */
    public static final String APP_GENERAL_SHARED_PREFERENCES = "GB_APP_GENERAL";
    public static final String APP_START_SHARED_PREFERENCES = "GB_APP_START";
    public static final String STAT_SHARED_PREFERENCES = "GB_STAT";
    public static final String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_SOCIAL_NETWORK";
    public static final String FACEBOOK_SHARED_PREFERENCES = "GB_FACEBOOK";
    public static final String TWITTER_SHARED_PREFERENCES = "GB_TWITTER";
    public static final String CURRENT_PLAYING_SHARED_PREFERENCES = "GB_CURRENT_PLAYING";
    public static final String LOGIN_LAST_VALID_SHARED_PREFERENCES = "GB_LOGIN_LAST_VALID";
    public static final String LOGIN_SECRET_SHARED_PREFERENCES = "GB_LOGIN_SECRET";
    public static final String LOGIN_LAST_CONNECTION_TIMESTAMP = "GB_LOGIN_LAST_CONNECTION_TIMESTAMP";
    public static final String FAVORITES_MIGRATED_FROM_V3_TO_V4 = "GB_FAVORITES_MIGRATED_FROM_V3_TO_V4";

    /**
     * One UTC zone, shared by the asctime parser and the two duration formatters.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    // Formats of the dates received, tried in this order.
    public static final CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy-MM-dd'T'HH:mm:ssZ", false, TimeZone.getTimeZone("GMT+1"));
    /**
     * Serves both alone and as the last entry of FORMATERS. With no time zone, it reads a bare day
     * as midnight in the device's default zone.
     */
    public static final CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("yyyy-MM-dd", false, null);
    /**
     * Input formatters use Locale.US, so names such as "Mon" or "Jan" parse whatever the device
     * language is. The offset form comes first because DateFormat.parse(String) may stop before
     * the end of the text. The bare 'T' form would accept a text that ends in +0100 and drop that
     * offset, reading the time in the device zone. For the same reason the day-only form comes
     * last, since it would read any full timestamp as its day at midnight.
     */
    public static final CommonFormater[] FORMATERS = {
            new CommonFormater("yyyy-MM-dd'T'HH:mm:ssZ", false, null),
            new CommonFormater("yyyy-MM-dd'T'HH:mm:ss", false, null),
            new CommonFormater("yyyy-MM-dd HH:mm:ss", false, null),
            new CommonFormater("EEE, dd MMM yyyy HH:mm:ss Z", false, null),
            new CommonFormater("EEE MMM dd HH:mm:ss Z yyyy", false, null),
            DATE_INPUT_FORMATTER_WITHOUT_HOURS
    };
    // HTTP dates (RFC 1123, RFC 850, asctime).
    public static final CommonFormater[] NETWORK_FORMATERS = {
            new CommonFormater("EEE, dd MMM yyyy HH:mm:ss zzz", false, null),
            new CommonFormater("EEEE, dd-MMM-yy HH:mm:ss zzz", false, null),
            new CommonFormater("EEE MMM d HH:mm:ss yyyy", false, UTC)
    };

    // Display formats, in the app locale; the GB_ ones are set from the settings by Utils.reinitFormatters.
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = defaultFormater("GB_DATEHOUR");
    /**
     * These nine and GB_DATEHOUR are the formatters the date tokens share. Each starts with the
     * pattern that LanguageDefaultConstants.defaultConstantMap holds under the same key.
     */
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = defaultFormater("GB_DATETXT1");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = defaultFormater("GB_DATETXT2");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = defaultFormater("GB_DATETXT3");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = defaultFormater("GB_DATETXT4");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = defaultFormater("GB_DATETXT5");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = defaultFormater("GB_DATETXT6");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = defaultFormater("GB_DATETXT7");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = defaultFormater("GB_DATETXT8");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT9 = defaultFormater("GB_DATETXT9");
    /**
     * Fixed display formats in the app locale: "EEEE" and "MMM" give day and month names in that
     * locale's language. With no time zone, they show the device's local time.
     */
    public static final CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE", true, null);
    public static final CommonFormater DATE_OUTPUT_FORMATTER_MMM = new CommonFormater("MMM", true, null);
    public static final CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd", true, null);
    public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH:mm", true, null);
    /**
     * The 12-hour form: 13:05 shows as "1:05 PM" in an English locale.
     */
    public static final CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h:mm aa", true, null);
    public static final CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy/MM/dd", true, null);
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd/MM/yyyy", true, null);
    /**
     * The quoted 'Uhr' is printed as literal text after the time.
     */
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd. MMMM yyyy, HH:mm 'Uhr'", true, null);
    /**
     * Same pattern as DATE_OUTPUT_FORMATTER_ddMMyyyy but a separate object, so updating one leaves
     * the other unchanged.
     */
    public static final CommonFormater DATE_OUTPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("dd/MM/yyyy", true, null);
    // Durations: a length in milliseconds since the epoch, in UTC so that no time zone shifts it.
    public static final CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss", true, UTC);
    /**
     * For example, 3,725,000 ms is 1 h 2 min 5 s, so this gives "01:02:05", while mm:ss gives
     * "02:05" with the hour dropped.
     */
    public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss", true, UTC);

    /**
     * Builds a display formatter in the app locale with no fixed zone. Its pattern is whatever the
     * defaults map holds for the key when this class loads.
     */
    private static CommonFormater defaultFormater(String languageKey) {
        return new CommonFormater(LanguageDefaultConstants.defaultConstantMap.get(languageKey), true, null);
    }

    /**
     * The locale of the dates' settings ("en_US" form).
     */
    public static Locale getAppLocale() {
        // Split on "_": "en_US" gives language en and country US. A value with no "_", such as
        // "fr", gives country "", a language-only locale.
        String[] parts = Settings.getGbsettingsDatelocalisationLocale().split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public static class CommonFormater {

        /**
         * Public and not final: updateCommonFormater replaces it in place, and every holder of
         * this object sees the new pattern at its next getDateFormat.
         */
        public String mPattern;
        private final boolean mAppLocale;
        private final TimeZone mTimeZone;

        CommonFormater(String pattern, boolean appLocale, TimeZone timeZone) {
            mPattern = pattern;
            mAppLocale = appLocale;
            mTimeZone = timeZone;
        }

        /**
         * A new format at each call, since SimpleDateFormat is not thread-safe.
         */
        public SimpleDateFormat getDateFormat() {
            // The app locale is looked up at each call, so a locale change in Settings affects
            // every format created afterwards. A null zone leaves the device default in place.
            SimpleDateFormat format = new SimpleDateFormat(mPattern, mAppLocale ? getAppLocale() : Locale.US);
            if (mTimeZone != null) {
                format.setTimeZone(mTimeZone);
            }
            return format;
        }

        /**
         * Changes only the pattern; the locale choice and the time zone stay as constructed.
         */
        public void updateCommonFormater(String pattern) {
            mPattern = pattern;
        }
    }

    public enum DATE_TYPE { START, END }

    /**
     * Tokens of the event date texts.
     */
    public enum DateTagFormatter {
        /**
         * Each start token has an end twin built on the same formatter object, so START_n and
         * END_n always print with the same pattern. dateType tells which of the two dates fills
         * the token.
         */
        START_1(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT1, "[DATE_START1]"),
        START_2(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATE_START2]"),
        START_3(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT3, "[DATE_START3]"),
        START_4(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATE_START4]"),
        START_5(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT5, "[DATE_START5]"),
        START_6(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT6, "[DATE_START6]"),
        START_7(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT7, "[DATE_START7]"),
        START_8(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT8, "[DATE_START8]"),
        START_9(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATETXT9, "[DATE_START9]"),
        START_HOUR(DATE_TYPE.START, DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[DATE_STARTHOUR]"),
        END_1(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT1, "[DATE_END1]"),
        END_2(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATE_END2]"),
        END_3(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT3, "[DATE_END3]"),
        END_4(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATE_END4]"),
        END_5(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT5, "[DATE_END5]"),
        END_6(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT6, "[DATE_END6]"),
        END_7(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT7, "[DATE_END7]"),
        END_8(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT8, "[DATE_END8]"),
        END_9(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATETXT9, "[DATE_END9]"),
        END_HOUR(DATE_TYPE.END, DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[DATE_ENDHOUR]");

        public final DATE_TYPE dateType;
        public final CommonFormater formatter;
        public final String tag;

        DateTagFormatter(DATE_TYPE dateType, CommonFormater formatter, String tag) {
            this.dateType = dateType;
            this.formatter = formatter;
            this.tag = tag;
        }
    }

    /**
     * Tokens of the item texts.
     */
    public enum DateTag {
        /**
         * DATE shares GB_DATETXT2 with START_2 and END_2, and HOUR shares GB_DATEHOUR with the
         * hour tokens, so changing either pattern changes these tokens too.
         */
        DATE("[DATE]", DATE_OUTPUT_FORMATTER_GB_DATETXT2),
        HOUR("[HOUR]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR);

        public final String tag;
        public final CommonFormater formater;

        DateTag(String tag, CommonFormater formater) {
            this.tag = tag;
            this.formater = formater;
        }
    }

    public enum ImageSize { FULLSCREEN_WIDTH, QUARTERSCREEN_WIDTH }

    public enum MinimalMode { COLOR, PICTURE }
}
