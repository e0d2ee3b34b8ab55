/*
 * Shared behavior of the coupon detail pages. They keep the section id and coupon and size a top
 * spacer to the section's collapsed navbar height. They pass web view scroll offsets up to the
 * details activity so it can move its navbar, and they run redeeming. Redeeming is a chain of
 * callbacks: on yes, the confirmation overlay sends the redeem request through the couponing API
 * manager. Success then shows the result overlay, and failure shows a toast. onRedeemButtonClick
 * needs mGBCoupon set, since it reads the coupon's id and validation mode.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.views.CouponingConfirmationOverlayDialog;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

/**
 * Base of the coupon detail pages: the coupon, the room left under the collapsed navbar, the
 * scroll given to the details activity's navbar and the redeem flow (confirmation, request,
 * result).
 */
public abstract class CouponingDetailBaseFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback {

    protected String mSectionId;
    protected GBCoupon mGBCoupon;
    /**
     * Spacer whose minimum height keeps content clear of the collapsed navbar; it may stay null,
     * and setupUISettings skips it then.
     */
    protected View viewTopMargin;
    private Activity mParentActivity;
    /**
     * Kept so the yes callback can dismiss the dialog it was called from.
     */
    private Dialog mConfirmationDialog;

    public void setParentActivity(Activity parentActivity) {
        mParentActivity = parentActivity;
    }

    /**
     * The activity given at creation, or the one the fragment was restored in.
     */
    private Activity getParentActivity() {
        // Without a set activity this falls back to getActivity(), which returns null while the
        // fragment is detached.
        return mParentActivity != null ? mParentActivity : getActivity();
    }

    /**
     * Subclasses style their views after this.
     */
    public void setupUISettings() {
        if (viewTopMargin != null) {
            viewTopMargin.setMinimumHeight(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
    }

    @Override
    public void onScroll(int oldT, int t) {
        // Scrolls are ignored when the host is any other activity.
        if (getParentActivity() instanceof CouponingDetailsActivity) {
            ((CouponingDetailsActivity) getParentActivity()).onScroll(oldT, t);
        }
    }

    /**
     * Asks for a confirmation, then redeems the coupon; a promo code is put in the clipboard.
     */
    protected void onRedeemButtonClick() {
        mConfirmationDialog = CouponingConfirmationOverlayDialog.showDialog(getParentActivity(), mGBCoupon, mSectionId, new CouponingConfirmationOverlayDialog.OnCouponingConfirmationListener() {
            @Override
            public void onClickYes() {
                // Dismissed before the redeem request is sent, so the overlay is gone while it
                // runs.
                mConfirmationDialog.dismiss();
                // The coupon id is sent as text; one of the two listener methods reports the
                // outcome.
                GBCouponingApiManager.getInstance(getParentActivity()).postRedeemCoupon(mSectionId, String.valueOf(mGBCoupon.getId()), new GBCouponingApiManager.OnCouponingApiResponseListener() {
                    @Override
                    public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean isFromCache) {
                        // Only promo code coupons copy their code; other validation modes only
                        // show the result overlay.
                        if (mGBCoupon.getValidationProcessModeType() == GBCoupon.ValidationProcessModeType.PROMO_CODE) {
                            Utils.copyTextToClipboard(getParentActivity(), mGBCoupon.getPromoCodeLabel());
                        }
                        CouponingResponseOverlayDialog.showDialog(getParentActivity(), mGBCoupon, mSectionId);
                    }

                    @Override
                    public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
                        Toast.makeText(getParentActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
