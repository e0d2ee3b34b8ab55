/*
 * Vertical list cell that inflates a shared frame with four border views, a divider image and a
 * content area that subclasses fill. The constructors only inflate and capture rootView and
 * mContent. initUI must run afterwards to look up the borders and divider and colour them, and its
 * longer overload also applies the section margins and the cell background. The padding helpers
 * act on the content area.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class CommonCell extends LinearLayout
{
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    private View mBottomBorder;
    private ImageView mDivider;
    /**
     * Set in every constructor, so subclasses can inflate their own views into it right after
     * calling super.
     */
    protected RelativeLayout mContent;
    /**
     * Root of the inflated layout; the margins and background colour go on it rather than on this
     * view.
     */
    private View rootView;

    public void initUI(Context context, int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor,
                       String sectionId, int cellBackgroundColor)
    {
        // Runs the border and divider setup first, then the margin and background step below.
        initUI(context, borderColor, dividerType,dividerColor);

        // Margins
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        ((LayoutParams)rootView.getLayoutParams())
                .setMargins(marginLeft, 0, marginRight, 0);

        rootView.setBackgroundColor(cellBackgroundColor);
    }

    /**
     * Must run before any border or divider use, since these fields stay null until here.
     */
    public void initUI(Context context, int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor)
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
        Drawable divider = UiUtils.getListSeparator(context, dividerType, dividerColor);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setImageDrawable(divider);
    }

    /**
     * Padding goes on mContent, leaving the cell's own padding untouched.
     */
    public void setCustomPadding(int left,int top,int right,int bottom){
        mContent.setPadding(left,top,right,bottom);
    }

    public void addCommonPadding(){
        // The same common_padding dimension is used on all four sides.
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        setCustomPadding(padding, padding, padding, padding);
    }

    public CommonCell(Context context)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The layout is attached to this view, so the findViewById lookups below can find its
        // views.
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);
        rootView = findViewById(R.id.cell_root);

        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public CommonCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);
        rootView = findViewById(R.id.cell_root);
        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }

    public CommonCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);
        rootView = findViewById(R.id.cell_root);
        mContent = (RelativeLayout)findViewById(R.id.cell_content);
    }
}
