/*
 * Abstract frame shared by widget cells. Each constructor inflates the common cell layout into
 * this view and caches its two content containers, four borders and two dividers, so subclasses
 * can inflate their own layout into mContent right after super(). initUI() calls the subclass's
 * findViews() on its first call only. It then paints the content background, the widget background
 * (gradient or solid colour), the borders and the dividers from the parameters, and sets the RTL
 * flag from settings. The remaining public methods adjust padding and visibility on the views
 * found at construction.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public abstract class WidgetCommonCell extends GBFrameLayout {

    /** The main layout  */
    protected RelativeLayout mContent;

    protected boolean mIsUnderNavbar = false;

    /**
     * Set after the first findViews() call, so later initUI() calls on the same instance keep the
     * views already found.
     */
    private boolean alreadyFoundViews = false;

    /** The borders */
    protected View mLeftBorder;
    protected View mTopBorder;
    protected View mRightBorder;
    protected View mBottomBorder;
    private View mDividerBottom;
    private View mDividerRight;

    /** The widget content layout  */
    protected FrameLayout mWidgetContent;


    public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_common_cell, this, true);
        // Runs before any subclass constructor body, which is why subclasses can use mContent
        // right after super().
        findParentViews();
    }

    public WidgetCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_cell, this, true);
        findParentViews();
    }

    public WidgetCommonCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_common_cell, this, true);
        findParentViews();
    }

    protected abstract void findViews();

    public void initUI(WidgetCommonBaseUIParameters uiParameters) {

        // In case the initUI() is called twice on the same view
        // We prevent the re-find of the inflated views
        if (!alreadyFoundViews) {
            findViews();
            alreadyFoundViews = true;
        }

        //Content
        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);

        //Widget Content
        GBSettingsGradient widgetBackgroundGradient = uiParameters.mWidgetBackgroundGradient;
        // A gradient is used only when it is present and enabled. A null or disabled gradient
        // falls back to mWidgetBackgroundColor.
        if (widgetBackgroundGradient != null && widgetBackgroundGradient.isEnabled())
            mWidgetContent.setBackground(uiParameters.mWidgetBackgroundGradient.generateDrawable());
        else
            mWidgetContent.setBackgroundColor(uiParameters.mWidgetBackgroundColor);

        //Widget borders
        mLeftBorder.setBackgroundColor(uiParameters.mBorderColor);
        mTopBorder.setBackgroundColor(uiParameters.mBorderColor);
        mRightBorder.setBackgroundColor(uiParameters.mBorderColor);
        mBottomBorder.setBackgroundColor(uiParameters.mBorderColor);
        mDividerBottom.setBackgroundColor(uiParameters.mDividerColor);
        mDividerRight.setBackgroundColor(uiParameters.mDividerColor);

        // The RTL flag comes from WidgetsSettings, keyed by the widget id in the parameters, not
        // from a field of the parameters object.
        setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(uiParameters.mWidgetId));
    }

    public void setContentPadding(int left, int top, int right, int bottom){ mContent.setPadding(left,top,right,bottom); }

    public void setWidgetPadding(int left, int top, int right, int bottom){ mWidgetContent.setPadding(left,top,right,bottom); }

    /**
     * Margins are emulated as padding on this outer frame, so the whole inflated cell, borders
     * included, is inset by these amounts.
     */
    public void setWidgetMargins(int left, int top, int right, int bottom){ setPadding(left, top, right, bottom); }

    public void showBorders(boolean left, boolean top, boolean right, boolean bottom){
        // INVISIBLE hides a border but keeps its space. hideSideBorders() and the divider methods
        // use GONE instead, which also removes the view from layout.
        mLeftBorder.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        mTopBorder.setVisibility(top ? View.VISIBLE : View.INVISIBLE);
        mRightBorder.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
        mBottomBorder.setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);

    }

    public void hideSideBorders(){
        mLeftBorder.setVisibility(GONE);
        mRightBorder.setVisibility(GONE);
    }

    public void showBottomDivider(boolean show){
        mDividerBottom.setVisibility(show ? VISIBLE: GONE);
    }

    public void showRightDivider(boolean show){
        mDividerRight.setVisibility(show ? VISIBLE: GONE);
    }


    /**
     * Every cast assumes widget_common_cell declares these ids with these view types. A missing id
     * leaves its field null, and the setters above would then throw NullPointerException.
     */
    private void findParentViews(){
        mWidgetContent = (FrameLayout)findViewById(R.id.widget_content);
        mContent =      (RelativeLayout)findViewById(R.id.cell_content);
        mLeftBorder =   findViewById(R.id.border_left);
        mTopBorder =    findViewById(R.id.border_top);
        mRightBorder =  findViewById(R.id.border_right);
        mBottomBorder = findViewById(R.id.border_bottom);
        mDividerBottom = findViewById(R.id.cell_bottom_divider);
        mDividerRight = findViewById(R.id.cell_right_divider);
    }

    public FrameLayout getWidgetContent(){
        return mWidgetContent;
    }

    public RelativeLayout getContent(){
        return mContent;
    }

}
