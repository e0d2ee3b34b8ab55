/*
 * Base for detail screens that page through a list of items in a ViewPager, with the section and
 * item IDs taken from the launching intent's extras. Subclasses supply the page count, each page
 * fragment and the refresh step, and the inner adapter caches page fragments by position through
 * weak references. For classic V3 users, subscription and login LiveData drive two paths:
 * reloadItems fetches full versions of items the user can now open, and manageOverlayFragments
 * places, swaps or removes a login or not-authorized overlay tagged OVERLAY over the root
 * container. The lifecycle hooks also keep the app-wide visible-activity counter and stats
 * tracking in step.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DetailSwipeActivity extends FragmentActivity implements
  UserLoginFragment.GBUserApiLoginListener,
  UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {
    /**
     * Read from the "sectionIndex" extra in onCreate; used for overlay restriction checks, ad user
     * actions, navbar buttons and as the key of the restricted-items request.
     */
    protected String                            mSectionId;
    /**
     * IDs of the items to page through, from the "items_ids" extra; reloadItems re-reads the
     * cached items from this list each time.
     */
    protected ArrayList<String>                 mItemIds;
    /**
     * Page fragments by pager position, held weakly so the system can still reclaim them; a
     * cleared reference makes getItem build that page again.
     */
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<>();
    protected ViewPager                         mPager;
    protected PagerAdapter                      mPagerAdapter;
    /**
     * Guards the one-time interstitial for notification or deep-link launches; set in onStart
     * after showing it, and in onCreate when restoring state so a recreated activity does not show
     * it again.
     */
    private boolean                             mSplashScreenAlreadyShown = false;
    /**
     * Current items for the pages; reloadItems can swap its contents for the filtered list that
     * holds full versions.
     */
    protected List<GBItem> mItems;

    /**
     * Not assigned here; a subclass must set it before calling addBackButtonToNavbar.
     */
    protected CommonNavbar mNavbar;
    protected ViewGroup mRootContainer;
    protected RelativeLayout mProgressBarContainer;

    /**
     * Shared by addBackButtonToNavbar, so both the back and close buttons end the screen through
     * finish, which also handles the notification return path.
     */
    protected View.OnClickListener mOnBackClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Last list pushed by the subscriptions LiveData; it is stored but not read elsewhere in this
     * class.
     */
    private ArrayList<String> mSubscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter is built on the support fragment manager before super.onCreate runs.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relative_root_view);

        // The extras bundle is used without a null check, so the launching intent must carry
        // extras, including "sectionIndex" and "items_ids".
        Bundle bundle = getIntent().getExtras();
        mSectionId = bundle.getString("sectionIndex");

        mProgressBarContainer = (RelativeLayout) findViewById(R.id.view_progressbar_overlay_container);
        // Swallow clicks so the content under the overlay is not reachable
        mProgressBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // observeSubscriptionUpdates is a hook that subclasses can override to return false and
        // skip subscription-driven reloads.
        if (GBApiUserHelper.INSTANCE.isClassicV3() && observeSubscriptionUpdates()) {
            // Asks the subscriptions manager to load the user's subscriptions; the result arrives
            // through the LiveData observed on the next line.
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
            // LiveData delivers to an observer only once this activity is at least started, so the
            // reload below runs after mItemIds and mItems have been set further down in onCreate.
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(this, new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(ArrayList<String> subscriptions) {
                    mSubscriptions = subscriptions;
                    // Each new subscription list re-checks which items can now be fetched in full
                    // version.
                    reloadItems(mSectionId);
                }
            });
        }

        mItemIds = bundle.getStringArrayList("items_ids");

        mItems = DataManager.instance().getItemsFromCacheForDetails(mItemIds);

        // Reports a user action for this section to the ads module, only when that module is
        // active.
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            AdsModuleManager.getInstance().getBridgeImplementation().onUserAction(mSectionId);
        }

        mRootContainer = (ViewGroup) findViewById(R.id.root_container);

        // A non-null saved state means the activity is being recreated, so the launch interstitial
        // counts as already shown.
        if (savedInstanceState != null) {
            mSplashScreenAlreadyShown = true;
        }

        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            // Either a logged-in or a skipped-login emission of true goes through loginSuccessful,
            // which re-evaluates the overlay; false values are ignored.
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isLoggedInOnce) {
                    if (isLoggedInOnce) {
                        loginSuccessful();
                    }
                }
            });
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isSkippedOnce) {
                    if (isSkippedOnce) {
                        loginSuccessful();
                    }
                }
            });
        }
    }

    /**
     * Default true; the subscription observer in onCreate is registered only when this returns
     * true and the user is classic V3.
     */
    protected boolean observeSubscriptionUpdates() {
        return true;
    }

    /**
     * Page count returned by the adapter's getCount.
     */
    protected abstract int nbFragments();
    /**
     * Called by the adapter only when no live fragment is cached for that position.
     */
    protected abstract Fragment newFragment(int position);

    /**
     * Re-reads the items from cache and collects the IDs of items that are not full versions but
     * to which the subscriptions manager grants premium access. For example, with three items of
     * which one is a preview the user has now paid for, the map holds {sectionId: [that id]}, the
     * progress overlay is shown and the full version is requested. With no such items, the pages
     * are simply refreshed.
     */
    public void reloadItems(final String sectionId) {
        mItems = DataManager.instance().getItemsFromCacheForDetails(mItemIds);
        Map<String, List<String>> restrictedIdsBySection = new HashMap<>();
        ArrayList<String> restrictedIds = new ArrayList<>();
        for (GBItem item : mItems) {
            if (!item.isFullVersion() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().hasPremiumAccess(item)) {
                restrictedIds.add(item.getUnformattedId());
            }
        }
        restrictedIdsBySection.put(sectionId, restrictedIds);

        if (!restrictedIds.isEmpty()) {
            // Fetch the full versions of the items the user now has access to
            mProgressBarContainer.setVisibility(View.VISIBLE);
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getRestrictedItemsAggregateAsync(restrictedIdsBySection, new OnRetrieveFVItemsListener() {
                @Override
                public void notifyItemsRetrieved(Map<String, List<GBItem>> itemsBySection) {
                    // A null or empty result leaves mItems and the cached pages untouched, but the
                    // progress overlay is still hidden below.
                    if (itemsBySection != null && !itemsBySection.isEmpty()) {
                        // The retrieved items for this section are merged into the current list by
                        // the subscriptions manager, and mItems is refilled in place rather than
                        // replaced.
                        List<GBItem> filteredItems = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getRestrictedFilteredList(mItems, itemsBySection.get(sectionId));
                        mItems.clear();
                        mItems.addAll(filteredItems);
                        mFragList.clear(); // the pages are made again from the full versions
                        refreshContent();
                    }
                    mProgressBarContainer.setVisibility(View.GONE);
                }
            });
        } else {
            refreshContent();
        }
    }

    /**
     * Called by reloadItems once mItems is up to date, directly or after the full versions have
     * arrived.
     */
    protected abstract void refreshContent();


    /**
     * Increments the app-wide counter that onStop decrements; stats tracking is started if it is
     * not already running and the stats manager is told about this activity.
     */
    @Override
    public void onStart() {
        GBApplication.incrementCounter();

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);

        // Shows an interstitial ad once per launch when the screen was opened from a notification
        // or an external deep link and the ads module is active; the stay animation keeps this
        // screen still underneath.
        if ((getIntent().getBooleanExtra("isNotification", false) || getIntent().getBooleanExtra("isExternalDeepLink", false) ) && !mSplashScreenAlreadyShown) {
            mSplashScreenAlreadyShown = true;
            if (AdsModuleManager.getInstance().isModuleActivated()) {
                AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(getBaseContext());
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // When the counter drops to zero, no tracked activity is visible, so app-level stats
        // tracking stops.
        GBApplication.decrementCounter();

        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is re-evaluated on every resume so login or authorization changes made on
        // other screens apply here.
        FacebookManager.getInstance().activateInstallTracker(this);
        manageOverlayFragments(mSectionId);
    }

    /**
     * Only launches flagged isNotification do this, and only when the intent holds a "sectionId"
     * extra for which a navigation intent can be built. The lateral back animation is applied
     * after super.finish.
     */
    @Override
    public void finish() {
        // When opened from a notification, open the navigation screen of the section on the way out
        if (getIntent().getBooleanExtra("isNotification", false)) {
            Intent i = null;
            String sectionId = getIntent().getStringExtra("sectionId");
            if (sectionId != null) {
                i = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
            }
            if (i != null) {
                startActivity(i);
            }
        }
        super.finish();
        NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    /**
     * Works out which overlay the current state needs: a login screen when the root login view is
     * required and the app or this section is restricted, otherwise a not-authorized screen when
     * root or this section is unauthorized, otherwise none. It then compares this with the
     * existing OVERLAY fragment, if any.
     */
    protected void manageOverlayFragments(String sectionId) {
        Fragment oldFragment = this.getSupportFragmentManager().findFragmentByTag("OVERLAY");

        SimpleNavbarFragment neededOverlay = null;

        if (GBApiUserManager.instance().showRootLoginView()
                && (Settings.getGbsettingsIsrestricted() || Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))) {
            neededOverlay = FragmentFactory.createLoginFragment("none", this, false);
        } else if (GBApiUserManager.instance().showUnauthorizedScreen("root") || GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
            neededOverlay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }

        // An existing overlay is only replaced or removed when its own condition no longer holds;
        // if it is still required it stays as is, even when neededOverlay would be a fresh
        // instance of the same kind.
        if (oldFragment != null) {
            boolean showLoginRegarding = oldFragment instanceof UserLoginFragment;
            // A classic V3 login fragment counts as a login overlay too, checked through the
            // module only when the module is active.
            if (!showLoginRegarding && GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) {
                showLoginRegarding = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserLogin().isFragmentInstanceOf(oldFragment);
            }

            // UserLoginFragment
            if ( showLoginRegarding ) {
                if(! GBApiUserManager.instance().showRootLoginView()) {
                    if (neededOverlay != null) {
                        showOverlayFragment(neededOverlay);
                    } else {
                        removeOverlayFragment(oldFragment);
                    }
                    // Returns so the not-authorized check below does not act on an overlay already
                    // handled.
                    return;
                }
            }
            if (oldFragment instanceof UserNotAuthorizedClassicFragment ) {
                // UserNotAuthorized
                if (!GBApiUserManager.instance().showUnauthorizedScreen("root") && !GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
                    if (neededOverlay != null) {
                        showOverlayFragment(neededOverlay);
                    } else {
                        removeOverlayFragment(oldFragment);
                    }
                }
            }

        } else {
            // No overlay is on screen yet, so one is added only when needed.
            if (neededOverlay != null) {
                showOverlayFragment(neededOverlay);
            }
        }
    }

    /**
     * Called by the login fragment and by the classic V3 login LiveData; rechecks the overlay for
     * this screen's section.
     */
    @Override
    public void loginSuccessful() {
        manageOverlayFragments(mSectionId);
    }

    @Override
    public void onLogoutDone() {
        manageOverlayFragments(mSectionId);
    }

    /**
     * Replaces whatever is in the root container with the given fragment under the OVERLAY tag
     * that manageOverlayFragments looks up; the commit is asynchronous, so the fragment is not
     * findable until the transaction runs.
     */
    public void showOverlayFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(mRootContainer.getId(), fragment, "OVERLAY");
        fragmentTransaction.commit();
    }

    public void removeOverlayFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Defaults to NONE when the "navigationAnimation" extra is absent, so only an explicit
     * VERTICAL extra returns true.
     */
    protected boolean isVerticalNavigation() {
        NavigationAnimationUtils.NavigationAnimationType navigationAnimationType = NavigationAnimationUtils.NavigationAnimationType.NONE;

        if(getIntent().hasExtra("navigationAnimation")) {
            navigationAnimationType = (NavigationAnimationUtils.NavigationAnimationType)getIntent().getSerializableExtra("navigationAnimation");
        }

        return navigationAnimationType == NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
    }


    /**
     * Vertical navigation gets a close button and lateral navigation a back button; both finish
     * the activity through mOnBackClickedListener.
     */
    protected void addBackButtonToNavbar() {
        CommonNavbarButton navbarButton;

        if (isVerticalNavigation()) {
            navbarButton = CommonNavbarButton.createCloseButton(this, mSectionId);
        } else {
            navbarButton = CommonNavbarButton.createBackButton(this, mSectionId);
        }
        mNavbar.addLeftButton(navbarButton, mOnBackClickedListener);
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reuses the cached fragment for the position while its weak reference still holds it;
         * otherwise asks the subclass for a new one and caches it. Clearing mFragList therefore
         * forces every page to be rebuilt the next time the pager asks for it.
         */
        @Override
        public Fragment getItem(int position) {
            // We return the fragment and store it in the SparseArray if it is necessary (the fragment doesn't exist in mFragList)
            if (mFragList.get(position) == null || mFragList.get(position).get() == null) {
                Fragment fragment = newFragment(position);
                mFragList.put(position, new WeakReference<Fragment>(fragment));
                return fragment;
            }
            else {
                return mFragList.get(position).get();
            }
        }

        @Override
        public int getCount() {
            return nbFragments();
        }
    }
}
