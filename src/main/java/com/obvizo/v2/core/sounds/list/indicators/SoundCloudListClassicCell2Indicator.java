/*
 * Binds one GBSoundCloud track to a SoundCloudListClassicCell2 row. getUIParameters builds the
 * per-section parameters and getViewCell creates a bare row. initCell runs the row's initUI, and
 * refreshCell fills the row from the track held by this indicator. refreshCell reads subviews
 * through getters that return the fields initUI sets, so initCell must have run on a view before
 * it is refreshed.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2;

public class SoundCloudListClassicCell2Indicator extends GBRecyclerViewIndicator<SoundCloudListClassicCell2, GBSoundCloud, SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters> {

    public SoundCloudListClassicCell2Indicator(GBSoundCloud objectData)
    {
        super(objectData);
    }

    @Override
    public SoundCloudListClassicCell2 getViewCell(Context context, ViewGroup viewGroup)
    {
        return new SoundCloudListClassicCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SoundCloudListClassicCell2> viewHolder, SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters params)
    {
        viewHolder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SoundCloudListClassicCell2> viewHolder,  GBBaseRecyclerAdapter  adapter, SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters params, int position, int viewType)
    {
        // The title is set on every bind; the statistics line below is filled only when mShowInfos
        // is on.
        viewHolder.getView().getTitle().setText(getObjectData().getTitle());

        if (params.mShowInfos)
        {
            viewHolder.getView().getPlayCount().setText(String.valueOf(getObjectData().getPlaybackCount()));
            viewHolder.getView().getLikeCount().setText(String.valueOf(getObjectData().getNbFavoritings()));
            viewHolder.getView().getDuration().setText(Utils.milliSecondsToTimer(getObjectData().getDuration()));
            viewHolder.getView().getAgo().setText(getObjectData().getAgoString());
            viewHolder.getView().getInfosContainer().setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE, unlike INVISIBLE, frees the container's layout space, so the row shrinks when
            // statistics are off.
            viewHolder.getView().getInfosContainer().setVisibility(View.GONE);
        }

        if (params.mShowThumb)
        {
            // The thumbnail view is shown only when mShowThumb is set, and params.mDefaultBitmap
            // goes to the loader together with the cover.
            DataManager.instance().loadItemImage(getObjectData().getCover300(), viewHolder.getView().getIcon(), params.mDefaultBitmap);
            viewHolder.getView().getIcon().setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.getView().getIcon().setVisibility(View.GONE);
        }

        // INVISIBLE keeps the badge's space, so the row layout does not shift as playback starts
        // or stops.
        viewHolder.getView().getIsPlayingIcon().setVisibility(viewHolder.getView().isSongCurrentlyPlayed(getObjectData()) ? View.VISIBLE : View.INVISIBLE);

        // Left and right borders are always drawn, the top one only on the first row and the
        // bottom one only on the last. With 5 items the last index is 5 - 1 = 4, so only position
        // 4 gets a bottom border; with 1 item, position 0 gets both.
        viewHolder.getView().showBorders(true, position == 0, true, position == adapter.getGBItemsCount() - 1);
        // Every row except the last draws a divider, so the list ends without a trailing line.
        viewHolder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters getUIParameters(String sectionId)
    {
        // A fresh parameters object is built for each call and filled for the given section.
        SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters uiParameters = new SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters();
        uiParameters.generateParameters(sectionId);

        return uiParameters;
    }
}
