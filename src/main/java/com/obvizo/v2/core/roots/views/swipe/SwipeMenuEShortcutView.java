/*
 * Builds one horizontal row of shortcut icons for the swipe menu. initUI looks up the inner
 * container, and addShortcutChild then inflates one child per link into it, skipping links that
 * are not to be displayed. Each child gets its title font, an icon that may be tinted, margins
 * that depend on its place in the row, and a click listener that passes the link on. Once the
 * children are added, handlePadding sets the padding and hides the whole row when no child was
 * added. SwipeShortcutUIParams supplies the title font and icon colour read from the shortcuts
 * element.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Row of shortcut icons of the swipe menu; each shortcut reports its own link on click.
 */
public class SwipeMenuEShortcutView extends RelativeLayout {

    /**
     * Set only by initUI, so initUI must run before addShortcutChild or getViewShortcutsContainer
     * are used.
     */
    private LinearLayout viewShortcutsContainer;

    public SwipeMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_shortcut_layout, this, true);
    }

    public void initUI(SwipeShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts element, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener) {
        viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
    }

    /**
     * @return true when the shortcut is shown
     */
    public boolean addShortcutChild(SwipeShortcutUIParams uiParams, final GBBaseBrowsingElementShortcuts.ElementShortcutLink link,
                                    final GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener,
                                    GBBaseBrowsingElementItem.BrowsingElementLocation location, int count, boolean isLast) {
        // A hidden link adds nothing and returns false, so callers can tell whether any shortcut
        // was shown and pass that to handlePadding.
        if (!GBLinksManager.shouldDisplayLink(link.getLinkNavigation())) {
            return false;
        }
        // Inflating against the container without attaching it gives the child
        // LinearLayout.LayoutParams, which the margin cast below needs; the child is attached only
        // at the end.
        View child = LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_shortcut_child_layout, viewShortcutsContainer, false);
        GBTextView title = (GBTextView) child.findViewById(R.id.tv_browsing_element_title);
        title.setGBSettingsFont(uiParams.shortcutsTitleFont);
        title.setText(link.getTitle());
        Bitmap icon = DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl());
        ((ImageView) child.findViewById(R.id.iv_browsing_element_icon)).setImageBitmap(link.getIcon().isColored() ? icon : UiUtils.createColoredBitmap(icon, uiParams.shortcutsIconColor));
        int margin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        ((LinearLayout.LayoutParams) child.getLayoutParams()).setMargins(count > 0 ? margin : 0, 0, isLast ? 0 : margin, 0);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click is ignored.
                if (listener != null) listener.onClick(link);
            }
        });
        viewShortcutsContainer.addView(child);
        return true;
    }

    /**
     * padding is the default element padding when at least one shortcut is shown, and 0 otherwise.
     */
    public void handlePadding(boolean isAtLeastOneShortcutDisplayed, SwipeShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts element) {
        int padding = isAtLeastOneShortcutDisplayed ? getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding) : 0;
        // Body elements line up with the body's left margin; header and footer elements use the
        // plain padding.
        int left = element.getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.BODY ? uiParams.mBodyMarginLeft : padding;
        setPadding(isAtLeastOneShortcutDisplayed ? left : 0, padding, padding, padding);
        // A row with no displayed shortcut takes no space at all.
        setVisibility(isAtLeastOneShortcutDisplayed ? VISIBLE : GONE);
    }

    public LinearLayout getViewShortcutsContainer() {
        return viewShortcutsContainer;
    }

    /**
     * All fields stay null or 0 until generateParameters has run.
     */
    public static class SwipeShortcutUIParams extends SwipeBaseElementUIParams {
        private GBBaseBrowsingElementShortcuts elementShortcut;
        public GBSettingsFont shortcutsTitleFont;
        public int shortcutsIconColor;

        public SwipeShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut) {
            this.elementShortcut = elementShortcut;
        }

        @Override
        public SwipeShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
            // The inherited values are filled first, then the shortcut-specific ones are read from
            // the element given to the constructor.
            super.generateParameters(type, location);
            shortcutsTitleFont = elementShortcut.getTitleFont();
            shortcutsIconColor = elementShortcut.getIconColor();
            return this;
        }
    }
}
