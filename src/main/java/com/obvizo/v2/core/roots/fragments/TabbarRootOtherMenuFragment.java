/*
 * Builds this fragment's layout once, keeps it, and places a separately supplied menu view inside
 * a frame container. The menu can be attached before or after the layout exists.
 * attachTabbarFullscreenMenuView stores the view and, if the container is already there, swaps it
 * in at once; otherwise onCreateView inserts it when the container is first inflated. Both paths
 * end in setupMenuLayoutParams, which sizes the menu to fill the container and refreshes it.
 */
package com.obvizo.v2.core.roots.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

/**
 * Fragment containing the "Other" menu view of the tabbar browsing mode.
 */
public class TabbarRootOtherMenuFragment extends SimpleNavbarFragment {

	/**
	 * Stays null until the first onCreateView; attachTabbarFullscreenMenuView checks it to decide
	 * whether the menu can be inserted immediately.
	 */
	private FrameLayout layoutMenuContainer;
	/**
	 * Holds the root built on the first call, so later onCreateView calls return the same
	 * hierarchy instead of inflating a second copy.
	 */
	private ViewGroup layoutContainer;
	private TabBarFullscreenRootMenuView attachedTabbarFullscreenMenuView;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mSectionId = "other";
		
		if (layoutContainer == null) {
			layoutContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
			// Adds the menu layout to the content view from the superclass (attachToRoot is true),
			// so the container lookup below searches the combined tree.
			inflater.inflate(R.layout.tabbar_root_other_menu_layout, getContentView(), true);
			layoutMenuContainer = (FrameLayout) layoutContainer.findViewById(R.id.layout_root_other_menu_container);
			// Inserts a menu that was attached before the layout existed; without this it would
			// never be shown.
			if (attachedTabbarFullscreenMenuView != null) {
				layoutMenuContainer.removeAllViews();
				layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
				setupMenuLayoutParams();
			}
		}
		
		// Runs on every call, not only when the layout is first built.
		mNavbar.removeRightButtons();

		return layoutContainer;
	}
	
	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}
	
	private void setupMenuLayoutParams() {
		// Must run after addView. The cast only holds once the menu is a child of the FrameLayout,
		// which then supplies FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)attachedTabbarFullscreenMenuView.getLayoutParams();
		lp.width  = FrameLayout.LayoutParams.MATCH_PARENT;
		lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		
		attachedTabbarFullscreenMenuView.refreshUIElements();
	}
	
	/**
	 * Sets the view of the menu
	 *
	 * @param view - MenuView
	 */
	public void attachTabbarFullscreenMenuView(TabBarFullscreenRootMenuView view) {
		// A null view is ignored, so any menu already attached stays in place.
		if (view != null) {
			// The view is detached from any current parent first, because ViewGroup.addView throws
			// IllegalStateException for a child that already has a parent.
			if (view.getParent() != null) {
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
			attachedTabbarFullscreenMenuView = view;
			
			if (layoutMenuContainer != null) {
				layoutMenuContainer.removeAllViews();
				layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
				setupMenuLayoutParams();
			}
		}
	}
	
	/**
	 * Becomes true after the first non-null attach; nothing in this class resets it.
	 */
	public boolean isAlreadyViewAttached() {
		return attachedTabbarFullscreenMenuView != null;
	}
}
