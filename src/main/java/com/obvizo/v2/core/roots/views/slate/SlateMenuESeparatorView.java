/*
 * Slate separator row: after the common setup, it sizes the outer container and the line inside
 * it, then aligns the line. The row height depends on where the separator sits, the line thickness
 * comes from the separator item, and the line spans 70% of the screen width.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;
import com.obvizo.v2.data.Settings;

public class SlateMenuESeparatorView extends CommonMenuESeparatorView {

    /**
     * Only narrows the return type of generateParameters; it adds no fields or values.
     */
    public static class SlateSeparatorUIParams extends SlateBaseElementUIParams {
        @Override
        public SlateSeparatorUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
            super.generateParameters(type, location);
            return this;
        }
    }

    public SlateMenuESeparatorView(Context context) {
        super(context);
    }

    public SlateMenuESeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlateMenuESeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(GBBaseBrowsingElementSeparator separatorItem) {
        // The base setup runs first, so the sizes and gravity set below are applied on top of it.
        super.initUI(separatorItem);
        int separatorHeight;
        // In the body, the separator takes a full body cell height; elsewhere it is 9% of the
        // screen width. For example, a 1080 px wide screen gives (int) 97.2 = 97 px.
        if (separatorItem.getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.BODY) {
            separatorHeight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(separatorItem.getGbBrowsingModeType());
        } else {
            separatorHeight = (int) (UiUtils.getScreenWidth(getContext()) * 0.09d);
        }

        ViewGroup.LayoutParams rootParams = getViewRootContainer().getLayoutParams();
        if (rootParams != null) {
            // Layout params already set: override the separator height.
            rootParams.height = separatorHeight;
            getViewRootContainer().setLayoutParams(rootParams);
        } else {
            // No layout params yet: fall back to a minimum height.
            setMinimumHeight(separatorHeight);
        }

        ViewGroup.LayoutParams lineParams = getViewLineSeparator().getLayoutParams();
        lineParams.height = separatorItem.getHeight();
        // The line width is 70% of the screen width, 756 px on a 1080 px screen; its height is the
        // separator item's own height value.
        lineParams.width = (int) (UiUtils.getScreenWidth(getContext()) * 0.7d);
        getViewLineSeparator().setLayoutParams(lineParams);

        // The alignment is read from the slate mode settings with CENTER_HORIZONTAL as the
        // fallback, and the line is always centred vertically in the row.
        getViewRootContainer().setGravity(Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE), Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
    }
}
