/*
 * A full-screen event cell view. Each constructor inflates widget_event_banner_polaroid_cell into
 * the inherited mContent, and findViews caches the children. initUI sizes the content to the
 * screen width and to a height computed for the section. It then gives the title a fixed centered
 * two-line style, applies fonts and date colors from a UIParameters built by
 * generateWidgetParameters, and colors the date badge. setDateText picks the badge content. Unlike
 * the minimal cell, this one applies no effect overlay, no configurable alignment and no size
 * switch for a transparent date background.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class WEventBannerPolaroidCell extends WidgetCommonCell
{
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
	private ImageView			mDateAllDayIcon;

	public WEventBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Attaching to mContent places the layout inside the base container; all three
		// constructors do the same.
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
	}

	public WEventBannerPolaroidCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
	}

	public WEventBannerPolaroidCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
	}

	/**
	 * Casts must match the layout's view types for these ids, otherwise they throw
	 * ClassCastException.
	 */
	@Override
	protected void findViews()
	{
		mImage = (GBImageView) findViewById(R.id.cell_image);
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
	}

	public void initUI(UIParameters params)
	{
		super.initUI(params);

		// The cast requires FrameLayout.LayoutParams. Both height and width are overwritten, the
		// height from params.mSectionId, so params must carry the section id.
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) this.mContent.getLayoutParams();
		lp2.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, params.mSectionId);
		lp2.width = UiUtils.getScreenWidth(getContext());
		this.mContent.setLayoutParams(lp2);

        invalidate();

		mItemTitleView.initWidgetUI(params.mWidgetId);
		// Title style is fixed here (2 lines, 30sp, centered, bold) and only afterwards overridden
		// by whatever the configured font sets.
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTextSize(30f);
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

		mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
		mTime.setGBSettingsFont(params.mUneTextsFont);

		mDateDay.setTextColor(params.mUneDateColor);
		mDateMonth.setTextColor(params.mUneDateColor);
		mDateTodayBullet.setTextColor(params.mUneDateColor);
		mDateAllDayIcon.setColorFilter(params.mUneDateColor, PorterDuff.Mode.MULTIPLY);
		// The same color is used for both arguments of the oval background.
		mDateContainer.setBackground(UiUtils.createOvalBackground(
				params.mUneDateBackgroundColor,
				params.mUneDateBackgroundColor));

		mAddressText.setGBSettingsFont(params.mUneSubtitleFont);
		// Calls getColor on the subtitle font directly, so params.mUneSubtitleFont must be
		// non-null when initUI runs.
		mAddressIcon.setColorFilter(params.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Outside the all-day case, a b accepted by isStringNonNull wins over d and m. The day/month
	 * pair needs both values, otherwise the badge is hidden.
	 */
	public void setDateText(String d, String m, String b, boolean isAllDay){
		// All-day events show only the icon; the other branches hide the icon.
		if(isAllDay) {
			mDateContainer.setVisibility(View.VISIBLE);
			mDateDay.setVisibility(View.GONE);
			mDateMonth.setVisibility(View.GONE);
			mDateTodayBullet.setVisibility(View.GONE);
			mDateAllDayIcon.setVisibility(View.VISIBLE);
		}
		else{
			if(Utils.isStringNonNull(b)) {						
				mDateContainer.setVisibility(View.VISIBLE);
				mDateDay.setVisibility(View.GONE);
				mDateMonth.setVisibility(View.GONE);
				mDateTodayBullet.setVisibility(View.VISIBLE);
				mDateAllDayIcon.setVisibility(View.GONE);
				mDateTodayBullet.setText(b);
			}
            else if(Utils.isStringNonNull(d) && Utils.isStringNonNull(m)) {
				mDateDay.setVisibility(View.VISIBLE);
				mDateMonth.setVisibility(View.VISIBLE);
				mDateTodayBullet.setVisibility(View.GONE);
				mDateAllDayIcon.setVisibility(View.GONE);

                mDateContainer.setVisibility(View.VISIBLE);
                mDateDay.setText(d);
                mDateMonth.setText(m);
			} else {
				// Only the container is hidden; the children keep their earlier visibilities and
				// texts.
				mDateContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The getters return null until findViews has run.
	 */
	public GBImageView getImage()
	{
		return mImage;
	}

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
		 * The fonts come from the generic widget keys, not the banner-minimal ones used by the
		 * other cell.
		 */
		public GBSettingsFont mUneTitleFont, mUneSubtitleFont, mUneTextsFont;
		public int mUneDateColor;
		public int mUneDateBackgroundColor;

		/**
		 * Runs the super call first for the inherited fields, including mSectionId and mWidgetId
		 * that initUI reads, then returns this so it can be chained into initUI.
		 */
		public UIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			super.generateWidgetParameters(sectionId, widgetId);
			this.mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			this.mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			this.mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
			this.mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
			this.mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
			WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
			// mShowInfos is inherited from WidgetCommonBaseUIParameters.
			this.mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

			return this;
		}
	}
}
