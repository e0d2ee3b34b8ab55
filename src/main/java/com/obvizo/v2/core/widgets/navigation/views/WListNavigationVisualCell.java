/*
 * A navigation-list cell built around a background image, with an effect overlay container, a
 * title, a description and an action button over it. Constructors inflate the visual layout into
 * mContent, findViews binds the child views, and initUI styles them from a
 * WListNavigationVisualUIParameters. initUI also forces the image to a fixed height taken from a
 * dimension resource. initUnderNavbarMode and initStandardMode pass the same image and height to
 * setupUnderNavbar and differ only in the flag. The nested parameters class reads the per-widget
 * settings that these steps rely on.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WListNavigationVisualCell extends WidgetUnderNavbarCommonCell {
    private SquareImageView viewImageBackground;

    private ViewGroup viewContainerOverlay;
    private GBTextView viewTextTitle;
    private GBTextView viewTextDescription;
    private GBButtonIcon viewButton;

    private FrameLayout effectImageContainer;


    public WListNavigationVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
    }

    public WListNavigationVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
    }

    public WListNavigationVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageBackground = (SquareImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
        viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
        viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
        viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);

        viewButton = (GBButtonIcon)findViewById(R.id.tvWListNavigationCellButton);
        effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        final WListNavigationVisualUIParameters p = (WListNavigationVisualUIParameters)params;

        // The cell's own background is cleared, so only the image and its overlay show behind the
        // text.
        mContent.setBackgroundColor(Color.TRANSPARENT);

        // Text styles
        viewTextTitle.setGBSettingsFont(p.mTitleFont);
        viewTextDescription.setGBSettingsFont(p.mSubtitleFont);

        // Button style
        GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(2, p.mActionButtonSettings);
        // Effect type 1 with an enabled gradient gets the gradient overlay
        if (p.mGradient.isEnabled() && p.mEffectImage == 1){
            UiUtils.generateEffectImageOverlay(p.mEffectImage, effectImageContainer, viewImageBackground, p.mOverlayOpacity, p.mGradient);
        }else{
            // Reached when the gradient is off or mEffectImage is anything but 1. For example, 1
            // with the gradient disabled or 2 with it enabled both land here. This overload gets
            // no image view or gradient and is passed false instead. mGradient must be non-null in
            // every case, because isEnabled is called before the effect value is checked.
            UiUtils.generateEffectImageOverlay(p.mEffectImage, effectImageContainer, false, p.mOverlayOpacity);
        }
        // Square sizing is disabled before the explicit height is assigned, so the dimension
        // resource decides the image height.
        getViewImageBackground().setSquareSizeEnabled(false);
        // The cast assumes the image's parent is a RelativeLayout; layout params of any other type
        // would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getViewImageBackground().getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
        // Reassigning the params makes the new height take effect, because editing the object
        // alone does not request a fresh layout.
        getViewImageBackground().setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    public void initUnderNavbarMode() {
        // Both modes read the same height resource through the application's resources; only the
        // last argument to setupUnderNavbar differs.
        setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), true);
    }

    @Override
    public void initStandardMode() {
        setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), false);
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public ViewGroup getViewContainerOverlay() {
        return viewContainerOverlay;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextDescription() {
        return viewTextDescription;
    }

    public GBButtonIcon getViewButton() {
        return viewButton;
    }

    public static class WListNavigationVisualUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * These defaults hold only until generateWidgetParameters runs, which overwrites spacing,
         * opacity and the other settings from the widget's stored values.
         */
        public boolean mSpacingEnabled = true;
        public GBSettingsButton mActionButtonSettings;
        public int mEffectImage;
        public GBSettingsGradient mGradient;
        public float mOverlayOpacity = 0.5f;

        @Override
        public WListNavigationVisualUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            // Button settings
            mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel2button(widgetId);

            // In initUI, only the value 1 combined with an enabled gradient takes the gradient
            // overlay path; every other value uses the plain overlay.
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
            mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
            mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);

            return this;
        }
    }
}
