/*
 * A banner cell view for an event widget. Each constructor inflates
 * widget_event_banner_minimal_cell into the inherited mContent container, and findViews caches the
 * child views. initUI styles the cell from a UIParameters, which generateWidgetParameters fills
 * from per-widget settings, so that call comes first. setDateText then switches the round date
 * badge between an all-day icon, a bullet text, a day/month pair or nothing. The fields stay null
 * until findViews has run, and initUI, setDateText and the getters all dereference them.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WEventBannerMinimalCell extends WidgetCommonCell
{
	/**
	 * Receives the effect overlay generated in initUI and the configured content gravity.
	 */
	private LinearLayout		mContainerInfos;
	private GBImageView			mImage;
	private GBTextView			mTime;
	private ItemTitleView		mItemTitleView;
	private ImageView			mAddressIcon;
	private ViewGroup           mDateContainer;
	private GBTextView          mDateDay;
	private GBTextView          mDateMonth;
	private GBTextView          mDateTodayBullet;
	private GBTextView			mAddressText;
	private ViewGroup			mAddressContainer;
	private ViewGroup			mImageOverlay;
	private ImageView			mDateAllDayIcon;

	public WEventBannerMinimalCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Passing true attaches the inflated layout to mContent, so the cell's views live inside
		// the base container; the other two constructors repeat the same call.
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
	}

	public WEventBannerMinimalCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
	}

	public WEventBannerMinimalCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
	}

	/**
	 * Each cast must match the view type declared in the layout for that id, otherwise the lookup
	 * throws ClassCastException.
	 */
	@Override
	protected void findViews()
	{
		mImage = (GBImageView) findViewById(R.id.cell_image);
		mImageOverlay = (ViewGroup) findViewById(R.id.cell_image_overlay);
		mTime = (GBTextView) findViewById(R.id.cell_time);
		mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
		mAddressIcon = (ImageView) findViewById(R.id.cell_address_icon);
		mAddressText = (GBTextView) findViewById(R.id.cell_address_text);
		mAddressContainer = (ViewGroup) findViewById(R.id.cell_address_container);

        mDateContainer      = (ViewGroup) findViewById(R.id.cell_date_container);
        mDateDay            = (GBTextView) findViewById(R.id.cell_date_day);
        mDateMonth          = (GBTextView) findViewById(R.id.cell_date_day_month);
        mDateTodayBullet    = (GBTextView) findViewById(R.id.cell_date_today_bullet);
        mDateAllDayIcon		= (ImageView) findViewById(R.id.cell_date_allday_icon);
        mContainerInfos     = (LinearLayout) findViewById(R.id.layoutWEventBannerMinimalInfosContainer);
	}

	/**
	 * Applies params to the views, so findViews must already have filled the fields. Title
	 * properties are set in a fixed order: hardcoded size, line count, bold and ellipsis first,
	 * then the configured font, so any property setGBSettingsFont sets replaces the hardcoded one.
	 */
	public void initUI(UIParameters params)
	{
		super.initUI(params);
		
		// The cast requires mContent's layout params to be FrameLayout.LayoutParams. Only the
		// width is forced to the screen width; the height keeps whatever the layout gave it.
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) this.mContent.getLayoutParams();
		lp2.width = UiUtils.getScreenWidth(getContext());
		this.mContent.setLayoutParams(lp2);

        invalidate();

		// Generate effect image overlay
		UiUtils.generateEffectImageOverlay(params.mEffectImage, mContainerInfos);
		
		mItemTitleView.initWidgetUI(params.mWidgetId);
		// The single-argument setTextSize interprets 30 as scaled pixels (sp).
		mItemTitleView.getTitleView().setTextSize(30f);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

		mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
		mTime.setGBSettingsFont(params.mUneTextsFont);

		mDateDay.setTextColor(params.mUneDateColor);
		mDateMonth.setTextColor(params.mUneDateColor);
		mDateTodayBullet.setTextColor(params.mUneDateColor);
		// MULTIPLY tints the all-day icon with the date color, the same color used by the three
		// date texts.
		mDateAllDayIcon.setColorFilter(params.mUneDateColor, PorterDuff.Mode.MULTIPLY);
		// The same background color is passed as both arguments, so the oval is drawn in one
		// color.
		mDateContainer.setBackground(UiUtils.createOvalBackground(
				params.mUneDateBackgroundColor,
				params.mUneDateBackgroundColor));

		mAddressText.setGBSettingsFont(params.mUneSubtitleFont);

		// The address icon takes the subtitle font's color, or white when no subtitle font is
		// configured.
		if (params.mUneSubtitleFont != null) {
			mAddressIcon.setColorFilter(params.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
		} else {
			mAddressIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		}

		// Align content
		mContainerInfos.setGravity(params.mContentAlignGravity);
		mItemTitleView.setGravity(params.mContentAlignGravity);
		mTime.setGravity(params.mContentAlignGravity);
		mAddressText.setGravity(params.mContentAlignGravity);

		// Set text alignment
		mItemTitleView.getTitleView().setTextAlignment(params.mTextAlignment);
		mTime.setTextAlignment(params.mTextAlignment);
		mAddressText.setTextAlignment(params.mTextAlignment);

		// Adapt date design without background color
		if (params.mUneDateBackgroundColor == 0) {
			ViewGroup.LayoutParams lp = mDateContainer.getLayoutParams();
			lp.height = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_without_bg);
			lp.width = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_without_bg);

			mDateContainer.setLayoutParams(lp);
			// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the value
			// without a second density scaling.
			mDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_day_size_without_bg));
		    mDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX,
		    		getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_month_size_without_bg));
		    mDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX,
		    		getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_bullet_size_without_bg));
		}
		else{
			ViewGroup.LayoutParams lp = mDateContainer.getLayoutParams();
			lp.height = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_with_bg);
			lp.width = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_with_bg);

			mDateContainer.setLayoutParams(lp);
			mDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_day_size_with_bg));
		    mDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX,
		    		getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_month_size_with_bg));
		    mDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX,
		    		getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_bullet_size_with_bg));
		}
	}

	/**
	 * Precedence is isAllDay, then b, then d and m together, then nothing. For example, ("12",
	 * "JUN", null, false) shows the day/month pair, and the same call with any b accepted by
	 * isStringNonNull shows only the bullet. With ("12", null, null, false) the whole badge is
	 * hidden.
	 */
	public void setDateText(String d, String m, String b, boolean isAllDay){
		// Only visibilities change here; earlier texts stay in the hidden views.
		if(isAllDay) {
			mDateContainer.setVisibility(View.VISIBLE);
			mDateDay.setVisibility(View.GONE);
			mDateMonth.setVisibility(View.GONE);
			mDateTodayBullet.setVisibility(View.GONE);
			mDateAllDayIcon.setVisibility(View.VISIBLE);
		}
		else{
			// Hiding the icon before branching means every non-all-day outcome, including the
			// hidden-badge case, leaves it gone.
			mDateAllDayIcon.setVisibility(View.GONE);
			if(Utils.isStringNonNull(b)) {						
				mDateContainer.setVisibility(View.VISIBLE);
				mDateDay.setVisibility(View.GONE);
				mDateMonth.setVisibility(View.GONE);
				mDateTodayBullet.setVisibility(View.VISIBLE);
				mDateTodayBullet.setText(b);
			}
            else if(Utils.isStringNonNull(d) && Utils.isStringNonNull(m)) {
				mDateDay.setVisibility(View.VISIBLE);
				mDateMonth.setVisibility(View.VISIBLE);
				mDateTodayBullet.setVisibility(View.GONE);				

                mDateContainer.setVisibility(View.VISIBLE);
                mDateDay.setText(d);
                mDateMonth.setText(m);
			} else {
				// Hiding the container hides the whole badge; the children keep the visibilities
				// from the previous call.
				mDateContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The getters hand out the cached child views so callers can fill in the image, time, title
	 * and address; they return null before findViews.
	 */
	public GBImageView getImage()
	{
		return mImage;
	}
	public ViewGroup getImageOverlay(){ return mImageOverlay; }

	public GBTextView getTime()
	{
		return mTime;
	}
	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}
	public GBTextView getAddressText() { return mAddressText; }
	public ViewGroup getAddressContainer() { return mAddressContainer; }

	// Inner class
	// --------------------------------------------------------------------------------------------
	public static class UIParameters extends WidgetCommonBaseUIParameters
	{
		/**
		 * The subtitle font may be null; initUI then falls back to white for the address icon.
		 */
		public GBSettingsFont mUneTitleFont, mUneSubtitleFont, mUneTextsFont;
		public int mUneDateColor;
		public int mUneDateBackgroundColor;
		/**
		 * Passed to UiUtils.generateEffectImageOverlay together with mContainerInfos.
		 */
		public int mEffectImage;
		public int mContentAlignGravity;
		public int mTextAlignment;

		/**
		 * Fills these fields for one widget id and returns this, so a caller can chain it straight
		 * into initUI. The super call runs first and supplies inherited fields that initUI reads,
		 * such as mWidgetId.
		 */
		public UIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			super.generateWidgetParameters(sectionId, widgetId);
			this.mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
			this.mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
			this.mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
			this.mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
			this.mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
			this.mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
			// mShowInfos is an inherited field.
			this.mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
			// Gravity.CENTER and View.TEXT_ALIGNMENT_CENTER are passed as the second argument of
			// the two lookups.
			this.mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.CENTER);
			this.mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_CENTER);

			return this;
		}
	}
}
