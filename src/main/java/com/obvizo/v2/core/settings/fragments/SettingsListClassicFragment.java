/*
 * Builds a classic settings screen for one section, with every look and visibility choice read
 * from per-section `Settings` values keyed by `mSectionId`. `onCreateView` stacks blocks into a
 * vertical `LinearLayout`: general info, consent, push, distance and cache. Each block is a titled
 * `SettingsListClassicCellContainer` filled by `createAndAddCell` and followed by an invisible
 * spacer. Checkbox cells hand back their `CheckBox`, which is kept in a field. `onResume`, which
 * runs after the view exists, then syncs those boxes from shared preferences, and the distance
 * click listeners write the same preference key.
 */
package com.obvizo.v2.core.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

public class SettingsListClassicFragment extends SimpleNavbarFragment {

    // Cell types handled by createAndAddCell
    private static final int CELL_SIMPLE_RIGHT_ARROW = 0;
    /**
     * Any type other than these two constants makes `createAndAddCell` add nothing and return
     * null.
     */
    private static final int CELL_SIMPLE_CHECKBOXES = 1;

    /**
     * Stays null in the sandbox app, because the push block is not built there, so `onResume`
     * checks it before use.
     */
    private CheckBox mPushCheckBox;
    /**
     * This and `mMilesCheckBox` are assigned together in the distance block, so the km and miles
     * listeners attached there always find both set when a click arrives.
     */
    private CheckBox mKmCheckBox;
    private CheckBox mMilesCheckBox;

    /**
     * Kept as a field because `setCheckBox` tints the checked-state image with it, not only
     * section titles.
     */
    private int mTitleColor;
    /**
     * Read by `createSeparatorButtons` each time a divider line is drawn between cells.
     */
    private int mDividerColor;

    /**
     * The section id given to `createBundle` is what every `Settings` lookup in this class later
     * reads as `mSectionId`.
     */
    public static SettingsListClassicFragment newInstance(String sectionId) {
        SettingsListClassicFragment settingsListClassicFragment = new SettingsListClassicFragment();
        settingsListClassicFragment.createBundle(sectionId, -1);
        return settingsListClassicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base class builds the view that holds the navbar. The settings layout is inflated
        // into `getContentView()` and attached at once, so `findViewById` on `typedView` can reach
        // the main container.
        View typedView = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup contentView = getContentView();
        inflater.inflate(R.layout.settings_list_classic_fragment,
                contentView, true);

        LinearLayout mainContent = (LinearLayout)typedView.findViewById(R.id.settings_list_classic_linearlayout_main_container);
        // The top padding adds the navbar height so the first block starts below the navbar, e.g.
        // a top margin of 10 and a navbar of 56 give 66 px.
        mainContent.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId,true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId,true) + mNavbar.getNavBarHeight(),
                Settings.getGbsettingsSectionsMarginRight(mSectionId,true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId,true));

        // These flags are stored as ints and count only when equal to 1. Contact support also
        // needs a valid contact email, or its cell is not shown.
        boolean hasCredits = (Settings.getGbsettingsSectionsShowcredits(mSectionId) == 1) ? true: false;
        boolean hasContactSupport = (Settings.getGbsettingsSectionsShowcontact(mSectionId) == 1 && Utils.isStringValid(Settings.getGbsettingsSectionsContactEmail(mSectionId))) ? true : false;
        boolean hasRecommendApp = (Settings.getGbsettingsSectionsShowrecommend(mSectionId) == 1) ? true: false;

        // The list background defaults to white when the section has no colour, and the section
        // opacity is then applied to it by `addOpacity`.
        final int mMainBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId,Color.WHITE),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        final boolean isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        final Typeface mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        final int mTitleTypefaceSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);

        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        final Typeface mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        final int mSubtitleTypefaceSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        final int mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        // The general block appears only if at least one of its three cells is shown. Each cell
        // draws a divider only when a later cell in the block follows it. For example, with
        // credits and recommend on and contact off, credits gets a divider because
        // `hasRecommendApp` is true, and recommend gets none.
        if (hasCredits || hasContactSupport || hasRecommendApp) {
            SettingsListClassicCellContainer generalSettings = new SettingsListClassicCellContainer(getActivity());
            generalSettings.initContainer(mMainBackgroundColor,
                    Languages.getGeneralInfo(),
                    mTitleColor,
                    mTitleTypefaceSize,
                    mTitleTypeface,
                    isRTL
                    );

            mainContent.addView(generalSettings);
            if(hasCredits) {
                createAndAddCell(generalSettings, CELL_SIMPLE_RIGHT_ARROW, Languages.getCredits(), openCreditsActivity,
                        mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize, mMainBackgroundColor,
                        isRTL, (hasContactSupport || hasRecommendApp) ? true: false, null);
            }
            if(hasContactSupport) {
                createAndAddCell(generalSettings, CELL_SIMPLE_RIGHT_ARROW, Languages.getContactSupport(), contactSupportListener,
                        mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize, mMainBackgroundColor,
                        isRTL, (hasRecommendApp) ? true: false, null);
            }
            if(hasRecommendApp) {
                createAndAddCell(generalSettings, CELL_SIMPLE_RIGHT_ARROW, Languages.getRecommendApp(), recommendAppListener,
                        mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize, mMainBackgroundColor,
                        isRTL, false, null);
            }
            // An invisible spacer ends every block, keeping a fixed gap before the next one.
            mainContent.addView(createSeparatorSubPart());
        }


        // CONSENT
        if (Settings.getGbsettingsTcFormEnabled() && Utils.isStringValid(Settings.getGbsettingsConsentAppId())) {
            SettingsListClassicCellContainer consentSettings = new SettingsListClassicCellContainer(getActivity());
            consentSettings.initContainer(mMainBackgroundColor,
                    Languages.getConsent(),
                    mTitleColor,
                    mTitleTypefaceSize,
                    mTitleTypeface,
                    isRTL
            );

            mainContent.addView(consentSettings);

            createAndAddCell(consentSettings, CELL_SIMPLE_RIGHT_ARROW, Languages.getConsentUpdate(), openTcfv2Popup,
                    mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize, mMainBackgroundColor,
                    isRTL, false, null);

            mainContent.addView(createSeparatorSubPart());
        }

        // Not built in the sandbox app. With a null listener, `createAndAddCell` wires the cell
        // through `setOnPressPushButtonListener` instead.
        if(!GBApplication.isSandboxApp()){
            SettingsListClassicCellContainer notifications = new SettingsListClassicCellContainer(getActivity());
            notifications.initContainer(mMainBackgroundColor,
                    Languages.getPush(),
                    mTitleColor,
                    mTitleTypefaceSize,
                    mTitleTypeface,
                    isRTL
                    );
            mainContent.addView(notifications);


            mPushCheckBox = createAndAddCell(notifications, CELL_SIMPLE_CHECKBOXES, Languages.getAllowPush(), null,
                    mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize, mMainBackgroundColor,
                    isRTL, false, mPushCheckBox);

            mainContent.addView(createSeparatorSubPart());
        }

        // distance
        if(Settings.getGbsettingsSectionsShowDistance(mSectionId)) {

            SettingsListClassicCellContainer distanceBloc = new SettingsListClassicCellContainer(getActivity());
            distanceBloc.initContainer(mMainBackgroundColor,
                    Languages.getDistances(),
                    mTitleColor,
                    mTitleTypefaceSize,
                    mTitleTypeface,
                    isRTL
            );
            mainContent.addView(distanceBloc);

            // Only the km cell gets a divider, since the miles cell is the last in its block.
            // Which box is checked is set later, in `onResume`.
            mKmCheckBox = createAndAddCell(distanceBloc, CELL_SIMPLE_CHECKBOXES, Languages.getInKilometers(), kmCellOnClickListener,
                    mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize, mMainBackgroundColor,
                    isRTL, true, mKmCheckBox);

            mMilesCheckBox = createAndAddCell(distanceBloc, CELL_SIMPLE_CHECKBOXES, Languages.getInMiles(), milesCellOnClickListener,
                    mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize, mMainBackgroundColor,
                    isRTL, false, mMilesCheckBox);

            mainContent.addView(createSeparatorSubPart());

        }

//        region cache
        SettingsListClassicCellContainer cacheSection = new SettingsListClassicCellContainer(getActivity());
        cacheSection.initContainer(mMainBackgroundColor,
                Languages.getCache(),
                mTitleColor,
                mTitleTypefaceSize,
                mTitleTypeface,
                isRTL
        );
        mainContent.addView(cacheSection);

        createAndAddCell(cacheSection, CELL_SIMPLE_RIGHT_ARROW, Languages.getCleanCache(), clearCacheListener,
                mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize,mMainBackgroundColor,
                isRTL, true, null);

        createAndAddCell(cacheSection, CELL_SIMPLE_RIGHT_ARROW, Languages.getForceUpdate(), forceAppsUpdateListener,
                mSubtitleColor, mSubtitleTypeface, mSubtitleTypefaceSize,mMainBackgroundColor,
                isRTL, false, null);
//        endregion

        return typedView;
    }

    /**
     * Opens an email to the section's contact address. The body holds a link line, the app
     * version, the device model, the Android release and a prompt asking for details.
     */
    private View.OnClickListener contactSupportListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String appVersion = "";
            // If the package lookup fails, the version is reported as "unknown" instead of
            // stopping the email.
            try {
                PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0);
                appVersion = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVersion = "unknown";
            }

            String url = "";
            // When the contact URL is hidden, the first line stays empty. Otherwise the mobile URL
            // is used, or the app base URL if that is null or empty. The app name replaces it only
            // when a mobile URL exists and the replace flag is set.
            if(!Settings.getGbsettingsSectionsHidecontacturl(mSectionId) ) {
                url = Settings.getMobileUrl();
                if (url == null || url.length() == 0) {
                    url = GBLinksManager.getAppBaseURL();
                } else if(Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId)) {
                    url = GBApplication.getAppName();
                }

            }

            // Layout: the link line, then three "label : value" lines, a blank line, and the issue
            // prompt followed by " : " and a newline, ready for typing.
            String contactSupport = String.format("%s\n%s : %s\n%s : %s\n%s : %s\n\n%s : \n",
                    url,
                    Languages.getAppVersion(),
                    appVersion,
                    Languages.getModel(),
                    getDeviceName(),
                    Languages.getAndroidVersion(),
                    android.os.Build.VERSION.RELEASE,
                    Languages.getWriteDetailsOfIssue());

            // The subject is "Support " followed by the app name.
            IntentUtils.sendMail(getActivity(), "Support " + GBApplication.getAppName() ,
                    contactSupport, Settings.getGbsettingsSectionsContactEmail(mSectionId));
        }
    };

    private View.OnClickListener recommendAppListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The download path depends on whether sharing is limited to Android, and it is joined
            // to the app base URL.
            String itunesLinkPrefix = Settings.getGbsettingsSharedownloadandroidonly() ? "/apiv3/download/android":"/apiv3/download";
            String itunesLink = GBLinksManager.getAppBaseURL() + itunesLinkPrefix;

            String itunesMessageSettings = Languages.getRecommendAppText();
            // `String.replace` swaps every `[APPNAME]` placeholder in the localized text for the
            // app name.
            String itunesMessage = itunesMessageSettings.replace("[APPNAME]", GBApplication.getAppName());
            IntentUtils.share(getActivity(), itunesMessage , itunesLink, "", mSectionId);
        }
    };

    private View.OnClickListener openTcfv2Popup = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the consent popup only when the ads module is active; otherwise the click does
            // nothing.
            if(AdsModuleManager.getInstance().isModuleActivated()) {
                AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager()
                        .initTcfv2Popup(getActivity(), true);
            }
        }
    };

    private View.OnClickListener openCreditsActivity = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the credits detail screen for this same section.
            SettingsDetailClassicActivity.startActivity(getActivity(), mSectionId);
        }
    };

    private View.OnClickListener forceAppsUpdateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Resets the stored settings timestamp to zero, and the toast tells the user the app
            // will update.
            DataManager.instance().setSettingsTimestamp(0L);
            Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener clearCacheListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears recent searches, the item cache and the plugin cache, and the commerce cache
            // only if that module is active, then confirms with a toast.
            RecentSearchManager.getInstance().cleanCache();
            DataManager.instance().clearItemsCache();
            DataManager.instance().clearPluginCache();
            if(GBCommerceModuleManager.getInstance().isModuleActivated()){
                GBCommerceModuleManager.getInstance().getBridgeImplementation().clearCache();
            }

            Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener milesCellOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The preference file name joins the sandbox directory prefix to the shared constant,
            // the same name `onResume` reads. `commit` writes synchronously, so the value is
            // stored before the boxes change.
            SharedPreferences sharedPref = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putBoolean("favorite_distance_unit_is_miles",true);
            edit.commit();

            // Setting both boxes makes the pair act like radio buttons. The listener is also
            // attached to the checkbox itself, so a tap that would untoggle the checked box is
            // overridden here and the box stays checked.
            mMilesCheckBox.setChecked(true);
            mKmCheckBox.setChecked(false);
        }
    };

    private View.OnClickListener kmCellOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Mirrors the miles listener: it stores false for the same key and checks km while
            // unchecking miles.
            SharedPreferences sharedPref = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putBoolean("favorite_distance_unit_is_miles",false);
            edit.commit();

            mKmCheckBox.setChecked(true);
            mMilesCheckBox.setChecked(false);
        }
    };

    /**
     * Returns the cell's `CheckBox` only for the checkbox type; arrow cells and unknown types
     * return null. The boxed `showSeparator` is unboxed when tested, so callers must not pass
     * null.
     */
    private CheckBox createAndAddCell(LinearLayout parent, int type, String name,
                                      View.OnClickListener clickListener, int mainColor, Typeface mainTypeface,
                                      int mainSize, int backgroundColor, Boolean isRTL, Boolean showSeparator, CheckBox button) {

        CheckBox serviceCheckBox = null;

        if(type == CELL_SIMPLE_RIGHT_ARROW){
            final SettingsListClassicCell cell = new SettingsListClassicCell(getActivity(), getActivity());
            cell.initUIWithoutCheckBox(name,mainColor,mainTypeface,mainSize,backgroundColor,isRTL);
            cell.setOnClickListener(clickListener);
            parent.addView(cell);
            if (showSeparator) {
                parent.addView(createSeparatorButtons());
            }
        } else if(type == CELL_SIMPLE_CHECKBOXES){
            SettingsListClassicCell cell = new SettingsListClassicCell(getActivity(), getActivity());
            cell.initUIForSimpleCheckBoxes(name,mainColor,mainTypeface,mainSize,backgroundColor, isRTL);
            serviceCheckBox = cell.getServiceCheckBox();

            // With no listener, the cell supplies its own push-button handling. Otherwise the same
            // listener goes on both the row and its checkbox, so tapping either one runs it.
            if(clickListener == null){
                cell.setOnPressPushButtonListener();
            } else {
                cell.setOnClickListener(clickListener);
                serviceCheckBox.setOnClickListener(clickListener);
            }

            parent.addView(cell);
            if (showSeparator) {
                parent.addView(createSeparatorButtons());
            }

            // The box is restyled before it is returned, so fields always hold the tinted version.
            return setCheckBox(serviceCheckBox, mainColor);
        }

        return null;
    }

    /**
     * Replaces the checkbox image with two tinted bitmaps sized to 75% of the button height. For
     * example, a 48 px height gives 36 px. Unchecked uses the passed colour (the subtitle colour
     * from callers), and checked uses `mTitleColor`.
     */
    private CheckBox setCheckBox(final CheckBox serviceCheckBox, int checkBoxColor){

        final StateListDrawable selector = new StateListDrawable();
        final int checkBoxSize = Math.round(this.getResources().getDimension(R.dimen.settings_list_classic_buttons_height) * 0.75f);

        Bitmap checkBoxOff = Bitmap.createScaledBitmap(UiUtils.drawableToBitmap(
                DataManager.getVectorDrawableFromResource(R.drawable.checkbox_off)), checkBoxSize, checkBoxSize, false);
        Bitmap checkBoxOn = Bitmap.createScaledBitmap(UiUtils.drawableToBitmap(
                DataManager.getVectorDrawableFromResource(R.drawable.checkbox_on)), checkBoxSize, checkBoxSize, false);

        // Order matters because `StateListDrawable` uses the first matching entry. The unchecked
        // spec must come first, because the empty state set that follows matches every state and
        // so serves as the checked image.
        selector.addState(new int[] {-android.R.attr.state_checked}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(checkBoxOff, checkBoxColor)));
        selector.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(checkBoxOn, mTitleColor)));

        serviceCheckBox.setButtonDrawable(selector);
        // Clearing the outline provider is only possible from API 21. Together with the null
        // background, it leaves just the selector image drawn.
        if (Utils.hasLollipop_API21()) {
            serviceCheckBox.setOutlineProvider(null);
        }
        serviceCheckBox.setBackground(null);
        return serviceCheckBox;
    }

    /**
     * A one-pixel, full-width line in the section separator colour, placed between cells inside a
     * block.
     */
    private View createSeparatorButtons(){
        View cellSeparator = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        cellSeparator.setLayoutParams(params);
        cellSeparator.setBackgroundColor(mDividerColor);
        return cellSeparator;
    }

    /**
     * Uses `INVISIBLE` rather than `GONE`, so the view still takes its dimen-based height and acts
     * as a gap between blocks.
     */
    private View createSeparatorSubPart() {
        View cellSeparator = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_list_classic_subpart_padding));
        cellSeparator.setLayoutParams(params);
        cellSeparator.setVisibility(View.INVISIBLE);
        return cellSeparator;
    }

    /** Returns the consumer friendly device name */
    private String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input gives an empty string. Only the first character is changed, and the
        // rest is kept as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    // Called when an activity you launched exits, giving you the requestCode you started it with,
    // the resultCode it returned, and any additional data from it.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs on every resume, so changes made elsewhere show up. The push box is checked exactly
     * when a non-empty `deviceToken` is stored.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!GBApplication.isSandboxApp()){
            SharedPreferences sharedPref = getActivity().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);

            String deviceToken = sharedPref.getString("deviceToken", "");
            if (mPushCheckBox != null)
                mPushCheckBox.setChecked(!deviceToken.contentEquals(""));
        }

        if(mMilesCheckBox != null && mKmCheckBox != null) {
            // When the user has never picked a unit, `useMilesByDefault` supplies the fallback. A
            // stored choice from the km or miles listeners always wins over it.
            boolean useMiles = Utils.useMilesByDefault();
            SharedPreferences sharedPref = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            useMiles = sharedPref.getBoolean("favorite_distance_unit_is_miles",useMiles);
            if (useMiles) {
                mMilesCheckBox.setChecked(true);
                mKmCheckBox.setChecked(false);
            } else {
                mKmCheckBox.setChecked(true);
                mMilesCheckBox.setChecked(false);
            }
        }

    }

    /**
     * Always reports the navbar as collapsed to the base class.
     */
    @Override protected boolean isNavbarCollapsed() { return true; }
}
