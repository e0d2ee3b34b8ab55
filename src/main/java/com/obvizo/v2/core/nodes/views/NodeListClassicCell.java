/*
 * Renders one list row with an optional icon, a title and a trailing arrow inside the content
 * container supplied by CommonCell2. Each constructor inflates the same row layout. initUI must
 * then run once to bind the views, choose left or right icon placement and size them. refresh and
 * refreshColorMode can only follow it, because they use the fields initUI assigns. The two refresh
 * methods differ only in where the icon comes from: a settings drawable looked up by name, or a
 * drawable passed in.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * The template classic layout cell
 *
 */
public class NodeListClassicCell extends CommonCell2 {

    private ImageView mIcon;
    private TextView  mTitle;
    private ImageView mRightArrow;

    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mIsRtl;

    public NodeListClassicCell(Context context) {
        super(context);
        // Inflated into mContent rather than into this view, so the row sits inside the layout
        // built by the superclass.
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);

    }

    public NodeListClassicCell(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    public NodeListClassicCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    public void refresh(String title, int textColor, String iconName) {
        // An icon name that is null or empty hides the icon with GONE, so the title can take its
        // space; disabling icons in initUI hides it on every refresh.
        if(mShowIcon && iconName != null && iconName.length() != 0) {
            mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconName));
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        if(mShowTitle){
            mTitle.setTextColor(textColor);
            mTitle.setText(title);
        }
        // The arrow is re-tinted with the row's text colour on every refresh; in right-to-left
        // mode it is skipped because initUI already set the arrow to GONE.
        if(!mIsRtl) mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow ), textColor));
    }

    public void refreshColorMode(String title, int textColor, Drawable icon) {
        if(mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        if(mShowTitle){
            mTitle.setTextColor(textColor);
            mTitle.setText(title);
        }
        if(!mIsRtl) mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow ), textColor));
    }

    public void initUI(Typeface typeFace, int textSize, int backgroundColor, boolean showIcon, boolean showTitle, boolean isRtl, boolean commonpadding) {
        super.initUI(0, SettingsConstants.SeparatorType.PLAIN, backgroundColor);
        mTitle = (TextView) findViewById(R.id.node_list_classic_title);
        mRightArrow = (ImageView) findViewById(R.id.node_list_classic_arrow_right);
        mIsRtl=isRtl;
        // Right-to-left rows use the icon view on the right, right-align the title and drop the
        // arrow.
        if(isRtl) {
            mIcon = (ImageView) findViewById(R.id.node_list_classic_icon_right);
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mRightArrow.setVisibility(View.GONE);
        } else {
            mIcon = (ImageView) findViewById(R.id.node_list_classic_icon);
        }
        // Starts visible; each refresh then decides per row whether the icon stays.
        mIcon.setVisibility(View.VISIBLE);
        mShowIcon = showIcon;
        // With icons off, refresh always updates the title whatever showTitle says; with icons on,
        // showTitle decides. The title's visibility below still follows showTitle alone.
        mShowTitle = showIcon ? showTitle : true;
        if(!showTitle){
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            mTitle.setVisibility(View.INVISIBLE);
        } else {
            mTitle.setTextSize(textSize);
            mTitle.setTypeface(typeFace);
        }
        // Without the common padding the icon becomes a square as tall as the cell dimension, e.g.
        // a 48px height gives a 48x48 icon cropped to fill it with no inner padding, and a shown
        // title gets the same height.
        if(!commonpadding) {
            int height = getResources().getDimensionPixelSize(R.dimen.node_list_classic_cell_h);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
            params.height = height;
            params.width = height;
            mIcon.setLayoutParams(params);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIcon.setPadding(0, 0, 0, 0);

            if(showTitle) {
                params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                params.height = height;
                mTitle.setLayoutParams(params);
            }
        } else
            addCommonPadding();

    }
}
