package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBClassicAppInfo;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Base root screen that owns the menu open state and routes element clicks to sections; subclasses
 * supply the menu view, mode and navigation depth.
 */
public abstract class AbsRootBrowsingActivity<RootMenuView extends AbsRootMenuView> extends RootActivity implements GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener {

    private static final String TAG = AbsRootBrowsingActivity.class.getSimpleName();

    /**
     * Local record of the menu state; showMenu and hideMenu only act when it differs from the
     * requested state.
     */
    private boolean isMenuOpened = false;
    /**
     * Stays true until the menu is first shown, so the delayed layout listener knows whether it
     * still has to open the menu.
     */
    private boolean openMenuOnStart = false;

    private BrowsingMenuControllerHelper browsingMenuControllerHelper;

    protected ViewGroup mMenuContainer;
    protected ViewGroup mRootContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The element list is reset for this mode before any subclass lookups, so elements are not
        // carried over from another mode.
        super.onCreate(savedInstanceState);
        //Reset the actual element list factory type.
        ElementsFactoryManager.getInstance().resetElements(getBrowsingModeType());

        //Initialize the base UI of the browsing root.
        setContentView(R.layout.browsing_root_base_activity);
        mContent = (ViewGroup) findViewById(R.id.root_activity_content);
        mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
        mRootContainer = (ViewGroup) findViewById(R.id.root_container);

        // The null check keeps one helper per activity instance for the register and unregister
        // calls in onResume and onStop.
        if (browsingMenuControllerHelper == null) {
            browsingMenuControllerHelper = new BrowsingMenuControllerHelper();
        }

        GBApplication.initNavigationDepth(getInitialNavigationDepth());

        // Bound with the application context so it matches the unbind in onDestroy.
        CustomTabsServiceController.instance().bindCustomTabsService(GBApplication.getAppContext());
    }

    protected void initUI() {
        // Only logged; the method goes on and may still fail when the menu or content is used.
        if (mMenuContainer == null || mContent == null) {
            GBLog.e(TAG, "Not able to correctly initialize UI because mMenuContainer or mContent are not initialized");
        }

        // Initialize the menu.
        getRootMenuView().initMenuUI(this);

        // Observer for the classicappinfo;
        ((ClassicAppInfoStoreSelector) ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore()).getAppInfoLiveData().observe(this, new Observer<GBClassicAppInfo>() {
            @Override
            public void onChanged(GBClassicAppInfo classicAppInfo) {
                // Null values are ignored so the menu is only refreshed with real app info.
                if (classicAppInfo != null) {
                    getRootMenuView().refreshMenu();
                }
            }
        });

        // Open the first section root.
        openFirstSection(true);

        if (AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserManager.isCommerceAPI()) {
            AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager().initTcfv2Popup(this, false);
        }

        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().initBagReminder(this);
        }

        openMenuOnStart = BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType());
        // A launch that names a section opens that section directly rather than the menu.
        if (Utils.isStringValid(getIntent().getStringExtra("sectionId"))) {
            openMenuOnStart = false;
        }

        if (openMenuOnStart) {
            // With blur, showing the menu waits for the first layout of the content, because the
            // blurred image is taken from views that must be laid out first.
            if (BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getBrowsingModeType()) == BrowsingSettings.BrowsingBgEffectType.BLUR) {
                final ViewTreeObserver vtObserverContent = mContent.getViewTreeObserver();
                vtObserverContent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // If the menu was already shown in the meantime, the listener stays
                        // registered but does nothing on later layouts.
                        if (openMenuOnStart) {
                            showMenu();
                            if (vtObserverContent.isAlive()) {
                                vtObserverContent.removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
            } else {
                showMenu();
            }
        }

    }

    /**
     * Method to refresh the menu elements UI.
     */
    public void refreshMenuElementsUI() {
        getRootMenuView().refreshUIElements();
    }

    /**
     * Show the menu.
     *
     * @return {@code true} if the menu was succesfully showned, {@code false} otherwise.
     */
    public boolean showMenu() {
        if (!isMenuOpened) {
            getRootMenuView().refreshUIElements();
            getRootMenuView().onShowMenu();
            isMenuOpened = true;
            // Showing the menu by any path cancels a pending open-on-start.
            openMenuOnStart = false;
            return true;
        }
        return false;
    }

    /**
     * Sets if the menu is opened or not.
     *
     * @param menuOpened {@code true} to consider the menu as opened, {@code false} otherwise.
     */
    public void setMenuOpened(boolean menuOpened) {
        isMenuOpened = menuOpened;
    }

    /**
     * Hide the menu.
     *
     * @return {@code true} if the menu was succesfully hidden, {@code false} otherwise.
     */
    public boolean hideMenu() {
        if (isMenuOpened) {
            getRootMenuView().onHiddingMenu();
            isMenuOpened = false;
            return true;
        }
        return false;
    }

    /**
     * Toggle the menu state.
     */
    public void toggleMenu() {
        if (isMenuOpened) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Opens the first section. Given by the GBLinkNavigation.
     *
     * @param openHome {@code false} to also show the menu when the settings ask it to start opened.
     */
    public void openFirstSection(boolean openHome) {
        // A "sectionId" intent extra takes priority over the configured first section.
        String sectionId = getIntent().getStringExtra("sectionId");
        if (!Utils.isStringValid(sectionId)) {
            sectionId = BrowsingSettings.getRootFirstSectionSectionId();
        }

        // The configured category index is used even when the section comes from the intent.
        String categoryIndex = BrowsingSettings.getRootFirstSectionCategoryIndex();

        GBLinkNavigation linkNavigation = GBLinkNavigationController.generateSectionLinkNavigation(sectionId, categoryIndex);

        if (linkNavigation != null) {
            // When no menu element matches, the section still opens; only the indicator and menu
            // steps are skipped.
            GBBaseBrowsingElementItem item = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), linkNavigation.getSectionid());
            if (item != null) {
                getRootMenuView().selectElementIndicator(item.getElementId());

                if (!openHome && BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
                    showMenu();
                }
            }

            switch (linkNavigation.getType()) {
                case GBLINK_TYPE_SCREEN_CHATMESSAGES:
                case GBLINK_TYPE_SECTION:
                    switchMenuEntry(linkNavigation.getSectionid());
                    break;

                case GBLINK_TYPE_CATEGORY:
                    // Integer.parseInt throws if the category index is not a valid integer.
                    switchSwipeCategorieEntry(linkNavigation.getSectionid(), Integer.parseInt(linkNavigation.getCategoryIndex()));
                    break;

                default:
                    break;
            }

        } else {
            // An id that yields no link opens a not-found screen for that id.
            openFragment(sectionId, NotFoundFragment.newInstance(sectionId), false);
        }
    }

    /**
     * Opens a specific element element using the element id associated to it
     *
     * @param elementId ID of the specific element
     * @param switchElement {@code true} if you want to switch the element, {@code false} otherwise.
     */
    public void openElementByElementId(String elementId, boolean switchElement) {
        if(Utils.isStringNonNull(elementId)) {
            // With switchElement false only the indicator moves and no section opens.
            if(switchElement) {
                openElementItem(ElementsFactoryManager.getInstance().findElementByElementId(getBrowsingModeType(), elementId));
            }
            else {
                getRootMenuView().selectElementIndicator(elementId);
            }
        }
    }

    /**
     * Opens a specific element section using the section id associated to it
     *
     * @param sectionId ID of the specific element section
     */
    public void openSectionId(String sectionId){
        if(Utils.isStringNonNull(sectionId)) {
            GBBaseBrowsingElementItem element = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), sectionId);
            if (element != null) {

                openElementItem(element);
            }
            else {
                // A section with no menu entry still opens, but no indicator is selected.
                switchMenuEntry(sectionId);
            }
        }
    }

    /**
     * Open the section/link of the element.
     * @param item Item of the element to open section/link.
     */
    protected void openElementItem(GBBaseBrowsingElementItem item) {
        if (item != null) {
            // The login element always opens the profile section, whatever its own link is.
            if (item.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN) {
                switchMenuEntry(Settings.getProfileSectionId());
            } else if (item.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_SHORTCUTS) {
                GBLinkNavigationController.openLinkNavigation(this, item.getLinkNavigation());
            } else if (item.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION ||
                    item.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES) {
                switchMenuEntry(item.getLinkNavigation().getSectionid());
            } else if (item.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY) {
                switchSwipeCategorieEntry(item.getLinkNavigation().getSectionid(), Integer.parseInt(item.getLinkNavigation().getCategoryIndex()));
            } else {
                GBLinkNavigationController.openLinkNavigation(this, item.getLinkNavigation());
            }

            // Click-to sections keep the current indicator selected, because they act without
            // becoming the shown section.
            if (Settings.getGbsettingsSectionsType(item.getLinkNavigation().getSectionid()) != SettingsConstants.ModuleType.CLICKTO) {
                getRootMenuView().selectElementIndicator(item.getElementId());
            }

            postOpenElementItem(item);

        }
    }

    /**
     * Post the open of an element item. By default close the menu.
     * @param item
     *          Item you just open
     */
    protected void postOpenElementItem(GBBaseBrowsingElementItem item){
        hideMenu();
    }

    @Override
    public void onClick(GBBaseBrowsingElementItem item) {
        openElementItem(item);
    }

    /**
     * Returns the menu view associated to the specific root activity.
     *
     * @return The menu view associated with this specific root activity.
     */
    protected abstract RootMenuView getRootMenuView();

    /**
     * Return the specific browsing root type.
     *
     * @return The specific browsing root type.
     */
    protected abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();

    /**
     * Return the base navigation depth of the app.
     *
     * @return the base navigation depth of the app.
     */
    protected abstract int getInitialNavigationDepth();

    /**
     * Returns the ViewGroup of the Menu.
     *
     * @return The menu view container.
     */
    protected ViewGroup getMenuContainer() {
        return mMenuContainer;
    }

    @Override
    public void onBackPressed() {
        // When back-to-menu is enabled, back from content opens the menu and back from the open
        // menu exits; when disabled, back closes the menu first.
        boolean enableBackToMenu = BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(getBrowsingModeType());
        if (!enableBackToMenu && isMenuOpened) {
            hideMenu();

        } else if (enableBackToMenu && !isMenuOpened) {
            showMenu();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (browsingMenuControllerHelper != null) {
            browsingMenuControllerHelper.registerBroadcast(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistered in onStop while registered in onResume; a pause without a stop registers it
        // again on the next resume.
        if (browsingMenuControllerHelper != null) {
            browsingMenuControllerHelper.unregisterBroadcast();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomTabsServiceController.instance().unbindCustomTabsService(GBApplication.getAppContext());
    }

    /**
     * Gets the root container.
     *
     * @return Return the root conainer.
     */
    public ViewGroup getRootContainer() {
        return mRootContainer;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GBLog.d(TAG, "onNewIntent has just been called");

        // "navigateToRoot" can also show the menu if the settings ask for it; "navigateToHome"
        // only opens the section.
        if(intent.getBooleanExtra("navigateToRoot", false)){
            openFirstSection(false);
        }

        if(intent.getBooleanExtra("navigateToHome", false)){
            openFirstSection(true);
        }
    }
}
