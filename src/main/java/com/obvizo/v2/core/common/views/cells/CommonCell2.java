/*
 * Frame-based list cell: it inflates the common_cell2 frame with border views, a divider image and
 * a content area, and lets a list adapter turn each border and the divider on or off for each
 * position. Colours come either as separate values or bundled in a CommonListCellBaseUIParameters,
 * and every initUI overload ends in the three-argument one that looks up and colours the views.
 * The cell background is set on the frame itself.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class CommonCell2 extends FrameLayout {
    protected RelativeLayout mContent;
    /**
     * Protected, unlike the other borders, so subclasses can reach the bottom border directly.
     */
    protected View mBottomBorder;
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    private ImageView mDivider;

    /**
     * Unpacks the parameter bundle into the five-value overload, so both entry points end in the
     * same setup.
     */
    protected void initUI(CommonListCellBaseUIParameters uiParams) {
        initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor,
                uiParams.mSectionId, uiParams.mCellBackgroundColor);
    }

    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId,
                       int cellBackgroundColor) {
        initUI(borderColor, dividerType, dividerColor);

        // Applied to the whole frame after the borders and divider are coloured.
        setBackgroundColor(cellBackgroundColor);
    }

    /**
     * Looks up the border and divider views, which the show methods below use, so at least one
     * initUI call must come before them.
     */
    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor)
    {
        mLeftBorder = findViewById(R.id.border_left);
        mTopBorder = findViewById(R.id.border_top);
        mRightBorder = findViewById(R.id.border_right);
        mBottomBorder = findViewById(R.id.border_bottom);
        mDivider = (ImageView)findViewById(R.id.cell_divider);

        mLeftBorder.setBackgroundColor(borderColor);
        mTopBorder.setBackgroundColor(borderColor);
        mRightBorder.setBackgroundColor(borderColor);
        mBottomBorder.setBackgroundColor(borderColor);

        // divider
        Drawable divider = UiUtils.getListSeparator(getContext(), dividerType, dividerColor);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(divider);
    }

    public void setCustomPadding(int left,int top,int right,int bottom){
        mContent.setPadding(left,top,right,bottom);
    }

    public void addCommonPadding(){
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        setCustomPadding(padding, padding, padding, padding);
    }

    /**
     * Left follows isFirstCell, top isFirstElement, right isLastCell and bottom isLastElement.
     * Hidden borders are GONE rather than INVISIBLE, so they take no space.
     */
    public void showBorders(boolean isFirstCell, boolean isFirstElement, boolean isLastCell, boolean isLastElement){
        mLeftBorder.setVisibility(isFirstCell ? VISIBLE : GONE);
        mTopBorder.setVisibility(isFirstElement ? VISIBLE : GONE);
        mRightBorder.setVisibility(isLastCell ? VISIBLE : GONE);
        mBottomBorder.setVisibility(isLastElement ? VISIBLE : GONE);
    }

    /**
     * The divider is shown exactly when the argument is true and removed from layout otherwise.
     */
    public void showDivider(boolean isLast){
        mDivider.setVisibility(isLast ? VISIBLE : GONE);
    }

    public CommonCell2(Context context)
    {
        super(context);
        // The layout is inflated into this frame before mContent is looked up, and subclasses can
        // add their views to mContent once super returns.
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);

        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public CommonCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public CommonCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public enum BorderType {
        LEFT,
        CENTER,
        RIGHT
    }
}
