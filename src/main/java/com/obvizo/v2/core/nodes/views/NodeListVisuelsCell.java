/*
 * A full-width visual cell with a background image, an optional icon, an optional gradient and an
 * optional translucent band behind the title. initUI must run first: it binds the child views,
 * stores the display flags, sizes the band from the font size, and hides the gradient or band
 * unless the chosen effect uses them. Each refresh then sizes the background and, without an icon,
 * the title container to the given height, applies the top padding, sets the title, and loads the
 * image at screen width by that height.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NodeListVisuelsCell extends RelativeLayout {

    private View mGradient, mBandOverlay;
    private RelativeLayout mContainer, mContainerWithIcon;
    private ImageView mIcon;
    private TextView mTitle;
    private ImageView mBackground;

    /**
     * Full screen width in pixels, set in initUI. It is the load width for every background image,
     * unlike the half width used by the grid sub-cell.
     */
    private int mImageViewWidth;

    private boolean mShowIcon;
    private boolean mShowTitle;

    private SettingsConstants.EffectImage mEffectImage;

    public NodeListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    /**
     * The new height is written into the background's own params object. setLayoutParams is only
     * called on it when an image URL is present, and the same object is handed to the gradient
     * further down.
     */
    public void refresh(String title, int textColor, String urlImage, Drawable icon, int verticalPadding, int height, int titleToImageDiff) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackground.getLayoutParams();
        params.height = height;
        // Without an icon the container is pushed down and shortened by the same amount. For
        // example, height 400 and titleToImageDiff 40 give a container 360 high with a 40 top
        // margin, so its top margin plus its height is still 400.
        if (!mShowIcon) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        	params2.height = height - titleToImageDiff;
        	params2.topMargin = titleToImageDiff;
        	mContainer.setLayoutParams(params2);
        }

        // Top padding goes on the cell itself, and with an icon on both containers as well.
        setPadding(0, verticalPadding, 0, 0);
        if (mShowIcon) {
            mContainer.setPadding(0, verticalPadding, 0, 0);
            mContainerWithIcon.setPadding(0, verticalPadding, 0, 0);
        }

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(textColor);
        }

        // A null or empty URL hides the image with INVISIBLE, which keeps its space.
        if (urlImage != null && !"".equals(urlImage)) {
            mBackground.setLayoutParams(params);

            Drawable bmp = DataManager.instance().getSettingsDrawable(urlImage, mImageViewWidth, height);
            mBackground.setImageDrawable(bmp);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mBackground.setVisibility(View.INVISIBLE);
        }

        if (mEffectImage == EffectImage.GRADIENT) {
            // The gradient gets the same params object as the background, so it has the
            // background's height and rules.
            mGradient.setLayoutParams(params);
        }

        // A null icon keeps the previous drawable.
        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
        }
    }

    public void initUI(Typeface typeface, int fontSize, EffectImage fxImage, boolean showIcon, boolean showTitle, VerticalAlign titlePosition, HorizontalAlign textAlignHorizontal, boolean isCustomCellHeight) {

        // The title view is chosen by icon mode, as in the other cells.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_visuel_titlewithicon : R.id.node_visuel_title);
        mBackground = ((ImageView) findViewById(R.id.node_visuel_picture));
        mGradient = (View) findViewById(R.id.node_visuel_gradient);
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
        mBandOverlay = (View) findViewById(R.id.node_visuel_band);
        mContainer = (RelativeLayout) findViewById(R.id.node_visuel_container);
        mContainerWithIcon = (RelativeLayout) findViewById(R.id.node_visuel_containerwithicon);

        mEffectImage = fxImage;
        mShowIcon = showIcon;
        mShowTitle = showTitle;

        mTitle.setTypeface(typeface);
        mTitle.setTextSize(fontSize);

        // The band behind the title is sized from the font size
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(1.8f * fontSize));
        // A fresh LayoutParams replaces the band's own, so position rules declared in the layout
        // are dropped; setBlurParams adds one back for BLUR. For example, fontSize 20 gives a band
        // 36 dp high, converted to pixels.
        mBandOverlay.setLayoutParams(params3);

        // Without an icon, only the text gravity inside the title is set here; the title's
        // position in its parent comes from the layout.
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(titlePosition, textAlignHorizontal));
        }

        // The title is INVISIBLE, so it keeps its space, while the band is GONE.
        if (!showTitle) {
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.GONE);
        }

        if (mEffectImage != EffectImage.GRADIENT) {
            mGradient.setVisibility(View.GONE);
        }

        // setBlurParams does not touch visibility, so a band hidden above for a missing title
        // stays hidden under BLUR too.
        if (mEffectImage != EffectImage.BLUR) {
            mBandOverlay.setVisibility(View.GONE);
        }
        else {
            setBlurParams(titlePosition, Color.WHITE, 0.2f);
        }

        mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x;
    }

    /**
     * Positions the band with a single parent-alignment rule matching the title position, then
     * tints it with the given colour at the given opacity: white at 0.2 from initUI.
     */
    private void setBlurParams(VerticalAlign titlePosition, int color, float opacity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();
        switch (titlePosition) {
            case TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case CENTER:
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case BOTTOM:
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
         }
         mBandOverlay.setLayoutParams(params);
         mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, opacity));
    }

    /**
     * Same mapping as in the grid sub-cell: vertical flag OR horizontal flag, falling back to
     * BOTTOM and LEFT.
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
