/*
 * Renders the slate menu's logo entry as either styled text or an image, never both at once.
 * refreshCell reads isShowTitle from the element to choose the branch. The text branch shows the
 * text view with the element's font and title, plus its color gradient when that is enabled. The
 * image branch shows the image view, filled with a bitmap that DataManager looks up by the image
 * URL. Creation and one-time setup go through getViewCell and initCell, with parameters from
 * getUIParameters.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELogoView;

public class SlateBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELogoView, SlateBrowsingElementLogo, SlateBaseElementUIParams> {


    public SlateBrowsingELogoIndicator(SlateBrowsingElementLogo objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELogoView> viewHolder, SlateBaseElementUIParams params) {
        viewHolder.getView().initUI(params);
    }

    @Override
    public SlateMenuELogoView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuELogoView(context);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELogoView> viewHolder,
                            GBBaseRecyclerAdapter adapterDatas, SlateBaseElementUIParams params, int position, int viewType) {

        super.refreshCell(viewHolder, adapterDatas, params, position, viewType);

        // Each branch sets the visibility of both views, so a view refreshed in the other mode
        // switches fully.
        if (getObjectData().isShowTitle()) {
            viewHolder.getView().getViewTextLogo().setVisibility(View.VISIBLE);
            viewHolder.getView().getViewImageLogo().setVisibility(View.GONE);

            viewHolder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
            viewHolder.getView().getViewTextLogo().setText(getObjectData().getTitleText());

            // The gradient is applied only when it is enabled; when it is disabled, no gradient
            // call is made.
            if (getObjectData().getColorGradient().isEnabled()) {
                viewHolder.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
            }
        } else {
            viewHolder.getView().getViewTextLogo().setVisibility(View.GONE);
            viewHolder.getView().getViewImageLogo().setVisibility(View.VISIBLE);

            // The bitmap is taken from DataManager's settings bitmaps, looked up by the image URL,
            // and set on the view directly.
            Bitmap imageBitmap = DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl());
            viewHolder.getView().getViewImageLogo().setImageBitmap(imageBitmap);
        }
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Params are built fresh from the browsing mode and the element's location, as in the
        // other slate indicators.
        SlateBaseElementUIParams params = new SlateBaseElementUIParams();
        params.generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
        return params;
    }
}
