/*
 * A map list row that inflates its layout into the inherited content container in every
 * constructor, then lets initUI pick which icon and distance views are live from a parameters
 * object. The choice depends on the thumbnail position combined with right-to-left direction, and
 * a hidden thumbnail moves the distance into a standalone view. The getters hand those chosen
 * views to callers who fill them, so initUI must run first; before it, the view fields are null
 * and getTitle would throw.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MapsListClassicCell  extends CommonCell2 {

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    public ImageView mIcon;
    /**
     * Points at the left, right or standalone distance view depending on the last initUI call, so
     * callers should always read it through getDistance.
     */
    private GBTextView mDistance;

    public MapsListClassicCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public MapsListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
    }

    public void initUI(final MapsListClassicCellUIParams params)
    {
        super.initUI(params);

        // The views used below live in the layout inflated by the constructors, so findViewById
        // can resolve them here.
        addCommonPadding();
        mItemTitleView = (ItemTitleView)findViewById(R.id.map_title);
        mItemTitleView.initUI(params.mSectionId);
        mSubtitle = (GBTextView)findViewById(R.id.map_infos);

        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        if (params.mShowInfos)
            mSubtitle.setVisibility(View.VISIBLE);
        else
            mSubtitle.setVisibility(View.GONE);

        // The side is mirrored in right-to-left mode: LEFT in LTR and RIGHT in RTL both use the
        // left-hand views, while RIGHT in LTR or LEFT in RTL fall to the else branch and use the
        // right-hand views.
        if ((params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && !params.mIsRtl) || (params.mIsRtl && params.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT)) {
            mIcon = (ImageView)findViewById(R.id.map_icon_left);
            mDistance = (GBTextView)findViewById(R.id.map_distance_left);
            if (params.mIsRtl) {
                // In RTL the distance label is re-anchored to the icon's right edge instead of its
                // left edge. Its layout params must be RelativeLayout params, or the cast throws.
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams)mDistance.getLayoutParams();
                rel.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_left);
                rel.removeRule(RelativeLayout.ALIGN_LEFT);
                mDistance.setLayoutParams(rel);
            }
        }
        else {
            mIcon = (ImageView)findViewById(R.id.map_icon_right);
            mDistance = (GBTextView)findViewById(R.id.map_distance_right);
            if (params.mIsRtl) {
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams)mDistance.getLayoutParams();
                rel.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_right);
                rel.removeRule(RelativeLayout.ALIGN_LEFT);
                mDistance.setLayoutParams(rel);
            }
        }

        if (params.mShowThumb) {
            mIcon.setVisibility(View.VISIBLE);
        }
        else {
            mIcon.setVisibility(View.GONE);
            // Without a thumbnail the distance is shown in the standalone view
            mDistance = (GBTextView)findViewById(R.id.map_distance);
            // Only the standalone distance view receives the subtitle font here; the left and
            // right distance views keep their layout styling.
            mDistance.setGBSettingsFont(params.mSubtitleFont);
        }

        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        // Long titles are cut with a trailing ellipsis rather than wrapping past the title view.
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitle() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitle()
    {
        return mSubtitle;
    }

    public ImageView getIcon()
    {
        return mIcon;
    }

    public GBTextView getDistance()
    {
        return mDistance;
    }

    public static class MapsListClassicCellUIParams
            extends CommonListCellBaseUIParameters
    {
        public MapsListClassicCellUIParams() {
        }

        /**
         * Fills the inherited fields from the section id and returns this so the call can be
         * chained into initUI.
         */
        public MapsListClassicCellUIParams generateParameters( final String sectionId )
        {
            super.generateParameters( sectionId );

            Settings.getGbsettingsSectionsTextfont(sectionId);

            return this;
        }

    }

}
