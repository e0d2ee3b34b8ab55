/*
 * Builds one event card in a widget list, with a thumbnail, a title, a date badge and an address
 * line, laid out either as a plain card or as a split card with a triangle shape. The constructors
 * inflate the card layout into mContent, findViews binds its children, and initUI styles them from
 * a WEventListCardUIParameters that generateWidgetParameters fills for one widget id. The card
 * type is stored with setCurrentCardViewType and reaches the layout only when initUnderNavbarMode
 * or initStandardMode passes it to switchCardViewType. For each event, setDateText then picks
 * which part of the date badge is shown.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WEventListCardCell extends WidgetUnderNavbarCommonCell
{
    /**
     * CARD puts the info block below the thumbnail and hides the triangle; SPLIT shows the
     * triangle and aligns the info block with its top, as switchCardViewType applies them.
     */
    public enum CardViewType
    {
        CARD,
        SPLIT
    };

    // Thumbnail
    private ViewGroup                   viewContainerThumbnail;
    private GBImageView                 viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;

    // Title
    private ViewGroup                   viewInfosContainer;
    private ViewGroup                   viewListInfos;
    private ItemTitleView mItemTitleView;

    // Date
    private ViewGroup                   viewDateContainer;

    private ViewGroup                   viewDateDayMonthContainer;
    private GBTextView                  viewTextDateHours;
    private GBTextView                  viewTextDateDay;
    private GBTextView viewTextDateTodayBullet;
    private GBTextView                  viewTextDateMonth;
    private ImageView viewImageAllDayIcon;

    // Address
    private ViewGroup                   viewAddressContainer;
    private ImageView                   viewImageAddressIcon;
    private GBTextView                  viewTextAddress;

    /**
     * Stays null until setCurrentCardViewType runs. Both init mode methods switch on it, and
     * switching on a null enum throws NullPointerException, so it must be set before either of
     * them is called.
     */
    private CardViewType currentCardViewType = null;


    public WEventListCardCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Inflates into mContent, which the base cell supplies. Every id that findViews looks up
        // must exist in this layout, or that field stays null. The other two constructors inflate
        // the same layout.
        LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
    }


    public WEventListCardCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
    }


    public WEventListCardCell(Context context)
    {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
    }


    protected void findViews()
    {
        // Thumbnail
        viewContainerThumbnail = (ViewGroup)findViewById(R.id.frameWEventListCardThumbnailContainer);
        viewImageThumbnail = (GBImageView)findViewById(R.id.ivWEventListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWEventListCardTriangleShape);

        // Title
        viewInfosContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfoContainer);
        viewListInfos = (ViewGroup)findViewById(R.id.layoutWEventListCardListInfos);
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWEventListCardInfosTitle);

        // Date
        viewDateContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosDateContainer);
        viewDateDayMonthContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosDayMonthContainer);
        viewTextDateHours = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateHours);
        viewTextDateDay = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateDay);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListCardDateTodayBullet);
        viewTextDateMonth = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateMonth);
        viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventListCardDateAllDayIcon);

        // Address
        viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosAddressContainer);
        viewImageAddressIcon = (ImageView)findViewById(R.id.ivWEventListCardInfosAddressIcon);
        viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListCardInfosAddress);
    }


    public void initUI(WidgetCommonBaseUIParameters UIParameters)
    {
        super.initUI(UIParameters);

        // The cast needs a WEventListCardUIParameters; any other parameters type throws
        // ClassCastException here.
        WEventListCardUIParameters castedUIParameters = (WEventListCardUIParameters) UIParameters;

        // Title
        mItemTitleView.initWidgetUI(UIParameters.mWidgetId);
        // The title is capped at two lines, ends with an ellipsis and is set bold at 26sp
        // (setTextSize with a single float uses sp) before the widget's title font is applied.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(castedUIParameters.mUneTitleFont);

        // Line2
        viewTextDateHours.setGBSettingsFont(castedUIParameters.mUneTextsFont);

        // Address
        viewTextAddress.setGBSettingsFont(castedUIParameters.mUneSubtitleFont);
        // MULTIPLY tints the address icon with the subtitle font colour, so the icon matches the
        // address text beside it.
        viewImageAddressIcon.setColorFilter(castedUIParameters.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);

        // Date
        viewTextDateDay.setTextColor(castedUIParameters.mUneDateColor);
        viewTextDateMonth.setTextColor(castedUIParameters.mUneDateColor);
        viewTextDateTodayBullet.setTextColor(castedUIParameters.mUneDateColor);
        // The oval badge uses the configured date background colour. When that colour is
        // transparent, the branch below also drops the fixed circle size.
        viewDateDayMonthContainer.setBackground(UiUtils.createOvalBackground(castedUIParameters.mUneDateBackgroundColor, castedUIParameters.mUneDateBackgroundColor));
        viewImageAllDayIcon.setColorFilter(castedUIParameters.mUneDateColor, PorterDuff.Mode.MULTIPLY);

        // Show card infos (address)
        viewAddressContainer.setVisibility(castedUIParameters.mShowInfos ? View.VISIBLE : View.GONE);

        // If no background, we don't want padding and wrap_content parameters
        // Else, show a circle of dimension "widget_event_list_card_circle_size" with padding "widget_event_list_card_circle_padding"
        if (castedUIParameters.mUneDateBackgroundColor == Color.TRANSPARENT)
        {
            // Remove padding
            viewDateDayMonthContainer.setPadding(0, 0, 0, 0);

            // Reset wrapping content for width & height
            ViewGroup.LayoutParams params = viewDateDayMonthContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // setLayoutParams re-applies the changed params and requests a new layout, so the
            // wrap_content sizes take effect.
            viewDateDayMonthContainer.setLayoutParams(params);
        }
        else
        {
            // Resize circle dimension & padding
            int circlePadding = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_circle_padding);
            int circleSize = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_circle_size);
            viewDateDayMonthContainer.setPadding(circlePadding, circlePadding, circlePadding, circlePadding);
            ViewGroup.LayoutParams params = viewDateDayMonthContainer.getLayoutParams();
            params.height = circleSize;
            params.width = circleSize;
            viewDateDayMonthContainer.setLayoutParams(params);
        }

        // Card background and triangle shape share the split card color
        int shapeColor = getSplitCardColor(UIParameters);
        mContent.setBackgroundColor(shapeColor);
        viewTriangleShape.setColor(shapeColor);
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(castedUIParameters.mWidgetId));
    }


    public void initUnderNavbarMode()
    {
        // Sets the minimum height from the screen dimensions with the third flag false. The stored
        // card type is then re-applied with isUnderNavbar true, so the thumbnail height is
        // computed for this mode.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
        switchCardViewType(currentCardViewType, true);
    }


    public void initStandardMode()
    {
        // Same as under-navbar mode, but with the third flag true and isUnderNavbar false for the
        // thumbnail height.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
        switchCardViewType(currentCardViewType, false);
    }


    public void setDateText(String dateDay, String dateMonth, String todayText, boolean isAllDay)
    {
        // Precedence is all-day, then today text, then day and month. For example, with isAllDay
        // false, todayText "Today", dateDay "12" and dateMonth "MAR", only the bullet shows
        // "Today" and day and month are hidden.
        if (isAllDay)
        {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
        }
        else if (Utils.isStringNonNull(todayText))
        {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setText(todayText);
            viewImageAllDayIcon.setVisibility(View.GONE);
        }
        else if (Utils.isStringNonNull(dateDay) && Utils.isStringNonNull(dateMonth))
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
            // Only the container is hidden, so the children keep their last visibility. Every
            // other branch sets all four children again, so a reused cell shows no stale part.
            viewDateContainer.setVisibility(View.GONE);
        }
    }


    private void switchCardViewType(CardViewType newCardViewType, boolean isUnderNavbar)
    {
        switch (newCardViewType) {
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);
                // The same RelativeLayout params object is edited in place and set back, so rules
                // from the previous type stay on it unless they are removed.
                RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
                // addRule only adds, so the rule of the other type is removed first, here and in
                // SPLIT.
                cardLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                cardLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWEventListCardThumbnailContainer);
                // The card top margin spaces the info block below the thumbnail.
                cardLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_top_margin);
                viewInfosContainer.setLayoutParams(cardLayoutParams);
                ViewGroup.LayoutParams cardFrameLayoutParams = viewContainerThumbnail.getLayoutParams();
                // The thumbnail height depends on the mode and the section id, so CARD and SPLIT
                // each get their own height for under-navbar and standard modes.
                cardFrameLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewContainerThumbnail.setLayoutParams(cardFrameLayoutParams);
                break;
            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWEventListCardTriangleShape);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_split_top_margin);
                viewInfosContainer.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams frameLayoutParams = viewContainerThumbnail.getLayoutParams();
                frameLayoutParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewContainerThumbnail.setLayoutParams(frameLayoutParams);
                break;
            default:
                // Nothing
                break;
        }
        // Stored so that a later mode switch re-applies the same type.
        currentCardViewType = newCardViewType;
    }


    public ViewGroup getViewListInfos()
    {
        return viewListInfos;
    }


    public ViewGroup getViewDateContainer()
    {
        return viewDateContainer;
    }


    public GBImageView getViewImageThumbnail()
    {
        return viewImageThumbnail;
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    public ViewGroup getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getViewTextDateHours() {
        return viewTextDateHours;
    }

    public GBTextView getViewTextDateDay() {
        return viewTextDateDay;
    }

    public GBTextView getViewTextDateMonth() {
        return viewTextDateMonth;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public ImageView getViewImageAddressIcon() {
        return viewImageAddressIcon;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    /**
     * Only stores the type; the layout does not change until initUnderNavbarMode or
     * initStandardMode runs.
     */
    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }

    /**
     * Holds the per-widget card styling read from WidgetsSettings, which initUI consumes.
     */
    public static class WEventListCardUIParameters extends WidgetCommonBaseUIParameters
    {
        public GBSettingsFont   mUneTitleFont;
        public GBSettingsFont   mUneSubtitleFont;
        public GBSettingsFont   mUneTextsFont;
        public int              mUneDateColor;
        /**
         * Color.TRANSPARENT here makes initUI switch the badge to wrap_content with no padding.
         */
        public int              mUneDateBackgroundColor;


        /**
         * The base fields, including mWidgetId, are filled by super first. Returning this lets a
         * caller create and fill the parameters in one expression.
         */
        public WEventListCardUIParameters generateWidgetParameters(String sectionId, String widgetId)
        {
            super.generateWidgetParameters(sectionId, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
            mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
            WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetId); // Not used
            WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId); // Not used
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

            return this;
        }
    }
}
