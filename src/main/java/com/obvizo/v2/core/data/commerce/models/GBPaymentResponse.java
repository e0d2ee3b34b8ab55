/*
 * Parses the server's reply to a payment attempt into an order number, customer email, a
 * PaymentStatus and up to two redirect URLs, of which getFinalRedirectUrl picks one.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBPaymentResponse extends AbsCommerceBaseModel {

    public enum PaymentStatus {

        SUCCESS             ("success"),
        PENDING             ("pending"),
        OFFLINEPAYMENT      ("offline_payment"),
        FAILED              ("failed"),
        UNKNOWN             ("unknown");

        public String value;

        PaymentStatus(String value) {
            this.value = value;
        }

        /**
         * Case-insensitive match on the wire value, so "OFFLINE_PAYMENT" gives OFFLINEPAYMENT; an
         * unmatched value, including the empty string optString returns for a missing key, gives
         * UNKNOWN.
         */
        public static PaymentStatus getTypeByValue(String value) {
            for (PaymentStatus status : PaymentStatus.values()) {
                if (value.equalsIgnoreCase(status.value))
                    return status;
            }
            return UNKNOWN;
        }
    }

    public PaymentStatus    status;
    public String           orderNum;
    public String           email;
    private String          redirectUrl;
    private String          approvalUrl;

    public GBPaymentResponse(JSONObject jsonObject) {
        super(jsonObject);
        // With a null object every field stays null, including status.
        if (jsonObject != null) {
            this.orderNum           = jsonObject.optString("order_num");
            this.status             = PaymentStatus.getTypeByValue(jsonObject.optString("status"));
            this.email              = jsonObject.optString("email");
            this.redirectUrl        = jsonObject.optString("redirect_url");
            this.approvalUrl        = jsonObject.optString("approval_url");
        }
    }

    /**
     * Prefers redirect_url, then approval_url, and returns null when Utils.isStringValid accepts
     * neither.
     */
    public String getFinalRedirectUrl() {

        if (Utils.isStringValid(this.redirectUrl))
            return this.redirectUrl;
        else if (Utils.isStringValid(this.approvalUrl))
            return this.approvalUrl;
        return null;
    }
}
