/*
 * Asks the user to confirm redeeming a coupon, in a loyalty-style overlay dialog. showDialog
 * builds the dialog and calls initUI, which stores the section, the coupon and the listener, and
 * then shows it. Showing runs onCreate, which reads those stored fields to fill the layout. Button
 * taps come back through onClick. The yesClicked flag is shared with the finish and dismiss
 * callbacks, so that a Yes tap is never also reported as a cancellation.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

public class CouponingConfirmationOverlayDialog extends BaseLoyaltyOverlayDialog implements BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish
{
	/**
	 * onClickYes fires when Yes is tapped. onCancelled fires when the dialog finishes or closes
	 * without a Yes tap.
	 */
	public interface OnCouponingConfirmationListener
	{
		void onClickYes();

		void onCancelled();
	}

	private static final String			TAG	= CouponingConfirmationOverlayDialog.class.getSimpleName();

	private OnCouponingConfirmationListener	listener;

	private String							sectionId;

	private GBCoupon						gbCoupon;

	/**
	 * Set only by the Yes button. Once true, it stops onCancelled from being sent.
	 */
	private boolean							yesClicked;

	public CouponingConfirmationOverlayDialog(Context pContext)
	{
		super(pContext);
	}

	/**
	 * Android calls this on the first show, so sectionId and gbCoupon must already be set through
	 * initUI; before that, both are null here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflated without a parent; setCenterContent then places it inside the base overlay.
		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.couponing_popup_confirmation_overlay, null);
		setCenterContent(view);

		ImageView image = (ImageView) view.findViewById(R.id.ivCouponingOverlayConfirmationThumbnail);
		GBTextView text = (GBTextView) view.findViewById(R.id.tvCouponingOverlayConfirmationMessage);
		GBButton buttonYes = (GBButton) view.findViewById(R.id.btnCouponingOverlayConfirmationYes);
		GBButton buttonNo = (GBButton) view.findViewById(R.id.btnCouponingOverlayConfirmationNo);

		text.setGBSettingsFont(Settings.getGbsettingsSectionsActionScreensConfirmationTextFont(sectionId));

		// Without a coupon, the message and image are hidden, and the buttons get neither text nor
		// click listeners.
		if (gbCoupon != null)
		{
			Bitmap defaultImage = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

			// The image is hidden only when there is no thumbnail and no default image. Otherwise
			// the thumbnail loads, with the default image as the fallback.
			if (!Utils.isStringNonNull(gbCoupon.getThumbnail()) && defaultImage == null)
			{
				image.setVisibility(View.GONE);
			}
			else
			{
				image.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), image, defaultImage);
			}

			String textRedeemMessage = Languages.getRedeemNow();

			text.setText(getSpannableRedeemText(textRedeemMessage, gbCoupon.getTitle()), TextView.BufferType.SPANNABLE);

			buttonYes.setText(Languages.getYes());
			buttonNo.setText(Languages.getNo());

			// A styling failure is logged and leaves the buttons unstyled, but the listeners below
			// are still attached.
			try
			{
				GBSettingsButton buttonSettings = Settings.getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(sectionId);
				GBButtonGlobalStyleHelper.startHelperButton(buttonYes).styleButtonWithLevel(1, buttonSettings);
				GBButtonGlobalStyleHelper.startHelperButton(buttonNo).styleButtonWithLevel(1, buttonSettings);
			}
			catch (Exception exception)
			{
				GBLog.e(TAG, exception.getMessage());
			}

			buttonYes.setOnClickListener(this);
			buttonNo.setOnClickListener(this);
		}
		else
		{
			text.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before show(), because onCreate depends on the three fields set here. Returns this
	 * so that showDialog can show it.
	 */
	public Dialog initUI(Activity pActivity, GBCoupon pCoupon, String pSectionId, OnCouponingConfirmationListener pListener)
	{
		// Passes this as the base class's finish listener, so animation-finished events arrive at
		// onDialogAnimFinished below.
		initUI(pActivity, pSectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(pSectionId), this);

		this.sectionId = pSectionId;
		this.gbCoupon = pCoupon;
		this.listener = pListener;

		return this;
	}

	/**
	 * Returns null, and shows nothing, when no activity is given.
	 */
	public static Dialog showDialog(Activity pActivity, GBCoupon pCoupon, String pSectionId, OnCouponingConfirmationListener pListener)
	{
		Dialog dialog = null;

		if (pActivity == null)
		{
			GBLog.e(TAG, "Impossible to show dialog: no activity attached");
		}
		else
		{
			dialog = new CouponingConfirmationOverlayDialog(pActivity);
			((CouponingConfirmationOverlayDialog) dialog).initUI(pActivity, pCoupon, pSectionId, pListener);
			dialog.show();
		}

		return dialog;
	}

	@Override
	public void onClick(View pView)
	{
		// The base handler runs first, before the button switch.
		super.onClick(pView);

		switch (pView.getId())
		{
		case R.id.btnCouponingOverlayConfirmationNo:
			// No only dismisses; onDismiss then reports the cancellation.
			dismiss();
			break;
		case R.id.btnCouponingOverlayConfirmationYes:
			// The flag is set before the listener is called, so any later finish or dismiss
			// callback treats the dialog as confirmed. Yes does not dismiss the dialog here.
			yesClicked = true;
			if (listener != null)
			{
				listener.onClickYes();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fires onCancelled on every animation finish unless Yes was tapped, whatever the visibility
	 * flag says.
	 */
	@Override
	public void onDialogAnimFinished(boolean pIsVisible)
	{
		if (listener != null && !yesClicked)
		{
			listener.onCancelled();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Dismissing also calls onCancelled unless Yes was tapped, so a listener may get it more
		// than once for a single dialog.
		super.onDismiss(dialog);
		
		if (listener != null && !yesClicked)
	    listener.onCancelled();
	}
}
