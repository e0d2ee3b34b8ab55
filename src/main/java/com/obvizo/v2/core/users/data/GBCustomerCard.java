/*
 * Passes each card key (brand, country, expiry month and year, funding, last4, three_d_secure) to
 * Utils.retrieveStringValueFromJsonObject with an empty-string default; the class holds no fields.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCustomerCard {

    public GBCustomerCard(JSONObject cardJson) {
        Utils.retrieveStringValueFromJsonObject(cardJson, "brand", "");
        Utils.retrieveStringValueFromJsonObject(cardJson, "country", "");
        Utils.retrieveStringValueFromJsonObject(cardJson, "exp_month", "");
        Utils.retrieveStringValueFromJsonObject(cardJson, "exp_year", "");
        Utils.retrieveStringValueFromJsonObject(cardJson, "funding", "");
        Utils.retrieveStringValueFromJsonObject(cardJson, "last4", "");
        Utils.retrieveStringValueFromJsonObject(cardJson, "three_d_secure", "");
    }
}
