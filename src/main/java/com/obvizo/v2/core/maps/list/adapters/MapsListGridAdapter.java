/*
 * ListView adapter for the places grid, whose rows alternate between two cell classes. The
 * constructor reads the section's cell parameters and the row height once. getView builds and
 * styles a cell only when no recycled one is given, then refreshes it with the item, the default
 * bitmap and the position.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;

import java.util.List;

/**
 * Adapter of the places grid list: rows alternate between the image on the left and on the right.
 */
public class MapsListGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final String mSectionId;
    /**
     * Holds the caller's list itself, not a copy, so items added to it show once the adapter is
     * notified.
     */
    private final List<GBItem> mItems;
    private final CommonListCellBaseUIParameters mParams;
    private final int mCellHeight;

    public MapsListGridAdapter(Context context, String sectionId, List<GBItem> items) {
        mContext = context;
        mSectionId = sectionId;
        mItems = items;
        mParams = new CommonListCellBaseUIParameters().generateParameters(sectionId);
        mCellHeight = context.getResources().getDimensionPixelSize(R.dimen.maps_list_grid_cell_height);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Even positions get the left cell and odd ones the right; for example, position 3 gives type
     * 1. Because two view types are declared, the list only hands back a recycled view of the same
     * type, which makes the casts in getView hold.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonListCellBaseUIParameters p = mParams;
        // The cells' fifth initUI value is the cell background colour (see CommonCell2.initUI).
        if (getItemViewType(position) == 0) {
            MapsListGridLeftCell cell = (MapsListGridLeftCell) convertView;
            if (cell == null) {
                cell = new MapsListGridLeftCell(mContext);
                // Styling runs once per new cell; the subtitle font values are given for both the
                // second and the third text slots.
                cell.initUI(mCellHeight, p.mTitleFont.getTypeFace(), p.mTitleFont.getSize(), p.mTitleFont.getColor(),
                        p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(),
                        p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(), p.mCellBackgroundColor,
                        p.mThumbFormat, p.mThumbPosition, p.mBorderColor, p.mShowInfos, p.mShowThumb, p.mDividerType, p.mDividerColor, mSectionId, p.mIsRtl);
            }
            // Refresh runs on every call, so a recycled cell shows the current item and position.
            cell.refresh(mItems.get(position), p.mDefaultBitmap, position);
            return cell;
        }
        // Odd positions get the same styling as the left cell, applied to the right cell's layout.
        MapsListGridRightCell cell = (MapsListGridRightCell) convertView;
        if (cell == null) {
            cell = new MapsListGridRightCell(mContext);
            cell.initUI(mCellHeight, p.mTitleFont.getTypeFace(), p.mTitleFont.getSize(), p.mTitleFont.getColor(),
                    p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(),
                    p.mSubtitleFont.getTypeFace(), p.mSubtitleFont.getSize(), p.mSubtitleFont.getColor(), p.mCellBackgroundColor,
                    p.mThumbFormat, p.mThumbPosition, p.mBorderColor, p.mShowInfos, p.mShowThumb, p.mDividerType, p.mDividerColor, mSectionId, p.mIsRtl);
        }
        cell.refresh(mItems.get(position), p.mDefaultBitmap, position);
        return cell;
    }
}
