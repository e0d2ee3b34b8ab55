/*
 * Builds an event banner cell: a row set to 90% of the screen width with a title, a text line, an
 * address with an icon, an image and a small date badge. The constructors inflate the layout into
 * the inherited mContent. findViews binds the child views, initUI styles them from a UIParameters
 * object, and setDateText then picks which date form the badge shows. UIParameters is filled for
 * one widget through generateWidgetParameters before it is passed to initUI. The getters let other
 * code fill the title, text and address views.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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

/**
 * Every child field stays null until findViews has assigned it, so initUI, setDateText and the
 * getters all depend on that call having happened.
 */
public class WEventBannerVisualCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;

    private GBTextView viewTextTexts;
    private ImageView viewImageAddessIcon;
    private GBTextView viewTextAddress;
    /**
     * Public, unlike the other views, so other code can load the event image into it directly;
     * there is no getter for it.
     */
    public GBImageView mImage;
    private ViewGroup viewAddressContainer;

    private ViewGroup viewDateContainer;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateMonth;

    private GBTextView viewTextDateTodayBullet;
    private ImageView viewImageAllDayIcon;

    private ViewGroup viewInfosContainer;


    /**
     * Each constructor inflates the same layout and attaches it to the inherited mContent
     * container, so all child ids are found under mContent.
     */
    public WEventBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView)findViewById(R.id.cell_title);
        viewTextTexts = (GBTextView) findViewById(R.id.cell_hour);
        viewImageAddessIcon = (ImageView) findViewById(R.id.cell_address_icon);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        viewTextAddress = (GBTextView) findViewById(R.id.cell_address_text);
        viewAddressContainer = (ViewGroup)findViewById(R.id.cell_address_container);

        viewDateContainer = (ViewGroup)findViewById(R.id.cell_date_container);
        viewTextDateDay = (GBTextView) findViewById(R.id.cell_date_day);
        viewTextDateMonth = (GBTextView) findViewById(R.id.cell_date_month);

        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.cell_date_mention);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.cell_date_all_day_icon);

        viewInfosContainer = (ViewGroup)findViewById(R.id.cell_infos_container);
    }

    /**
     * This overloads the base initUI rather than overriding it, because it takes the nested
     * UIParameters type; a call made through a WidgetCommonBaseUIParameters reference reaches the
     * base method instead of this one.
     */
    public void initUI(UIParameters currentUiParameters) {
        super.initUI(currentUiParameters);

        // The cast to int truncates: a 1080-pixel-wide screen gives 972, and 1081 gives 972.9,
        // which also becomes 972. The layout params are cast to FrameLayout.LayoutParams, so
        // mContent must sit directly in a FrameLayout.
        int screenWidth = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.9);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = screenWidth;
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // ItemTitleView initializations
        mItemTitleView.initWidgetUI(currentUiParameters.mWidgetId);
        // One line with an end ellipsis keeps long titles from making the banner taller; size and
        // bold are set before the widget's title font is applied.
        mItemTitleView.getTitleView().setMaxLines(1);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(currentUiParameters.mTitleFont);

        viewTextTexts.setGBSettingsFont(currentUiParameters.mTextsFont);

        // The same date color goes to day, month and bullet text and tints the all-day icon
        // through MULTIPLY, so whichever of them setDateText shows will match.
        viewTextDateDay.setTextColor(currentUiParameters.mDateColor);
        viewTextDateMonth.setTextColor(currentUiParameters.mDateColor);
        viewTextDateTodayBullet.setTextColor(currentUiParameters.mDateColor);
        viewImageAllDayIcon.setColorFilter(currentUiParameters.mDateColor, PorterDuff.Mode.MULTIPLY);
        viewDateContainer.setBackground(UiUtils.createOvalBackground(currentUiParameters.mDateBackgroundColor, currentUiParameters.mDateBackgroundColor));

        viewTextAddress.setGBSettingsFont(currentUiParameters.mSubtitleFont);
        // The address icon takes the subtitle font's color so that it matches the address text
        // next to it.
        viewImageAddessIcon.setColorFilter(currentUiParameters.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

        int margin = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // With no cell background color (0), the left padding is dropped so the text lines up with
        // the cell edge; with a margin of 16 px this gives (0,16,16,16) instead of (16,16,16,16).
        if(currentUiParameters.mCellBackgroundColor == 0) {
            viewInfosContainer.setPadding(0, margin, margin, margin);
        } else {
            viewInfosContainer.setPadding(margin, margin, margin, margin);
        }

        // Only a color of exactly 0 selects the without_bg sizes. The dimensions come back already
        // in pixels, so they are applied with COMPLEX_UNIT_PX to avoid a second scaling.
        if(currentUiParameters.mDateBackgroundColor == 0) {
            viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_without_bg));
            viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_without_bg));
            viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_without_bg));
        } else {
            viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_with_bg));
            viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_with_bg));
            viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_with_bg));
        }
    }

    /**
     * Chooses one date form in priority order: all-day, then the today label, then day and month;
     * if none applies, the badge is hidden. Example: ("12", "MAR", null, false) shows 12 and MAR,
     * while the same strings with allday true show only the icon.
     */
    public void setDateText(String day, String month, String today, boolean allday) {
        if (allday) {
            // ALL DAY
            viewDateContainer.setVisibility(View.VISIBLE);

            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);

            // The all-day icon is shown here and hidden in the other branches that show the date.
            viewImageAllDayIcon.setVisibility(View.VISIBLE);

        } else if (Utils.isStringValid(today)) {
            viewDateContainer.setVisibility(View.VISIBLE);

            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);

            viewImageAllDayIcon.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setText(today);

        } else if (Utils.isStringValid(day) && Utils.isStringValid(month)) {
            viewTextDateDay.setVisibility(View.VISIBLE);
            viewTextDateMonth.setVisibility(View.VISIBLE);

            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.GONE);
            viewDateContainer.setVisibility(View.VISIBLE);

            viewTextDateDay.setText(day);
            viewTextDateMonth.setText(month);

        } else {
            // HIDE DATE
            viewDateContainer.setVisibility(View.GONE);
        }
    }

    /******************************************************************************************/
    /********************************************* USEFULLS ***********************************/
    /******************************************************************************************/

    public ItemTitleView getItemTitleView() {
        // These expose the views that other code fills per event; each returns null until
        // findViews has run.
        return mItemTitleView;
    }
    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }
    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }
    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    /******************************************************************************************/
    /********************************************** PARAMS ************************************/
    /******************************************************************************************/

    public static class UIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Declaring these two fields here hides the same-named inherited fields that
         * WEventHighlightGridCell's parameters assign. initUI reads the ones declared here because
         * it uses the UIParameters type.
         */
        public GBSettingsFont mTitleFont;
        public GBSettingsFont mSubtitleFont;
        public int mDateColor;
        public int mDateBackgroundColor;

        public UIParameters() {

        }

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
            WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetId);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetId);

            WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetId);
            WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);

            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

            return this;
        }
    }
}
