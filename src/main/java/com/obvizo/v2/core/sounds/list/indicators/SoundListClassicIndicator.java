/*
 * Binds one GBSound item to a SoundListClassicCell row. getUIParameters builds the section's
 * parameters, getViewCell creates the row, initCell runs its initUI, and refreshCell fills it on
 * each bind. refreshCell sets the title and optional subtitle, registers line limits for them with
 * TextLinesLimiterHandler, loads the thumbnail, toggles the playing badge, and sets borders and
 * divider from the row's position and the parameter margins.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell;

public class SoundListClassicIndicator extends GBRecyclerViewIndicator<SoundListClassicCell, GBSound, SoundListClassicCell.SoundListClassicUIParameters> {

    public SoundListClassicIndicator(GBSound objectData)
    {
        super(objectData);
    }

    @Override
    public SoundListClassicCell getViewCell(Context context, ViewGroup viewGroup)
    {
        return new SoundListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SoundListClassicCell> viewHolder, SoundListClassicCell.SoundListClassicUIParameters params)
    {
        viewHolder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SoundListClassicCell> viewHolder,  GBBaseRecyclerAdapter  adapter, SoundListClassicCell.SoundListClassicUIParameters params, int position, int viewType)
    {
        // Sounds available for subscription pass the title font size to configureItem along with
        // the title; all others use the overload that takes the title only.
        if (getObjectData().isAvailableForSubscription())
            viewHolder.getView().getItemTitleView().configureItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        else
            viewHolder.getView().getItemTitleView().configureItem(getObjectData().getTitle());

        if (params.mShowInfos)
        {
            // The subtitle text depends on the section, so the section id from the parameters is
            // passed to formatSubtitle.
            viewHolder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
            viewHolder.getView().getSubtitle().setVisibility(View.VISIBLE);
        }
        else
            viewHolder.getView().getSubtitle().setVisibility(View.GONE);

        // The line-limit rules are built after the subtitle's visibility is decided above, because
        // the subtitle rule is added only when that view is not GONE.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(viewHolder.getView());
        builder.addRule(viewHolder.getView().getTitle(), 0, 3);
        builder.setMaxLines(4);
        if (viewHolder.getView().getSubtitle().getVisibility() != View.GONE)
            builder.addRule(viewHolder.getView().getSubtitle(), 1, 2);
        builder.build();

        // Unlike the SoundCloud row, this thumbnail is loaded on every bind with no show-thumbnail
        // switch.
        DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), viewHolder.getView().getIcon(), params.mDefaultBitmap);

        // The playing check here also takes the section id, so a sound is marked only for the
        // section it is playing from.
        viewHolder.getView().getIsPlayingIcon().setVisibility(viewHolder.getView().isSongCurrentlyPlayed(getObjectData(), params.mSectionId) ? View.VISIBLE : View.INVISIBLE);

        // Each side's border is drawn only when that side's margin is positive; the top one also
        // needs position 0 and the bottom one the last position. With mMarginTop 8, position 0
        // gets a top border but position 2 does not; with mMarginTop 0, no row does.
        viewHolder.getView().showBorders(params.mMarginLeft > 0, params.mMarginTop > 0 && position == 0, params.mMarginRight > 0, params.mMarginBottom > 0 && position == adapter.getGBItemsCount() -1);
        // Every row except the last draws a divider.
        viewHolder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public SoundListClassicCell.SoundListClassicUIParameters getUIParameters(String sectionId)
    {
        SoundListClassicCell.SoundListClassicUIParameters uiParameters = new SoundListClassicCell.SoundListClassicUIParameters();
        uiParameters.generateParameters(sectionId);

        return uiParameters;
    }
}
