/*
 * Shortcut bar that fills a container with one OldGridMenuEShortcutChildView per displayable link
 * of a shortcuts element. initUI clears the container and runs each link through addShortcutChild,
 * which asks GBLinksManager.shouldDisplayLink. It then shows the bar with vertical padding if any
 * child was added, or hides it with zero padding. OldGridShortcutUIParams carries the shortcut
 * title font and icon color read from the element, alongside the base old-grid parameters, and is
 * passed down to every child.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class OldGridMenuEShortcutView extends RelativeLayout {
	
	/**
	 * Resolved in initUI. addShortcutChild needs it to be set, so initUI must run before any
	 * direct call.
	 */
	private LinearLayout viewShortcutsContainer;

	public OldGridMenuEShortcutView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
	}

	public OldGridMenuEShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
	}

	public OldGridMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_layout, this, true);
	}

	/*
	 * This method must be called to initialize and inflate shortcuts UI
	 * 
	 * If shortcuts must be shown, we add them to viewShortcutsContainer.
	 */
	public void initUI( OldGridShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts singleElementShortcut, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener  ){
		this.viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
		// Clearing lets initUI be called again without stacking old children.
		viewShortcutsContainer.removeAllViews();
		
		boolean displayContainerShortcut = false;
		for (GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink : singleElementShortcut.getListLinks()) {
			
			//If we have at least one shortcut to display, we display the container
			if( addShortcutChild( uiParams, elementShortcutLink, onElementIndicatorClickListener, singleElementShortcut.getBrowsingElementLocation()) ){
				displayContainerShortcut = true;
			}
		}
		
		// Example: three links with one displayable give one child, padding and VISIBLE. With none
		// displayable, the bar is GONE with no padding and takes no space.
		if( displayContainerShortcut ){
			//Add paddings for shortcuts menu
			final int paddings = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
			this.setPadding(0, paddings, 0, paddings);
			
			this.setVisibility(VISIBLE);
		} else{
			//remove paddings for shortcuts menu
			this.setPadding(0, 0, 0, 0);
			
			this.setVisibility(GONE);
		}
	}
		
	/*
	 * This method add an OldGridMenuEShortcutChildView to the container viewShortcutsContainer
	 * 
	 * If shortcut must be shown, this method return TRUE
	 */
	public boolean addShortcutChild(OldGridShortcutUIParams uiParams,  GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener,
			GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation)
	{
		// Hidden links create no child and return false, which is how initUI knows whether to show
		// the bar.
		boolean shouldDisplayShortcutChild = GBLinksManager.shouldDisplayLink(elementShortcutLink.getLinkNavigation());
		if( shouldDisplayShortcutChild ){
			// Each child is built with this view's context and gets the same params and listener.
			OldGridMenuEShortcutChildView oldGridMenuEShortcutChildView = new OldGridMenuEShortcutChildView(getContext());
			
			oldGridMenuEShortcutChildView.initUI(uiParams, elementShortcutLink, onElementIndicatorClickListener, browsingElementLocation);
			
			viewShortcutsContainer.addView(oldGridMenuEShortcutChildView);
		}
		return shouldDisplayShortcutChild;
	}

	public LinearLayout getViewShortcutsContainer() {
		return viewShortcutsContainer;
	}
	
	/**
	 * Extends the base old-grid parameters with a shortcut title font and icon color taken from
	 * one shortcuts element.
	 */
	public static class OldGridShortcutUIParams extends OldGridBaseElementUIParams{
		private GBBaseBrowsingElementShortcuts elementShortcut;
		public GBSettingsFont shortcutsTitleFont;
		public int shortcutsIconColor;
		
		public OldGridShortcutUIParams( GBBaseBrowsingElementShortcuts elementShortcut){
			this.elementShortcut = elementShortcut;
		}
		
		@Override
		public OldGridShortcutUIParams generateParameters( BrowsingSettings.GBBrowsingModeType gbBrowsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation ) {
			// Base parameters are generated first, then the shortcut-specific ones are added.
			super.generateParameters(gbBrowsingModeType, browsingElementLocation);
			
			// With no element, the font stays null and the icon color stays 0.
			if( elementShortcut != null ){
				shortcutsTitleFont = elementShortcut.getTitleFont();
				shortcutsIconColor = elementShortcut.getIconColor();
			}
			
			// Returning this lets construction and generation chain in one expression.
			return this;
		}
	}
}
