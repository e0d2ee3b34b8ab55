/*
 * Displays a loyalty response message with a check icon tinted from section settings, inside the
 * blurred overlay of the base dialog, and dismisses itself after 4 seconds. The static showDialog
 * builds the dialog and calls initUI, which must run before the first show because onCreate reads
 * the stored message. It then shows the dialog at once or after a delay. onCreate starts the
 * auto-dismiss timer, and onStop cancels it if it is still pending.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog
{
    private static final String TAG = LoyaltyResponseOverlayDialog.class.getSimpleName();

    /**
     * Handler and runnable are always set or cleared as a pair; a null pair means no auto-dismiss
     * is pending.
     */
    private Handler  mAutoDismissHandler;
    private Runnable mAutoDismissRunnable;
    private String   mMessage;

    //----------- CONSTRUCTOR
    /**
     * Constructor of a dialog displaying
     * a loyalty response message
     *
     * @param context The activity to attach
     */
    public LoyaltyResponseOverlayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, then attached to the base dialog's center container by
        // setCenterContent.
        ViewGroup centerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loyalty_punch_response_overlay, null);
        setCenterContent(centerView);

        GBTextView msgView = centerView.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);

        // With a null message the text defined in the layout is kept.
        if (mMessage != null) {
            msgView.setText(mMessage);
        }

        msgView.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));

        Drawable img = DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon);
        Bitmap imgBitmap = UiUtils.drawableToBitmap(img);
        // The vector icon is turned into a bitmap first so it can be recolored with the section's
        // result icon color.
        imgBitmap = UiUtils.createColoredBitmap(imgBitmap, Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()));
        // Looked up on the dialog rather than on centerView; this works because setCenterContent
        // has already attached the inflated view to the content.
        ImageView imgView = findViewById(R.id.ivLoyaltyPunchResponseIcon);
        imgView.setImageBitmap(imgBitmap);

        mAutoDismissHandler = new Handler();
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing both fields before dismiss() makes the later onStop skip
                // removeCallbacks, since nothing is left pending.
                if (isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
                    mAutoDismissRunnable = null;
                    mAutoDismissHandler = null;
                    dismiss();
                }
            }
        };


        // Auto-dismiss after 4000 ms unless onStop removes the runnable first.
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    /**
     *
     * @param activity The activity to attach
     */
    public Dialog initUI(Activity activity, String msg, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish)
    {
        // The background tint comes from the section's result background color setting, and the
        // base initUI also captures the blurred screenshot at this point.
        initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), onLoyaltyOverlayDialogFinish);

        // Stored for onCreate, which runs on the first show and sets this text on the message
        // view.
        mMessage = msg;

        return this;
    }

    public static Dialog showDialog(Activity activity, String msg, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
        // A delay of 0 shows the dialog immediately.
        return showDialog(activity, msg, sectionId, 0, onLoyaltyOverlayDialogFinish);
    }

    public static Dialog showDialog(final Activity activity, String msg, String sectionId, final long delay, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish)
    {
        // With no activity there is nothing to blur or attach to, so null is returned and the
        // callback is never called.
        if (activity == null) {
            GBLog.e (TAG, "Impossible to show dialog: no activity attached");
            return null;
        }

        final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(activity);
        dialog.initUI(activity, msg, sectionId, onLoyaltyOverlayDialogFinish);

        // A delay of 0 or less shows at once; e.g. delay 500 shows the dialog 500 ms later, with
        // the blur still taken now in initUI.
        if (delay <= 0) {
            dialog.show();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed show is skipped if the dialog is already visible or the activity
                    // is finishing by then.
                    if (dialog != null
                            && !dialog.isShowing()
                            && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            }, delay);
        }

        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removes the pending auto-dismiss so it cannot run after the dialog stops; the runnable
        // clears the same pair itself when it fires.
        if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler = null;
            mAutoDismissRunnable = null;
        }
    }
}
