/*
 * Shows one element's shortcut links as SlateMenuEShortcutChildView children inside a LinearLayout
 * container. initUI must be called first, because it finds the container and sets its gravity,
 * padding and minimum height. refresh then rebuilds the children from the element data through
 * addShortcutChild. It skips logout links while no user is valid, as well as any link
 * GBLinksManager says not to display. If no child ends up shown, the whole row collapses.
 * SlateShortcutUIParams supplies the gravity, title font and icon color that each child reads.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation.GBLinkNavigationType;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts.ElementShortcutLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

public class SlateMenuEShortcutView extends RelativeLayout
{

    //----------------------------------------------------------------------------------------
    // Field section
    //----------------------------------------------------------------------------------------
    private LinearLayout                    viewShortcutsContainer;

    //----------------------------------------------------------------------------------------
    // Constructs section
    //----------------------------------------------------------------------------------------
    public SlateMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout,this,true);
    }

    public SlateMenuEShortcutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout,this,true);
    }

    public SlateMenuEShortcutView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout,this,true);
    }

    //----------------------------------------------------------------------------------------
    // Interface entry section
    //----------------------------------------------------------------------------------------
    public void initUI(SlateShortcutUIParams params) {
        viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
        // The alignment gravity from the params is OR-ed with CENTER_VERTICAL, so children are
        // also centered on the cross axis.
        viewShortcutsContainer.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

        int paddDefault = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(0, paddDefault, 0, paddDefault);
        // cellHeight comes from the SlateBaseElementUIParams base class and is filled by
        // generateParameters.
        setMinimumHeight(params.cellHeight);
    }

    public boolean addShortcutChild(SlateShortcutUIParams params, ElementShortcutLink link,
            OnElementIndicatorClickListener listener, BrowsingElementLocation location) {
        // Returns false, without creating a view, when GBLinksManager rejects the link's
        // navigation; refresh uses the return value to decide visibility.
        if (GBLinksManager.shouldDisplayLink(link.getLinkNavigation())) {
            SlateMenuEShortcutChildView child = new SlateMenuEShortcutChildView(getContext());
            // The child is added before initUI because the child casts its own layout params,
            // which exist only once it has a parent.
            viewShortcutsContainer.addView(child);
            child.initUI(params, link, listener, location);
            return true;
        }
        return false;
    }

    public void refresh(SlateShortcutUIParams params,
                        GBBaseBrowsingElementShortcuts elementData,
                        OnElementIndicatorClickListener listener) {

        // Existing children are cleared so that calling refresh again does not duplicate
        // shortcuts.
        viewShortcutsContainer.removeAllViews();
        boolean displayed = false;

        for (ElementShortcutLink link : elementData.getListLinks()) {
            // A logout link makes no sense without a signed-in user, so it is dropped while
            // GBAppUser is not valid.
            if ((link.getLinkNavigation().getType() == GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT) && GBAppUser.instance().isValid() == false) {
                continue;
            }

            // A single displayed child is enough to keep the row visible.
            if(addShortcutChild(params, link, listener, elementData.getBrowsingElementLocation())) {
                displayed = true;
            }
        }

        if (displayed) {
            setVisibility(View.VISIBLE);
            int padTopBottom = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            setMinimumHeight(params.cellHeight);
            setPadding(0, padTopBottom, 0, padTopBottom);
        }
        else {
            // With nothing to show, the row is hidden and its minimum height and padding are
            // zeroed, so it takes no space even if made visible again.
            setVisibility(View.GONE);
            setMinimumHeight(0);
            setPadding(0, 0, 0, 0);
        }
    }

    //----------------------------------------------------------------------------------------
    // Internal methods
    //----------------------------------------------------------------------------------------
    public static class SlateShortcutUIParams extends SlateBaseElementUIParams
    {
        /**
         * May be null; in that case generateParameters leaves shortcutsTitleFont and
         * shortcutsIconColor unchanged (null and 0 on a fresh instance).
         */
        private GBBaseBrowsingElementShortcuts      elementShortcut;

        public int                                  horizontalAlignGravity;
        public GBSettingsFont                       shortcutsTitleFont;
        public int                                  shortcutsIconColor;

        public SlateShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut) {
            super();
            this.elementShortcut    = elementShortcut;
        }

        @Override
        public SlateShortcutUIParams generateParameters(GBBrowsingModeType  type,
                BrowsingElementLocation location) {
            // The base class fills its shared fields first, such as cellHeight, which initUI and
            // refresh read.
            super.generateParameters(type, location);

            if (this.elementShortcut != null) {
                this.shortcutsTitleFont = elementShortcut.getTitleFont();
                this.shortcutsIconColor = elementShortcut.getIconColor();
            }          

            // Alignment is always read from the slate-mode settings, whatever type was passed in,
            // with CENTER_HORIZONTAL given to the conversion alongside it.
            horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType.BROWSING_MODE_SLATE),
                    Gravity.CENTER_HORIZONTAL);

            // Returning this lets callers chain creation and generation in one expression.
            return this;
        }
    }
}
