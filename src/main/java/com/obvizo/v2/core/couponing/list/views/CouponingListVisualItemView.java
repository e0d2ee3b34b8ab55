/*
 * Shows one coupon as a visual list cell: each constructor inflates the layout into this view and
 * caches its child views, and initUI then styles the cell. The style comes from a
 * CouponingListVisualItemUIParameters object, which generateParameters fills from Settings for a
 * section ID. The expected order is: construct the view, build the parameters, call initUI, then
 * use the getters to fill in the image, texts and distance.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class CouponingListVisualItemView extends GBRelativeLayout
{
	// Views
	private ViewGroup	viewMainContainer;
	private ViewGroup	viewDistanceContainer;
	private ImageView	viewIVCouponImage;
	private GBTextView	viewTVCouponDistanceLabel;
	private GBTextView	viewTVCouponInfoTitle;
	private GBTextView	viewTVCouponInfoSubtitle;
	private GBTextView	viewTVCouponInfoInfosText;
	private ViewGroup	viewFrameBackground;
	
	public CouponingListVisualItemView(Context context)
	{
		super(context);
		initializeLayout(context);
	}
	
	public CouponingListVisualItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout(context);
	}
	
	public CouponingListVisualItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout(context);
	}
	
	/**
	 * Every constructor calls this, so the cached children exist before initUI or any getter runs.
	 * Inflating with attachToRoot true makes the layout's views children of this view. Each lookup
	 * is cast, so the layout IDs must exist and have these types.
	 */
	private void initializeLayout(Context pContext)
	{
		LayoutInflater.from(pContext).inflate(R.layout.couponing_list_visual_item, this, true);
		
		viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualItemContainer);
		viewDistanceContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualDistanceContainer);
		viewIVCouponImage = (ImageView) findViewById(R.id.ivCouponingListVisualItemImage);
		viewTVCouponDistanceLabel = (GBTextView) findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
		viewTVCouponInfoTitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoTitle);
		viewTVCouponInfoSubtitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoSubtitle);
		viewTVCouponInfoInfosText = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoValidDate);
		viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListVisualBackground);
	}
	
	/**
	 * Needs a parameters object that generateParameters has already filled; otherwise the fonts
	 * and colours come through at their default values.
	 */
	public void initUI(CouponingListVisualItemUIParameters pParams)
	{
		// The text direction follows the RTL setting of the parameters' section.
		setIsRtl(Settings.getGbsettingsSectionsIsrtl(pParams.mSectionId));
		viewFrameBackground.setBackgroundColor(pParams.mCellBackgroundColor);
		// The alpha is set on the background frame view, not on this whole cell.
		viewFrameBackground.setAlpha(pParams.mCellBackgroundOpacity);
		
		// The side and bottom margins become padding on the cell itself, and the top is always 0,
		// so cells stacked in a list are separated only by the bottom value.
		this.setPadding(pParams.marginLeft, 0, pParams.marginRight, pParams.marginBottom);
		int padding = UiUtils.convertDpToPixel(1, getContext());
		// A border is drawn only when both side margins are positive and a non-zero border colour
		// is set. For example, margins 8 and 8 with a black colour give a border, while a left
		// margin of 0 gives none.
		if (pParams.marginLeft > 0 && pParams.marginRight > 0 && pParams.mBorderColor != 0)
		{
			// The 1 dp inner padding leaves room for the border drawable to show around the
			// content.
			viewMainContainer.setPadding(padding, padding, padding, padding);
			viewMainContainer.setBackground(UiUtils.generateBackgroundBorder(getContext(), pParams.mBorderColor));
		}
		else
		{
			// Without a border the container gets a transparent background instead.
			viewMainContainer.setBackgroundColor(Color.TRANSPARENT);
		}
		
		viewTVCouponInfoTitle.setGBSettingsFont(pParams.mTitleFont);
		viewTVCouponInfoSubtitle.setGBSettingsFont(pParams.mSubtitleFont);
		viewTVCouponInfoInfosText.setGBSettingsFont(pParams.mInfosFont);
	}
	
	/**
	 * These getters return the views cached at inflation, so callers can fill in the coupon's
	 * content.
	 */
	public ViewGroup getViewMainContainer()
	{
		return viewMainContainer;
	}
	
	public ViewGroup getViewDistanceContainer()
	{
		return viewDistanceContainer;
	}
	
	public ImageView getViewIVCouponImage()
	{
		return viewIVCouponImage;
	}
	
	public GBTextView getViewTVCouponDistanceLabel()
	{
		return viewTVCouponDistanceLabel;
	}
	
	public GBTextView getViewTVCouponInfoTitle()
	{
		return viewTVCouponInfoTitle;
	}
	
	public GBTextView getViewTVCouponInfoSubtitle()
	{
		return viewTVCouponInfoSubtitle;
	}
	
	public GBTextView getViewTVCouponInfoInfosText()
	{
		return viewTVCouponInfoInfosText;
	}
	
	public ViewGroup getViewFrameBackground()
	{
		return viewFrameBackground;
	}
	
	/**
	 * Per-section style values for this cell. It adds margins, a border colour, opacity, the infos
	 * font and the display flags to the base list-cell parameters.
	 */
	public static class CouponingListVisualItemUIParameters extends CommonListCellBaseUIParameters
	{
		/**
		 * Passed straight to View.setAlpha, which takes 0 (transparent) to 1 (opaque).
		 */
		public float			mCellBackgroundOpacity;
		
		public int				marginBottom;
		public int				marginRight;
		public int				marginLeft;
		public int mBorderColor;
		public GBSettingsFont	mInfosFont;
		/**
		 * initUI does not read this field or the two flags below; they are left for the code that
		 * fills the cell.
		 */
		public String			mInfosContenttype;
		public boolean			mShowInfos;
		public boolean			mShowDistance;
		
		/**
		 * Runs the base implementation first, then reads each value from Settings. It returns
		 * this, so a call can be chained, as in new
		 * CouponingListVisualItemUIParameters().generateParameters(id).
		 */
		@Override
		public CouponingListVisualItemUIParameters generateParameters(String pSectionId)
		{
			super.generateParameters(pSectionId);
			
			// These two lines read the inherited mSectionId rather than pSectionId, so they depend
			// on the base call above having set it.
			mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
			mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
			
			marginBottom = Settings.getGbsettingsSectionsMarginBottom(pSectionId, true);
			marginRight = Settings.getGbsettingsSectionsMarginRight(pSectionId, true);
			marginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);
			this.mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionId);
			this.mInfosFont = Settings.getGbsettingsSectionsInfosfont(pSectionId);
			this.mInfosContenttype = Settings.getGbsettingsSectionsInfosContentType(pSectionId);
			this.mShowInfos = Settings.getGbsettingsSectionsShowinfos(pSectionId);
			this.mShowDistance = Settings.getGbsettingsSectionsShowDistance(pSectionId);
			
			return this;
		}
	}
}
