package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;

/**
 * Custom view to use as a button.
 * set as a background a drawable {@link GBSettingsGradient}
 * set as a button style:  {@link GBSettingsButton}
 * set as an icon:
 *   setButtonIcon(int resId, int color, boolean isTinted, boolean isVectorIcon)
 *   the icon can be customized itself defining a margin with setInterPadding() or a size, using setIconSize()
 * set a text
 * set a textStyle
 * Set if you want to display your icon on the left are centered with the text standing
 * on the right of the icon
 *   setIconOnLeftWithTextCentered
 */
public class GBButtonIcon extends GBLinearLayout {

    private static final String TAG = GBButtonIcon.class.getSimpleName();
    protected ImageView mIconView;
    protected GBTextView mTextView;

    protected ProgressBar mProgressBar;
    private ButtonState mButtonState;

    public enum IconDim {
        SMALL, NORMAL,
    }

    public enum ButtonState {
        NORMAL, LOADING
    }

    public GBButtonIcon(Context context) {
        super(context);
        initButton(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButton(context);
    }

    private void initButton(Context context) {

        // The layout starts in left-to-right order whatever the locale; setIsRTL changes it later.
        setIsRtl(false);
        setClickable(true);
        setOrientation(HORIZONTAL);
        int totalPadding = context.getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_padding);
        setPadding(totalPadding, totalPadding, totalPadding, totalPadding);
        setGravity(Gravity.CENTER);


        /* icon view */
        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon's end margin reuses the outer padding as the gap before the text;
        // setInterPadding changes it.
        params1.setMarginEnd(totalPadding);
        mIconView.setAdjustViewBounds(true);
        addView(mIconView, params1);

        /* text */
        mTextView = new GBTextView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, params2);

        /* progressBar */
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar);

        // This reads the parameters created by addView, then turns them into full height and
        // wrapped width.
        ViewGroup.LayoutParams layoutParams = mProgressBar.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mProgressBar.setLayoutParams(layoutParams);

        // This starts in NORMAL, so the progress bar is hidden and the text and icon are shown.
        setButtonState(ButtonState.NORMAL);
    }

    /**
     * This method will change the button's direction from its initial direction
     *
     * @param b rtl or not
     */
    public void setIsRTL(boolean b) {
        setIsRtl(b);
    }

    /**
     * Retrieve the textview inside the buttonicon
     * @return The textview
     */
    public GBTextView getTextView() {
        return mTextView;
    }

    /**
     * Retrieve the iconview inside the buttonicon
     * @return The iconview
     */
    public ImageView getIconView() {
        return mIconView;
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        if (font != null) {
            mTextView.setGBSettingsFont(font);
            // MULTIPLY tints the spinner with the font colour, so the loading state matches the
            // text.
            mProgressBar.getIndeterminateDrawable().setColorFilter(font.getColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setGBSettingsButton(GBSettingsButton sb) {
        try {
            // Errors are logged rather than thrown, so a view that is only partly set up cannot
            // crash the caller.
            GBButtonGlobalStyleHelper.startHelperButton(this).setGBSettingsButton(sb);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Set the icon from a resource
     * @param icon icon id R.drawable.xxx
     * @param clr tint color of the icon
     * @param isTinted apply a tint on the icon
     * @param isVectorIcon true to load the icon as a vector drawable, false to decode it as a bitmap
     */
    public void setButtonIcon(int icon, int clr, boolean isTinted, boolean isVectorIcon) {
        if (isVectorIcon) {
            setButtonIcon(DataManager.getVectorDrawableFromResource(icon), clr, isTinted);
        } else {
            // The resource is decoded as a bitmap; a vector resource must go through the
            // isVectorIcon branch.
            setButtonIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), icon)), clr, isTinted);
        }
    }

    /**
     * Set the icon drawable
     * @param d Drawable
     * @param clr tint color of the icon
     * @param isTinted apply a tint on the icon
     */
    public void setButtonIcon(Drawable d, int clr, boolean isTinted) {
        // A null drawable is ignored, keeping the current image and tint. A tint that was set
        // earlier is not cleared when isTinted is false.
        if (d != null) {
            mIconView.setImageDrawable(d);
            if (isTinted)
                mIconView.setColorFilter(clr, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setBackgroundGradient(GBSettingsGradient gradient) {
        if(gradient != null && gradient.isEnabled())
            setBackground(gradient.generateDrawable());
    }

    public void setAllCaps(boolean isAllCaps) {
        mTextView.setAllCaps(isAllCaps);
    }

    public void setInterPadding(int span) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mIconView.getLayoutParams();
        layoutParams.setMarginEnd(span);
        mIconView.setLayoutParams(layoutParams);
    }

    /**
     *  Set icon size
     * @param width if <= 0, it will remain as "wrap_content"
     * @param height if <= 0, it will remain as "wrap_content"
     */
    public void setIconSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mIconView.getLayoutParams();
        if(width > 0) layoutParams.width = width;
        if(height > 0) layoutParams.height = height;
        mIconView.setLayoutParams(layoutParams);
    }

    public void setVisibilityIcon(int visibility) {
        mIconView.setVisibility(visibility);
        // Hiding the icon also drops its drawable, so showing it again needs a new setButtonIcon
        // call.
        if(visibility == GONE)
            mIconView.setImageDrawable(null);
    }

    /**
     * Returning to NORMAL makes the icon visible again even if it was GONE before loading, and
     * then shows an empty image.
     */
    public void setButtonState(ButtonState state) {
        mButtonState = state;
        switch (state) {
            case LOADING:
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setVisibility(GONE);
                mIconView.setVisibility(GONE);
                break;
            default:
                mProgressBar.setVisibility(GONE);
                mTextView.setVisibility(VISIBLE);
                mIconView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setTextStyle(int style) {
        mTextView.setTypeface(getTextView().getTypeface(), style);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // The superclass constructor may call setGravity before mTextView is created, so the null
        // check is needed.
        if(getTextView() != null) {
            getTextView().setGravity(gravity);
        }
    }

    public void setIconOnLeftWithTextCentered() {
        // Centering with text area
        mIconView.post(new Runnable() {
            @Override
            public void run() {

                LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                textLayoutParams.weight = 1;
                // The end margin equals the icon width plus the padding, which offsets the icon on
                // the left so the text is centred across the whole button.
                textLayoutParams.setMarginEnd(mIconView.getWidth() + getPaddingRight());
                mTextView.setLayoutParams(textLayoutParams);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is shown at 60% opacity but stays in the layout.
        setAlpha(enabled ? 1f : 0.6f);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //
    //  Below methodes are deprecated, please use the experimental GBButtonGlobalStyleHelper
    //
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Deprecated
    public void styleButtonWithLevel(int level, GBSettingsButton settingsButton) {
        try {
            GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonWithLevel(level, settingsButton);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    @Deprecated
    public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient backgroundGradient, int iconSvg, int textColor, GBButton.IconDim iconDim, SettingsConstants.ButtonStyle style) {
        try {
            GBButtonGlobalStyleHelper.startHelperButton(this).
                    styleButtonOldStyleWithIcon(backgroundColor, backgroundGradient, textColor, style, iconSvg, true, true);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }
}
