/*
 * Shows the result of using a coupon, in a loyalty-style overlay that closes by itself. showDialog
 * builds the dialog, calls initUI to store the section and coupon, and then shows it, either at
 * once or after a delay. onCreate then builds the content from the coupon's validation mode,
 * announces a redemption for accessibility, and starts a 4-second timer that dismisses the dialog.
 * onStop cancels that timer.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

public class CouponingResponseOverlayDialog extends BaseLoyaltyOverlayDialog
{
	private static final String	TAG	= CouponingResponseOverlayDialog.class.getSimpleName();

	private String					sectionId;

	private GBCoupon				gbCoupon;

	private ImageView				viewIVThumbnail;
	private GBTextView				viewTVResponseMessage;
	private ImageView				viewIVIcon;
	/**
	 * These two fields are set together in onCreate and cleared together. While both are non-null,
	 * an auto-dismiss is pending.
	 */
	private Handler					mAutoDismissHandler;
	private Runnable				mAutoDismissRunnable;

	public CouponingResponseOverlayDialog(Context pContext)
	{
		super(pContext);
	}

	/**
	 * Runs on the first show, so initUI must have set sectionId and gbCoupon before then.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.couponing_popup_response_overlay, null);
		setCenterContent(view);

		viewIVThumbnail = (ImageView) view.findViewById(R.id.ivCouponingOverlayResponseThumbnail);
		viewIVIcon = (ImageView) view.findViewById(R.id.ivCouponingOverlayResponseIcon);
		viewTVResponseMessage = (GBTextView) view.findViewById(R.id.tvCouponingOverlayResponseMessage);

		GBSettingsFont resultTextFont = Settings.getGbsettingsSectionsActionScreensResultTextFont(sectionId);

		viewTVResponseMessage.setGBSettingsFont(resultTextFont);
		// After the settings font is applied, the typeface is forced to the NORMAL style.
		viewTVResponseMessage.setTypeface(viewTVResponseMessage.getTypeface(), Typeface.NORMAL);

		String textRedeemMessage;

		// Without a coupon, the message and thumbnail are hidden, but the check icon and the timer
		// are still set up.
		if (gbCoupon != null)
		{
			if (Utils.isStringNonNull(gbCoupon.getThumbnail()))
			{
				viewIVThumbnail.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, null);
			}
			else
			{
				viewIVThumbnail.setVisibility(View.GONE);
			}

			// PROMO_CODE shows the clipboard message, and REDEEM shows the title message and
			// announces it. Any other mode leaves the message text as the layout defines it.
			switch (gbCoupon.getValidationProcessModeType())
			{
			case PROMO_CODE:
				viewTVResponseMessage.setText(Languages.getCodeAddedToClipboard());
				break;
			case REDEEM:
				textRedeemMessage = Languages.getTheCouponHadBeenRedeemed();

				viewTVResponseMessage.setText(getSpannableRedeemText(textRedeemMessage, gbCoupon.getTitle()), TextView.BufferType.SPANNABLE);
				String announce;
				// The spoken text replaces the [TITLE] placeholder with the coupon title; for
				// example, "[TITLE] used" with the title "Coffee" becomes "Coffee used". Without
				// the placeholder, only the title is spoken.
				if (textRedeemMessage.contains("[TITLE]"))
				{
					announce = textRedeemMessage.replace("[TITLE]", gbCoupon.getTitle());
				}
				else
				{
					announce = gbCoupon.getTitle();
				}
				AccessibilityUtils.Companion.announceAccessibilityEvent(getContext(), announce);
				break;
			default:
				break;
			}
		}
		else
		{
			viewTVResponseMessage.setVisibility(View.GONE);
			viewIVThumbnail.setVisibility(View.GONE);
		}

		// The check icon is set and tinted in every case, with MULTIPLY and the section's result
		// icon colour.
		viewIVIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
		viewIVIcon.setColorFilter(Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);
		
		// Schedules a dismissal 4000 ms after onCreate. The Handler is built on the current
		// thread's looper.
		mAutoDismissHandler = new Handler();
		mAutoDismissHandler.postDelayed(mAutoDismissRunnable = new Runnable(){
			@Override public void run()
			{
				// The runnable clears both fields before it dismisses. As a result, the onStop
				// that follows the dismissal finds nothing to cancel, and a second run does
				// nothing.
				if (isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null)
				{
					mAutoDismissRunnable = null;
					mAutoDismissHandler = null;
					dismiss();
				}
			}
		}, 4000);
	}

	/**
	 * Stores the section and coupon that onCreate needs, and passes the caller's finish listener
	 * to the base overlay.
	 */
	public Dialog initUI(Activity pActivity, GBCoupon pCoupon, String pSectionId, OnLoyaltyOverlayDialogFinish pListener)
	{
		initUI(pActivity, pSectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(pSectionId), pListener);

		this.sectionId = pSectionId;
		this.gbCoupon = pCoupon;

		return this;
	}

	/**
	 * These overloads delegate to the five-argument version with no wait time; this one also
	 * passes no listener.
	 */
	public static Dialog showDialog(Activity pActivity, GBCoupon pCoupon, String pSectionId)
	{
		return showDialog(pActivity, pCoupon, pSectionId, 0, null);
	}

	public static Dialog showDialog(Activity pActivity, GBCoupon pCoupon, String pSectionId, OnLoyaltyOverlayDialogFinish pDialogListener)
	{
		return showDialog(pActivity, pCoupon, pSectionId, 0, pDialogListener);
	}

	public static Dialog showDialog(final Activity pActivity, final GBCoupon pCoupon, final String pSectionId, long pWaitTime, OnLoyaltyOverlayDialogFinish pDialogListener)
	{
		Dialog dialog = null;

		if (pActivity == null)
		{
			GBLog.e(TAG, "Impossible to show dialog: no activity attached");
		}
		else
		{
			dialog = new CouponingResponseOverlayDialog(pActivity);
			((CouponingResponseOverlayDialog) dialog).initUI(pActivity, pCoupon, pSectionId, pDialogListener);

			// A wait time of zero or less shows the dialog at once. A positive value posts the
			// show for that many milliseconds later.
			if (pWaitTime <= 0)
			{
				dialog.show();
			}
			else
			{
				final Dialog finalDialog = dialog;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The delayed show is skipped when the dialog is already showing or the
						// activity is finishing.
						if (finalDialog != null && !finalDialog.isShowing() && !pActivity.isFinishing())
						{
							finalDialog.show();
						}
					}
				}, pWaitTime);

			}
		}

		return dialog;
	}
	
	/**
	 * Stopping removes a pending auto-dismiss, so that the timer cannot dismiss a dialog that has
	 * already stopped.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if (mAutoDismissHandler != null && mAutoDismissRunnable != null)
		{
			mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
			mAutoDismissHandler = null;
			mAutoDismissRunnable = null;
		}
	}
}
