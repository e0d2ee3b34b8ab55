/*
 * Handles navigation between app sections. Each section key has its own stack of fragments, and
 * the top fragment is swapped into the mContent container. switchMenuEntry and
 * switchSwipeCategorieEntry choose what a section shows: a not-found screen, a login screen, a
 * not-authorized screen, a newly built list fragment, or the fragment already on top of that
 * section's stack. pushFragments runs the transaction. Login and not-authorized screens are tagged
 * "SECTION_OVERLAY" and kept out of the stacks, while a separate "APP_OVERLAY" fragment can cover
 * the whole window when the app itself is gated. onResume, the login callbacks and logout repeat
 * these checks, so the screens follow the user's login state.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.math.NumberUtils;

public abstract class RootActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {
	
	/**
	 * Maps each section key to its fragments, newest on top. It is created in onCreate, and each
	 * key's stack is created lazily by the two switch methods. popFragments, openFragment and
	 * pushFragment expect the stack for their key to exist already.
	 */
	protected HashMap<String, Stack<Fragment>> mStacks ;
	/**
	 * Key of the section on screen. The switch methods set it, and popFragments can change it to
	 * "others".
	 */
	protected String mCurrentMenuEntry = "none";
	/**
	 * Origin key passed to switchMenuEntry. getRootSectionId returns the part before its first
	 * underscore.
	 */
	protected String mOriginKey = "";
	/**
	 * Compared against 4 in onBackPressed and popFragments. popFragments sets it back to -1 when
	 * it falls back to "others".
	 */
	private int mTabbarIndex = -1;
	/**
	 * Container whose id is the target of every section transaction. It must be assigned before
	 * any navigation call.
	 */
	public ViewGroup mContent;
	static final String TAG = RootActivity.class.getSimpleName();
	

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate, so the decor view no longer holds this activity
        // once it is destroyed.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map is created before super.onCreate, so it exists before anything else in this
        // activity can navigate.
        mStacks = new HashMap<>();
        super.onCreate(savedInstanceState);
        final View decorView = getWindow().getDecorView();
        // Forces left-to-right layout for the whole window, whatever the locale.
        decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                UiUtils.setSystemUIVisibility(visibility);
            }
        });

        // These observers are only registered in classic V3 mode. Because this activity is the
        // lifecycle owner, they stop receiving updates once it is destroyed.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new androidx.lifecycle.Observer<Boolean>() {
                @Override
                public void onChanged(Boolean userLoggedIn) {
                    // A logged-in value rebuilds the current section through loginSuccessful. A
                    // logged-out value goes through refreshLoginState, which brings the login or
                    // not-authorized screens back.
                    if (userLoggedIn) {
                        RootActivity.this.loginSuccessful();
                    } else {
                        RootActivity.this.refreshLoginState();
                    }
                }
            });

            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean skipped) {
                    // A skipped login is treated the same as a successful one. A false value is
                    // ignored.
                    if (skipped) {
                        RootActivity.this.loginSuccessful();
                    }
                }
            });
        }
    }
	
	
	/**
	 * Swaps fragment into mContent. When saveInStack is set, it first pushes the fragment onto
	 * key's stack. push only selects the lateral animations, and every call in this class passes
	 * false.
	 */
	private void pushFragments(String key, Fragment fragment, boolean push, boolean saveInStack) {
        if (saveInStack) {
            mStacks.get(key).push(fragment);
            GBLog.d(TAG, "We save fragment");
        }
        else {
            GBLog.d(TAG, "We don't save fragment");
        }
        
        FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction ft = manager.beginTransaction();
        if(push){
            ft.setCustomAnimations(R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation,
                    R.anim.activity_back_enter_lateral_animation,
                    R.anim.activity_back_exit_lateral_animation);
        }

        // Login and not-authorized fragments, including the classic V3 login, replace the content
        // under tag "SECTION_OVERLAY" with no back stack entry. refreshSectionsFragment later
        // finds them by that tag.
        if (fragment instanceof UserLoginFragment
                || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() &&
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(fragment))
                ||fragment instanceof UserNotAuthorizedClassicFragment) {
            ft.replace(mContent.getId(), fragment, "SECTION_OVERLAY");
        } else {
            ft.replace(mContent.getId(), fragment);
            // The lookup runs before commit, so it still sees an overlay that this transaction is
            // about to replace. Leaving a login screen for the section list therefore adds no back
            // stack entry.
            if (manager.findFragmentByTag("SECTION_OVERLAY") == null) {
                ft.addToBackStack(null);
            }
        }

		ft.commit();
	}
    
    /**
     * Removes the top of the current section's stack and pops the FragmentManager back stack; that
     * pop runs asynchronously. An empty stack makes Stack.pop throw, so callers must check the
     * size first.
     */
    public void popFragments() {
        mStacks.get(mCurrentMenuEntry).pop();
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();

        // In the tab bar activity with index 4 or more, emptying the stack makes "others" the
        // current entry.
        if( this instanceof TabBarRootBrowsingActivity
                && mTabbarIndex >= 4
                && mStacks.get(mCurrentMenuEntry).isEmpty() ){
                mTabbarIndex = -1;
                mCurrentMenuEntry = "others";
        }
    }
	
	@Override
    public void onBackPressed(){
        // Close the app, or pop a fragment on current stack if there is more fragment in it
        if( mStacks.get(mCurrentMenuEntry) != null && mStacks.get(mCurrentMenuEntry).size() != 0 ) {
            if (mStacks.get(mCurrentMenuEntry).size() == 1) {
                if(!(this instanceof TabBarRootBrowsingActivity) ||
                        (this instanceof TabBarRootBrowsingActivity && ((mTabbarIndex <= 4) || (mCurrentMenuEntry.equals("others")))) ){
                    finish();
                    return;
                }
            }
            popFragments();
        }
        else{
            finish();
        }
    }
    

    
	/**
	 * Uses key as its own origin key.
	 */
	public Fragment switchMenuEntry(String key)
	{
		return switchMenuEntry(key, key);
	}

	/**
	 * Shows the right fragment for section key and returns it. A CLICKTO section is handed to the
	 * links manager instead; that path returns null and leaves the current entry, origin and
	 * stacks unchanged.
	 */
	public Fragment switchMenuEntry(String key, String originKey)
	{
	    if(Settings.getGbsettingsSectionsType(key) == SettingsConstants.ModuleType.CLICKTO ){
            GBLinksManager.instance().manageClickToCallLink( this, key);
            return null;
        }
		// These are set before the access checks, so a gate screen is also recorded as the current
		// section. The refresh methods rely on that when they re-check access later.
		mCurrentMenuEntry = key;
		mOriginKey = originKey;
		boolean mustSaveInStack = true;

		if (mStacks.get(key) == null)
		{
			mStacks.put(key, new Stack<Fragment> ());
			GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
		}

		Fragment newFragment;

		// Gate screens are never saved. The section's stack keeps its real content, or stays
		// empty, so the real list is built once access is granted.
		if( key != null
                && GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
                && !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(key) ){
            newFragment = NotFoundFragment.newInstance(key);
            mustSaveInStack = false;
        }
		else if (GBApiUserManager.instance().showLoginViewForSection(key) && Settings.getGbsettingsSectionsIsrestrictedWithPath(key))
        {
            newFragment = FragmentFactory.createLoginFragment(key, this, true);
            mustSaveInStack = false;
        }
        else if(GBApiUserManager.instance().showUnauthorizedScreen(key)){
            newFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(key, true, this);
            mustSaveInStack = false;
        }
		else if (mStacks.get(key).empty())
		{
			GBLog.d(TAG, "List fragment creation");
			// Subsection defaults to -1, or 0 when subsections are enabled and at least one
			// exists. A numeric EXTRA_CATEGORY_SUBSECTION overrides it, so the extra "2" opens
			// index 2. The extra is then removed, so only the first creation uses it.
			int subsectionIndex = -1;
			if(Settings.getGbsettingsSectionsSubsectionsEnabled(key) && Settings.getGbsettingsSectionsSubsectionsCount(key) >=1){
			    subsectionIndex = 0;
            }
			if(getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION")!= null){ //We directly want a subsection
                String subsection = getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION");
                if(Utils.isStringNonNull(subsection) && NumberUtils.isNumber(subsection)) {
                    subsectionIndex = Integer.parseInt(subsection);
                }
                getIntent().removeExtra("EXTRA_CATEGORY_SUBSECTION");
            }
            newFragment = FragmentFactory.createSimpleNavbarFragment(key, subsectionIndex, true);
			
		}
		else
		{
			GBLog.d(TAG, "Fragment already exists");
			// mCurrentMenuEntry equals key here. The top fragment is shown again and not pushed a
			// second time.
			newFragment = mStacks.get(mCurrentMenuEntry).lastElement();
			mustSaveInStack = false;
		}
		
		// Every path that reaches here, gate screens included, logs a page view and a "Did Appear"
		// event with the section title.
		pushFragments(mCurrentMenuEntry, newFragment, false, mustSaveInStack);
		StatsManager.getInstance().trackPageView("Section");
		StatsManager.getInstance().trackEvent("section", "Did Appear", Settings.getGbsettingsSectionsTitle(key));
		return newFragment;
	}

    /**
     * Runs the same access checks as switchMenuEntry, but the caller supplies the subsection index
     * and mOriginKey is left alone. If the section already has a fragment, that fragment is told
     * about the new subsection instead of being rebuilt.
     */
    public void switchSwipeCategorieEntry(String key, int subsectionIndex)
    {
        if(Settings.getGbsettingsSectionsType(key) == SettingsConstants.ModuleType.CLICKTO ){
            GBLinksManager.instance().manageClickToCallLink( this, key);
            return;
        }
        mCurrentMenuEntry = key;
        boolean mustSaveInStack = true;

        if (mStacks.get(key) == null)
        {
            mStacks.put(key, new Stack<Fragment> ());
            GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
        }

        Fragment newFragment;
        if( key != null
                && GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
                && !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(key) ){
            newFragment = NotFoundFragment.newInstance(key);
            mustSaveInStack = false;
        }
        else if (GBApiUserManager.instance().showLoginViewForSection(key) && Settings.getGbsettingsSectionsIsrestrictedWithPath(key))
        {
            newFragment = FragmentFactory.createLoginFragment(key, this, true);
            mustSaveInStack = false;
        }
        else if(GBApiUserManager.instance().showUnauthorizedScreen(key)){
            newFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(key, true, this);
            mustSaveInStack = false;
        }
        else if (mStacks.get(key).empty())
        {
            GBLog.d(TAG, "List fragment creation");
            newFragment = FragmentFactory.createSimpleNavbarFragment(key, subsectionIndex, true);

        }
        else
        {
            GBLog.d(TAG, "Fragment already exists");
            newFragment = mStacks.get(mCurrentMenuEntry).lastElement();
            // Only these two navbar fragment types get the new index. Any other top fragment is
            // shown unchanged.
            if(newFragment instanceof SimpleNavbarPagerFragment){
                SimpleNavbarPagerFragment fragment = (SimpleNavbarPagerFragment) newFragment;
                fragment.notifyChangeSubsection(subsectionIndex);
            }else if(newFragment instanceof SimpleNavbarListFragment){
                SimpleNavbarListFragment fragment = (SimpleNavbarListFragment) newFragment;
                fragment.notifyChangeSubsection(subsectionIndex);
            }
            mustSaveInStack = false;
        }
        pushFragments(mCurrentMenuEntry, newFragment, false, mustSaveInStack);
        StatsManager.getInstance().trackPageView("Section");
        StatsManager.getInstance().trackEvent("section", "Did Appear", Settings.getGbsettingsSectionsTitle(key));
    }
	
	/**
	 * Saves into the current section's stack, not into sectionId's; sectionId only supplies the
	 * title for stats. addToBackStack decides whether the fragment is saved in that stack.
	 */
	public void openFragment(String sectionId, Fragment fragment, boolean addToBackStack)
	{
		pushFragments(mCurrentMenuEntry, fragment, false, addToBackStack);
		StatsManager.getInstance().trackPageView("Section");
        StatsManager.getInstance().trackEvent("section", "Did Appear", Settings.getGbsettingsSectionsTitle(sectionId));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // The Facebook callback manager receives the result first. Then each attached fragment
	    // gets it through an explicit call.
	    FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);

	    List<Fragment> fragments = getSupportFragmentManager().getFragments();
	    if (fragments != null) {
	        for (Fragment fragment : fragments) {
	            fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
	}
	
	@Override
	public void onStart()
	{
		// Each onStart increments an application-wide counter that onStop decrements. onStop stops
		// stats tracking once the counter state reaches 0.
		GBApplication.incrementCounter();
		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
		{
		    StatsManager.getInstance().startTracking();
			long timeInBackground = StatsManager.getInstance().getTimeInBackground();
			// Only when tracking was not already running. The background value is a timestamp in
			// milliseconds: 0, or more than 10,000 ms ago, shows the interstitial. Returning after
			// 15,000 ms shows it; returning after 4,000 ms does not.
			if (timeInBackground == 0 || System.currentTimeMillis() - timeInBackground > 10*1000)
			{

                if(AdsModuleManager.getInstance().isModuleActivated()) {
                    AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(getBaseContext());
                    // The transition that follows uses stay_animation for both enter and exit.
                    overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                }
			}
		}
        StatsManager.getInstance().startTrackingExternStats( this );
		super.onStart();
	}

	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
		{
		    StatsManager.getInstance().stopTracking();
		}
        StatsManager.getInstance().stopTrackingExternStats( this );
		super.onStop();
	}
	
	@Override
	public void onResume() {
		// Each time the activity comes back to the front, the section gate is re-checked first,
		// then the whole-app overlay.
		super.onResume();
		StatsManager.getInstance().trackPageView("Section");
		FacebookManager.getInstance().activateInstallTracker(this);
        refreshSectionsFragment();
        //We re check if we have to display any inter fragments
        manageAppOverlayFragments();
	}
	
	/**
	 * Calls the longer overload with addToBackStack false.
	 */
	public void pushFragment(String sectionId, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim)
	{
        pushFragment(sectionId, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim, false);
	}

    public void pushFragment(String sectionId, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean addToBackStack)
    {
        // sectionId's stack must be non-empty, or lastElement throws. Unlike pushFragments, the
        // old fragment is hidden rather than replaced, so it stays attached. The transaction
        // always goes on the back stack; addToBackStack only decides whether the entry is named
        // after the fragment class.
        Fragment oldFrag = mStacks.get(sectionId).lastElement();
        mStacks.get(sectionId).push(fragment);
        FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction ft = manager.beginTransaction();

        ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        ft.hide(oldFrag);
        ft.add(mContent.getId(), fragment);
        ft.addToBackStack(addToBackStack ? fragment.getClass().getName() : null);
        ft.commit();

    }

    @Override
    public  void loginSuccessful()
    {
        // The app overlay is re-checked only when the app is restricted. The switch call also
        // resets mOriginKey to the current entry, because the one-argument form uses key as its
        // own origin.
        GBLog.i(TAG, "login successful");
        if (Settings.getGbsettingsIsrestricted())
            manageAppOverlayFragments();

        //We re create the main fragment
        switchMenuEntry(mCurrentMenuEntry);
    }

    /**
     * Matches the section area to the current login state. When nothing applies, it does nothing.
     */
    private void refreshSectionsFragment(){
        GBLog.i(TAG, "refeshing fragment");

        FragmentManager fm = getSupportFragmentManager();
        Fragment mainLoginFragment = fm.findFragmentByTag("SECTION_OVERLAY");
        if (mainLoginFragment != null)
        {
            // A login overlay is replaced by the section once its login view is no longer needed.
            // A not-authorized overlay is replaced once that screen is no longer needed. Otherwise
            // the overlay stays.
            if ((mainLoginFragment instanceof UserLoginFragment
                    || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() &&
                        ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(mainLoginFragment)))
                    && !(GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry)))
            {
                switchMenuEntry(mCurrentMenuEntry);
            }
            else if (mainLoginFragment instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry))
                switchMenuEntry(mCurrentMenuEntry);
        }
        else {
            Fragment fragment = null;
            // No overlay is shown, so it checks whether a gate now applies, in the same order as
            // the switch methods.
            if( mCurrentMenuEntry != null
                    && GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
                    && !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(mCurrentMenuEntry)){

                fragment = NotFoundFragment.newInstance(mCurrentMenuEntry);
            }
            else if ( GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry) && Settings.getGbsettingsSectionsIsrestrictedWithPath(mCurrentMenuEntry) )
                fragment = FragmentFactory.createLoginFragment(mCurrentMenuEntry, this, true);
            else if( GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry)){
                fragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(mCurrentMenuEntry, true, this);
            }
            
            // A gate screen is shown without being saved. With no gate, the current content stays
            // as it is.
            if(fragment != null)
                pushFragments(mCurrentMenuEntry, fragment, false ,false);
        }
    }

    /**
     * Will display an overlay fragment (the login fragment for example) on top of everything
     */
    protected void manageAppOverlayFragments(){
        // Decides which root overlay is wanted, then reconciles it with the one attached under
        // "APP_OVERLAY".
        GBLog.i(TAG, "Test if we need to display an app overlay");
        FragmentManager fm = getSupportFragmentManager();
        Fragment appOverlay = fm.findFragmentByTag("APP_OVERLAY");
        Fragment notAuthorizedOrLogin = null;

        // Root login takes priority. It is wanted only when showRootLoginView is true and the app
        // is restricted; otherwise the root not-authorized screen is checked.
        if ( GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted() ) {
            notAuthorizedOrLogin = FragmentFactory.createLoginFragment("none", this, false);
        }
        else if( GBApiUserManager.instance().showUnauthorizedScreen("root")){
            notAuthorizedOrLogin = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }

        // An attached overlay that is no longer needed is replaced by the other wanted overlay, or
        // removed if none is wanted. An overlay still needed is left as is. Example: the user logs
        // in but lacks root authorization, so the login overlay gives way to the not-authorized
        // screen.
        if (appOverlay != null)
        {
            if ((appOverlay instanceof UserLoginFragment
                    || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() &&
                        ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(appOverlay)))
                    && !(GBApiUserManager.instance().showRootLoginView()) )
            {
                if (notAuthorizedOrLogin != null) {
                    showAppOverlayFragment(notAuthorizedOrLogin);
                }
                else {
                    removeAppOverlayFragment(appOverlay);
                }
            }
            else if (appOverlay instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen("root")) {
                if (notAuthorizedOrLogin != null) {
                    showAppOverlayFragment(notAuthorizedOrLogin);
                }
                else {
                    removeAppOverlayFragment(appOverlay);
                }

            }
        }
        else if (notAuthorizedOrLogin != null) {
            showAppOverlayFragment(notAuthorizedOrLogin);
        }


    }
    public void showAppOverlayFragment(Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction ft = manager.beginTransaction();
        // Uses the window's root content view, so the overlay covers mContent and the whole
        // activity. It is not added to the back stack.
        ft.replace(android.R.id.content, fragment, "APP_OVERLAY");
        ft.commit();
    }

    public void removeAppOverlayFragment(Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction ft = manager.beginTransaction();

        // Removed without a back stack entry, so back cannot bring the overlay back.
        ft.remove(fragment);
        ft.commit();
    }
    public String getCurrentMenuEntry()
    {
        return mCurrentMenuEntry;
    }

    public String getOriginKey() {
        return mOriginKey;
    }

    /**
     * An origin key "12_3" gives "12". When Utils.isStringValid rejects mOriginKey, the result is
     * an empty string.
     */
    public String getRootSectionId() {
        String sectionId = "";
        if (Utils.isStringValid(mOriginKey))
            sectionId = mOriginKey.split("_")[0];
        return sectionId;
    }

    /***************************************** NotAuthorizedLogoutListener ****************************************/

    @Override
    public void onLogoutDone() {
        // After logout, both the section gate and the app overlay are re-evaluated.
        refreshLoginState();
    }
    /**
     * The section area is refreshed before the app overlay; loginSuccessful and the classic V3
     * observer both use this order too.
     */
    public void refreshLoginState(){
        refreshSectionsFragment();
        manageAppOverlayFragments();
    }
    /*************************************************************************************
     ***********************************MANAGING SUBSECTIONS*******************************
     *************************************************************************************/

    public interface SubsectionChangeListener{
        /**
         * switchSwipeCategorieEntry calls a method of this name on the navbar fragments through
         * their own classes, not through this interface.
         */
        void notifyChangeSubsection(int index);
    }
    public interface SortingChangeListener{
        void notifyChangeSorting(int index);
    }


}
