/*
 * Draws one full-bleed slideshow slide for a section: a background image, an optional icon, a
 * title and one of three overlays (a gradient, a coloured band or none). initUI must run first. It
 * binds the views, styles and aligns the title and band, and stores the section, effect and
 * vertical alignment that instantiateCell and setBlurParams later read. It also offsets the title
 * from the collapsed navbar when the title sits at the top, or at the bottom while the section's
 * pager is shown. instantiateCell then loads the images by name and applies the overlay chosen by
 * the stored effect.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * The template slideshow layout cell 
 *
 */
public class NodeListSlideshowCell extends RelativeLayout{

    protected ImageView mBackground;
    protected TextView mTitle;
    private View mGradient;
    private TextView mBandOverlay;
    protected ImageView mIcon;

    private boolean mShowIcon;
    private boolean mShowTitle;
    private String mSectionId;
    private SettingsConstants.EffectImage mEffectImage;
    private SettingsConstants.VerticalAlign mVerticalAlign;

    public NodeListSlideshowCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public NodeListSlideshowCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public NodeListSlideshowCell(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public void initUI(final String sectionId, final Boolean showIcon, final Boolean showTitle, final SettingsConstants.VerticalAlign verticalAlign,
                       final SettingsConstants.HorizontalAlign horizontalAlign, final Typeface typeface, final int textColor, final int textSize, final SettingsConstants.EffectImage effectImage) {

        mSectionId = sectionId;
        mEffectImage = effectImage;
        mVerticalAlign = verticalAlign;
        // Unboxes the Boolean flags, so both must be non-null.
        mShowIcon = showIcon;
        mShowTitle = showTitle;

        mBackground = (ImageView) findViewById(R.id.node_list_slideshow_cell_background);
        mIcon = (ImageView) findViewById(R.id.node_list_slideshow_cell_icon);
        mTitle = (TextView) findViewById(R.id.node_list_slideshow_cell_title);
        mBandOverlay = (TextView) findViewById(R.id.node_list_slideshow_band);
        mGradient = findViewById(R.id.node_list_slideshow_gradient);

        mTitle.setTextColor(textColor);
        mTitle.setTypeface(typeface);
        mTitle.setTextSize(textSize);
        // Band and title share one gravity, so the band text lines up with the title.
        mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        mBandOverlay.setGravity(getTitleAlign(verticalAlign, horizontalAlign));

        // The pager flag is read for this section's own template type and only affects bottom
        // alignment below.
        String templateType = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        Boolean showpager = Settings.getGbsettingsSectionsTemplatetokenShowpager(mSectionId, templateType);
        if (mVerticalAlign.equals(SettingsConstants.VerticalAlign.TOP)) {
            // The static type returned by getLayoutParams selects the ViewGroup.LayoutParams copy
            // constructor, so the copy carries only width and height, not the layout's rules or
            // margins, before the top margin is applied.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mTitle.getLayoutParams());
            // The top margin equals the collapsed navbar height, keeping top-aligned text below
            // the bar.
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mTitle.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mBandOverlay.getLayoutParams());
            params2.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mBandOverlay.setLayoutParams(params2);
        } else if (mVerticalAlign.equals(SettingsConstants.VerticalAlign.BOTTOM) && showpager) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mTitle.getLayoutParams());
            params.setMargins(0, 0, 0, NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            mTitle.setLayoutParams(params);
        }

        if (mShowTitle) {
            mTitle.setVisibility(View.VISIBLE);
        } else {
            // Hiding the title also hides the band, and the BLUR case in instantiateCell leaves
            // that visibility alone.
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.INVISIBLE);
        }
        if (mShowIcon) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }

    public void instantiateCell(final String sectionId, final Context context, String backgroundName, String iconName, int color, float opacity) {

        // The title comes from the section's settings, not from a parameter, so cells built for
        // the same section show the same title.
        mTitle.setText(Settings.getGbsettingsSectionsPrettytitle(sectionId));
        mBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(backgroundName));
        mIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(iconName));

        // mEffectImage is stored by initUI, which must already have run.
        switch (mEffectImage) {
            case GRADIENT:
                mBandOverlay.setVisibility(View.INVISIBLE);
                mGradient.setVisibility(View.VISIBLE);
                break;

            // Only the gradient is hidden here; the band's visibility stays as initUI or the
            // layout left it, and setBlurParams positions and colours the band.
            case BLUR:
            	mGradient.setVisibility(View.INVISIBLE);
                setBlurParams(mVerticalAlign, color, opacity);
                break;

            case NONE:
                mBandOverlay.setVisibility(View.INVISIBLE);
                mGradient.setVisibility(View.INVISIBLE);
                break;

            // Any other effect behaves like NONE.
            default:
                mBandOverlay.setVisibility(View.INVISIBLE);
                mGradient.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Same mapping as the grid tile, but horizontal flags also carry START or END; e.g. BOTTOM and
     * RIGHT give Gravity.BOTTOM | Gravity.RIGHT | Gravity.END.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign) {
        int result;
        switch (verticalAlign) {
            case CENTER:
                result = Gravity.CENTER_VERTICAL;
                break;
            case TOP:
                result = Gravity.TOP;
                break;
            case BOTTOM:
            default:
                result = Gravity.BOTTOM;
                break;
        }
        switch (horizontalAlign) {
            case CENTER:
                result |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                result |= Gravity.RIGHT | Gravity.END;
                break;
            default:
                result |= Gravity.LEFT | Gravity.START;
                break;
        }
        return result;
    }

    private void setBlurParams(SettingsConstants.VerticalAlign verticalAlign, int color, float opacity) {
        // Edits the band's existing params in place, adding one alignment rule that matches the
        // title's vertical alignment; the later setLayoutParams call makes the view apply it.
        LayoutParams params = (LayoutParams) mBandOverlay.getLayoutParams();
        switch (verticalAlign) {
            case CENTER:
                params.addRule(CENTER_VERTICAL, TRUE);
                break;
            case TOP:
                params.addRule(ALIGN_PARENT_TOP, TRUE);
                break;
            case BOTTOM:
            default:
                params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        }
        mBandOverlay.setLayoutParams(params);
        // Opacity goes into the band's background colour only, so the band text is not faded.
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, opacity));
    }
}
