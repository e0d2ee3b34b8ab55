/*
 * Builds an edge-to-edge photo list cell whose image layout can switch for an under-navbar mode,
 * with title, subtitle and an overlay layer above the image. Constructors inflate the layout into
 * mContent, and findViews caches the views. initUI applies fonts and the overlay effect from a
 * WPhotoListEdgeToEdgeUIParameters, and the two mode methods toggle square sizing and call the
 * inherited setupUnderNavbar. generateWidgetParameters fills the parameters, adding the effect
 * image setting to the base fields.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WPhotoListEdgeToEdgeCell extends WidgetUnderNavbarCommonCell
{
	private ViewGroup viewLayoutOpacityOverlay;
    private SquareImageView viewIvImage;
    private GBTextView viewTvSubtitle;
    private GBTextView viewTvTitle;
    private ViewGroup viewContainerInfos;

    public WPhotoListEdgeToEdgeCell(Context context)
    {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_list_edge_to_edge_cell, mContent, true);
    }

    public WPhotoListEdgeToEdgeCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_list_edge_to_edge_cell, mContent, true);
    }

    public WPhotoListEdgeToEdgeCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_list_edge_to_edge_cell, mContent, true);
    }

    @Override
    protected void findViews()
    {
    	// The overlay container is cached so initUI can hand it to UiUtils for the effect image.
    	// It has no getter.
    	viewLayoutOpacityOverlay = (ViewGroup) findViewById(R.id.frameWidgetPhotoListEdgeToEdgeBackgroundOpacityEffect);
        viewIvImage = (SquareImageView) findViewById(R.id.ivWidgetPhotoListEdgeToEdgeImage);
        viewTvSubtitle = (GBTextView) findViewById(R.id.tvWidgetPhotoListEdgeToEdgeSubtitle);
        viewTvTitle = (GBTextView) findViewById(R.id.tvWidgetPhotoListEdgeToEdgeTitle);
        viewContainerInfos = (ViewGroup) findViewById(R.id.layoutPhotoListEdgeToEdgeDetailsContainer);
    }

    /**
     * This overloads rather than overrides the base initUI, so it runs only when the argument's
     * static type is WPhotoListEdgeToEdgeUIParameters. A call through a base-typed reference
     * reaches the base version and skips fonts and overlay.
     */
    public void initUI(WPhotoListEdgeToEdgeUIParameters uiParameters)
    {
    	super.initUI(uiParameters);
    	
    	//Font properties
        viewTvTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTvSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
        
        //Effect image
        UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, viewLayoutOpacityOverlay);
    }
    
    @Override
	public void initUnderNavbarMode()
    {
    	// The two modes differ only in the square flag and the boolean passed to setupUnderNavbar;
    	// both pass the full screen width.
    	viewIvImage.setSquareSizeEnabled(false);
		setupUnderNavbar(viewIvImage, UiUtils.getScreenWidth(getContext()), true);
	}
    
    @Override
	public void initStandardMode()
    {
    	viewIvImage.setSquareSizeEnabled(true);
		setupUnderNavbar(viewIvImage, UiUtils.getScreenWidth(getContext()), false);
	}

    public GBImageView getViewIvImage()
    {
        return viewIvImage;
    }

    /**
     * Returns the title typed as a plain TextView, so this getter exposes no GB font methods to
     * callers.
     */
    public TextView getViewTvTitle()
    {
        return viewTvTitle;
    }

    public GBTextView getViewTvSubtitle()
    {
        return viewTvSubtitle;
    }
    
    public static class WPhotoListEdgeToEdgeUIParameters extends WidgetCommonBaseUIParameters
	{
		//Effect image
		public int mEffectImage;

		@Override
		public WPhotoListEdgeToEdgeUIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			super.generateWidgetParameters(sectionId, widgetId);
			
			// Read by widgetId only, while the section id reaches just the base call. Returning
			// this allows chaining.
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			
			return this;
		}
	}
}
