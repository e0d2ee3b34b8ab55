/*
 * Builds a photo banner cell in polaroid style that is sized to the screen. Each constructor
 * inflates the polaroid layout into the inherited mContent container, and findViews caches the
 * image, the three text views and the author avatar. initUI then sizes the content and applies
 * fonts and avatar visibility from a WPhotoBannerPolaroidCellUIParameters, whose fields
 * generateWidgetBannerParameters fills from per-widget settings. Those parameters must be
 * generated before they are passed in, or the fonts are null and the avatar is hidden. initUI also
 * needs findViews to have run first, because it uses the cached views directly.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerPolaroidCell extends WidgetCommonCell
{
    //Components
    private ViewGroup viewLayoutContainer;
    private GBImageView viewImagePhoto;
    private GBTextView viewTextTitle;
    private GBTextView viewTextInfos;
    private GBTextView viewTextSubtitle;
    private AuthorDefaultAvatarView viewImageAuthor;

    public WPhotoBannerPolaroidCell(Context context)
    {
        super(context);

        // Each of the three constructors inflates the same layout with attachToRoot set to true,
        // so the layout's children become descendants of mContent and findViewById on this cell
        // can reach them.
        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_polaroid_layout, mContent, true);
    }

    public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_polaroid_layout, mContent, true);
    }

    public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_polaroid_layout, mContent, true);
    }

    @Override
    protected void findViews()
    {
        // Each lookup casts to a concrete view type, so a view of another type under that id in
        // the layout throws ClassCastException.
        viewLayoutContainer = (ViewGroup) findViewById(R.id.layoutWPhotoBannerPolaroidContainer);
        viewImagePhoto = (GBImageView) findViewById(R.id.ivWPhotoBannerPolaroidImage);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidTitle);
        viewTextInfos = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidInfos);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerPolaroidSubtitle);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerPolaroidAuthorAvatar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters baseparameters)
    {
        super.initUI(baseparameters);

        // The cast makes a WPhotoBannerPolaroidCellUIParameters argument a precondition. Any other
        // WidgetCommonBaseUIParameters subtype throws ClassCastException here, after the base
        // initUI has already run.
        WPhotoBannerPolaroidCellUIParameters uiParameters = (WPhotoBannerPolaroidCellUIParameters)baseparameters;
    	
    	//Layout size
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        // Height comes from UiUtils for this section and width is the raw screen width. The
        // FrameLayout.LayoutParams cast requires mContent's layout params to be of that type, and
        // setLayoutParams makes the new size take effect.
        params.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, uiParameters.mSectionId);
        params.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(params);
        invalidate();
        
        //Font properties
        viewTextTitle.setGBSettingsFont(uiParameters.mUneTitleFont);
        // The infos text uses the general text font, not one of its own.
        viewTextInfos.setGBSettingsFont(uiParameters.mUneTextFont);
        viewTextSubtitle.setGBSettingsFont(uiParameters.mUneSubtitleFont);
        
        //Author avatar
        if(!uiParameters.mEnableAuthorAvatar)
        {
        	// GONE takes the avatar out of the layout so it leaves no gap. The VISIBLE branch
        	// restores it if an earlier initUI call hid it.
        	viewImageAuthor.setVisibility(View.GONE);
        }
        else
        {
        	viewImageAuthor.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * These getters expose the cached views so outside code can bind photo data into them. They
     * return null until findViews has run.
     */
    public GBTextView getViewTextInfos()
    {
        return viewTextInfos;
    }

    public ViewGroup getViewLayoutContainer()
    {
        return viewLayoutContainer;
    }

    public GBImageView getViewImagePhoto()
    {
        return viewImagePhoto;
    }

    public GBTextView getViewTextTitle()
    {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle()
    {
        return viewTextSubtitle;
    }
    
    public AuthorDefaultAvatarView getViewImageAuthor()
    {
        return viewImageAuthor;
    }
    
    
    /**
     * Snapshot of per-widget settings that initUI reads. The fonts and the avatar flag come from
     * here instead of the base parameters.
     */
    public static class WPhotoBannerPolaroidCellUIParameters extends WidgetCommonBaseUIParameters
    {
    	//Font properties
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextFont;

		//Show properties
		public boolean mShowText;
		public boolean mEnableAuthorAvatar;

		@Override
		public WPhotoBannerPolaroidCellUIParameters generateWidgetBannerParameters(String sectionId, String widgetId)
		{
			// The base call runs first so the inherited fields are filled. The section id goes
			// only to that call, and every field here is looked up by widgetId alone. Returning
			// this lets a caller chain generation straight into initUI.
			super.generateWidgetBannerParameters(sectionId, widgetId);
			
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
			
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
			
			return this;
		}
    }
}
