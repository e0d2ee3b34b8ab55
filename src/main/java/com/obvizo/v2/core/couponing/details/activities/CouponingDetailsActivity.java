/*
 * Shows one or more coupons as swipeable detail pages, with share and favorite buttons in the
 * navbar and an empty view when there is nothing to show. The launch intent picks one of three
 * modes. The list mode reads coupon ids from the local cache, the saved mode asks the API for the
 * user's favorites, and the link mode shows the single coupon carried in the intent. Every list,
 * whether first built or reloaded after a local update broadcast, goes through setListCoupons,
 * which fills the pager, jumps once to the coupon that was opened, and swaps between pager and
 * empty view. Page changes and favorite responses refresh the navbar buttons, and each resume
 * re-checks whether a login or not-authorized overlay must cover the content.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponIsFavoriteListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponingApiResponseListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.RequestType;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.adapters.CouponingDetailsPagerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBBaseCoupon;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.stats.StatsManager.SharedStatsItem;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.fragments.UserLoginFragment.GBUserApiLoginListener;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for coupon API responses, navbar button clicks, logout from the
 * not-authorized overlay and login from the login overlay.
 */
public class CouponingDetailsActivity extends GBNavbarActivity implements OnCouponingApiResponseListener, OnClickListener, NotAuthorizedLogoutListener, GBUserApiLoginListener {

    private static final String TAG = CouponingDetailsActivity.class.getSimpleName();

    /**
     * Hosts one page per coupon; the page currently shown decides which coupon the share and
     * favorite buttons act on.
     */
    private ViewPager mViewPager;

    /**
     * Listens for local coupon update broadcasts from creation until destruction; null when not
     * registered, so registering twice is skipped.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Stays null when sharing is disabled for the section, so every use is null-checked.
     */
    private CommonNavbarButton mBtnShare;
    private CommonNavbarButton mBtnToggleFavorite;

    private CouponingListEmptyView mCouponingListEmptyView;

    private ViewGroup mViewPagerContainer;
    private CouponingDetailsPagerAdapter mPagerAdapter;
    /**
     * Starts as an empty list, so a failed cache read in onCreate still leaves a usable list that
     * shows the empty view.
     */
    private List<GBCoupon> mGBCouponsList = new ArrayList<GBCoupon>();

    /**
     * Id of the coupon whose page should be selected first; cleared once the pager has jumped to
     * it, so later reloads do not move the user back.
     */
    private String mOpenedCouponId;

    private CouponingMinimalDetailsType mCouponingMinimalDetailsType;

    /**
     * Only read in COUPON_DETAILS mode, where it is the single page shown.
     */
    private GBCoupon mGBCoupon;
    private String mContentUrl;
    /**
     * Stays null unless the intent carries a category, in which case it holds just that one
     * category.
     */
    private List<String> mListCategories;
    private String mSortOrder;

    /**
     * Selects where the coupons come from: startActivityFromList sets USER_AVAILABLE_COUPONS,
     * startActivityFromFavoriteCoupons sets SAVED_COUPONS and startActivityFromLink sets
     * COUPON_DETAILS.
     */
    public static enum CouponingMinimalDetailsType {
        SAVED_COUPONS,
        USER_AVAILABLE_COUPONS,
        COUPON_DETAILS
    }

    private GBAdBannerContainerView mAdsView;

    /**
     * Reads every launch extra before setupUI runs, because setupUI builds the pages straight from
     * these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGBCoupon = (GBCoupon)getIntent().getSerializableExtra("EXTRA_OPENED_COUPON_OBJ");

        mOpenedCouponId = getIntent().getStringExtra("EXTRA_OPENED_COUPON_ID");

        mCouponingMinimalDetailsType = (CouponingMinimalDetailsType)getIntent().getSerializableExtra("EXTRA_DETAILS_TYPE");
        // A launch without a type extra falls back to the cached list mode.
        if (mCouponingMinimalDetailsType == null) {
            mCouponingMinimalDetailsType = CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS;
        }

        // If the cache lookup throws, the initial empty list is kept and the empty view is shown
        // instead of the pager.
        try {
            List<String> sortedIds = getIntent().getStringArrayListExtra("EXTRA_SORT_COUPONS_ID_LIST");
            // Ids come in the order the launching list had, so the pages follow that order; for
            // example the ids "12" and "7" give coupon 12 as page 0 and coupon 7 as page 1.
            mGBCouponsList = GBCouponingApiManager.getInstance(this).getCouponsFromCache(sortedIds);
        } catch (Exception e) {
            GBLog.e(TAG, "impossible to retrieve coupons id from cache");
        }

        mContentUrl = getIntent().getStringExtra("EXTRA_CONTENT_URL");
        String category = getIntent().getStringExtra("EXTRA_CATEGORY");
        // Only one category travels in the intent, so the list built here has at most one entry.
        if (Utils.isStringNonNull(category)) {
            mListCategories = new ArrayList<String>();
            mListCategories.add(category);
        }
        mSortOrder = getIntent().getStringExtra("EXTRA_SORT_ODERDER");

        // The layout must be inflated into the content area before setupUI and the ad banner look
        // up their views by id.
        getLayoutInflater().inflate(R.layout.couponing_details_activity_layout, mContent, true);


        mAdsView = (GBAdBannerContainerView)findViewById(R.id.ad_view);
        mAdsView.initializeAdBanner(mSectionId);

        setupUI();

        // Registered last, so a broadcast can only trigger a reload once the pager and adapter
        // exist.
        registerBroadcastReceiver();
    }

    /**
     * Page-view and install tracking run before super.onResume; the overlay check runs on each
     * resume so a login or logout made elsewhere takes effect when the user returns.
     */
    @Override
    public void onResume() {
        StatsManager.getInstance().trackPageView("CouponDetail");
        FacebookManager.getInstance().activateInstallTracker(this);

        super.onResume();

        manageOverlayFragments(mSectionId);
    }

    /**
     * Increments a counter shared across the application and starts stats tracking only if it is
     * not already running.
     */
    @Override
    public void onStart() {
        super.onStart();

        GBApplication.incrementCounter();

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    /**
     * Decrements the shared counter; when it reaches zero no counted screen is started any more,
     * so stats tracking is stopped.
     */
    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    /**
     * Builds the navbar buttons and pager, then fills the pager according to the mode; it relies
     * on the fields set in onCreate and on the inflated layout.
     */
    private void setupUI() {
        mViewPagerContainer = (ViewGroup) findViewById(R.id.frameCouponingDetailListContainer);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mCouponingListEmptyView = (CouponingListEmptyView) findViewById(R.id.viewCouponingListTemplateEmptyView);
        // The empty view stays hidden until a list has been set and is known to be empty.
        displayEmptyView(false);

        if (Settings.getGbsettingsSectionDetailShareenabled(mSectionId)) {
            mBtnShare = CommonNavbarButton.createShareButton(this, mSectionId);
            mNavBar.addRightButton(mBtnShare, this);
        }

        // The favorite button is always added, unlike share, but updateActionBarButtons hides both
        // while no coupon page is current.
        mBtnToggleFavorite = CommonNavbarButton.createFavoriteButton(this, mSectionId);
        mNavBar.addRightButton(mBtnToggleFavorite, this);

        CommonNavbarButton btnBack = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(btnBack, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The adapter is created only once and reused, so later calls to setListCoupons replace
        // its data instead of its instance.
        if(mPagerAdapter  == null) {
            mPagerAdapter = new CouponingDetailsPagerAdapter(getSupportFragmentManager());
        }

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Both callbacks refresh the buttons; onPageScrolled fires on every scroll frame,
                // so a favorite lookup is started many times while a page is being dragged.
                updateActionBarButtons();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                updateActionBarButtons();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        // Only the minimal and banner detail templates change the background; any other template
        // keeps the layout's own background.
        switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
            case COUPONING_DETAIL_MINIMAL: {
                findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
                break;
            }
            case COUPONING_DETAIL_BANNER: {
                findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
                findViewById(R.id.frameCouponingDetailsActivityBackground).setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));
                break;
            }
            default:
                break;
        }

        switch (mCouponingMinimalDetailsType) {
            case USER_AVAILABLE_COUPONS:
                mNavBar.setTitle("", false);

                // The empty view copies the fonts and colors of the active detail template; the
                // title and subtitle fonts have their size set to 0 before being passed on.
                switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
                    case COUPONING_DETAIL_MINIMAL: {
                        GBSettingsFont titleFont = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
                        titleFont.setSize(0);
                        GBSettingsFont subtitleFont = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
                        subtitleFont.setSize(0);
                        mCouponingListEmptyView.setupUI(titleFont, subtitleFont, Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
                        mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                        mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
                        break;
                    }
                    case COUPONING_DETAIL_BANNER: {
                        GBSettingsFont titleFont = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
                        titleFont.setSize(0);
                        GBSettingsFont subtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
                        subtitleFont.setSize(0);
                        mCouponingListEmptyView.setupUI(titleFont, subtitleFont, Settings.getGbsettingsSectionsDetailInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
                        mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                        mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
                        break;
                    }
                    default:
                        break;
                }

                // The list mode shows the cached coupons at once and sends no request here; the
                // API is queried only when an update broadcast reaches the receiver.
                setListCoupons(false, mGBCouponsList);
                break;
            case SAVED_COUPONS: {
                mNavBar.setTitle("", false);

                GBSettingsFont titleFont = Settings.getGbsettingsSectionsSavedTitleFont(mSectionId);
                titleFont.setSize(0);
                GBSettingsFont subtitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId);
                subtitleFont.setSize(0);
                mCouponingListEmptyView.setupUI(titleFont, subtitleFont, Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
                mCouponingListEmptyView.setTitleText(Languages.getNoCouponSaved());
                mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());

                // The saved mode has no cached list, so the page stays empty until the favorites
                // response reaches onSuccessResponse.
                loadAPIData();
                break;
            }
            case COUPON_DETAILS: {
                mNavBar.setTitle("", false);

                // The link mode shows exactly one page, built from the coupon object carried in
                // the intent.
                List<GBCoupon> couponList = new ArrayList<GBCoupon>();
                couponList.add(mGBCoupon);
                setListCoupons(false, couponList);

                break;
            }
        }
    }

    /**
     * Starts the request for the current mode, with this activity as the response listener;
     * COUPON_DETAILS has nothing to fetch, so it sends no request.
     */
    private void loadAPIData() {
        switch (mCouponingMinimalDetailsType) {
            case USER_AVAILABLE_COUPONS:
                // The final argument -1 and the true flag are passed as they stand; results come
                // back through onSuccessResponse or onFailedResponse.
                GBCouponingApiManager.getInstance(getBaseContext()).getUserAvailableCoupons(this,  mSectionId, mListCategories, true, mContentUrl, mSortOrder, this, -1);
                break;
            case SAVED_COUPONS:
                GBCouponingApiManager.getInstance(getBaseContext()).getUserFavoriteCoupons(mSectionId, this, true, this);
                break;

            default:
                break;
        }
    }

    /**
     * Switches between the pager container and the empty view; it does nothing until setupUI has
     * found both views.
     */
    private void displayMinimalTemplatePager(boolean displayList) {
        if (mViewPagerContainer != null && mCouponingListEmptyView != null) {
            if (displayList) {
                mViewPagerContainer.setVisibility(View.VISIBLE);
                mCouponingListEmptyView.setVisibility(View.GONE);
            } else {
                mViewPagerContainer.setVisibility(View.GONE);
                mCouponingListEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes only the empty view and leaves the pager container as it is.
     */
    private void displayEmptyView(boolean display) {
        if (mCouponingListEmptyView != null) {
            if (display) {
                mCouponingListEmptyView.setVisibility(View.VISIBLE);
            } else {
                mCouponingListEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects the page of the coupon that was opened, at most once: after a successful jump the id
     * is cleared. If the id is not in the adapter yet (position below 0), it is kept for a later
     * list. Passing true skips the jump, so the current page is not changed.
     */
    private void refreshPagerCount(boolean alwaysVisible){

        if (mOpenedCouponId != null && !alwaysVisible) {
            int position = mPagerAdapter.getPostionOfCouponId(mOpenedCouponId);
            if(position >= 0 && mViewPager != null) {
                mViewPager.setCurrentItem(position);
                mOpenedCouponId = null;
            }
        }
    }

    /**
     * Both coupon list requests turn the response into a list of coupons, skipping any entry that
     * is not a GBCoupon. Because there is no break after setListCoupons, control then runs into
     * the favorite branch, so the navbar buttons are also refreshed for the new current page.
     */
    @Override
    public void onSuccessResponse(RequestType type, GBCouponingResponse data, boolean alwaysVisible) {
        switch (type) {
            case GET_USER_AVAILABLE_COUPONS:
            case GET_USER_FAVORITE_COUPONS:
                List<GBCoupon> couponList = new ArrayList<GBCoupon>();
                // A null response or a null list gives an empty list, which shows the empty view.
                if (data != null && data.getResponseListObjects() != null) {
                    for (Object objectCoupon : data.getResponseListObjects()) {
                        if (objectCoupon instanceof GBCoupon) {
                            couponList.add((GBCoupon) objectCoupon);
                        }
                    }
                }
                setListCoupons(alwaysVisible, couponList);

            case POST_ADD_FAVORITE_COUPON:
            case POST_REMOVE_FAVORITE_COUPON:
                updateActionBarButtons();
                break;
            default: break;
        }
    }

    /**
     * The adapter must receive the data before refreshPagerCount, because the jump looks up the
     * opened coupon's position in the adapter. A null or empty list hides the pager and shows the
     * empty view; any other list does the opposite.
     */
    private void setListCoupons(boolean alwaysVisible, List<GBCoupon> couponList) {
        mPagerAdapter.setListCoupons(this, mSectionId, couponList);

        refreshPagerCount(alwaysVisible);

        if (couponList == null || couponList.isEmpty()) {
            displayMinimalTemplatePager(false);
            displayEmptyView(true);
        } else {
            displayMinimalTemplatePager(true);
            displayEmptyView(false);
        }
    }

    /**
     * Shows the empty view only when nothing is loaded yet, so coupons already on screen stay
     * visible after a failed reload. Calling updateActionBarButtons here asks for the favorite
     * state again, which restores the favorite button after a failed add or remove. Only the
     * favorite posts show a toast to the user.
     */
    @Override
    public void onFailedResponse(RequestType type, GBCouponingResponse data) {
        if (mPagerAdapter.getCount() == 0) {
            displayEmptyView(true);
        }

        updateActionBarButtons();

        refreshPagerCount(false);

        if (type == RequestType.POST_ADD_FAVORITE_COUPON || type == RequestType.POST_REMOVE_FAVORITE_COUPON) {
            Toast.makeText(getApplicationContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the coupon behind the pager's current item, or null while the pager or adapter is
     * missing.
     */
    private GBCoupon getCurrentFragmentCouponObject() {
        GBCoupon couponObject = null;

        if (mViewPager != null && mPagerAdapter != null) {
            int currentFragmentCouponPosition = mViewPager.getCurrentItem();
            couponObject = mPagerAdapter.getItemData(currentFragmentCouponPosition);
        }

        return couponObject;
    }

    /**
     * Turns the current coupon's numeric id into a String, for example 42 becomes "42"; returns
     * null when there is no current coupon.
     */
    private String getCurrentFragmentCouponId() {
        String couponId = null;
        GBBaseCoupon gbBaseCoupon = getCurrentFragmentCouponObject();
        if (gbBaseCoupon != null) {
            couponId = String.valueOf(gbBaseCoupon.getId());
        }

        return couponId;
    }

    /**
     * With a current coupon, both buttons are shown and its favorite state is fetched, which later
     * sets the favorite button's look; without one, both buttons are hidden. The listener may run
     * after the page has changed again.
     */
    private void updateActionBarButtons() {
        String couponId = getCurrentFragmentCouponId();
        if(couponId != null) {
            if (mBtnToggleFavorite != null) {
                mBtnToggleFavorite.setVisibility(View.VISIBLE);
            }
            if (mBtnShare != null) {
                mBtnShare.setVisibility(View.VISIBLE);
            }

            GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(this, mSectionId, couponId, new OnCouponIsFavoriteListener() {
                @Override
                public void onCouponIsFavorite(boolean isFavorite) {
                    updateUIFavoriteBtn(isFavorite);
                }
            });
        }
        else {
            if (mBtnToggleFavorite != null) {
                mBtnToggleFavorite.setVisibility(View.GONE);
            }
            if (mBtnShare != null) {
                mBtnShare.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A half-transparent button means not yet a favorite, a fully opaque one means favorite; the
     * content description names the action a tap would perform.
     */
    private void updateUIFavoriteBtn(boolean isFavorite) {
        if (mBtnToggleFavorite != null) {

            if (!isFavorite) {
                mBtnToggleFavorite.setAlpha(0.5f);
                mBtnToggleFavorite.setContentDescription(Languages.getAccessibilityToolbarAddFavesButton());
            } else {
                mBtnToggleFavorite.setAlpha(1f);
                mBtnToggleFavorite.setContentDescription(Languages.getAccessibilityToolbarRemoveFavesButton());
            }
        }
    }

    private void registerBroadcastReceiver() {
        if(mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Matches the action case-insensitively and reloads the data for the current
                    // mode, which for the link mode does nothing.
                    if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS)) {
                        GBLog.d(TAG, "Received broadcast message to update Coupons");
                        loadAPIData();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS);
            // Registered through the application context's LocalBroadcastManager, so only
            // broadcasts sent within this app are received.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver,intentFilter);
        }
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    private void unRegisterBroadcastReceiver() {
        if (null != mBroadcastReceiver) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * The receiver is removed only when the activity is destroyed, so updates are still received
     * while it sits stopped in the back stack.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        unRegisterBroadcastReceiver();
    }

    /**
     * Launches the list mode. The context, section id, opened coupon id and content URL must all
     * be present, otherwise nothing starts and an error is logged.
     */
    public static void startActivityFromList(Context context, String sectionId, String openedCouponId, String contentUrl, List<String> listCategories, String sortOrder, List<GBCoupon> gbCouponList){

        if (context != null && Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(openedCouponId) && Utils.isStringNonNull(contentUrl)) {
            Intent intent = new Intent(context, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("EXTRA_OPENED_COUPON_ID", openedCouponId);
            intent.putExtra("EXTRA_CONTENT_URL", contentUrl);
            intent.putExtra("EXTRA_DETAILS_TYPE", CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS);
            intent.putExtra("EXTRA_SORT_ODERDER", sortOrder);

            if (listCategories != null && !listCategories.isEmpty()) {
                // Only the first category is sent; onCreate wraps it back into a one-entry list.
                intent.putExtra("EXTRA_CATEGORY", listCategories.get(0));
            }

            // Only the coupon ids travel in the intent, as strings in list order; onCreate fetches
            // the coupon objects from the cache with them.
            ArrayList<String> sortedIds = new ArrayList<String>();
            for (GBCoupon coupon : gbCouponList) {
                sortedIds.add(String.valueOf(coupon.getId()));
            }
            intent.putStringArrayListExtra("EXTRA_SORT_COUPONS_ID_LIST", sortedIds);

            context.startActivity(intent);

            // The forward slide animation is only applied when the caller is an Activity, since a
            // plain Context has no pending transition to override.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    /**
     * Launches the saved mode. No coupon list is sent, because that mode fetches the user's
     * favorites from the API in setupUI.
     */
    public static void startActivityFromFavoriteCoupons(Context context, String sectionId, String openedCouponId) {
        if (context != null && Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(openedCouponId)) {
            Intent intent = new Intent(context, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("EXTRA_OPENED_COUPON_ID", openedCouponId);
            intent.putExtra("EXTRA_DETAILS_TYPE", CouponingMinimalDetailsType.SAVED_COUPONS);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    /**
     * Launches the single-coupon mode. Only the context and coupon are checked, and the whole
     * coupon object is put in the intent as a Serializable so no cache or API lookup is needed.
     */
    public static void startActivityFromLink(Context context, String sectionId, GBCoupon couponObject) {
        if (context != null && couponObject != null) {
            Intent intent = new Intent(context, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);
            // Sets the opened id as well, so refreshPagerCount selects this coupon's page once it
            // is in the adapter.
            intent.putExtra("EXTRA_OPENED_COUPON_ID", String.valueOf(couponObject.getId()));
            intent.putExtra("EXTRA_OPENED_COUPON_OBJ", couponObject);
            intent.putExtra("EXTRA_DETAILS_TYPE", CouponingMinimalDetailsType.COUPON_DETAILS);
            context.startActivity(intent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    /**
     * Tells the two buttons apart by comparing instances. Share is offered only when the current
     * coupon has a share URL, and it sends a stats item with the coupon id, title, section and
     * content type.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnShare) {
            GBCoupon couponObject = getCurrentFragmentCouponObject();
            if (couponObject != null) {
                String shareLink = couponObject.getCouponShareUrl(mSectionId);
                if (shareLink != null) {
                    SharedStatsItem stats = new SharedStatsItem();
                    stats.itemId = String.valueOf(couponObject.getId());
                    stats.itemName = couponObject.getTitle();
                    stats.sectionId = mSectionId;
                    stats.contentType = StatsManager.ContentType.COUPON.name();

                    NativeShareManager.doNativeShareURL(this, Languages.getShare(), shareLink, couponObject.getTitle(), stats);
                }
            }
        } else if (v == mBtnToggleFavorite) {
            // The back button is not handled here; it has its own listener set up in setupUI.
            onToggleFavoriteButtonClick();
        }

    }

    /**
     * Passes y before x to the navbar, with each value cut to an int; for example x 3.9 and y
     * 120.6 become 120 and 3.
     */
    public void onScroll(float x, float y) {
        mNavBar.notifyScrollChanged((int)y, (int)x, 0);
    }

    /**
     * Always reports the navbar as collapsed for this screen.
     */
    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Guests are sent to login with request code 3002, and onActivityResult repeats the toggle
     * once they are logged in. For logged-in users the button is flipped before the request is
     * sent; a failure is then undone through onFailedResponse. The id posted is read again when
     * the favorite state arrives, so it is the coupon on screen at that moment.
     */
    private void onToggleFavoriteButtonClick() {
        if (GBAppUser.instance().isValidClassicUser()) {
            String couponId = getCurrentFragmentCouponId();
            if (null != couponId) {
                GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(this, mSectionId, couponId, new OnCouponIsFavoriteListener() {
                    @Override
                    public void onCouponIsFavorite(boolean isFavorite) {
                        if (isFavorite) {
                            updateUIFavoriteBtn(false);
                            GBCouponingApiManager.getInstance(getBaseContext()).postRemoveFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
                        } else {
                            updateUIFavoriteBtn(true);
                            GBCouponingApiManager.getInstance(getBaseContext()).postAddFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
                        }
                    }
                });
            }
        } else {
            GBLoginActivity.startActivity(this, 3002);
        }
    }

    /**
     * Repeats the favorite toggle only for result code 3002 and only if the user is now a valid
     * classic user, whatever result code the login screen returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3002) {
            if (GBAppUser.instance().isValidClassicUser()) {
                onToggleFavoriteButtonClick();
            }
        }
    }

    /**
     * Both back navigation and finish apply the backward slide animation, the opposite of the
     * forward slide used by the launch helpers.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    // -------------------- OVERLAY IMPLEMENTATION -----------
    @Override
	public void onLogoutDone() {
		// After logout the overlay is re-evaluated, which can bring back the login overlay on a
		// restricted section.
		manageOverlayFragments(mSectionId);
	}

	@Override
	public void loginSuccessful() {
		// After a successful login the login overlay is swapped for the not-authorized one or
		// removed.
		manageOverlayFragments(mSectionId);
	}

	/**
	 * We manage the overlay display when resuming the app
	 * :
	 * Display Login screen if needed for the current user and if not already on it
	 * else: Display Not Authorized screen if needed and if not already on it.
	 */
	protected void manageOverlayFragments(String sectionId) {
		// The current overlay is found by the tag that showOverlayFragment gives it.
		Fragment currentOverlay = getSupportFragmentManager().findFragmentByTag("OVERLAY");
		SimpleNavbarFragment newOverlay = null;

		// The login overlay takes priority: it is chosen when the user must log in and either the
		// whole app or this section is restricted. Only otherwise is the not-authorized overlay
		// considered, for the root or this section.
		if(GBApiUserManager.instance().showRootLoginView()
				&& (Settings.getGbsettingsIsrestricted() || Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))) {
			newOverlay = FragmentFactory.createLoginFragment("none", this, false);
		} else {
			if(GBApiUserManager.instance().showUnauthorizedScreen("root") || GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
				newOverlay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
			}
		}

		// When an overlay is already shown it is only replaced or removed if its own condition no
		// longer holds. An overlay that is neither the login nor the not-authorized screen is left
		// in place.
		if(currentOverlay != null) {
			boolean isDisplayingLogin = false;
			if (currentOverlay instanceof UserLoginFragment) {
				isDisplayingLogin = true;
			} else if(GBClassicV3ModuleManager.INSTANCE.isModuleActivated()){
				isDisplayingLogin = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserLogin().isFragmentInstanceOf(currentOverlay);
			}
			if(isDisplayingLogin){
				if(GBApiUserManager.instance().showRootLoginView()) {
					//Nothing to do, we can display login overlay
				} else {
					if(newOverlay != null) {
						//new overlay is the Not authorized view
						showOverlayFragment(newOverlay);
					} else {
						removeOverlayFragment(currentOverlay);
					}
					return;
				}
			}
			// Reached only when the current overlay is not a login screen whose condition has
			// gone, since that case has already returned.
			if (currentOverlay instanceof UserNotAuthorizedClassicFragment) {
				if(!GBApiUserManager.instance().showUnauthorizedScreen("root") && !GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
					if(newOverlay != null) {
						//new overlay is the Login view
						showOverlayFragment(newOverlay);
					} else {
						removeOverlayFragment(currentOverlay);
					}
				} else {
					//Nothing to do, we can display Unauthorized overlay
				}
			}
		} else {
			// With no overlay on screen, the chosen one is shown if there is one.
			if(newOverlay == null) {
				//Nothing to do, no overlay is displayed, no need to display one.
			} else {
				//We can display the new overlay
				showOverlayFragment(newOverlay);
			}
		}
	}

	/**
	 * Uses replace in the content container with the shared tag, so at most one tagged overlay is
	 * shown there and manageOverlayFragments can find it later.
	 */
	public void showOverlayFragment(Fragment overlayFragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(mContent.getId(), overlayFragment, "OVERLAY");
		ft.commit();
	}

	/**
	 * Removes the given overlay fragment in its own transaction, which shows the coupon content
	 * underneath again.
	 */
	public void removeOverlayFragment(Fragment overlayFragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(overlayFragment);
		ft.commit();
	}

}
