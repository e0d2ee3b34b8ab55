/*
 * Builds one classic event row: a title, a text line, an address line and a date badge. The
 * constructors inflate the classic layout into mContent, findViews binds its children, and initUI
 * styles them from a WEventListClassicUIParameters. For each event, setDateText chooses the
 * all-day icon, the today text, or the day and month. As a pre-draw listener, onPreDraw splits
 * three lines between the title and the address by lowering the address line limit when the title
 * wraps.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WEventListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener
{
    private ItemTitleView mItemTitleView;

    private GBTextView                  viewTextTexts;

    private ViewGroup                   viewAddressContainer;
    private ImageView                   viewImageAddessIcon;
    private GBTextView                  viewTextAddress;

    private ViewGroup                   viewDateContainer;
    private GBTextView                  viewTextDateDay;
    private GBTextView                  viewTextDateMonth;
    private GBTextView viewTextDateTodayBullet;
    private ImageView viewImageAllDayIcon;


    public WEventListClassicCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // The layout must contain every id that findViews looks up; the other two constructors
        // inflate the same layout.
        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
    }


    public WEventListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
    }


    public WEventListClassicCell(Context context)
    {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
    }


    protected void findViews()
    {
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWEventListClassicTitle);
        viewTextTexts = (GBTextView)findViewById(R.id.tvWEventListClassicTexts);

        viewImageAddessIcon = (ImageView)findViewById(R.id.ivWEventListClassicAddressIcon);
        viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListClassicAddress);
        viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListClassicAddressContainer);

        viewDateContainer = (ViewGroup)findViewById(R.id.layoutWEventListClassicDateContainer);
        viewTextDateDay = (GBTextView)findViewById(R.id.tvWEventListClassicDateDay);
        viewTextDateMonth = (GBTextView)findViewById(R.id.tvWEventListClassicDateMonth);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListClassicDateTodayBullet);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListClassicDateAllDayIcon);
    }


    public void initUI(WidgetCommonBaseUIParameters UIParameters)
    {
        super.initUI(UIParameters);

        // Any parameters type other than WEventListClassicUIParameters throws ClassCastException
        // here.
        WEventListClassicUIParameters castedUIParameters = (WEventListClassicUIParameters)UIParameters;

        mItemTitleView.initWidgetUI(UIParameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        // mTitleFont, mTextsFont and mSubtitleFont are not declared in
        // WEventListClassicUIParameters, so they are inherited and filled by the base
        // generateWidgetParameters.
        mItemTitleView.getTitleView().setGBSettingsFont(castedUIParameters.mTitleFont);

        viewTextTexts.setGBSettingsFont(castedUIParameters.mTextsFont);

        // Date
        viewTextDateDay.setTextColor(castedUIParameters.mDateColor);
        viewTextDateMonth.setTextColor(castedUIParameters.mDateColor);
        viewTextDateTodayBullet.setTextColor(castedUIParameters.mDateColor);
        // The all-day icon is tinted with the date colour so it matches the day and month text it
        // replaces.
        viewImageAllDayIcon.setColorFilter(castedUIParameters.mDateColor, android.graphics.PorterDuff.Mode.MULTIPLY);
        viewDateContainer.setBackground(UiUtils.createOvalBackground(castedUIParameters.mDateBackgroundColor, castedUIParameters.mDateBackgroundColor));

        // Address
        viewTextAddress.setGBSettingsFont(castedUIParameters.mSubtitleFont);
        viewImageAddessIcon.setColorFilter(castedUIParameters.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

        // Date text sizes
        viewTextDateDay.setTextSize(castedUIParameters.mDateBackgroundColor == Color.TRANSPARENT ? 20f : 17f);
        viewTextDateMonth.setTextSize(castedUIParameters.mDateBackgroundColor == Color.TRANSPARENT ? 15f : 12f);
        viewTextDateTodayBullet.setTextSize(castedUIParameters.mDateBackgroundColor == Color.TRANSPARENT ? 13f : 11f);
    }


    public void setDateText(String dateDay, String dateMonth, String todayText, boolean isAllDay)
    {
        // Precedence is all-day, then today text, then day and month. If isAllDay is false and
        // todayText is empty, the day and month are shown only when both are valid; otherwise the
        // whole badge is hidden.
        if (isAllDay)
        {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
        }
        else if (Utils.isStringValid(todayText))
        {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setText(todayText);
            viewImageAllDayIcon.setVisibility(View.GONE);
        }
        else if (Utils.isStringValid(dateDay) && Utils.isStringValid(dateMonth))
        {
            viewTextDateDay.setVisibility(View.VISIBLE);
            viewTextDateMonth.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewDateContainer.setVisibility(View.VISIBLE);
            viewImageAllDayIcon.setVisibility(View.GONE);
            viewTextDateDay.setText(dateDay);
            viewTextDateMonth.setText(dateMonth);
        }
        else
        {
            // The children keep their last visibility here, but each visible branch sets all four
            // again, so a reused row never shows a stale part.
            viewDateContainer.setVisibility(View.GONE);
        }
    }


    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public ImageView getViewImageAddessIcon() {
        return viewImageAddessIcon;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    @Override
    public boolean onPreDraw() {

        if(mItemTitleView != null && viewTextAddress != null) {
            // The title and address share three lines. A 1-line title leaves 2 address lines, and
            // a 2-line title leaves 1.
            int maxPossibleLine = 3 - mItemTitleView.getTitleView().getLineCount();
            // With no room left, the floor of 1 keeps at least one address line.
            if (maxPossibleLine <= 0)
                maxPossibleLine = 1;

            // Setting and invalidating only when the limit changes keeps each pre-draw pass from
            // redrawing without need.
            if( maxPossibleLine != viewTextAddress.getMaxLines() ) {
                viewTextAddress.setMaxLines(maxPossibleLine);
                viewTextAddress.invalidate();
            }
        }

        // Returning true lets the current draw go ahead.
        return true;
    }


    /**
     * Adds the date colours and show-infos flag to the inherited fonts and other base fields.
     */
    public static class WEventListClassicUIParameters extends WidgetCommonBaseUIParameters
    {
        public int  mDateColor;
        public int  mDateBackgroundColor;


        /**
         * Fills the base fields first, then reads the date colours and mShowInfos for this widget
         * id. It returns this so a caller can chain creation and filling.
         */
        public WEventListClassicUIParameters generateWidgetParameters(String sectionId, String widgetId)
        {
            super.generateWidgetParameters(sectionId, widgetId);

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetId);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetId);
            WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId); // Not used
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

            return this;
        }
    }
}
