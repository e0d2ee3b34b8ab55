/*
 * Tells the recycler framework how to make, style and fill one photo cell. getUIParameters builds
 * the section style, initCell applies it to a new cell, and refreshCell loads the photo's
 * Pinterest image into the cell's image view each time the cell is bound.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell.PhotoListPinterestCellUIParameters;

/**
 * Binds one photo to a PhotoListPinterestCell, half the list width.
 */
public class PhotoListPinterestIndicator extends GBRecyclerViewIndicator<PhotoListPinterestCell, GBPhoto, PhotoListPinterestCellUIParameters> {

    public PhotoListPinterestIndicator(GBPhoto photo) {
        super(photo);
    }

    @Override
    public PhotoListPinterestCell getViewCell(Context context, ViewGroup parent) {
        return new PhotoListPinterestCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<PhotoListPinterestCell> holder, PhotoListPinterestCellUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<PhotoListPinterestCell> holder, GBBaseRecyclerAdapter adapter, PhotoListPinterestCellUIParameters uiParams, int position, int columnPosition) {
        // A photo without a Pinterest image passes a null URL along with the default bitmap from
        // the UI parameters, instead of failing on the missing image.
        GBPhoto.GBPhotoImage image = getObjectData().getPhotoImagePinterest();
        DataManager.instance().loadItemImage(image != null ? image.getUrl() : null, holder.getView().getImg(), uiParams.mDefaultBitmap);
    }

    @Override
    public PhotoListPinterestCellUIParameters getUIParameters(String sectionId) {
        // A new parameter object on each call; generateParameters fills it from the settings of
        // the given section.
        PhotoListPinterestCellUIParameters params = new PhotoListPinterestCellUIParameters();
        params.generateParameters(sectionId);
        return params;
    }

    @Override
    public float getViewWidth() {
        // A fraction of the list width, not a size in pixels.
        return 0.5f;
    }
}
