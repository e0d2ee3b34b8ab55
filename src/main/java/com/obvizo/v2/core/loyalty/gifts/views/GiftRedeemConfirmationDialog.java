/*
 * Confirmation dialog for redeeming a gift, with Yes and No buttons and texts, font, colours and
 * button style taken from section settings. The caller uses initUI to store the listener and hand
 * the section id and background colour to the base overlay dialog. After that, onCreate, which
 * Android runs when the dialog is first shown, builds the content from getSectionId(). A click on
 * either button notifies the listener first and then dismisses the dialog. Any other click goes to
 * the base class.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

public class GiftRedeemConfirmationDialog extends BaseLoyaltyOverlayDialog {

    private static final String TAG = GiftRedeemConfirmationDialog.class.getSimpleName();

    /**
     * Callback for the two answers; one method per button.
     */
    public interface OnGiftRedeemClick {
        void onPositiveClick();
        void onNegativeClick();
    }

    /**
     * Stays null until initUI is called; onClick checks for null, so clicks without a listener
     * only dismiss the dialog.
     */
    private OnGiftRedeemClick onGiftRedeemClickListener;

    public GiftRedeemConfirmationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; setCenterContent places it inside the base overlay layout.
        ViewGroup centerView = (ViewGroup) inflater.inflate(R.layout.loyalty_gift_redeem_confirmation, null);
        setCenterContent(centerView);

        //text view
        GBTextView tvDescription = (GBTextView) findViewById(R.id.tvLoyaltyGiftRedeemDescription);
        // The description text and its font both come from the confirmation settings of the
        // dialog's section.
        tvDescription.setText(Settings.getGbsettingsSectionsActionscreensConfirmationText(getSectionId()));
        tvDescription.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensConfirmationTextfont(getSectionId()));

        // Custom style
        GBSettingsButton btnSettingsButton = Settings.getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(getSectionId());

        //positive button
        GBButton btnPos = (GBButton) findViewById(R.id.btnLoyaltyGiftsConfirmationPositive);
        btnPos.setText(Languages.getYes());
        // Both buttons get level 1 styling from the same settings button. If styling fails, the
        // error is logged and the button keeps its text and click listener.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(btnPos).styleButtonWithLevel(1, btnSettingsButton);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        // The dialog itself handles clicks, and onClick tells the two buttons apart by view id.
        btnPos.setOnClickListener(this);

        //negative button
        GBButton btnNeg = (GBButton) findViewById(R.id.btnLoyaltyGiftsConfirmationNegative);
        btnNeg.setText(Languages.getNo());
        try {
            GBButtonGlobalStyleHelper.startHelperButton(btnNeg).styleButtonWithLevel(1, btnSettingsButton);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        btnNeg.setOnClickListener(this);
    }

    public Dialog initUI(Activity activity, String sectionId, OnGiftRedeemClick giftRedeemClickListenerListener){
        this.onGiftRedeemClickListener = giftRedeemClickListenerListener;
        // The section id passed here is the one onCreate later reads back through getSectionId()
        // for texts and styles.
        super.initUI(activity,
                sectionId,
                Settings.getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(sectionId),
                null);
        // Returns the dialog itself so the caller can chain a show() call.
        return this;
    }

    @Override
    public void onClick(View v) {

        // The listener is notified before dismiss() for both answers; ids from neither button fall
        // through to the base dialog's handling.
        switch (v.getId()) {
            case R.id.btnLoyaltyGiftsConfirmationPositive:
                if ( onGiftRedeemClickListener != null)
                    onGiftRedeemClickListener.onPositiveClick();
                dismiss();
                break;
            case R.id.btnLoyaltyGiftsConfirmationNegative:
                if ( onGiftRedeemClickListener != null)
                    onGiftRedeemClickListener.onNegativeClick();
                dismiss();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
