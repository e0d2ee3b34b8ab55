/*
 * Draws a round floating button as an icon over an oval background, sized by initUI for either the
 * main or a secondary button. FloatingButtonUIParameters carries the colors, icon, accessibility
 * label and optional gradient, built either from explicit values or from per-section Settings.
 * FloatingButtonContainerView and the secondary row indicator both call initUI before a button is
 * shown.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

public class FloatingButtonView extends RelativeLayout {

    private ImageView viewBackgroundImage;
    private ImageView viewImageIcon;

    private FloatingButtonUIParameters uiParameters;

    public FloatingButtonView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_button_view, this, true);
        viewBackgroundImage = findViewById(R.id.iv_floating_background_image);
        viewImageIcon = findViewById(R.id.iv_floating_icon_image);
    }


    public void initUI(FloatingButtonType type, FloatingButtonUIParameters params) {
        this.uiParameters = params;

        // The existing layout params are changed in place and set back below so the new sizes take
        // effect.
        ViewGroup.LayoutParams bgLayoutParams = viewBackgroundImage.getLayoutParams();
        ViewGroup.LayoutParams iconLayoutParams = viewImageIcon.getLayoutParams();

        switch (type) {
            case FLOATING_NORMAL_SIZE:
                bgLayoutParams.width = bgLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size);
                iconLayoutParams.width = iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_icon_size);
                break;
            case FLOATING_SMALL_SIZE:
                bgLayoutParams.width = bgLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_secondary_background_size);
                iconLayoutParams.width = iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_secondary_icon_size);
                break;
        }

        viewBackgroundImage.setLayoutParams(bgLayoutParams);
        viewImageIcon.setLayoutParams(iconLayoutParams);

        // The minimum size is always the normal background size, so a small button still takes at
        // least the main button's footprint.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size));
        setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size));

        // Init background
        if (params.mGbSettingsGradient != null && params.mGbSettingsGradient.isEnabled()) {
            this.setBackground(params.mGbSettingsGradient.generateOvalDrawable());
        } else {
            viewBackgroundImage.setImageDrawable(UiUtils.createOvalBackground(uiParameters.mBackgroundColor));
        }

        // Init icon
        viewImageIcon.setImageDrawable(params.mIcon);
        // MULTIPLY tints the icon by multiplying its pixels with mIconColor, so with black every
        // opaque pixel turns black, while with white the icon keeps its own colors.
        viewImageIcon.setColorFilter(params.mIconColor, PorterDuff.Mode.MULTIPLY);

        // Init accessibility label
        viewImageIcon.setContentDescription(params.accessibilityLabel);
    }


    public ImageView getViewBackgroundImage() {
        return viewBackgroundImage;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }


    public enum FloatingButtonType {
        FLOATING_NORMAL_SIZE,
        FLOATING_SMALL_SIZE
    }


    /**
     * Appearance of one floating button; mUniqueId also serves as the list id of a secondary
     * button in FloatingSecondaryButtonIndicator.
     */
    public static class FloatingButtonUIParameters {

        public int mUniqueId;
        public int mBackgroundColor = Color.WHITE;
        public int mIconColor = Color.BLACK;
        public Drawable mIcon;

        public String accessibilityLabel;

        public GBSettingsGradient mGbSettingsGradient;

        /**
         * No gradient and no accessibility label; only the constructor taking an
         * accessibilityLabel String sets the label.
         */
        public FloatingButtonUIParameters(int id, int backgroundColor, int iconColor, Drawable icon) {
            mBackgroundColor = backgroundColor;
            mIconColor = iconColor;
            mIcon = icon;
            mUniqueId = id;
            mGbSettingsGradient = null;
        }

        public FloatingButtonUIParameters(int id, int backgroundColor, int iconColor, Drawable icon, GBSettingsGradient gradient) {
            mBackgroundColor = backgroundColor;
            mIconColor = iconColor;
            mIcon = icon;
            mUniqueId = id;
            mGbSettingsGradient = gradient;
        }

        /**
         * Reads icon color, background color and gradient for the given section from Settings,
         * leaving the accessibility label null.
         */
        public FloatingButtonUIParameters(int id, String sectionUniqueId, Drawable icon) {
            mUniqueId = id;
            mIconColor = Settings.getGbsettingsSectionsActionbuttoncolor(sectionUniqueId);
            mBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(sectionUniqueId);
            mIcon = icon;
            mGbSettingsGradient = Settings.getGbsettingsSectionsActionbuttonbackgroundcolorgradient(sectionUniqueId);
        }

        public FloatingButtonUIParameters(int id, int backgroundColor, int iconColor, Drawable icon, String accessibilityLabel){
            this(id, backgroundColor, iconColor, icon);
            this.accessibilityLabel = accessibilityLabel;
        }

        /**
         * Builds new parameters with background and icon colors swapped, so a white background
         * with a black icon becomes a black background with a white icon. Any gradient is first
         * disabled on the passed object itself, and the result shares that same gradient object,
         * so initUI on either falls back to the solid color; the receiver's own fields are not
         * used.
         */
        public FloatingButtonUIParameters cloneWithInvertedColorsNewIcon(int id, FloatingButtonUIParameters params, Drawable icon) {
            if (params.mGbSettingsGradient != null) {
                params.mGbSettingsGradient.setEnabled(false);
            }
            return new FloatingButtonUIParameters(id, params.mIconColor, params.mBackgroundColor, icon, params.mGbSettingsGradient);
        }

    }

}
