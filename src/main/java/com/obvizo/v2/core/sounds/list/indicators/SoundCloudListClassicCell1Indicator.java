/*
 * Draws the account header of a SoundCloud list from a GBSoundCloudPageinfo. getViewCell creates
 * the cell, and initCell styles it with params built from the section. refreshCell writes the
 * username and the track and follower counts, then loads the avatar through the data manager.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1.SoundCloudClassicCelll1UIParameters;

/**
 * The header row of a SoundCloud list: the account the tracks come from.
 */
public class SoundCloudListClassicCell1Indicator extends GBRecyclerViewIndicator<SoundCloudListClassicCell1, GBSoundCloudPageinfo, SoundCloudClassicCelll1UIParameters> {

    public SoundCloudListClassicCell1Indicator(GBSoundCloudPageinfo pageInfo) {
        super(pageInfo);
    }

    @Override
    public SoundCloudListClassicCell1 getViewCell(Context context, ViewGroup parent) {
        return new SoundCloudListClassicCell1(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SoundCloudListClassicCell1> holder, SoundCloudClassicCelll1UIParameters params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SoundCloudListClassicCell1> holder, GBBaseRecyclerAdapter adapter, SoundCloudClassicCelll1UIParameters params, int position, int columnPosition) {
        SoundCloudListClassicCell1 cell = holder.getView();
        // The row's object is the page info given to the constructor.
        GBSoundCloudPageinfo account = getObjectData();
        cell.getAuthor().setText(account.getUsername());
        cell.getNbTracks().setText(account.getNbTracks());
        cell.getNbFollowers().setText(account.getNbFollowers());
        DataManager.instance().loadItemImage(account.getAvatarUrl(), cell.getThumbnail(), null);
        // Borders show on the left, top and right only, and the divider is always on, whatever the
        // row's position.
        cell.showBorders(true, true, true, false);
        holder.getView().showDivider(true);
    }

    @Override
    public SoundCloudClassicCelll1UIParameters getUIParameters(String sectionId) {
        // New params are built from the section id on every call; nothing is cached here.
        return new SoundCloudClassicCelll1UIParameters().generateParameters(sectionId);
    }
}
