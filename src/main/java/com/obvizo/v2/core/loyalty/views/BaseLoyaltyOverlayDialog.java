/*
 * Shows a full-screen translucent dialog over a blurred screenshot of the calling activity,
 * covered by a semi-transparent colored layer, with a center container that subclasses fill
 * through setCenterContent. Subclasses call initUI before the dialog is first shown. initUI stores
 * the section, tint color and finish callback and captures the blurred screenshot right away.
 * onCreate then reuses that bitmap as the root background, tints the background container and
 * makes a tap on the root dismiss the dialog. On dismissal the finish callback fires after a 400
 * ms delay. getSpannableRedeemText builds the bolded reward text that subclasses can display.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.Blur;

public class BaseLoyaltyOverlayDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener
{
    private static final String TAG = BaseLoyaltyOverlayDialog.class.getSimpleName();

    private ViewGroup   mBackgroundContainer;
    private ViewGroup   mCenterContainer;

    /**
     * Tint of the background container, drawn at 70% opacity over the blur; stays white unless
     * initUI supplies another color.
     */
    private int         mBackgroundColor = Color.WHITE;
    private Activity    mActivity;
    private String      mSectionId;
    /**
     * Filled by initUI when possible, so onCreate can reuse it instead of taking a new screenshot
     * once the dialog is already being created.
     */
    private Bitmap      mBlurredBackgroundBitmap;
    private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;

    //----------- CONSTRUCTOR
    /**
     * Constructor of a loyalty overlay dialog
     * drawn over a blurred screenshot
     *
     * @param context The activity to attach
     */
    public BaseLoyaltyOverlayDialog(Context context)
    {
        // The translucent no-title theme leaves the window transparent, so only the blurred bitmap
        // and the tinted layer hide the activity behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

        getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loyalty_overlay_popup_base);
        setOnDismissListener(this);

        mBackgroundContainer = findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
        mCenterContainer = findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);


        // A bitmap captured earlier by initUI takes priority; a new capture is attempted only if
        // none exists and an activity was recorded.
        if (mBlurredBackgroundBitmap == null && mActivity != null) {
            mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
        } else {
            GBLog.e(TAG, "Cannot generate blurred background because the context is not an activity");
        }

        if (mBlurredBackgroundBitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), mBlurredBackgroundBitmap);
            findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setBackground(bitmapDrawable);
        }

        mBackgroundContainer.setBackgroundColor(mBackgroundColor);
        // At 0.7 alpha the tint lets the blurred screenshot show through instead of hiding it
        // completely.
        mBackgroundContainer.setAlpha(.7f);

        // The root covers the whole window, so a tap anywhere that no child view consumes reaches
        // onClick and dismisses the dialog.
        findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);
    }

    /**
     *
     * @param activity The activity to attach
     */
    protected Dialog initUI(Activity activity, String sectionId, int backgroundColor, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish)
    {
        mActivity = activity;
        mSectionId = sectionId;
        mBackgroundColor = backgroundColor;

        mOnLoyaltyOverlayDialogFinish = onLoyaltyOverlayDialogFinish;

        // Capturing here, before show() is called, means the screenshot is taken while the dialog
        // is not yet on screen.
        mBlurredBackgroundBitmap = generateBlurBackground(activity);

        return this;
    }

    private Bitmap generateBlurBackground(Activity activity) {
        Bitmap screenBitmapDialog = Blur.takeScreenshot(activity);
        // fastblur is applied twice with radius 25, feeding the first result into the second pass
        // to get a stronger blur than one pass gives.
        screenBitmapDialog = Blur.fastblur(getContext(), screenBitmapDialog, 25);

        // The blur is applied twice
        screenBitmapDialog = Blur.fastblur(getContext(), screenBitmapDialog, 25);

        return screenBitmapDialog;
    }

    protected void setCenterContent(View content) {
        // A null view is ignored and keeps the current content; otherwise any earlier content is
        // removed, so the container holds one child at most.
        if (content != null) {
            mCenterContainer.removeAllViews();
            mCenterContainer.addView(content);
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnLoyaltyOverlayDialogFinish != null) {
            // The callback runs 400 ms after dismissal and always receives true; the field is
            // checked again inside the runnable because it is read later, at run time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoyaltyOverlayDialogFinish != null) {
                        mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
                    }
                }
            }, 400);
        }
    }

    /**
     * Replaces the first [TITLE] with a bold redeem text, adding line breaks around it; e.g.
     * template "Get [TITLE] now" with redeem "Coffee" gives "Get \n" + bold "Coffee" + "\n now".
     * An empty part before or after the placeholder adds no line break.
     */
    protected SpannableStringBuilder getSpannableRedeemText(String template, String redeem) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (template.contains("[TITLE]")) {
            String before = template.substring(0, template.indexOf("[TITLE]"));
            String after = template.substring(template.indexOf("[TITLE]") + "[TITLE]".length());

            if (!before.isEmpty()) builder.append(before).append("\n");

            int len = builder.length();
            builder.append(redeem);
            builder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    len,
                    builder.length(),
                    0
            );

            if (!after.isEmpty()) builder.append("\n").append(after);
        } else {
            builder.append(redeem);
            builder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0,
                    redeem.length(),
                    0
            );
        }
        return builder;
    }

    //------------------- INNER CLASS
    public interface OnLoyaltyOverlayDialogFinish
    {
        /**
         *
         * @param dismissed true if onDismiss callback
         */
        void onDialogAnimFinished(boolean dismissed);
    }
}
