/*
 * Builds the social-links widget cell: each constructor inflates the social layout into the
 * inherited content area, findViews keeps its link container, and initUI paints the content
 * background and all four borders from a WSocialUIParameters. The nested parameters class fills
 * those colours and the top and bottom margins from the per-widget settings after running the base
 * parameter generation.
 */
package com.obvizo.v2.core.widgets.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSocialCell extends WidgetCommonCell {



    /**
     * Stays null until findViews runs, so getContainer returns null before then.
     */
    private LinearLayout mContainer;

    public WSocialCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_social_layout, mContent, true);
    }

    public WSocialCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_social_layout, mContent, true);
    }

    public WSocialCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_social_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        mContainer = (LinearLayout) findViewById(R.id.wsocial_link_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {


        super.initUI(parameters);
        // The cast requires callers to pass a WSocialUIParameters; any other subclass throws
        // ClassCastException here.
        WSocialUIParameters params = (WSocialUIParameters) parameters;
        mContent.setBackgroundColor(params.mCellBackgroundColor);
        // One border colour is shared by the left, top, right and bottom edges.
        mLeftBorder.setBackgroundColor(params.mBorderColor);
        mTopBorder.setBackgroundColor(params.mBorderColor);
        mRightBorder.setBackgroundColor(params.mBorderColor);
        mBottomBorder.setBackgroundColor(params.mBorderColor);
    }


    public LinearLayout getContainer() {
        return mContainer;
    }


    public static class WSocialUIParameters extends WidgetCommonBaseUIParameters {


        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(final String sectionId, final String widgetId) {

            // Delegates so the same filling can also be used through the typed return of
            // loadWidgetParameters.
            loadWidgetParameters(sectionId, widgetId);

            return this;
        }

        public WSocialUIParameters loadWidgetParameters(final String sectionId, final String widgetId) {

            // Must call the super version explicitly, because generateWidgetParameters on this
            // object calls back into this method and would recurse without end.
            super.generateWidgetParameters(sectionId, widgetId);

            // The background colour and its opacity are stored separately per widget and merged
            // into one colour value here.
            mCellBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId),
                    WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId));

            mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);

            mMarginTop = WidgetsSettings.getGbsettingsWidgetsMarginTop(widgetId, true);
            mMarginBottom = WidgetsSettings.getGbsettingsWidgetsMarginBottom(widgetId, true);

            return this;
        }
    }

}
