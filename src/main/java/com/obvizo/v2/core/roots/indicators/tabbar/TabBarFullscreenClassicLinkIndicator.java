/*
 * Binds a tab bar classic link element to a row of the fullscreen menu. Parameters come from the
 * tab bar mode and the element's location; initCell applies them once to a new view, and
 * refreshCell fills in the title, font, icon and separator on every bind. An element marked
 * override uses its own font and icon color in place of the shared "other" values.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;

/**
 * Row of the tab bar "others" fullscreen menu.
 */
public class TabBarFullscreenClassicLinkIndicator extends GBBaseBrowsingElementIndicator<TabBarFullscreenElementView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    public TabBarFullscreenClassicLinkIndicator(TabBarBrowsingElementClassicLink objectData) {
        // Every row of this kind uses the tab bar mode.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarFullscreenElementView getViewCell(Context context, ViewGroup parent) {
        return new TabBarFullscreenElementView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TabBarFullscreenElementView> viewHolder, TabBarBaseElementUIParams uiParams) {
        viewHolder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TabBarFullscreenElementView> viewHolder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParams, int position, int rankSection) {
        // The base call first sets or clears the click handler before the content is filled in.
        super.refreshCell(viewHolder, adapter, uiParams, position, rankSection);
        TabBarFullscreenElementView view = viewHolder.getView();
        view.getViewTextTitle().setText(getObjectData().getTitleText());
        // An overriding element brings its own font; otherwise the shared font for these rows is
        // used.
        view.getViewTextTitle().setGBSettingsFont(getObjectData().isOverride() ? getObjectData().getOverridableTitlefont() : uiParams.otherTitlefont);
        int iconColor = getObjectData().isOverride() ? getObjectData().getOverridableIconNormalcolor() : uiParams.otherIconNormalColor;
        // The icon bitmap is generated again on every refresh, tinted with the color chosen above.
        view.getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(), iconColor));
        // Icon visibility always follows the shared parameter, even for overriding elements.
        view.getViewImageIcon().setVisibility(uiParams.otherShowIcon ? View.VISIBLE : View.GONE);
        // The last row of a group has no bottom separator, so setTheLastInTheGroup must be called
        // before the bind.
        view.getViewBottomSeparator().setVisibility(isTheLastInTheGroup() ? View.GONE : View.VISIBLE);
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        TabBarBaseElementUIParams uiParams = new TabBarBaseElementUIParams();
        // The element must be non-null here because its location selects the parameters.
        uiParams.generateParameters(type, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }
}
