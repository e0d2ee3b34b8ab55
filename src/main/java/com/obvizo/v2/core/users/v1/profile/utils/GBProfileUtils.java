package com.obvizo.v2.core.users.v1.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDate;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldEmpty;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldEmpty;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static factories for profile field views, plus date reformatting and ordering of push settings,
 * all driven by the profile section settings.
 */
public class GBProfileUtils {

    private static final String TAG = GBProfileUtils.class.getSimpleName();

    /**
     * Builds a read-only field for the given section and position; the field type is read from the
     * settings of that same section.
     */
    public static GBProfileFieldCommon createProfileField(Context context, String sectionId, int positionIdx, GBProfileFieldBaseUIParemeters params) {
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, positionIdx);
        GBProfileFieldCommon field;
        // Types the switch does not list fall back to an empty field, so a field type added to the
        // settings shows as a blank field and never throws.
        switch (fieldType) {
            case NAME:           //< Simple text containing the user's name
            case MAIL:           //< The user's email address
            case DESCRIPTION:    //< A "description" field
            case PHONE:          //< Simple text containing a phone number
            case NUMBER:         //< Simple text containing a number
            case LOCATION:       //< Simple text containing a location
            case TEXT:           //< Simple text
            case PARAGRAPH:      //< Simple text over multiple lines
            case EXTERNAL_LINK:  //< A URL link to socials
                field = new GBProfileFieldBasic(context);
                break;
            case DROPDOWN:
                field = new GBProfileFieldDropdown(context);
                break;
            case DATE:
                field = new GBProfileFieldDate(context);
                break;
            default:
                field = new GBProfileFieldEmpty(context);
        }
        // Passing false means the field is built in display mode; the edit factory below differs
        // only in passing true here.
        field.initField(sectionId, positionIdx, false, params);
        return field;
    }

    /**
     * Same type mapping as createProfileField, but the field is initialised with the edit flag
     * set, so the same classes render in edit mode.
     */
    public static GBProfileFieldCommon createEditProfileField(Context context, String sectionId, int positionIdx, GBProfileFieldBaseUIParemeters params) {
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, positionIdx);
        GBProfileFieldCommon field;
        switch (fieldType) {
            case NAME:           //< Simple text containing the user's name
            case MAIL:           //< The user's email address
            case DESCRIPTION:    //< A "description" field
            case PHONE:          //< Simple text containing a phone number
            case NUMBER:         //< Simple text containing a number
            case LOCATION:       //< Simple text containing a location
            case TEXT:           //< Simple text
            case PARAGRAPH:      //< Simple text over multiple lines
            case EXTERNAL_LINK:  //< A URL link to socials
                field = new GBProfileFieldBasic(context);
                break;
            case DROPDOWN:
                field = new GBProfileFieldDropdown(context);
                break;
            case DATE:
                field = new GBProfileFieldDate(context);
                break;
            default:
                field = new GBProfileFieldEmpty(context);
        }
        field.initField(sectionId, positionIdx, true, params);
        return field;
    }

    public static GBPublicProfileFieldCommon createPublicProfileField(Context context, String sectionId, int positionIdx, GBProfileFieldBaseUIParemeters params) {
        // The type is looked up in the global profile section, not in the sectionId argument,
        // while initField below still receives sectionId; the two sections must agree on field
        // positions.
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), positionIdx);
        GBPublicProfileFieldCommon field;
        switch (fieldType) {
            case NAME:           //< Simple text containing the user's name
            case MAIL:           //< The user's email address
            case DESCRIPTION:    //< A "description" field
            case PHONE:          //< Simple text containing a phone number
            case NUMBER:         //< Simple text containing a number
            case LOCATION:       //< Simple text containing a location
            case TEXT:           //< Simple text
            case PARAGRAPH:      //< Simple text over multiple lines
            case EXTERNAL_LINK:  //< A URL link to socials
            // Public profiles show a dropdown's value as plain text, so it shares the basic field
            // class rather than having a dropdown view.
            case DROPDOWN:       //< A popup list of select options
                field = new GBPublicProfileFieldBasic(context);
                break;
            case DATE:
                field = new GBPublicProfileFieldDate(context);
                break;
            default:
                field = new GBPublicProfileFieldEmpty(context);
        }
        field.initField(sectionId, positionIdx, params);
        return field;
    }

    public static GBProfileFieldCommon createNextStepField(Context context, String sectionId, int positionIdx, GBProfileFieldBaseUIParemeters params) {
        // As in createPublicProfileField, the type comes from the global profile section and not
        // from sectionId.
        SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), positionIdx);
        GBProfileFieldCommon field;
        switch (fieldType) {
            case NAME:           //< Simple text containing the user's name
            case MAIL:           //< The user's email address
            case DESCRIPTION:    //< A "description" field
            case PHONE:          //< Simple text containing a phone number
            case NUMBER:         //< Simple text containing a number
            case LOCATION:       //< Simple text containing a location
            case TEXT:           //< Simple text
            case PARAGRAPH:      //< Simple text over multiple lines
            case EXTERNAL_LINK:  //< A URL link to socials
                field = new GBNextstepFieldBasic(context);
                break;
            case DROPDOWN:
                field = new GBNextstepFieldDropdown(context);
                break;
            case DATE:
                field = new GBNextstepFieldDate(context);
                break;
            default:
                // The fallback is the regular empty profile field, because there is no next-step
                // empty class; it still honours the GBProfileFieldCommon contract.
                field = new GBProfileFieldEmpty(context);
        }
        field.initField(sectionId, positionIdx, false, params);
        return field;
    }

    /**
     * Example: "2020-01-31" with input "yyyy-MM-dd" and output "dd/MM/yyyy" gives "31/01/2020". A
     * null input or an invalid pattern is not caught here; only ParseException is.
     */
    public static String getDateFormattedString(String inputDate, String inputPattern, String outputPattern) {
        // Reformats the date from the input pattern to the output pattern;
        // the input is returned unchanged if it cannot be parsed
        String date = inputDate;

        // Both formatters use the default locale and time zone, so month names in the output
        // depend on the device settings.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        try {
            // parse reads from the start of the string and ignores any trailing text, so
            // "2020-01-31xyz" still parses.
            Date myDate = inputFormat.parse(date);
            date = outputFormat.format(myDate);
        } catch (ParseException e) {
            GBLog.e(TAG, "Impossible to parse send date", e);
        }

        return date;
    }

    /**
     * This function allows ordering a push settings map so the el are put in ascending
     * alphabetical order.
     *
     * @param pushSettings The GBPushSetting Map to be ordered
     * @return The alphabetical ordered map, empty if a null or empty map has been passed
     */
    public static Map<String, List<GBPushSetting>> orderPushSettingsAlphabetically(Map<String, List<GBPushSetting>> pushSettings) {

        // A LinkedHashMap keeps insertion order, and that order is the result; a plain HashMap
        // would lose the sorting.
        Map<String, List<GBPushSetting>> orderedPushSettings = new LinkedHashMap<>();
        if (pushSettings != null && !pushSettings.isEmpty()) {

            // First pass : Get the section titles list
            ArrayList<String> sectionsTitles = new ArrayList();
            // Titles are collected once per key, so two sections with the same title give two
            // equal entries in the list.
            for (String sectionId : pushSettings.keySet()) {
                // Add title in settings ordered list
                sectionsTitles.add(Settings.getGbsettingsSectionsTitle(sectionId));
            }

            // Sort the settings list alphabetically
            Collections.sort(sectionsTitles);

            //Second pass : order the sections with the sorted section titles
            for (String title : sectionsTitles) {
                // For each sorted title this scans every key, so the cost is quadratic in the
                // number of sections. When titles are equal, the containsKey check plus the break
                // give each matching section to a separate pass of the same title.
                for (String sectionId : pushSettings.keySet()) {
                    // Sections are matched by title; this call would throw if a section has a null
                    // title.
                    if (Settings.getGbsettingsSectionsTitle(sectionId).equals(title)) {
                        if (!orderedPushSettings.containsKey(sectionId)) {

                            //Intermediate pass - we sort the subsections list alphabetically
                            //for the sections that contain them
                            Collections.sort(pushSettings.get(sectionId), new Comparator<GBPushSetting>() {
                                @Override
                                public int compare(GBPushSetting lhs, GBPushSetting rhs) {
                                    // When either subsection title is null the two entries compare
                                    // as equal. This makes the ordering non-transitive when nulls
                                    // are mixed with titles, and TimSort can throw
                                    // IllegalArgumentException in that case.
                                    if (lhs.getSubsectionTitle() != null && rhs.getSubsectionTitle() != null) {
                                        return lhs.getSubsectionTitle().compareToIgnoreCase(rhs.getSubsectionTitle());
                                    }

                                    return 0;
                                }
                            });

                            // The same list instance is stored, not a copy.
                            orderedPushSettings.put(sectionId, pushSettings.get(sectionId));
                            break;
                        }
                    }
                }
            }
        }

        return orderedPushSettings;
    }
}
