/*
 * Builds the search widget cell: it inflates a layout holding a bordered container with a text
 * field and a search icon, and styles them from WSearchUIParameters. That nested class reads the
 * section id, placeholder, border colour and button colour from the widget settings. initUI must
 * run before getSectionId returns a value, because that is where the section id is copied from the
 * parameters. The getters hand the field and icon to the indicator that attaches listeners.
 */
package com.obvizo.v2.core.widgets.search.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * I am a search widget. My cell shows a search field and a button.
 * on tap of the button a specific search activity is displayed.
 */

public class WSearchCell extends WidgetCommonCell {

    private LinearLayout mSearchContainer;
    private EditText mSearchField;
    private GBImageView mSearchIcon;
    private String mSectionId;

    public static class WSearchUIParameters extends WidgetCommonBaseUIParameters {
        //settings
        public int mFieldBorderColor;
        public String mPlaceHolder;
        public int mActionButtonColor;

        @Override
        public WSearchUIParameters generateWidgetParameters(String screenId, String widgetId) {
            super.generateWidgetParameters(screenId, widgetId);

            // mSectionId and mWidgetId are fields inherited from WidgetCommonBaseUIParameters,
            // read here after the super call; the placeholder lookup receives the localized search
            // placeholder as its second argument.
            mSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
            mPlaceHolder = WidgetsSettings.getGbsettingsWidgetsPlaceholder(mWidgetId, Languages.getSearchPlaceholder());
            mFieldBorderColor = WidgetsSettings.getGbsettingsWidgetsFieldbordercolor(mWidgetId);
            mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(mWidgetId);

            return this;
        }
    }

    public WSearchCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All three constructors inflate the same layout into the inherited mContent container,
        // attaching it as a child.
        LayoutInflater.from(context).inflate(R.layout.widget_search_cell, mContent, true);
    }

    public WSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_search_cell, mContent, true);
    }

    public WSearchCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.widget_search_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mSearchContainer = (LinearLayout) findViewById(R.id.search_field_container);
        mSearchIcon = (GBImageView) findViewById(R.id.search_icon);
        mSearchField = (EditText) findViewById(R.id.search_field);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);

        WSearchUIParameters searchParams = (WSearchUIParameters) uiParams;

        mContent.setBackgroundColor(searchParams.mCellBackgroundColor);

        // prepare edittext =========================================================================
        mSearchField.setBackground(null);
        // The border colour doubles as the hint colour, so the placeholder text and the frame
        // always match.
        mSearchField.setHintTextColor(searchParams.mFieldBorderColor);
        mSearchField.setTextColor(Color.BLACK);
        mSearchField.setHint(searchParams.mPlaceHolder);
        // setFilters replaces any filters set by the layout; input is capped at 35 characters.
        mSearchField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(35)});

        // Container style=========================
        mSearchContainer.setBackground(UiUtils.createRectangleBackground(Color.WHITE, 0, searchParams.mFieldBorderColor));

        // Icon style ==========================
        Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search);
        // SRC_IN tints every opaque pixel of the vector icon with the action button colour,
        // keeping only its shape.
        drawable.setColorFilter(searchParams.mActionButtonColor, PorterDuff.Mode.SRC_IN);
        mSearchIcon.setBackground(drawable);
        mSearchIcon.setContentDescription(Languages.getAccessibilityWidgetSearchButton());

        // by default the editext in the cell is not focused
        mSearchField.clearFocus();
        // setFocusableInTouchMode(true) makes the view focusable again, so the net effect is that
        // the field drops any current focus yet still takes focus when tapped.
        mSearchField.setFocusable(false);
        mSearchField.setFocusableInTouchMode(true);

        // Copied at the end so getSectionId reflects the parameters of the latest initUI call.
        mSectionId = searchParams.mSectionId;

    }

    public EditText getSearchField(){
        return  mSearchField;
    }

    public GBImageView getSearchIcon(){
        return  mSearchIcon;
    }

    public LinearLayout getSearchContainer(){
        return mSearchContainer;
    }

    public String getSectionId(){
        return mSectionId;
    }
}
