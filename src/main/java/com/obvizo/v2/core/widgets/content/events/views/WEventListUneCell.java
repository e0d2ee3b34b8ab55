/*
 * A single event cell that inflates its layout into the parent's content container, styles its
 * subviews in initUI from a WEventListUneUIParameters built from WidgetsSettings for one widget
 * id, and exposes those subviews through getters so other code can fill them. setDateText chooses
 * how the round date badge looks. initUI also registers the cell as a pre-draw listener on the
 * address text: when the address wraps to exactly two lines, the view is narrowed to the wider
 * line. notifyDataSetChanged re-arms that step and restores the width saved before the first
 * narrowing, so it must run each time new data is bound.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WEventListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell
{
	/**
	 * Set by notifyDataSetChanged and cleared by the next onPreDraw, so the address is measured
	 * once per data change instead of on every frame.
	 */
	private boolean isDataChanged = false;
	// Width of the address before it was first narrowed, or null while it has never been narrowed.
	private Integer mAddressDefaultWidth = null;

	private ImageView viewImageAddessIcon;
	private ImageView viewImageAllDayIcon;

	private GBTextView viewTextDateDay;
	private GBTextView viewTextDateMonth;
	private GBTextView viewTextDateTodayBullet;

	private ViewGroup viewDateContainer;
	private ViewGroup viewFrameImageOverlay;
	private ViewGroup viewCellContainer;
	private ViewGroup viewAddressContainer;

	private GBImageView viewImageBackground;
	private GBTextView viewTextAddress;
	private GBTextView viewTextTexts;
	private ItemTitleView mItemTitleView;
	
	public WEventListUneCell(Context context)
	{
		super(context);
		// Each constructor inflates the same layout with attachToRoot true, so its views become
		// children of mContent from the parent class.
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}

	@Override
	protected void findViews()
	{
		viewCellContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneContainer);
		viewImageBackground = (GBImageView) findViewById(R.id.ivWEventListUneBackgroundImage);
		viewFrameImageOverlay = (ViewGroup) findViewById(R.id.frameWEventListUneOverlay);
		viewTextTexts = (GBTextView) findViewById(R.id.tvWEventListUneTexts);
		mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListUneTitle);
		viewImageAddessIcon = (ImageView) findViewById(R.id.ivWEventListUneAddressIcon);
		viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListUneAddress);
		viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneAddressContainer);

		viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneDateContainer);
		viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListUneDateDay);
		viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListUneDateMonth);
		viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListUneDateTodayBullet);
		viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListUneDateAllDayIcon);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams)
	{
		super.initUI(uiParams);
		// The cast requires the caller to pass a WEventListUneUIParameters; any other subclass
		// throws ClassCastException here.
		WEventListUneUIParameters params = (WEventListUneUIParameters) uiParams;

		mItemTitleView.initWidgetUI(uiParams.mWidgetId);
		// The title wraps to at most two centred lines ending in an ellipsis. setTextSize(30) uses
		// the default scaled-pixel unit, and the font from settings is applied after the fixed
		// bold face and size.
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setTextSize(30);
		mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);

		viewTextTexts.setGBSettingsFont(params.mUneTextsFont);

		viewTextDateDay.setTextColor(params.mUneDateColor);
		viewTextDateMonth.setTextColor(params.mUneDateColor);
		viewTextDateTodayBullet.setTextColor(params.mUneDateColor);
		// MULTIPLY tints the all-day icon with the same colour as the date texts.
		viewImageAllDayIcon.setColorFilter(params.mUneDateColor, PorterDuff.Mode.MULTIPLY);

		viewDateContainer.setBackground(UiUtils.createOvalBackground(params.mUneDateBackgroundColor, params.mUneDateBackgroundColor));

		viewTextAddress.setGBSettingsFont(params.mUneSubtitleFont);
		// The address icon takes the subtitle font's colour so it matches the address text beside
		// it.
		viewImageAddessIcon.setColorFilter(params.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

		viewFrameImageOverlay.setBackgroundColor(params.mOverlayColor);

		// A date background colour of 0 (fully transparent) selects the without_bg sizes for the
		// circle and its texts. Any other colour selects the with_bg sizes.
		if (params.mUneDateBackgroundColor == 0)
		{
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			viewDateContainer.setLayoutParams(layoutParams);
			
			// COMPLEX_UNIT_PX is needed because getDimensionPixelSize already returns pixels; the
			// default unit would scale the size a second time.
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_without_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_without_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_without_bg));
		}
		else
		{
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			viewDateContainer.setLayoutParams(layoutParams);

			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_with_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_with_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX,	getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_with_bg));
			
		}

		// Ajout pour la résolution au fit (adresse sur 2 lignes)
		viewTextAddress.getViewTreeObserver().addOnPreDrawListener(this);

		setIsRtl(false);
	}

	@Override
	public void notifyDataSetChanged()
	{
		this.isDataChanged = true;
		// The width is restored only after a first narrowing has saved it. Without this, the next
		// pre-draw would measure the new address inside the old narrowed width and could wrap it
		// differently.
		if (mAddressDefaultWidth != null && viewTextAddress != null)
		{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewTextAddress.getLayoutParams();
			layoutParams.width = mAddressDefaultWidth;
			viewTextAddress.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void initUnderNavbarMode()
	{
		// Both modes pass the same cell height and flag, so the cell is set up identically whether
		// or not it sits under the navbar.
		setupUnderNavbar(viewCellContainer,	GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
	}

	@Override
	public void initStandardMode()
	{
		setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
	}

	/**
	 * The cases are checked in order: all-day, then today bullet, then day with month, else the
	 * badge is hidden. For example, isAllDay true with day "12" and month "MAR" shows only the
	 * icon, and neither text is set.
	 */
	public void setDateText(final String day, final String month, final String todayBullet, boolean isAllDay)
	{
		if (isAllDay)
		{
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);
		}
		else if (Utils.isStringNonNull(todayBullet))
		{
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setText(todayBullet);
			viewImageAllDayIcon.setVisibility(View.GONE);
		}
		else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month))
		{
			// Day and month texts are written only in this branch; the other branches leave old
			// text in place but hidden.
			viewTextDateDay.setVisibility(View.VISIBLE);
			viewTextDateMonth.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewDateContainer.setVisibility(View.VISIBLE);
			viewImageAllDayIcon.setVisibility(View.GONE);

			viewTextDateDay.setText(day);
			viewTextDateMonth.setText(month);
		}
		else
		{
			// Only the container is hidden here; the children keep their previous visibility, and
			// each visible branch above resets all of them.
			viewDateContainer.setVisibility(View.GONE);
		}
	}

	public GBImageView getViewImageBackground()
	{
		return viewImageBackground;
	}

	public ViewGroup getViewFrameImageOverlay()
	{
		return viewFrameImageOverlay;
	}

	public GBTextView getViewTextTexts()
	{
		return viewTextTexts;
	}

	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}

	public GBTextView getViewTextAddress()
	{
		return viewTextAddress;
	}

	public ImageView getViewImageAddessIcon()
	{
		return viewImageAddessIcon;
	}

	public ViewGroup getViewAddressContainer()
	{
		return viewAddressContainer;
	}

	public ViewGroup getViewDateContainer()
	{
		return viewDateContainer;
	}

	public GBTextView getViewTextDateDay()
	{
		return viewTextDateDay;
	}

	public GBTextView getViewTextDateMonth()
	{
		return viewTextDateMonth;
	}

	/**
	 * Holds the per-widget styling that initUI applies to the cell.
	 */
	public static class WEventListUneUIParameters extends WidgetCommonBaseUIParameters
	{
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextsFont;
		public int mUneDateColor;
		public int mUneDateBackgroundColor;
		public int mOverlayColor;
		
		@Override
		public WEventListUneUIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			// The parent fills the shared base fields first; returning this lets the caller cast
			// and chain.
			super.generateWidgetParameters(sectionId, widgetId);

			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
			mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetId);

			WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);

			// mShowInfos is inherited from the base parameters.
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

			return this;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreDraw()
	{
		// onPreDraw runs before every draw of the view tree, so the flag limits the work to the
		// first draw after a data change.
		if (isDataChanged && (viewTextAddress != null))
		{
			int lineCount = viewTextAddress.getLineCount();
			// Only exactly two lines trigger narrowing. One line, or three or more, leaves the
			// width alone, but the flag is still cleared below.
			if (lineCount == 2)
			{
				// On recupere la largeur max sur les 2 lignes
				int maxLineWidth = 0;
				for (int i = 0; i < lineCount; i++)
				{
					// getLineWidth returns a float that the cast truncates, and adding 1 keeps the
					// line from re-wrapping. For line widths 153.4 and 120.8, the steps give 154
					// and 121, so maxLineWidth is 154.
					maxLineWidth = Math.max(maxLineWidth, (int) viewTextAddress.getLayout().getLineWidth(i) + 1);
				}
				// On resize le textview pour englober les 2 lignes
			    RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams ) viewTextAddress.getLayoutParams();
			    // The width is saved only the first time, so a later narrowing never overwrites
			    // the original with an already narrowed value.
			    if (mAddressDefaultWidth == null) mAddressDefaultWidth = layoutParams.width;
			    layoutParams.width = maxLineWidth;
			    // setLayoutParams requests a new layout, so the narrower width takes effect on the
			    // next layout pass.
			    viewTextAddress.setLayoutParams(layoutParams);
			}
			isDataChanged = false;
	    }
		// Returning true lets the current draw go ahead; the resized address appears once the
		// requested layout has run.
		return true;
	}
}
