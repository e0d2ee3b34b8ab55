/*
 * List cell like CommonCell2 but with an optional gap above it: initUI records a space height, and
 * showTopSpace turns that height into top padding on the frame. The common_cell_spaced layout
 * supplies four borders, a divider and the content area. initUI looks them up and colours them,
 * and the show methods then toggle them for each position, so initUI must come first.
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

public class CommonSpacedCell extends FrameLayout {
    protected RelativeLayout mContent;
    /**
     * Height of the top gap in pixels; it stays 0 until initUI sets it, so showTopSpace before
     * initUI adds no gap.
     */
    private int mSpaceHeight = 0;
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    private View mBottomBorder;
    private ImageView mDivider;

    /**
     * Unpacks the shared parameter bundle and adds the gap height, which the bundle does not
     * carry.
     */
    public void initUI(CommonListCellBaseUIParameters uiParams, int spaceHeight) {
        initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor,
                uiParams.mCellBackgroundColor, spaceHeight);
    }

    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, int cellBackgroundColor, int spaceHeight) {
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
        mSpaceHeight = spaceHeight;
        mDivider.setImageDrawable(divider);

        // The colour goes on mContent, not on the frame, so it does not paint the top padding that
        // showTopSpace adds.
        mContent.setBackgroundColor(cellBackgroundColor);
    }


    public void setCustomPadding(int left,int top,int right,int bottom){
        mContent.setPadding(left, top, right, bottom);
    }

    /**
     * Each flag controls one side; GONE removes a hidden border from layout entirely.
     */
    public void showBorders(boolean isFirstCell, boolean isFirstElement, boolean isLastCell, boolean isLastElement){
        mLeftBorder.setVisibility(isFirstCell ? VISIBLE : GONE);
        mTopBorder.setVisibility(isFirstElement ? VISIBLE : GONE);
        mRightBorder.setVisibility(isLastCell ? VISIBLE : GONE);
        mBottomBorder.setVisibility(isLastElement ? VISIBLE : GONE);
    }

    /**
     * setPadding replaces all four sides in both branches, so any other frame padding is cleared.
     * For example, a spaceHeight of 24 gives padding (0, 24, 0, 0).
     */
    public void showTopSpace(boolean show){
        if(show){
            setPadding(0, mSpaceHeight, 0, 0);
        }
        else{
            setPadding(0,0,0,0);
        }
    }

    public CommonSpacedCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);

        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public CommonSpacedCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public CommonSpacedCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_cell_spaced, this, true);
        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public enum BorderType {
        LEFT,
        CENTER,
        RIGHT
    }
}
