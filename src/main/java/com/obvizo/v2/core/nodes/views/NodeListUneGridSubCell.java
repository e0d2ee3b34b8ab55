/*
 * A grid sub-cell that inflates its own layout into itself, then must be set up once through
 * initUI before any refresh call, because initUI binds the child views and records the image size
 * that refresh uses. initUI chooses which title view to use depending on whether an icon is shown,
 * hides the views for disabled features, and places and aligns the title. refresh then fills in
 * the title text and colour, loads the background drawable from DataManager at the recorded size,
 * and sets the icon.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridSubCell extends RelativeLayout {

    /**
     * Target size passed to DataManager when loading the background; both stay zero until initUI
     * has run.
     */
    private int mImageViewWidth, mImageViewHeight;
    private TextView mTitle;
    private ImageView mIcon;
    private View mGradient;
    private ImageView mBackgroundImage;

    /**
     * Captured in initUI so that refresh only writes to views that are in use.
     */
    private boolean mShowIcon;
    private boolean mShowTitle;
    private SettingsConstants.EffectImage mEffectImage;

    public NodeListUneGridSubCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }

    public NodeListUneGridSubCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }

    public NodeListUneGridSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }

    /**
     * Needs initUI first, since mTitle and mBackgroundImage are null until then. A null or empty
     * urlImage hides the picture with INVISIBLE, so it still takes its space in the layout.
     */
    public void refresh(String title, int textColor, String urlImage, Drawable icon) {

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(textColor);
        }

        if (urlImage != null && !"".equals(urlImage)) {
            Drawable bmp = DataManager.instance().getSettingsDrawable(urlImage, mImageViewWidth, mImageViewHeight);
            mBackgroundImage.setImageDrawable(bmp);
            mBackgroundImage.setVisibility(View.VISIBLE);
        } else {
            mBackgroundImage.setVisibility(View.INVISIBLE);
        }

        // A null icon leaves whatever drawable the icon view already holds.
        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
        }
    }

    public void initUI(Typeface typeface, int fontSize, EffectImage fxImage, boolean showIcon, boolean showTitle, VerticalAlign titlePosition, HorizontalAlign textAlignHorizontal, boolean isFirst) {

        // The layout has two title views; with an icon the titlewithicon one is bound, and the
        // other keeps its layout defaults.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = ((ImageView) findViewById(R.id.node_une_grid_picture));
        mGradient = (View) findViewById(R.id.node_une_grid_gradient);

        // Without an icon the title is always shown, whatever showTitle says: showIcon false and
        // showTitle false still gives mShowTitle true.
        mShowTitle = showIcon ? showTitle : true;
        mShowIcon = showIcon;
        mEffectImage = fxImage;

        if (mShowTitle) {
            mTitle.setTypeface(typeface);
            mTitle.setTextSize(fontSize);
        } else {
            mTitle.setVisibility(View.INVISIBLE);
        }

        // Only the icon-less title gets a position rule and a text gravity; with an icon, the
        // placement declared in the layout is kept.
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            setTitleLayoutGravity(titlePosition);
            mTitle.setGravity(getTitleAlign(titlePosition, textAlignHorizontal));
        }

        if (mEffectImage != EffectImage.GRADIENT) {
            mGradient.setVisibility(View.GONE);
        }

        // With BLUR the title gets its own translucent backing: white with 0.3 opacity.
        if (mEffectImage == EffectImage.BLUR) {
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
        }

        // Each sub cell takes half of the screen width
        Point screenDim = UiUtils.getScreenDimensions(mTitle.getContext());
        // For example, a screen 1080 pixels wide gives a load width of 540.
        mImageViewWidth = (int) (screenDim.x / 2);
        // Read from the layout params, so this is the height declared in the layout, not a
        // measured size, because the view has not been laid out yet.
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;
    }

    /**
     * addRule adds to the rules already on the params and does not clear them. initUI calls this
     * once, so the title ends up with exactly one of the three position rules.
     */
    private void setTitleLayoutGravity(VerticalAlign titlePosition) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        switch (titlePosition) {
            case CENTER:
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case BOTTOM:
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }

        mTitle.setLayoutParams(params);
    }

    /**
     * Combines one vertical and one horizontal gravity flag. For example, TOP with RIGHT gives
     * Gravity.TOP | Gravity.RIGHT, while any unlisted value falls back to BOTTOM and LEFT. A null
     * argument throws NullPointerException at the switch.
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
}
