/*
 * A cell without an image whose background is a flat colour with opacity. initUI binds the title
 * and icon, hides whichever is disabled, and aligns the icon-less title. refresh, which needs
 * initUI first, sets the top padding, title, icon and background colour. setCustomCellHeight
 * resizes the plain title view on its own.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListVisuelsColorCell extends FrameLayout {

    private TextView mTitle;
    private ImageView mIcon;

    private boolean mShowIcon;
    private boolean mShowTitle;

    public NodeListVisuelsColorCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    /**
     * The colour and opacity are combined by UiUtils.addOpacity and set on the whole cell on every
     * refresh; a null icon keeps the previous drawable.
     */
    public void refresh(String title, int textColor, int backgroundColor, float backgroundOpacity, Drawable icon, int verticalPadding) {
        setPadding(0, verticalPadding, 0, 0);

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(textColor);
        }

        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
        }

        setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));
    }

    public void initUI(Typeface typeface, int fontSize, boolean showIcon, boolean showTitle, VerticalAlign titlePosition, HorizontalAlign textAlignHorizontal, boolean isCustomCell) {

        // With an icon the titlewithicon view is bound; otherwise the plain title view is bound.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_visuel_titlewithicon : R.id.node_visuel_title);
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);

        mShowIcon = showIcon;
        mShowTitle = showTitle;

        mTitle.setTypeface(typeface);
        mTitle.setTextSize(fontSize);

        // Text gravity is only set for the icon-less title.
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(titlePosition, textAlignHorizontal));
        }

        // GONE here, so a hidden title takes no space, unlike the INVISIBLE title in the other two
        // cells.
        if (!showTitle) {
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Vertical flag OR horizontal flag; unlisted values fall back to BOTTOM and LEFT, and a null
     * argument throws at the switch.
     */
    private int getTitleAlign(VerticalAlign textAlignVertical, HorizontalAlign textAlignHorizontal) {
        int gravity;

        switch (textAlignVertical) {
            default:
            case BOTTOM:
                gravity = Gravity.BOTTOM;
                break;
            case TOP:
                gravity = Gravity.TOP;
                break;
            case CENTER:
                gravity = Gravity.CENTER_VERTICAL;
                break;
        }

        switch (textAlignHorizontal) {
            default:
            case LEFT:
                gravity |= Gravity.LEFT;
                break;
            case RIGHT:
                gravity |= Gravity.RIGHT;
                break;
            case CENTER:
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
        }

        return gravity;
    }

    /**
     * Always resizes the plain title view, whatever the icon mode. The new params are MATCH_PARENT
     * wide and the given height, with default gravity and no margins, so any set in the layout are
     * not kept.
     */
    public void setCustomCellHeight(int height) {
        View titleView = findViewById(R.id.node_visuel_title);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        titleView.setLayoutParams(params);
    }
}
