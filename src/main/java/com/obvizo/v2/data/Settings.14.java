package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static accessors over the settings JSON. Each method walks a fixed chain of keys from the root
 * settings object and returns the stored value, or the default given at the call site when the key
 * is not set.
 */
public class Settings {

    // Gbsettings.Sections.Rewards Infos font ==================================================

    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String sectionId) {
        // The rewards list info font falls back to the rewards detail info font, which in turn
        // falls back to white at size 14. A detail-level change therefore also changes the list
        // when the list sets no font.
        Builder builder = new Builder(getGbsettingsSectionsRewardsInfosfontNode(sectionId));
        // The fallback is built in full before this builder uses it, so each call builds both
        // fonts.
        GBSettingsFont defaultFontObject = getGbsettingsSectionsRewardsDetailInfosfont(sectionId);
        builder.setDefaultFontObject(defaultFontObject);
        return builder.build();
    }

    // gbsettings.sections.rewards TextFont

    private static JsonNode getGbsettingsSectionsRewardsTextfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String sectionId) {
        Builder builder = new Builder(getGbsettingsSectionsRewardsTextfontNode(sectionId));
        // Unlike the other rewards fonts, the list text font falls back to the list title font
        // rather than to a fixed color and size.
        GBSettingsFont defaultFontObject = getGbsettingsSectionsRewardsTitlefont(sectionId);
        builder.setDefaultFontObject(defaultFontObject);
        return builder.build();
    }

    // gbsettings.sections.rewards icon color

    public static int getGbsettingsSectionsRewardsIconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewards(sectionId), "iconColor", Color.WHITE);
    }

    // gbsettings.sections.rewards.detail

    private static JsonNode getGbsettingsSectionsRewardsDetail(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "detail");
    }

    // gbsettings.sections.rewards Redeem button

    public static GBSettingsButton getGbsettingsSectionsRewardsRedeembuttonSettingsButton(String sectionId){
        // Reads the same "redeemButton" node as getGbsettingsSectionsRewardsRedeembutton below,
        // wrapped as a GBSettingsButton.
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewards(sectionId),"redeemButton"));
    }

    private static JsonNode getGbsettingsSectionsRewardsRedeembutton(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "redeemButton");
    }

    public static String getGbsettingsSectionsRewardsRedeembuttonText(String sectionId) {
        // If no text is set, the label comes from Languages.getRedeem().
        return getString(getGbsettingsSectionsRewardsRedeembutton(sectionId), "text",Languages.getRedeem());
    }

    // gbsettings.sections.rewards.detail List Background Color

    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor(String sectionId) {
        // With a transparent default, the list background is invisible unless configured, whatever
        // the opacity says.
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity(String sectionId) {
        // Opacity defaults to 1.0, fully opaque, and applies alongside the color above.
        return getFloat(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundOpacity", 1.0f);
    }

    // gbsettings.sections.rewards.detail Icon Color

    public static int getGbsettingsSectionsRewardsDetailIconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "iconColor", Color.WHITE);
    }

    // gbsettings.sections.rewards.detail Title Font

    private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String sectionId) {
        // The detail title font defaults to white at size 30.
        Builder intldr = new Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(sectionId));
        intldr.setDefaultColor(Color.WHITE);
        intldr.setDefaultSize(30);
        return intldr.build();
    }

    // gbsettings.sections.rewards.detail Infos Font

    private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String sectionId) {
        // The detail info font defaults to white at size 14. The list info font also falls back to
        // it.
        Builder intldr = new Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(sectionId));
        intldr.setDefaultColor(Color.WHITE);
        intldr.setDefaultSize(14);
        return intldr.build();
    }

    // gbsettings.sections.rewards.detail Text Font

    private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String sectionId) {
        // The detail text font defaults to white at size 18.
        Builder intldr = new Builder(getGbsettingsSectionsRewardsDetailTextfontNode(sectionId));
        intldr.setDefaultColor(Color.WHITE);
        intldr.setDefaultSize(18);
        return intldr.build();
    }

    // gbsettings.sections.rewards.detail Gift Font

    private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String sectionId) {
        // The gift font defaults to white at size 25.
        Builder intldr = new Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(sectionId));
        intldr.setDefaultColor(Color.WHITE);
        intldr.setDefaultSize(25);
        return intldr.build();
    }

    // gbsettings.sections.detail.sendMessage button

    public static GBSettingsButton getGbsettingsSectionsDetailSendmessagebutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId),"sendMessageButton"));
    }

    // gbsettings.sections.detail Link font

    public static GBSettingsFont getGbsettingsSectionsDetailLinkfont(String sectionId){
        // The section detail link font defaults to black at size 14, unlike the white rewards
        // detail fonts.
        Builder intdrl = new Builder(getObject(getGbsettingsSectionDetail(sectionId),"linkFont"));
        intdrl.setDefaultColor(Color.BLACK);
        intdrl.setDefaultSize(14);
        return intdrl.build();
    }

    // gbsettings.sections.detail link color

    public static int getGbsettingsSectionsDetailLinkcolor(String sectionId) {
        // The section detail link color defaults to blue. The rewards detail link color below
        // defaults to white.
        return getColor(getGbsettingsSectionDetail(sectionId),"linkColor",Color.BLUE);
    }

    // gbsettings.sections.rewards.detail Link color

    public static int getGbsettingsSectionsRewardsDetailLinkcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"linkColor",Color.WHITE);
    }

    // gbsettings.sections.rewards.detail Separator color

    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor(String sectionId) {
        // The default comes from the global separator color, so a section that sets no separator
        // color follows the app-wide value.
        int defaultCol = getGbsettingsSeparatorcolor();
        return getColor(getGbsettingsSectionsRewardsDetail(sectionId),"separatorColor",defaultCol);
    }

    // gbsettings.sections.rewards.detail Redeem button

    public static GBSettingsButton getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton(String sectionId){
        // Reads the detail "redeemButton" node, separate from the list-level redeem button.
        return new GBSettingsButton(getObject(getGbsettingsSectionsRewardsDetail(sectionId),"redeemButton"));
    }

    private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "redeemButton");
    }

    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText(String sectionId) {
        // Same fallback label as the list-level redeem button text.
        return getString(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "text",Languages.getRedeem());
    }

    // gbsettings.sections.rewards Pager

    private static JsonNode getGbsettingsSectionsRewardsPager(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "pager");
    }

    public static int getGbsettingsSectionsRewardsPagerOncolor(String sectionId) {
        // The pager on-color defaults to white, and its background defaults to transparent.
        return getColor(getGbsettingsSectionsRewardsPager(sectionId), "onColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsPager(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsPagerBackgroundOpacity(String sectionId) {
        return getFloat(getGbsettingsSectionsRewardsPager(sectionId), "backgroundOpacity", 1.0f);
    }

    // gbsettings.sections.rewards.detail Pager

    private static JsonNode getGbsettingsSectionsRewardsDetailPager(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "pager");
    }

    public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String sectionId) {
        // The detail pager has the same defaults as the list pager but reads its own "pager" node
        // under detail.
        return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "onColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity(String sectionId) {
        return getFloat(getGbsettingsSectionsRewardsDetailPager(sectionId), "backgroundOpacity", 1.0f);
    }

    // gbsettings.sections.rewards.history

    private static JsonNode getGbsettingsSectionsRewardsHistory(String sectionId) {
        return getObject(getGbsettingsSectionsRewards(sectionId), "history");
    }

    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String sectionId) {
        return getFloat(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundOpacity", 1.0f);
    }

    public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String sectionId) {
        // Same global fallback as the detail separator color, read again on every call.
        int defaultCol = getGbsettingsSeparatorcolor();
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "separatorColor", defaultCol);
    }

    public static SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String sectionId) {
        // The separator type also falls back to the app-wide type when the history node does not
        // set one.
        SeparatorType defaultSep = getGbsettingsSeparatortype();
        return getSeparatorType(getGbsettingsSectionsRewardsHistory(sectionId),"separatorType",defaultSep);
    }

    // gbsettings.sections.rewards.history Title Font

    private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) {
        // The history title font defaults to white at size 16.
        Builder intdl = new Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(sectionId));
        intdl.setDefaultColor(Color.WHITE);
        intdl.setDefaultSize(16);
        return intdl.build();
    }

    // gbsettings.sections.rewards.history Subtitle Font

    private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String sectionId) {
        // The history subtitle font defaults to white at size 12.
        Builder intdl = new Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(sectionId));
        intdl.setDefaultColor(Color.WHITE);
        intdl.setDefaultSize(12);
        return intdl.build();
    }

    // gbsettings.sections.rewards.history Icon color

    public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId) {
        return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "iconColor", Color.WHITE);
    }

    // gbsettings Load More

    private static JsonNode getGbsettingsLoadmore() {
        return getObject(getGbsettings(), "loadMore");
    }

    public static int getGbsettingsLoadmoreTextcolor() {
        // Load-more text takes the navbar pull-to-refresh color as its default. Changing that
        // navbar setting recolors load-more text wherever no textColor is set.
        int defaultCol = getGbsettingsNavbarPulltorefresh();
        return getColor(getGbsettingsLoadmore(),"textColor",defaultCol);
    }

    // gbsettings Navbar

    private static JsonNode getGbsettingsNavbar() {
        return getObject(getGbsettings(), "navBar");
    }

    public static int getGbsettingsNavbarBackgroundcolor() {
        return getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsNavbarPulltorefresh() {
        // Black is the default here, and it is also the default load-more text color passed on
        // above.
        return getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK);
    }

    public static float getGbsettingsNavbarOpacity() {
        // The navbar opacity defaults to 0.7 when it is not set, unlike the 1.0 default used by
        // the other opacity values in this class.
        return getFloat(getGbsettingsNavbar(), "opacity", 0.7f);
    }

    // gbSettings No Content Image

    private static JsonNode getGbsettingsNocontentimage() {
        return getObject(getGbsettings(), "noContentImage");
    }

    public static String getGbsettingsNocontentimageImageurl() {
        // The image URL is taken through getImage3x from the noContentImage node.
        return getImage3x(getGbsettingsNocontentimage());
    }

    // gbSettings Root

    private static JsonNode getGbsettingsRoot() {
        return getObject(getGbsettings(), "root");
    }

    public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
        String type = getGbsettingsRootTypeString();
        // The raw type string may be null when "type" is missing. Its mapping to a mode is left to
        // GBBrowsingModeType.
        return BrowsingSettings.GBBrowsingModeType.getGBBrowsingModeType(type);
    }

    public static String getGbsettingsRootTypeString() {
        // Returns null, not an empty string, when "type" is missing.
        return getString(getGbsettingsRoot(),"type", null);
    }

    public static String [] getGbsettingsRootTargets() {
        // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list
        // whose remove would throw UnsupportedOperationException.
        ArrayList<String> sections = new ArrayList<String>(Arrays.asList(getStringArray(getGbsettingsRoot(), "targets")));
        // Only when the chat module is present, and only if its section is unhooked, is the chat
        // section id taken out of the root targets. Every other target keeps its order.
        if(isModulePresent(ModuleType.CHAT)) {
            String secId = getChatSectionId();
            if(getGbsettingsSectionsUnhooked(secId)){
                // remove(Object) drops only the first matching entry, so a chat id listed twice in
                // targets would still appear once.
                sections.remove(secId);
            }
        }
        // Passing an array of the exact size lets toArray fill it directly instead of allocating a
        // second one.
        return sections.toArray(new String [sections.size()]);
    }

    private static JsonNode getGbsettingsRootScratch() {
        return getObject(getGbsettingsRoot(), "scratch");
    }

    public static String getGbsettingsRootScratchControllerurl(){
        // Returns null when "controllerUrl" is missing.
        return getString(getGbsettingsRootScratch(),"controllerUrl",null);
    }

    // gbsettings.sections Search

    public static boolean getGbsettingsSectionsSearchenabled(String sectionId) {
        boolean bool = false;
        // Search is read only for USERLIST sections. For any other type this returns false even
        // when searchEnabled is true.
        if (getGbsettingsSectionsType(sectionId) == ModuleType.USERLIST) {
            bool = getBool(getGbsettingsSections(sectionId), "searchEnabled", false);
        }
        return bool;
    }

    // gbsettings.sections Repeat Events Details

    public static boolean getGbsettingsSectionsRepeatevents(String sectionId) {
        return getBool(getGbsettingsSections(sectionId),"repeatEvents",false);
    }

    public static String getGbsettingsSectionsSearchurl(String sectionId){
        // sectionId is not used. The URL depends only on the webzine id, with the fixed segments
        // that follow it.
        return "https://api.appmaker.example/userapi/app/searchUsers/"+getWebzineid()+
                "/[GEOLOC]/1/24/";
    }

    public static JsonNode getGbsettingsSectionsSearch(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "search");
    }

    public static JsonNode getGbsettingsSectionsSearchAdvancedsearch(String sectionId) {
        return getObject(getGbsettingsSectionsSearch(sectionId), "advancedSearch");
    }

    public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(String sectionId) {
        // The advanced search background defaults to white at opacity 1.0.
        return getColor(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(String sectionId) {
        return getFloat(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundOpacity", 1.0f);
    }

    public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(String sectionId) {
        // The filters are read as a string array from the advancedSearch node.
        return getStringArray(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filters");
    }

    public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(String sectionId) {
        return getSettingsImage(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filterIcon");
    }

    public static GBSettingsButton getGbsettingsSectionsSearchAdvancedsearchApplybutton(String sectionId) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsSearchAdvancedsearch(sectionId),"applyButton"));
    }

    public static JsonNode getGbsettingsSectionsSearchEmptyscreen(String sectionId) {
        return getObject(getGbsettingsSectionsSearch(sectionId), "emptyScreen");
    }

    public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(String sectionId) {
        // The empty-screen icon and text colors both default to black.
        return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "iconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(String sectionId) {
        return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "textColor", Color.BLACK);
    }

    // gbsettings.sections.article

    private static JsonNode getGbsettingsSectionsArticle(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "article");
    }

    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId) {
        return getObject(getGbsettingsSectionsArticle(sectionId), "images");
    }

    public static int getGbsettingsSectionsArticleImagesCount(String sectionId) {
        return getCount(getGbsettingsSectionsArticleImages(sectionId));
    }

    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId, int imgIndex){
        // imgIndex is passed unchanged to getObject and is not checked here against
        // getGbsettingsSectionsArticleImagesCount.
        return getObject(getGbsettingsSectionsArticleImages(sectionId),imgIndex);
    }

    public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int imgIndex){
        return getImage3x(getGbsettingsSectionsArticleImages(sectionId,imgIndex));
    }

    public static String getGbsettingsSectionsArticleImagesId(String sectionId, int imgIndex){
        // An image with no id gives an empty string, not null.
        return getString(getGbsettingsSectionsArticleImages(sectionId,imgIndex), "id", "");
    }

    public static String getGbsettingsSectionsArticleContent(String sectionId) {
        // Missing article content or title gives an empty string.
        return getString(getGbsettingsSectionsArticle(sectionId), "content", "");
    }

    public static String getGbsettingsSectionsArticleTitle(String sectionId) {
        return getString(getGbsettingsSectionsArticle(sectionId), "title", "");
    }

    // gbsettings.sections.targets

    public static String[] getGbsettingsSectionsTargets(String sectionId) {
        return getStringArray(getGbsettingsSections(sectionId), "targets");
    }

    // gbsettings.section.widgettargts

    public static String [] getGbsettingsSectionsWidgettargets(String sectionId){
        return getStringArray(getGbsettingsSections(sectionId),"widgetTargets");
    }

    // gbsettings.effectbackgroundImage

    private static JsonNode getGbsettingseffectBackgroundimage() {
        return getObject(getGbsettings(), "effectBackgroundImage");
    }

    private static String getGbsettingsEffectbackgroundimageImageurl() {
        // Image URL chosen through getImage3x.
        return getImage3x(getGbsettingseffectBackgroundimage());
    }

    // gbsettings.backgroundColor

    public static int getGbsettingsBackgroundcolor() {
        return getColor(getGbsettings(), "backgroundColor", Color.TRANSPARENT);
    }

    // gbsettings.category

    private static JsonNode getGbsettingsCategories() {
        return getObject(getGbsettings(), "categories");
    }

    private static CategoryTemplate getGbsettingsCategoriesTemplate() {
        // When no template is set, categories use CIRCLEBAND.
        return getCategoryTemplate(getGbsettingsCategories(), "template", CategoryTemplate.CIRCLEBAND);
    }

    private static NavbarTitleType getGbsettingsCategoriesNavbartitle() {
        // When no navBarTitle is set, categories use LOGO_CATEGORIES.
        return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", NavbarTitleType.LOGO_CATEGORIES);
    }

    // gbsettings.categories circle

    private static JsonNode getGbsettingsCategoriesCircle() {
        return getObject(getGbsettingsCategories(), "circle");
    }

    private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() {
        return getObject(getGbsettingsCategoriesCircle(), "titleFont");
    }

    public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() {
        // The fully qualified Builder here is the same class as the imported Builder. Only the
        // color default is set, so the size comes from the node or from the Builder's own default.
        com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder builder = new com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode());
        builder.setDefaultColor(Color.WHITE);
        return builder.build();
    }

    // gbsettings.categories IconCircle

    private static JsonNode getGbsettingsCategoriesIconcircle() {
        return getObject(getGbsettingsCategories(), "iconCircle");
    }

    private static int getGbsettingsCategoriesIconcircleBackgroundcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", Color.TRANSPARENT);
    }

    private static int getGbsettingsCategoriesIconcircleSelectediconcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", Color.TRANSPARENT);
    }

    private static int getGbsettingsCategoriesIconcircleNormaliconcolor() {
        return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", Color.TRANSPARENT);
    }

    private static String getGbsettingsCategoriesIconcircleTitle() {
        return getString(getGbsettingsCategoriesIconcircle(), "title", "");
    }

    private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() {
        return getObject(getGbsettingsCategoriesIconcircle(), "titleFont");
    }

    private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() {
        Builder intb = new Builder(getGbsettingsCategoriesIconcircleTitlefontNode());
        intb.setDefaultColor(Color.WHITE);
        // Only the color has a default. Size is whatever the node or the Builder supplies.
        return intb.build();
    }

    // gbsettings.categories Dropdown

    private static JsonNode getGbsettingsCategoriesDropdown() {
        return getObject(getGbsettingsCategories(), "dropdown");
    }

    private static int getGbsettingsCategoriesDropdownBackgroundcolor() {
        // The dropdown defaults to black with white selected titles.
        return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK);
    }

    private static float getGbsettingsCategoriesDropdownOpacity() {
        // Reads "backgroundOpacity" from the dropdown node, defaulting to 0.9.
        return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", 0.9f);
    }

    private static int getGbsettingsCategoriesDropdownTitleselectedcolor() {
        return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() {
        return getObject(getGbsettingsCategoriesDropdown(), "titleFont");
    }

    private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() {
        Builder intb = new Builder(getGbsettingsCategoriesDropdownTitlefontNode());
        intb.setDefaultColor(Color.WHITE);
        // The dropdown title font defaults to white at size 15.
        intb.setDefaultSize(15);
        return intb.build();
    }


    // gbsettings.margin

    private static JsonNode getGbsettingsMargin() {
        return getObject(getGbsettings(), "margin");
    }

    public static int getGbsettingsMarginLeft(boolean responsive) {
        // Each margin side defaults to 0. The responsive flag is handed to getDimension for every
        // side.
        return getDimension(getGbsettingsMargin(), "left", 0, responsive);
    }
    public static int getGbsettingsMarginTop(boolean responsive) {
        return getDimension(getGbsettingsMargin(), "top", 0, responsive);
    }
    public static int getGbsettingsMarginRight(boolean responsive) {
        return getDimension(getGbsettingsMargin(), "right", 0, responsive);
    }
    public static int getGbsettingsMarginBottom(boolean responsive) {
        return getDimension(getGbsettingsMargin(), "bottom", 0, responsive);
    }

    // gbsettings.sections.detail Redeem button

    public static GBSettingsButton getGbsettingsSectionsDetailRedeembutton(String sectionId){
        return new GBSettingsButton(getObject(getGbsettingsSectionDetail(sectionId),"redeemButton"));
    }

    // gbsettings.sections.detail border color

    public static int getGbsettingsSectionDetailBordercolor(String sectionId) {
        // The detail border color falls back to the section's own border color, so the list value
        // applies to the detail view unless the detail node sets one.
        return getColor(getGbsettingsSectionDetail(sectionId),"borderColor",getGbsettingsSectionsBordercolor(sectionId));
    }

    public static boolean getGbsettingsSectionsDetailShowInfo(String sectionId) {
        // Infos are shown by default. Only an explicit false in showInfos hides them.
        return getBool(getGbsettingsSectionDetail(sectionId), "showInfos", true);
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String sectionId) {
        // Cover borders are enabled by default. Only an explicit false turns them off.
        return getBool(getGbsettingsSectionDetail(sectionId), "coverBordersEnabled", true);
    }

    public static boolean getGbsettingsSectionsEqualizerEnabled(String sectionId){
        // The section-level and detail-level equalizer flags are read separately and both default
        // to true. Neither one falls back to the other.
        return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId){
        // Detail-level flag, separate from the section-level one above and also true by default.
        return getBool(getGbsettingsSectionDetail(sectionId), "equalizerEnabled", true);
    }
}
