/*
 * A compact map list row with a title, an address line with an icon, two distance text views and
 * an optional thumbnail. Each constructor inflates the row layout into the inherited content
 * container. initUI then pads the row, applies fonts, tints the address icon, and either sizes the
 * thumbnail by its format or hides it. Views are public fields set by findViews, so a caller can
 * bind item data into them directly.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapListClassicCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;   
    public GBTextView mNoImageDistance;
    public GBTextView mImageDistance;
    public GBImageView mImage;
	public ImageView mImageAddressIcon;
    public ViewGroup mAddressContainer;

    public WMapListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    public WMapListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    public WMapListClassicCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		// The same pixel offset is used on all four sides.
		mContent.setPadding(padding, padding, padding, padding);

		mItemTitleView.initWidgetUI(params.mWidgetId);
		// The title is limited to two lines and ellipsized at the end.
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		// Only the no-image distance view gets a font here. mImageDistance keeps the style given
		// by its layout.
		mNoImageDistance.setGBSettingsFont(params.mSubtitleFont);
		// MULTIPLY multiplies the icon's pixels by the subtitle color. White areas take that color
		// exactly, and transparent areas stay transparent.
		mImageAddressIcon.setColorFilter(params.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

		// The existing layout params are edited and written back only when the thumbnail is shown.
		ViewGroup.LayoutParams lp = mImage.getLayoutParams();

		if (params.mShowThumb) {
		    mImage.setVisibility(View.VISIBLE);

    		// SQUARE and WIDE use fixed dimensions. Any other format keeps the size from the
    		// layout while still being set visible.
    		switch (params.mThumbFormat) {
    		case SQUARE:
    		    lp.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
    		    lp.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
    		    break;
    		case WIDE:
    		    lp.width = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
    		    lp.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);
    		    break;
    
    		default:
    		    break;
    		}

		    mImage.setLayoutParams(lp);
		} else {
		    // GONE removes the thumbnail from layout, so the text takes up its space.
		    mImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void findViews() {
	    mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
	    mSubtitle = (GBTextView) findViewById(R.id.tvWMapListClassicAddress);
	    mImageDistance = (GBTextView) findViewById(R.id.cell_distance_image);
	    mNoImageDistance = (GBTextView) findViewById(R.id.cell_distance_no_image);
	    mImage = (GBImageView) findViewById(R.id.cell_image);
	    mImageAddressIcon = ((ImageView) findViewById(R.id.ivWMapListClassicAddressIcon));
	    mAddressContainer = (ViewGroup) findViewById(R.id.layoutWMapListClassicAddressContainer);
	}
	
}
