/*
 * Provides a base fragment for searchable sections that puts a search field in the navbar above a
 * recent-search list, leaving the search request itself to subclasses. It builds its layout once,
 * fills the content view with a base layout padded below the navbar, and hides the navbar title
 * and right buttons. It picks overlay colors from the navbar's brightness. The recent list and
 * stronger overlay appear when the search field gains focus or the keyboard opens, and disappear
 * when either goes away. Keyboard state comes from a global layout listener and from touches on
 * non-text views. Subclasses inflate their content into getLayoutContent after calling
 * super.onCreateView.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.facebook.login.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.searchv4.views.RecentSearchContainerView;

public abstract class SearchableSectionFragment extends SimpleNavbarFragment implements NavbarSearchView.OnSearchListener, RecentSearchContainerView.OnRecentSearchSelectedListener {

    private View mFragmentLayout;
    /**
     * Holds the last detected keyboard state so the visibility callback fires only on transitions.
     */
    private boolean isKeyboardOpen = false;
    private ViewGroup mLayoutContent;
    private int mNavbarBackgroundColorOnFocus, mNavbarBackgroundColorOffFocus;
    protected RecentSearchContainerView mRecentSearchContainerView;
    protected NavbarSearchView mNavbarSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The view is built once and cached, so listeners are not added again on later calls.
        if (mFragmentLayout == null) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_NoActionBar);
            inflater = inflater.cloneInContext(contextThemeWrapper);

            // The superclass builds the navbar and content view, so this must come before mNavbar
            // and getContentView are used.
            mFragmentLayout = super.onCreateView(inflater, group, savedInstanceState);

            inflater.inflate(com.obvizo.lgm2016.R.layout.searchable_section_base_layout, getContentView(), true);

            // Offsets the content by the navbar height so it starts below the navbar.
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mLayoutContent = mFragmentLayout.findViewById(com.obvizo.lgm2016.R.id.layout_content);
            mRecentSearchContainerView = mFragmentLayout.findViewById(com.obvizo.lgm2016.R.id.recent_search_container);
            mRecentSearchContainerView.initUI(mSectionId);
            mRecentSearchContainerView.setOnRecentSearchSelectedListener(this);

            mNavbar.removeRightButtons();
            mNavbar.getTitle().setVisibility(View.GONE);
            mNavbar.getTitleImage().setVisibility(View.GONE);

            // Opaque colors share the same alpha byte, so they compare by RGB: a navbar of #333333
            // falls below #666666 and gets a black overlay, while white gets a white one.
            int navBarBckgColor = NavbarSettings.getGbsettingsNavbarBackgroundcolor() < Color.parseColor("#666666") ? Color.BLACK : Color.WHITE;
            mNavbarBackgroundColorOnFocus = UiUtils.addOpacity(navBarBckgColor, 0.18f);
            mNavbarBackgroundColorOffFocus = UiUtils.addOpacity(navBarBckgColor, 0.1f);

            // Add listener on all possible interactions
            setListenerKeyboardVisibility();
            setupUITouches(mFragmentLayout);

            mNavbarSearchView = new NavbarSearchView(getContext());
            mNavbarSearchView.initUI(mSectionId, this);
            mNavbar.addLeftView(mNavbarSearchView);
            // The cast requires addLeftView to have given the view LinearLayout params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNavbarSearchView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            mNavbarSearchView.setLayoutParams(params);
        }

        return mFragmentLayout;
    }

    /**
     * Recursively makes every non-EditText view focusable and hides the keyboard on touch.
     * EditTexts are skipped so typing still works, and ViewGroups pass the call to each child.
     */
    public void setupUITouches(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    onKeyboardVisibilityChanged(false);
                    // Taking focus pulls it off the search field.
                    v.requestFocus();

                    // Returning false lets the touch continue to the view's normal handling.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUITouches(innerView);
            }
        }
    }

    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
        if(hasFocus){
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);
        }
    }

    /**
     * Same as the focus callback, except that hiding also clears focus from the search field and
     * its edit text.
     */
    private void onKeyboardVisibilityChanged(boolean isVisible) {
        if(isVisible){
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbar.setBackgroundOverlayColor(mNavbarBackgroundColorOffFocus);
            mNavbarSearchView.getEditText().clearFocus();
            mNavbarSearchView.clearFocus();
        }
    }

    @Override
    public void onRecentSearchClick(String keyword) {
        // The recent keyword is placed in the field before executeSearch runs, and the recent list
        // is hidden.
        mNavbarSearchView.setSearchKeyword(keyword);
        mRecentSearchContainerView.setVisibility(View.GONE);
        mNavbarSearchView.executeSearch();
    }

    private void setListenerKeyboardVisibility() {
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // An open keyboard shrinks the content view below the root view. Example: root
                // 1920 px with content 1100 px gives 820, above the 100 px threshold, so it counts
                // as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...

                    // Layout passes repeat while the keyboard stays open, so only the
                    // closed-to-open change triggers the callback.
                    if (!isKeyboardOpen) {
                        onKeyboardVisibilityChanged(true);
                    }

                    isKeyboardOpen = true;

                } else if (isKeyboardOpen) {
                    onKeyboardVisibilityChanged(false);
                    isKeyboardOpen = false;
                }
            }
        });
    }

    /**
     * Container created by the base layout into which subclasses inflate their own content; it is
     * null until onCreateView has run.
     */
    public ViewGroup getLayoutContent() {
        return mLayoutContent;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
