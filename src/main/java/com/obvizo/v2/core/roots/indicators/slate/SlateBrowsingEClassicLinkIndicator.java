/*
 * Renders a plain text link entry of the slate browsing menu. The adapter gets a
 * SlateMenuEClassicLinkView from getViewCell and sets it up once through initCell, using
 * parameters built by getUIParameters. On each bind, refreshCell sets the title text, font,
 * selection color and gravity from the element data. Subclasses call refreshCell through super and
 * add their own decorations afterwards.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;

public class SlateBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEClassicLinkView, SlateBrowsingElementClassicLink, SlateBaseElementUIParams> {

    public SlateBrowsingEClassicLinkIndicator(SlateBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> viewHolder, SlateBaseElementUIParams params) {
        // Applies the per-location parameters to the view once; refreshCell later reads the same
        // params for the fallback font and the horizontal alignment.
        viewHolder.getView().initUI(params);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEClassicLinkView(context);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> viewHolder,
                            GBBaseRecyclerAdapter adapterDatas, SlateBaseElementUIParams params, int position, int viewType) {

        super.refreshCell(viewHolder, adapterDatas, params, position, viewType);

        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitleText());

        // An overridable element supplies its own title font; otherwise the font shared through
        // params is used.
        if (getObjectData().isOverridable()) {
            viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());
        } else {
            viewHolder.getView().getViewTextTitle().setGBSettingsFont(params.mTitleFont);
        }

        // Both colors are set explicitly on every refresh, so a view refreshed after the selection
        // changes does not keep the old color.
        if (isSelectedItem()) {
            viewHolder.getView().getViewTextTitle().setSelectedColor();
        } else {
            viewHolder.getView().getViewTextTitle().setNormalColor();
        }

        int defaultGravity = Gravity.CENTER_VERTICAL;

        // Vertical centering is always combined with the configured horizontal gravity. For
        // example, CENTER_VERTICAL (16) with CENTER_HORIZONTAL (1) gives 17, the same as
        // Gravity.CENTER.
        viewHolder.getView().getViewTextTitle().setGravity(defaultGravity | params.horizontalAlignGravity);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        SlateBaseElementUIParams params = new SlateBaseElementUIParams();
        // A new params object is built on each call, derived from the browsing mode and where the
        // element sits, such as the header.
        params.generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
        return params;
    }
}
