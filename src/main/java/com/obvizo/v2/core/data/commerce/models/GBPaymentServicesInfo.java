/*
 * Reads the payment services a shop offers from a JSON object's "services" array, maps each name
 * to a PaymentType and sorts them into a fixed display order. listServicesNames mirrors the sorted
 * list with each type's canonical serviceName, so unrecognised names appear there as "unknown".
 * The sort key is PaymentType.getIndexPosition, applied through PaymentTypeComparator.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPaymentServicesInfo {

    private ArrayList<PaymentType> services;
    /**
     * After construction, index i holds services.get(i).serviceName.
     */
    public ArrayList<String> listServicesNames;

    public GBPaymentServicesInfo(JSONObject jsonObject) {
        services            = new ArrayList<>();
        listServicesNames   = new ArrayList<>();

        // A null object leaves both lists empty.
        if(jsonObject != null) {
            if(jsonObject.has("services")) {
                JSONArray  arr = jsonObject.optJSONArray("services");
                for ( int i = 0; i < arr.length(); i++)
                {
                    services.add(PaymentType.getTypeByName(arr.optString(i)));
                }
            }

            // Collections.sort is stable, so SANDBOX and CLASSIC, which share position 6, keep
            // their input order; e.g. ["paypal","stripe"] becomes STRIPE then PAYPAL, with names
            // ["stripe","paypal"].
            Collections.sort(services, new PaymentType.PaymentTypeComparator());
            for (PaymentType type : services) {
                listServicesNames.add(type.serviceName);
            }

            String stripeCountryCode   = jsonObject.optString("stripe_country", "");
            String stripePublicKey     = jsonObject.optString("stripe_public_key", "");
            String platformPublicKey   = jsonObject.optString("platform_public_key", "");
            String stripeAccountId     = jsonObject.optString("stripe_account_id", "");
            String gPayMerchantId      = jsonObject.optString("gpay_merchant_id", "");

        }
    }

    public enum PaymentType {

        STRIPE          ("stripe"),
        PAYPAL          ("paypal"),
        MERCADOPAGO     ("mercado"),
        APPLEPAY        ("apple_pay"),
        GPAY            ("google_pay"),
        OFFLINE         ("offline"),
        SANDBOX         ("sandbox"),
        CLASSIC         ("classic"),
        ONECLICK        ("one_click"),
        CB_ONECLICK     ("cb_one_click"),
        UNKNOWN         ("unknown");

        public String serviceName;

        PaymentType(String globalName) {
            this.serviceName = globalName;
        }

        /**
         * Display rank for the comparator; lower sorts first, and every type not listed, including
         * UNKNOWN, ranks 9.
         */
        public int getIndexPosition() {
            switch (this) {
                case STRIPE:
                    return 0;
                case MERCADOPAGO:
                    return 1;
                case PAYPAL:
                    return 2;
                case ONECLICK:
                    return 3;
                case GPAY:
                    return 4;
                case OFFLINE:
                    return 5;
                case SANDBOX:
                case CLASSIC:
                    return 6;
                case APPLEPAY:
                    return 7;
                case CB_ONECLICK:
                    return 8;
                default:
                    return 9;
            }
        }

        /**
         * Case-insensitive comparison against the serviceName values checked below; null or any
         * other name returns UNKNOWN.
         */
        public static PaymentType getTypeByName(String name) {
            if (name != null) {
                if (name.equalsIgnoreCase(STRIPE.serviceName))
                    return STRIPE;
                if (name.equalsIgnoreCase(MERCADOPAGO.serviceName))
                    return MERCADOPAGO;
                if (name.equalsIgnoreCase(PAYPAL.serviceName))
                    return PAYPAL;
                if (name.equalsIgnoreCase(GPAY.serviceName))
                    return GPAY;
                if (name.equalsIgnoreCase(OFFLINE.serviceName))
                    return OFFLINE;
                if (name.equalsIgnoreCase(SANDBOX.serviceName))
                    return SANDBOX;
                if (name.equalsIgnoreCase(CLASSIC.serviceName))
                    return CLASSIC;
                if (name.equalsIgnoreCase(ONECLICK.serviceName))
                    return ONECLICK;
                if (name.equalsIgnoreCase(CB_ONECLICK.serviceName))
                    return CB_ONECLICK;
            }
            return UNKNOWN;
        }

        public static class PaymentTypeComparator implements Comparator<PaymentType> {
            @Override
            public int compare(PaymentType lhs, PaymentType rhs) {
                // The ranks lie between 0 and 9, so the subtraction cannot overflow and its sign
                // gives the order directly.
                return (lhs.getIndexPosition() - rhs.getIndexPosition());
            }
        }
    }

    public ArrayList<PaymentType> getServices() {
        // Returns the sorted list held by this object, not a copy.
        return services;
    }

}
