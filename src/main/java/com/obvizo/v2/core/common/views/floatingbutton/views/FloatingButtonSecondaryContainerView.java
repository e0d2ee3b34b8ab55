/*
 * Row view for one secondary floating button: it inflates a title text and a FloatingButtonView,
 * which FloatingSecondaryButtonIndicator fills from the nested
 * FloatingButtonSecondaryUIParameters. Animations started on the row are passed on to those two
 * children.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView.FloatingButtonUIParameters;

public class FloatingButtonSecondaryContainerView extends RelativeLayout {

    private GBTextView viewTextTitle;
    private FloatingButtonView viewFloatingButton;


    public FloatingButtonSecondaryContainerView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonSecondaryContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonSecondaryContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_secondary_buttons_container, this, true);
        viewTextTitle = findViewById(R.id.tv_floating_title);
        viewFloatingButton = findViewById(R.id.btn_floating_button);

        // The same dimension sets both top and bottom padding, spacing consecutive rows in the
        // menu list.
        int padding = getResources().getDimensionPixelSize(R.dimen.floating_button_bottom_margin);
        setPadding(0, padding, 0, padding);
    }


    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public FloatingButtonView getViewFloatingButton() {
        return viewFloatingButton;
    }

    /**
     * The given animation is started on the title and the button instead of on this container, so
     * the container itself never animates; both children share the one Animation instance.
     */
    @Override
    public void startAnimation(Animation animation) {
        viewTextTitle.startAnimation(animation);
        viewFloatingButton.startAnimation(animation);
    }


    /**
     * Holds a secondary button's FloatingButtonUIParameters plus optional title settings; the
     * title is shown only when isTitleEnabled is true.
     */
    public static class FloatingButtonSecondaryUIParameters extends BaseUIParameters {

        public FloatingButtonUIParameters mFloatingButtonUIParams;

        public boolean isTitleEnabled;
        public boolean isTitleWithBackground;

        public String mTitle;
        public int mTitleColor;

        /**
         * Button-only parameters: the title stays disabled and mTitle stays null.
         */
        public FloatingButtonSecondaryUIParameters(FloatingButtonUIParameters floatingButtonUIParams) {
            this.mFloatingButtonUIParams = floatingButtonUIParams;
            this.isTitleEnabled = false;
            this.isTitleWithBackground = false;
        }

        public FloatingButtonSecondaryUIParameters(String title, int titleColor, FloatingButtonUIParameters floatingButtonUIParams) {
            this.mFloatingButtonUIParams = floatingButtonUIParams;
            setupTitle(title, titleColor);
        }

        /**
         * Enables the title and always resets isTitleWithBackground to false, so a title
         * background must be switched on after this call.
         */
        public void setupTitle(String title, int titleColor) {
            this.mTitle = title;
            this.mTitleColor = titleColor;
            this.isTitleEnabled = true;
            this.isTitleWithBackground = false;
        }

    }

}
