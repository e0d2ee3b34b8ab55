/*
 * Builds an event highlight grid cell: a background image view beneath an info container that
 * holds a title, a subtitle and two parallel date badges, one made of the views ending in Above
 * and one of the views without that suffix. The constructors inflate the layout into the inherited
 * mContent, and findViews binds the children. initUI styles both badges identically from a
 * WEventHighlightGridUIParameters, and setDateText writes the same date state into both. The
 * getters expose containers and texts so other code can fill them or reach either badge container.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * All child fields stay null until findViews has assigned them, and every method below reads them.
 */
public class WEventHighlightGridCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;

    private SquareImageView viewImageBackground;

    private LinearLayout viewLinearContainer;
    private LinearLayout viewTitleContainer;

    private GBTextView viewTextDay;
    private GBTextView viewTextMonth;
    private GBTextView viewTextTodayBullet;
    private ImageView viewImageAllDayIcon;
    private ViewGroup viewContainerDate;

    private GBTextView viewTextDayAbove;
    private GBTextView viewTextMonthAbove;
    private GBTextView viewTextTodayBulletAbove;
    private ImageView viewImageAllDayIconAbove;

    private ViewGroup viewContainerDateAbove;

    /**
     * Each constructor inflates the same layout into the inherited mContent container, so the ids
     * that findViews looks up are found under mContent.
     */
    public WEventHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
    }

    public WEventHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
    }

    public WEventHighlightGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWEventHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWEventHighlightSubtitle);

        viewImageBackground = (SquareImageView) findViewById(R.id.ivWEventHighlightGridBackgroundImage);

        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWEventHighlightGridInfosContainer);
        viewTitleContainer = (LinearLayout) findViewById(R.id.layoutTitleContainer);

        viewTextDay = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateDay);
        viewTextMonth = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateMonth);
        viewTextTodayBullet = (GBTextView) findViewById(R.id.tvWEventHighlightDateTodayBullet);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventHighlightDateAllDayIcon);
        viewContainerDate = (ViewGroup) findViewById(R.id.layoutWEventHighlightGridDateContainer);

        viewTextDayAbove = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateDayAbove);
        viewTextMonthAbove = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateMonthAbove);
        viewTextTodayBulletAbove = (GBTextView) findViewById(R.id.tvWEventHighlightDateTodayBulletAbove);
        viewImageAllDayIconAbove = (ImageView) findViewById(R.id.ivWEventHighlightDateAllDayIconAbove);

        viewContainerDateAbove = (ViewGroup) findViewById(R.id.layoutWEventHighlightGridDateContainerAbove);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        WEventHighlightGridUIParameters currentUiParams = (WEventHighlightGridUIParameters) uiParameters;

        // ItemTitleView initializations
        mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
        // The title gets up to two lines with an end ellipsis, size 20 and bold before the
        // highlight title font is applied. Text alignment is not set here, unlike in the banner
        // cell.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(20);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(currentUiParams.mTitleFont);

        // Other views initializations
        viewTextSubtitle.setGBSettingsFont(currentUiParams.mSubtitleFont);

        // Both badge sets receive the same date color, the same MULTIPLY tint on their all-day
        // icons and, below, the same oval background, so the two badges look identical.
        viewTextDay.setTextColor(currentUiParams.mDateColor);
        viewTextMonth.setTextColor(currentUiParams.mDateColor);
        viewTextTodayBullet.setTextColor(currentUiParams.mDateColor);
        viewImageAllDayIcon.setColorFilter(currentUiParams.mDateColor, PorterDuff.Mode.MULTIPLY);

        viewTextDayAbove.setTextColor(currentUiParams.mDateColor);
        viewTextMonthAbove.setTextColor(currentUiParams.mDateColor);
        viewTextTodayBulletAbove.setTextColor(currentUiParams.mDateColor);
        viewImageAllDayIconAbove.setColorFilter(currentUiParams.mDateColor, PorterDuff.Mode.MULTIPLY);

        viewContainerDate.setBackground(UiUtils.createOvalBackground(currentUiParams.mDateBackgroundColor, currentUiParams.mDateBackgroundColor));
        viewContainerDateAbove.setBackground(UiUtils.createOvalBackground(currentUiParams.mDateBackgroundColor, currentUiParams.mDateBackgroundColor));

        // Applies the overlay selected by mEffectImage to the info container. If
        // generateWidgetParameters never ran, the field's starting value of 0 is passed.
        UiUtils.generateEffectImageOverlay(currentUiParams.mEffectImage, viewLinearContainer);
    }

    /**
     * Uses the same priority as the banner cell (all-day, then the today label, then day and
     * month, otherwise hidden), but updates both badges in every branch. The presence check here
     * is Utils.isStringNonNull rather than Utils.isStringValid. Example: allday true shows only
     * the icon in both badges, whatever strings are passed.
     */
    public void setDateText(String day, String month, String today, boolean allday) {
        if (allday) {
            // ALL DAY
            viewContainerDate.setVisibility(View.VISIBLE);
            viewTextDay.setVisibility(View.GONE);
            viewTextMonth.setVisibility(View.GONE);
            viewTextTodayBullet.setVisibility(View.GONE);
            // The other branches hide the all-day icons again, so a reused cell does not keep
            // showing them.
            viewImageAllDayIcon.setVisibility(View.VISIBLE);

            viewContainerDateAbove.setVisibility(View.VISIBLE);
            viewTextDayAbove.setVisibility(View.GONE);
            viewTextMonthAbove.setVisibility(View.GONE);
            viewTextTodayBulletAbove.setVisibility(View.GONE);
            viewImageAllDayIconAbove.setVisibility(View.VISIBLE);

        } else if (Utils.isStringNonNull(today)) {

            viewContainerDateAbove.setVisibility(View.VISIBLE);
            viewTextDayAbove.setVisibility(View.GONE);
            viewTextMonthAbove.setVisibility(View.GONE);
            viewTextTodayBulletAbove.setVisibility(View.VISIBLE);
            viewTextTodayBulletAbove.setText(today);
            viewImageAllDayIconAbove.setVisibility(View.GONE);

            viewContainerDate.setVisibility(View.VISIBLE);
            viewTextDay.setVisibility(View.GONE);
            viewTextMonth.setVisibility(View.GONE);
            viewTextTodayBullet.setVisibility(View.VISIBLE);
            viewTextTodayBullet.setText(today);
            viewImageAllDayIcon.setVisibility(View.GONE);

        } else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month)) {

            viewTextDayAbove.setVisibility(View.VISIBLE);
            viewTextMonthAbove.setVisibility(View.VISIBLE);
            viewTextTodayBulletAbove.setVisibility(View.GONE);

            viewContainerDateAbove.setVisibility(View.VISIBLE);
            viewTextDayAbove.setText(day);
            viewTextMonthAbove.setText(month);
            viewImageAllDayIconAbove.setVisibility(View.GONE);

            viewTextDay.setVisibility(View.VISIBLE);
            viewTextMonth.setVisibility(View.VISIBLE);
            viewTextTodayBullet.setVisibility(View.GONE);

            viewContainerDate.setVisibility(View.VISIBLE);
            viewTextDay.setText(day);
            viewTextMonth.setText(month);
            viewImageAllDayIcon.setVisibility(View.GONE);

        } else {
            // HIDE DATE
            viewContainerDateAbove.setVisibility(View.GONE);
            // Only the two containers are hidden. Each showing branch resets every child of both
            // sets, so a reused cell gets correct children on its next call.
            viewContainerDate.setVisibility(View.GONE);
        }
    }

    /******************************************************************************************/
    /********************************************* USEFULLS ***********************************/
    /******************************************************************************************/

    public ItemTitleView getItemTitleView() {
        // These expose views for other code to fill. getViewTextDay and getViewTextMonth return
        // only the lower badge's texts, so text written through them does not reach the Above
        // badge.
        return mItemTitleView;
    }
    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }
    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }
    public GBTextView getViewTextDay() {
        return viewTextDay;
    }
    public GBTextView getViewTextMonth() {
        return viewTextMonth;
    }
    public ViewGroup getViewContainerDate() {
        return viewContainerDate;
    }
    public ViewGroup getViewContainerDateAbove() {
        return viewContainerDateAbove;
    }
    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }
    public LinearLayout getTitleContainer() { return viewTitleContainer; }

    /******************************************************************************************/
    /********************************************** PARAMS ************************************/
    /******************************************************************************************/

    public static class WEventHighlightGridUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Filled from the widget's settings. initUI does not read mContentAlignGravity or
         * mTextAlign, so any code that needs them reads them from this object.
         */
        public int mDateColor;
        public int mDateBackgroundColor;
        public int mContentAlignGravity;
        public int mTextAlign;
        /**
         * Starts at 0, so initUI still has a value to pass to generateEffectImageOverlay when the
         * settings were never read.
         */
        public int mEffectImage = 0;


        public WEventHighlightGridUIParameters() {

        }

        @Override
        public WEventHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetId);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetId);
            // The gravity TOP|LEFT and the view-start alignment are passed to the two getters as
            // their second argument, together with widgetId.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.TOP | Gravity.LEFT);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);
            WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);

            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);

            return this;
        }
    }
}
