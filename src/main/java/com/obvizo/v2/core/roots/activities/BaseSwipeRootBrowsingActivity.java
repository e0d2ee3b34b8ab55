/*
 * Drawer-based browsing root in which opening or closing a DrawerLayout is kept in step with the
 * menu state held by the parent class. onCreate builds the swipe layout, wires the drawer and only
 * then runs initUI, while subclasses supply the menu view and mode. The drawer callbacks and the
 * showMenu/hideMenu overrides call each other, and the parent's opened flag stops the loop because
 * the repeated call returns false and does nothing.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

public abstract class BaseSwipeRootBrowsingActivity<TypeMenu extends AbsRootMenuView> extends AbsRootBrowsingActivity<TypeMenu> implements DrawerLayout.DrawerListener {

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent installs its own layout; the swipe layout replaces it, so the content and
        // menu container must be found again before setupDrawerLayout and initUI use them.
        super.onCreate(savedInstanceState);
        //Initialize the base UI of the browsing root.
        setContentView(R.layout.browsing_root_base_swipe_activity);
        mContent = (ViewGroup) findViewById(R.id.root_activity_content);
        mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.root_activity_drawer_layout);

        setupDrawerLayout();
        initUI();
    }

    /**
     * In charge of setup drawer layout to be used for managing the menu drawer.
     */
    protected void setupDrawerLayout() {
        // getRootMenuView must already return a view here, because it is added to the container
        // before initUI runs.
        mMenuContainer.addView(getRootMenuView());
        mDrawerLayout.closeDrawer(getMenuContainer());
        mDrawerLayout.addDrawerListener(this);

        if (BrowsingSettings.getGBSettingsRootBrowsingContentopacity(getBrowsingModeType())) {
            // Half-transparent black scrim over the content.
            mDrawerLayout.setScrimColor(Integer.MIN_VALUE);
        } else {
            // A color of 0 is a fully transparent scrim, leaving the content unchanged while the
            // drawer is open.
            mDrawerLayout.setScrimColor(0);
        }
    }

    @Override
    public boolean showMenu() {
        if (super.showMenu()) {
            // Opening the drawer later fires onDrawerOpened, which calls showMenu again; that
            // second call gets false from the parent because the flag is already set, so the
            // drawer is not reopened.
            mDrawerLayout.openDrawer(getMenuContainer());
            return true;
        }

        return false;
    }

    @Override
    public boolean hideMenu() {
        if (super.hideMenu()) {
            // closeDrawers fires onDrawerClosed, whose hideMenu call then finds the flag cleared
            // and stops.
            mDrawerLayout.closeDrawers();
            return true;
        }

        return false;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        showMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        hideMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) { }

    @Override
    public void onDrawerStateChanged(int newState) { }
}
