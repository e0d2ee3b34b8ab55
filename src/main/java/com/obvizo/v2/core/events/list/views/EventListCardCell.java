/*
 * Card-style event row built on CommonCell2. Each constructor inflates the card layout into the
 * inherited mContent container. initUI then looks up the child views and applies the section's
 * styling, and the getters and show/hide helpers let EventListCardIndicator fill the row per
 * event. Every view field stays null until initUI runs, so the getters and helpers need it first;
 * only toggleDateContainer and setOnActionButtonClickListener check for null.
 * EventsListCellUIParameters carries the section settings, read once in generateParameters and
 * passed to initUI.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class EventListCardCell extends CommonCell2
{
   
    private ImageView mImage;
    private GBRelativeLayout mCellContainer;
    private ImageView mSubTitleIcon;
    private ImageView mCustomDivider;
    private GBButton mBuyButton;
    private ItemTitleView mItemTitleView;
    private GBLinearLayout mSubTitleContainer;

    /**
     * Holds the day, month, hour bullet and all-day icon children, which the helpers below look up
     * by id on each call.
     */
    private ViewGroup mDateContainer;
    private GBTextView mSubtitle;
    private GBTextView mInfos;

    public EventListCardCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, the card layout becomes a child of mContent, which the
        // CommonCell2 constructor has already set up; the other two constructors do the same.
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context)
    {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public void initUI(EventsListCellUIParameters uiParams)
    {
        // Border and divider settings go to the base cell before the card's own views are styled.
        super.initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor);

        Resources r = getResources();

        mDateContainer = (ViewGroup) findViewById(R.id.event_date_indicator);

        mImage = (ImageView) findViewById(R.id.event_image);
        mItemTitleView = (ItemTitleView) findViewById(R.id.event_title);
        mSubTitleContainer = (GBLinearLayout) findViewById(R.id.event_subtitle_container);
        mSubTitleIcon = (ImageView) findViewById(R.id.event_subtitle_icon);
        mSubtitle = (GBTextView) findViewById(R.id.event_subtitle);
        mInfos = (GBTextView) findViewById(R.id.event_infos);
        mBuyButton = (GBButton) findViewById(R.id.event_action_button);
        mCustomDivider = (ImageView) findViewById(R.id.custom_cell_divider);
        mCellContainer = (GBRelativeLayout) findViewById(R.id.event_list_cell_container);

        setBackgroundColor(uiParams.mCellBackgroundColor);
        // The same date background color is passed as both arguments to build the oval behind the
        // date token.
        mDateContainer.setBackground(UiUtils.createOvalBackground(uiParams.mDateBackgroundColor, uiParams.mDateBackgroundColor));

        // With no distinct oval (color 0 or equal to the cell background), the day, month and hour
        // texts switch to the larger sizes. The sizes are passed as COMPLEX_UNIT_PX because
        // getDimensionPixelSize has already converted them to pixels.
        if((uiParams.mDateBackgroundColor == 0 || uiParams.mDateBackgroundColor == uiParams.mCellBackgroundColor))
        {
            TextView dateDayTv = (GBTextView) mDateContainer.findViewById(R.id.event_date_day);
            TextView dateMonthTv = (GBTextView) mDateContainer.findViewById(R.id.event_date_month);
            TextView timeTv = (GBTextView) mDateContainer.findViewById(R.id.event_date_today_bullet);

            dateDayTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.event_list_day_textsize_big));
            dateMonthTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.event_list_month_textsize_big));
            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.event_list_now_mention_textsize_big));

        }


        // Only turns the thumbnail on; the indicator's refreshCell sets VISIBLE or GONE per bind
        // anyway.
        if (uiParams.mShowThumb)
        {
            mImage.setVisibility(VISIBLE);
        }

        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        // Long titles wrap to at most three lines and end with an ellipsis.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // With infos on, the infos and subtitle fonts are applied, but the subtitle container's
        // visibility is left to refreshCell, per event. With infos off, both the infos view and
        // the whole subtitle container are hidden.
        if (uiParams.mShowInfos)
        {
            mInfos.setGBSettingsFont(uiParams.mInfosFont);
            mInfos.setVisibility(View.VISIBLE);

            mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
            // The location vector drawable is turned into a bitmap and recolored with the subtitle
            // font color, so the icon matches the address text.
            mSubTitleIcon.setImageBitmap(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon)), uiParams.mSubtitleFont.getColor()));
            mSubtitle.setVisibility(View.VISIBLE);
        }
        else
        {
            mInfos.setVisibility(View.GONE);
            mSubTitleContainer.setVisibility(GONE);
        }

        // Buy button style
        GBButtonGlobalStyleHelper.startHelperButton(mBuyButton).styleButtonWithLevel(1, uiParams.mBuyButtonSettings);


        // Rtl
        mSubTitleContainer.setIsRtl(uiParams.mIsRtl);
        // Both containers get the RTL flag; in RTL mode the title, subtitle and infos texts are
        // also right-aligned.
        mCellContainer.setIsRtl(uiParams.mIsRtl);
        if (uiParams.mIsRtl)
        {
            mItemTitleView.getTitleView().setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }

        // Divider
        Drawable divider = UiUtils.getListSeparator(getContext(), uiParams.mDividerType, uiParams.mDividerColor);
        // The divider view is put on a software layer before it receives the separator drawable
        // built from the section's divider type and color.
        mCustomDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCustomDivider.setImageDrawable(divider);
    }

    @Override
    public void showDivider(boolean show)
    {
        // Overrides the base divider so the card's own divider image is toggled; GONE also frees
        // its height.
        mCustomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ViewGroup getDateContainer()
    {
        return mDateContainer;
    }

    public ImageView getImageV()
    {
        return mImage;
    }

    public GBTextView getTitleV()
    {
        return mItemTitleView.getTitleView();
    }
    
    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getSubtitleV()
    {
        return mSubtitle;
    }

    public ViewGroup getSubtitleContainerV()
    {
        return mSubTitleContainer;
    }

    public GBTextView getInfosV()
    {
        return mInfos;
    }

    public GBButton getBuyButton()
    {
        return  mBuyButton;
    }

    public ImageView getAllDayIcon()
    {
        // Needs initUI to have run, since mDateContainer is null until then.
        return (ImageView) mDateContainer.findViewById(R.id.event_date_all_day_icon);
    }

    public void showAllDayIcon()
    {
        // Hides the day, month and hour texts so only the icon shows; hideAllDayIcon below hides
        // only the icon and does not bring these three back.
        mDateContainer.findViewById(R.id.event_date_day).setVisibility(GONE);
        mDateContainer.findViewById(R.id.event_date_month).setVisibility(GONE);
        mDateContainer.findViewById(R.id.event_date_today_bullet).setVisibility(GONE);
        mDateContainer.findViewById(R.id.event_date_all_day_icon).setVisibility(VISIBLE);
    }

    public void hideAllDayIcon()
    {
        mDateContainer.findViewById(R.id.event_date_all_day_icon).setVisibility(GONE);
    }

    /**
     * Toggles date container visibility
     * @param isVisible true to show the container, false to make it invisible
     */
    public void toggleDateContainer(boolean isVisible)
    {
        // INVISIBLE keeps the token's layout space; before initUI the call does nothing because
        // the container is still null.
        if (mDateContainer != null)
            mDateContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Aligns the date container to the bottom of the cell, or restores its default size and margins
     * @param toBottom true to align to the bottom
     */
    public void toggleMoveDateContainerToBottom(boolean toBottom)
    {
        // The cast requires the date container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();

        if(toBottom) {
            // Only the bottom rule is added; width, height and margins keep their current values.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else {
            // Restores the default width and height. addRule with 0 removes the bottom rule, and
            // setMargins keeps only the right margin, zeroing the other three.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.setMargins(0,0,getResources().getDimensionPixelSize(R.dimen.event_date_indicator_margin_right),0);
        }
        // Reassigning the params makes the change take effect in the next layout pass.
        mDateContainer.setLayoutParams(layoutParams);
    }

    public void setOnActionButtonClickListener(View.OnClickListener listener)
    {
        // Before initUI the button is null and the listener is dropped.
        if(mBuyButton != null)
            mBuyButton.setOnClickListener(listener);


    }

    /**
     * Public fields are filled by generateParameters and read directly by the cell and its
     * indicator.
     */
    public static class EventsListCellUIParameters extends CommonListCellBaseUIParameters
    {
        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public GBSettingsButton mBuyButtonSettings;
        public GBSettingsFont mInfosFont;
        public int mDateColor;
        public int mDateBackgroundColor;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;


        @Override
        public EventsListCellUIParameters generateParameters(String sectionId)
        {
            // The base class fills the shared fields first (fonts, colors, section id, thumb and
            // infos flags) before the event-specific ones are added.
            super.generateParameters(sectionId);
            mBuyButtonSettings = Settings.getGbsettingsSectionsBuyButton(sectionId);
            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mDateColor = Settings.getGbsettingsSectionsDateColor(sectionId);
            mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(sectionId);

            // The indicator only tests each margin against zero, to decide which borders to draw.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returns itself so that the covariant return type gives callers the event-specific
            // type.
            return this;
        }
    }


}
