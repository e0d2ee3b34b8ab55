/*
 * Base of widget loaders built from navigation settings: selfInit does nothing, and
 * notifyDataRefreshed adds a header item when allowed before passing the data on. Subclasses fill
 * mWidgetItems and then call notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * Loader whose items are the navigation elements of the widget settings.
 */
public abstract class WidgetLoaderNavigation extends WidgetLoader {

    /**
     * Handed to addHeaderWidgetItem; false unless a subclass sets it before the data is refreshed.
     */
    protected boolean mHeaderOnlyVerticalMargins = false;

    public WidgetLoaderNavigation(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void selfInit() {
    }

    @Override
    protected void notifyDataRefreshed() {
        // All three conditions must hold, so a widget with no items never gets a header. This runs
        // before super, so the header is part of what is passed on.
        if (allowHeader() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
            addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
        }
        super.notifyDataRefreshed();
    }

    /**
     * Same rules as WidgetLoaderContent.isUnderNavbarEnabled.
     */
    protected boolean isUnderNavbarEnabled(int position) {
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        switch (WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId)) {
            case 1:
            case 11:
            case 3:
            case 4:
            case 5:
            case 6:
            case 14:
            case 15:
                // For these templates the widget counts as under the navbar when the navbar is
                // translucent. It also counts as under it when there is no header, the parent
                // section's navbar effect is 1 and the position is past 0.
                return mIsNavbarTranslucent || (!headerEnabled && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && position > 0);
            default:
                // Other templates: only position 0 of the first widget, and only when there is no
                // header.
                return mIsFirstWidget && position == 0 && !headerEnabled;
        }
    }

    public boolean isItemPositionInLastRaw(int position, int numDataItems, int numColumns) {
        return Utils.calculateTotalNumberRaws(numDataItems, numColumns) == Utils.calculateRawPositionOfItem(position, numColumns) + 1;
    }

    /**
     * @return true when the widget may show its header
     */
    protected abstract boolean allowHeader();
}
