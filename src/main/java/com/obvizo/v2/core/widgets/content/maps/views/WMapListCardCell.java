/*
 * A map list cell that inflates its card layout into the inherited content container and lays
 * itself out in one of two forms: a card, with the info block under the thumbnail, or a split,
 * with the info block aligned to a triangle shape view. UIParameters is filled from widget
 * settings and applied by initUI, which sets fonts, optional rows, the address icon tint and one
 * shared background color. The base class's under-navbar and standard mode hooks set a minimum
 * height and then reapply the stored card type through switchCardViewType. That type comes from
 * setCurrentCardViewType or from the last switch. Getters expose the views resolved in findViews
 * so item data can be bound into them.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WMapListCardCell extends WidgetUnderNavbarCommonCell {

    public GBTextView viewTextAddress;
    public ViewGroup viewContainerAddress;

    public GBTextView viewTextDistance;
    private ViewGroup viewThumbnailContainer;
    private GBImageView viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;
    private LinearLayout viewLinearInfosContainer;
    private GBTextView viewTextSubtitle;
    private ItemTitleView mItemTitleView;
    
    /**
     * Starts as null and is written at the end of switchCardViewType. Both mode hooks read it
     * back, so it records which layout the cell was last switched to.
     */
    private CardViewType currentCardViewType = null;
    
    public enum CardViewType {
    	CARD,
    	SPLIT
    }

    /**
     * The UI parameters for the map card list.
     * Can be generated from the settings of the widget
     */
	public static class UIParameters extends WidgetCommonBaseUIParameters {
        
        /**
         * Font for the subtitle text, applied only when mShowInfos is set.
         */
        public GBSettingsFont mTextFont;
        public GBSettingsFont mDistanceFont;
        /**
         * Controls whether the address row with its icon is shown.
         */
        public boolean mShowText;
        
        @Override
        public UIParameters generateWidgetParameters( String sectionId, String widgetId ) {
        	// The base parameters are generated first so that the margins and fonts set below
        	// replace the base values rather than being replaced by them.
        	super.generateWidgetParameters(sectionId, widgetId);
			mMarginLeft = 0;
			mMarginRight =0;
            mTitleFont      = WidgetsSettings.getGbsettingsWidgetsUnetitlefont( widgetId );
            mSubtitleFont   = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont( widgetId );
            mTextFont   = WidgetsSettings.getGbsettingsWidgetsUnetextfont( widgetId );
            mDistanceFont   = WidgetsSettings.getGbsettingsWidgetsUnedistancefont( widgetId );
            mShowText  = WidgetsSettings.getGbsettingsWidgetsShowtext( widgetId );
            return this;
        }
    }

	public WMapListCardCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is attached to mContent, the base container, so every id looked up later is
		// found under it. The same inflation runs in each constructor.
		LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_cell, mContent, true);
	}

	public WMapListCardCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_cell, mContent, true);
	}

	public WMapListCardCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_map_list_card_cell, mContent, true);
	}

	public void initUI(UIParameters params) {
		super.initUI(params);

		Resources res = getResources();

		mItemTitleView.initWidgetUI(params.mWidgetId);
		// The title is limited to three lines and ellipsized at the end. Its size is read with
		// getDimensionPixelSize, which already returns pixels, so the unit passed is
		// COMPLEX_UNIT_PX to avoid scaling the value a second time.
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize( R.dimen.widget_podcast_list_card_title_textsize));
		mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		viewTextDistance.setGBSettingsFont(params.mDistanceFont);
		
		// When mShowInfos is false the subtitle keeps whatever visibility the layout gave it.
		if (params.mShowInfos) {
			viewTextSubtitle.setGBSettingsFont(params.mTextFont);
			viewTextSubtitle.setVisibility(VISIBLE);
		}
		
		if (params.mShowText) {
			// This is the same view that findViews stores in viewContainerAddress.
			View addressContainer = findViewById(R.id.layoutWMapListCardAddressContainer);
			addressContainer.setVisibility(VISIBLE);
			
			// The address text uses the subtitle font, not mTextFont.
			viewTextAddress.setGBSettingsFont(params.mSubtitleFont);
			ImageView addressImage = ((ImageView)findViewById(R.id.ivWMapListCardAddressIcon));
			// The vector icon is converted to a bitmap and then recolored with the subtitle font's
			// color, so the icon matches the address text beside it.
			Drawable d = DataManager.getVectorDrawableFromResource(R.drawable.location_icon);
			Bitmap bitmap = UiUtils.drawableToBitmap(d);
			Bitmap coloredBitmap = UiUtils.createColoredBitmap(bitmap, params.mSubtitleFont.getColor());
			addressImage.setImageBitmap(coloredBitmap);
			
			addressImage.setVisibility(View.VISIBLE);
		}
		

		// The content background and the triangle are given one color, so both draw in the same
		// shade.
		int color = getSplitCardColor(params);
		
		mContent.setBackgroundColor(color);
		viewTriangleShape.setColor(color);
		// The RTL flag is read from the widget's settings by widget id.
		viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(params.mWidgetId));
	}
	
	@Override
	protected void findViews() {
	    viewTextAddress = (GBTextView) findViewById(R.id.tvWMapListCardAddressText);
	    viewContainerAddress = (ViewGroup) findViewById(R.id.layoutWMapListCardAddressContainer);

	    viewTextDistance = (GBTextView) findViewById(R.id.map_distance);
		viewThumbnailContainer = (ViewGroup) findViewById(R.id.frameWMapListCardThumbnailContainer);
		mItemTitleView = (ItemTitleView) findViewById(R.id.tvWMapListCardTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWMapListCardSubtitle);
		viewImageThumbnail = (GBImageView) findViewById(R.id.ivWMapListCardThumbnailImage);
		viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWMapListCardTriangleShape);
		viewLinearInfosContainer = (LinearLayout) findViewById(R.id.linearWMapListCardInfosVerticalLayout);
	}

	@Override
    public void initUnderNavbarMode() {
    	// The minimum height is the screen height minus the status bar, as computed by UiUtils.
    	// The third argument is false here and true in standard mode. The stored card type is then
    	// reapplied with underNavBar set to true.
    	mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
    	switchCardViewType(currentCardViewType, true);
    }

    @Override
    public void initStandardMode() {
    	mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
    	switchCardViewType(currentCardViewType, false);
    }
    
    /**
     * Rewires three things for the chosen form: the info block's RelativeLayout rule and top
     * margin, the subtitle's end margin, and the thumbnail container's height. Each branch undoes
     * the other branch's changes, so switching back and forth leaves no stale rule behind. Any
     * other value changes nothing except the stored type.
     */
    public void switchCardViewType(CardViewType viewType, boolean underNavBar) {
    	switch (viewType) {
    	case CARD:
    		getViewTriangleShape().setVisibility(View.GONE);
    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getViewLinearInfosContainer().getLayoutParams();
    		// addRule adds to the existing params without clearing them, so the rule added by the
    		// split branch is removed first, and the split branch does the same in reverse.
    		params.removeRule(RelativeLayout.ALIGN_TOP);
    		params.addRule(RelativeLayout.BELOW, R.id.frameWMapListCardThumbnailContainer);
    		// The top margin is replaced, not added to, so repeated switches do not accumulate.
    		params.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
    		getViewLinearInfosContainer().setLayoutParams(params);
    		
			LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
			// In card form the subtitle has no end margin. The split branch sets a dimension-sized
			// margin instead.
			titleParams.setMarginEnd(0);
			getViewTextSubtitle().setLayoutParams(titleParams);
    		
    		ViewGroup.LayoutParams thumbParams = getViewThumbnailContainer().getLayoutParams();
    		// The thumbnail height is computed by WidgetUtils from the context, the under-navbar
    		// flag and the section.
    		thumbParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), underNavBar, mSectionId);
    		getViewThumbnailContainer().setLayoutParams(thumbParams);
    		break;
    	case SPLIT:
    		// The triangle is shown only in split form and is hidden again by the card branch.
    		getViewTriangleShape().setVisibility(View.VISIBLE);
    		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) getViewLinearInfosContainer().getLayoutParams();
    		params2.removeRule(RelativeLayout.BELOW);
    		params2.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWMapListCardTriangleShape);
    		params2.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
    		getViewLinearInfosContainer().setLayoutParams(params2);
    		
			LinearLayout.LayoutParams titleParams2 = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
			titleParams2.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
			getViewTextSubtitle().setLayoutParams(titleParams2);
			
    		ViewGroup.LayoutParams thumbParams2 = getViewThumbnailContainer().getLayoutParams();
    		// Split form uses its own WidgetUtils height helper with the same arguments as the
    		// card form.
    		thumbParams2.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), underNavBar, mSectionId);
    		getViewThumbnailContainer().setLayoutParams(thumbParams2);
    		break;
    	default:
    		break;
    	}
    	// The type is stored only after the layout has been changed, so the mode hooks reapply the
    	// layout that is actually showing.
    	currentCardViewType = viewType;
    }

	/**
	 * Only stores the type. The layout changes on the next switchCardViewType call or the next
	 * mode hook.
	 */
	public void setCurrentCardViewType(CardViewType currentCardViewType) {
		this.currentCardViewType = currentCardViewType;
	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public ViewGroup getViewThumbnailContainer() {
		return viewThumbnailContainer;
	}

	public GBImageView getViewImageThumbnail() {
		return viewImageThumbnail;
	}

	public TriangleShapeView getViewTriangleShape() {
		return viewTriangleShape;
	}

	public LinearLayout getViewLinearInfosContainer() {
		return viewLinearInfosContainer;
	}

	public GBTextView getViewTextAddress() {
		return viewTextAddress;
	}

	public ViewGroup getViewContainerAddress() {
		return viewContainerAddress;
	}
	
	public GBTextView getViewTextDistance() {
		return viewTextDistance;
	}
	
	public CardViewType getCurrentCardViewType() {
		return currentCardViewType;
	}
}
