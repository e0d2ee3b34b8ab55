/*
 * Builds a photo banner cell narrower than the screen, showing an image with a title and an
 * optional subtitle inside an infos container. Constructors inflate the visual layout into
 * mContent, and findViews caches the four views. initUI resizes mContent and styles the text using
 * only fields of the base WidgetCommonBaseUIParameters, so any parameter subtype is accepted.
 * Callers bind content through the getters.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerVisualCell extends WidgetCommonCell
{
    private GBImageView viewImage;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private ViewGroup viewInfosContainer;

    public WPhotoBannerVisualCell(Context context)
    {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_visual_layout, mContent, true);
    }

    public WPhotoBannerVisualCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_visual_layout, mContent, true);
    }

    public WPhotoBannerVisualCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_visual_layout, mContent, true);
    }

    @Override
    protected void findViews()
    {
    	viewImage = (GBImageView) findViewById(R.id.ivWPhotoBannerVisualImage);
    	viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerVisualTitle);
    	viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerVisualSubtitle);
    	viewInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters)
    {
        super.initUI(uiParameters);
        
        // Adjust the main container to 90% of the screen width
        Point sizei = UiUtils.getScreenDimensions(getContext());
        // The cast truncates: a 1080 px wide screen gives 972, and 1081 px gives 972.9, cut to
        // 972. Only the width changes; height keeps whatever mContent's layout params already
        // held.
        int width = (int) (sizei.x * 0.9);
        
        // The cast requires mContent's layout params to be FrameLayout.LayoutParams, or it throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        params.width = width;
        mContent.setLayoutParams(params);
        invalidate();
        
        //Font properties
        viewTextTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
        
        //Show properties
        viewTextSubtitle.setVisibility(uiParameters.mShowInfos ? View.VISIBLE : View.GONE);
        
        //Padding
        int smallPadding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // Color.TRANSPARENT is the int 0, so only a background colour of exactly 0 drops the left
        // padding. Any other colour, semi-transparent ones included, gets equal padding on all
        // four sides.
        if (uiParameters.mCellBackgroundColor == Color.TRANSPARENT)
        {
        	viewInfosContainer.setPadding(0, smallPadding, smallPadding, smallPadding);
        }
        else
        {
        	viewInfosContainer.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        }
    }
    
    /**
     * These getters hand out the cached views for binding. The infos container has no getter and
     * is only padded inside initUI.
     */
    public GBImageView getViewImage()
    {
        return viewImage;
    }
    
    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }
    
    public GBTextView getViewTextSubtitle()
    {
        return viewTextSubtitle;
    }
}
