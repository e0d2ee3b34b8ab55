package com.obvizo.v2.data;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Settings {

    /**
     * Kept for older callers; it goes through a full font object. The overload that takes a
     * default reads only "size" and returns the caller's default when it is absent.
     */
    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getSize();
    }

    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId, int defaultValue) {
        return getInt(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "size", defaultValue);
    }

    @Deprecated
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getUrlFont();
    }

    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId, String defaultValue){
        // "localFont" is tried before "urlFont"; the default is returned only when neither is
        // present.
        return getString2(getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "localFont", "urlFont", defaultValue);
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(String sectionId, String fieldId){
        return getObject(getGbsettingsSectionsFields(sectionId, fieldId), "fieldSubtitleFont");
    }

    /**
     * Any value missing from the field's own subtitle font comes from the section-wide subtitle
     * font.
     */
    public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(String sectionId, String fieldId){
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsFieldsFieldsubtitlefontNode(sectionId, fieldId));
        builder.setDefaultFontObject(getGbsettingsSectionsFieldsubtitlefont(sectionId));
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(String sectionId, String fieldId) {
        return getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getUrlFont();
    }

    public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId){
        // A field without "fieldRounded" takes on the section-level setting, so changing the
        // section default changes every field that does not set its own.
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", getGbsettingsSectionsFieldrounded(sectionId));
    }

    public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId){
        // Same fallback as rounding: a field without its own border color uses the section's
        // border color.
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", getGbsettingsSectionsFieldbordercolor(sectionId));
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
    }

    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
    }

    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "choices");
    }

    /**
     * -1 means no default choice is set.
     */
    public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) {
        return getInt(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
    }

    /**
     * Reads the same "defaultChoice" key as the int getter above, but as an array of strings, for
     * fields that allow several default choices.
     */
    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
    }

    public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
    }

    private static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholder", "");
    }

    /**
     * The asterisk is added only when the placeholder is valid, so an empty placeholder never
     * turns into a lone " *".
     */
    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean addAsterisktIfNeeded) {
        String placeholder = getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);
        if (addAsterisktIfNeeded && Utils.isStringValid(placeholder)) placeholder += " *";
        return placeholder;
    }

    public static boolean getGbsettingsSectionsFieldsPlaceholderontop(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderOnTop", false);
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress2(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
    }

    public static String getGbsettingsSectionsFieldsPlaceholdercity(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderstate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
    }

    public static String getGbsettingsSectionsFieldsPlaceholderzipcode(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
    }

    public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(String sectionId, String fieldId) {
        return getBool(getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
    }

    public static int getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(String sectionId, String fieldId) {
        // With no color of its own, the geolocation button matches the background color of the
        // section's submit button.
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonBackgroundColor", getGbsettingsSectionsSubmitbutton(sectionId).getBackground().getColor());
    }

    public static String getGbsettingsSectionsFieldsDefaultcountry(String sectionId, String fieldId) {
        // Uses the device locale's country code when the field gives none; this can be an empty
        // string if the locale has no country.
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultCountry", Locale.getDefault().getCountry());
    }

    public static int getGbsettingsSectionsFieldsGeolocbuttoncolor(String sectionId, String fieldId) {
        // With no color of its own, the geolocation icon matches the submit button's text color,
        // which is white unless that font sets a color.
        return getColor(getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonColor", getGbsettingsSectionsSubmitbuttontextfontColor(sectionId));
    }

    /**
     * Returns null rather than an empty string when there is no default date, so callers must
     * check for null. The same applies to "defaultTime" below.
     */
    public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
    }

    public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
    }

    public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
    }

    public static String getGbsettingsSectionsFieldsCurrencycode(String sectionId, String fieldId) {
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "currencyCode", "USD");
    }

    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
        return getFormsFieldFileType(getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
    }

    public static SettingsConstants.FormsConfirmationType getGbsettingsSectionsConfirmationtype(String sectionId) {
        return getFormsConfirmationType(getGbsettingsSections(sectionId), "confirmationType");
    }

    public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) {
        // A field without "sendButtonText" uses the section's submit button text, which may itself
        // be empty.
        return getString(getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText", getGbsettingsSectionsSubmitbuttontext(sectionId));
    }

    public static GBSettingsButton getGbsettingsSectionsFieldsFieldSendfileButton(String sectionId, String fieldId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsFields(sectionId, fieldId), "sendFileButton"));
    }

    /**
     * Looks up a field by its position in the section's fields array. The sectionId/fieldId
     * overloads look it up by id instead, so the two sets of getters do not share lookups.
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionId, int index) {
        return getObject(getGbsettingsSectionsFields(sectionId), index);
    }

    public static String getGbsettingsSectionsFieldsId(String sectionId, int index) {
        return getString(getGbsettingsSectionsFields(sectionId, index), "id", null);
    }

    /**
     * The technical type of the field
     */
    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int index) {
        return getProfileFieldType(getGbsettingsSectionsFields(sectionId, index), "type");
    }

    /**
     * The technical type of the field
     */
    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int index) {
        return getString(getGbsettingsSectionsFields(sectionId, index), "type", "");
    }

    /**
     * The field's name
     */
    public static String getGbsettingsSectionsFieldsName(String sectionId, int index) {
        return getString(getGbsettingsSectionsFields(sectionId, index), "name", "");
    }

    /**
     * The list of potential choices of the field
     */
    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int index) {
        return getStringArray(getGbsettingsSectionsFields(sectionId, index), "choices");
    }

    /**
     * True if the field is required
     */
    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int index) {
        return getBool(getGbsettingsSectionsFields(sectionId, index), "required", false);
    }

    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int index) {
        return getProfileFieldState(getGbsettingsSectionsFields(sectionId, index), "state");
    }

    public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
        return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder");
    }

    private static JsonNode getGbsettingsSectionsInfos(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "infos");
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId) {
        return getObject(getGbsettingsSectionsInfos(sectionId), "images");
    }

    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) {
        return getCount(getGbsettingsSectionsInfosImages(sectionId));
    }

    private static JsonNode getGbsettingsSectionsInfosImages(String sectionId, int index) {
        return getObject(getGbsettingsSectionsInfosImages(sectionId), index);
    }

    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
        // Returns the 3x image URL of the image at this index.
        return getImage3x(getGbsettingsSectionsInfosImages(sectionId, index));
    }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
        return getString(getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
    }

    public static String getGbsettingsSectionsInfosContent(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "content", "");
    }

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return getString(getGbsettingsSectionsInfos(sectionId), "title", "");
    }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "submitButtonText", "");
    }

    private static JsonNode getGbsettingsSectionsSubmitbuttontextfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitButtonTextFont");
    }

    public static GBSettingsButton getGbsettingsSectionsSubmitbutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "submitButton"));
    }

    public static String getGbsettingsSectionsConfirmationbuttontext(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "confirmationButtonText", Languages.getFormButtonConfirmText());
    }

    @Deprecated
    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(String sectionId) {
        // Defaults are white text with size 0. Size 0 here is simply what the builder is given
        // when the node sets no size.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsSubmitbuttontextfontNode(sectionId));
        builder.setDefaultColor(Color.WHITE);
        builder.setDefaultSize(0);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontColor(String sectionId) {
        return getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor();
    }

    public static GBSettingsButton getGbsettingsSectionsPreviewConfirmationbutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsPreview(sectionId), "confirmationButton"));
    }

    private static JsonNode getGbsettingsSectionsPreview(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "preview");
    }

    private static JsonNode getGbsettingsSectionsSubmiticons(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "submitIcons");
    }

    public static int getGbsettingsSectionsSubmiticonNormalcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSubmiticons(sectionId), "normalColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(String sectionId) {
        return getObject(getGbsettingsSectionsSubmiticons(sectionId), "normalTexture");
    }

    public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsSubmiticonNormaltexture(sectionId));
    }

    private static JsonNode getGbsettingsSectionsSorting(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "sorting");
    }

    /**
     * Falls back to the middle enabled tab, zero-based, rounding half up and never below 0: 4
     * enabled targets give round(2.0)-1 = 1, 3 give round(1.5)-1 = 1, 1 gives round(0.5)-1 = 0,
     * and none gives max(-1, 0) = 0. A stored "defaultTabIndex" wins over this and is returned as
     * stored, even when it points past the enabled list.
     */
    public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) {
        // Defaults to the middle tab of the enabled targets
        int defaultTabIndex = Math.max(Math.round(getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() / 2.0F) - 1, 0);
        // An explicit "defaultTabIndex" is returned unchanged and is not checked against the
        // number of enabled tabs.
        return getInt(getGbsettingsSectionsSorting(sectionId), "defaultTabIndex", defaultTabIndex);
    }

    private static String[] getGbsettingsSectionsSortingTargets(String sectionId) {
        return getStringArray(getGbsettingsSectionsSorting(sectionId), "targets");
    }

    /**
     * Keeps the order of "targets" and drops a target when its tab has "enabled" set to false; a
     * tab with no "enabled" key counts as enabled. For a USERLIST section an enabled target is
     * always kept. For any other type it is kept only if at least one of its searchable sections
     * passes the current user's rights check, so the result can change after sign-in or sign-out
     * without any change to the settings.
     */
    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        List<String> tabTargetsList = new ArrayList<>();
        for (String tabTarget : getGbsettingsSectionsSortingTargets(sectionId)) {
            if (getGbsettingsSectionsSortingTabsEnabled(sectionId, tabTarget)) {
                // The section type does not depend on the loop variable, yet it is read again for
                // every target.
                if (getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.USERLIST) {
                    tabTargetsList.add(tabTarget);
                } else {
                    Set<String> searchableSectionids = getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(sectionId, tabTarget);
                    if (!searchableSectionids.isEmpty()) {
                        tabTargetsList.add(tabTarget);
                    }
                }
            }
        }
        return tabTargetsList;
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "tabs");
    }

    private static JsonNode getGbsettingsSectionsSortingTabs(String sectionId, String tabTarget) {
        return getObject(getGbsettingsSectionsSortingTabs(sectionId), tabTarget);
    }

    public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String tabTarget) {
        return getString(getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "title", null);
    }

    private static boolean getGbsettingsSectionsSortingTabsEnabled(String sectionId, String tabTarget) {
        // Missing "enabled" counts as true, so tabs are enabled unless they are explicitly turned
        // off.
        return getBool(getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "enabled", true);
    }

    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIds(String sectionId, String tabTarget) {
        return getArrayStringValuesFromJson(getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "searchableSectionIds");
    }

    /**
     * Returns a new set holding only the ids for which the user helper grants rights; the set read
     * from the settings is left as it was. No matching ids gives an empty set, never null, and the
     * caller above depends on that to hide the tab.
     */
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(String sectionId, String tabTarget) {
        Set<String> source = getGbsettingsSectionsSortingTabsSearchableSectionIds(sectionId, tabTarget);
        Set<String> retrictedTarget = new HashSet<>();

        for (String sectionid : source) {
            if (GBApiUserHelper.INSTANCE.hasRightsWithsPath(sectionid)) retrictedTarget.add(sectionid);
        }
        return retrictedTarget;
    }

    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "normalBackgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "selectedBackgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsSortingTitleselectedcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSorting(sectionId), "titleSelectedColor", Color.BLACK);
    }

    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsSorting(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String sectionId) {
        // Defaults to black text at size 13 when the sorting title font leaves these unset.
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsSortingTitlefontNode(sectionId));
        builder.setDefaultColor(Color.BLACK);
        builder.setDefaultSize(13);
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsSortingTitlefont(sectionId).getUrlFont();
    }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
        return getTabTemplate(getGbsettingsSectionsSorting(sectionId), "template");
    }

    private static JsonNode getGbsettingsSectionsCategories(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "categories");
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        // With no section-level "template", the global categories template is used. Navbar title
        // below works the same way.
        return getCategoryTemplate(getGbsettingsSectionsCategories(sectionId), "template", getGbsettingsCategoriesTemplate());
    }

    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(String sectionId) {
        return getNavbarTitleType(getGbsettingsSectionsCategories(sectionId), "navBarTitle", getGbsettingsCategoriesNavbartitle());
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "circle");
    }

    /**
     * The section's own "circle" object takes priority, and the global categories circle is used
     * only when the section has none. The check is all-or-nothing: if the section object exists
     * but lacks a key, the getters below fall to their hard-coded defaults rather than to the
     * global circle. The lookup is done twice on the non-null path.
     */
    private static JsonNode getCircleObjectForSection(String sectionId) {
        return getGbsettingsSectionsCategoriesCircle(sectionId) != null ? getGbsettingsSectionsCategoriesCircle(sectionId) : getGbsettingsCategoriesCircle();
    }

    public static int getGbsettingsSectionsCategoriesCircleBordercolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "borderColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "normalBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "selectedBackgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "titleSelectedColor", Color.WHITE);
    }


    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "selectedBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "titleFont");
    }

    /**
     * Any value missing from the section's circle title font comes from the global categories
     * circle title font instead of fixed constants.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(String sectionId) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsCategoriesCircleTitlefontNode(sectionId));
        builder.setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont());
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsCategoriesCircleTitlefont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "normalBackgroundImage");
    }

    public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "iconCircle");
    }

}
