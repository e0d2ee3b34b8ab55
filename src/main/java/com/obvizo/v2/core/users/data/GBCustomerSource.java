/*
 * Payment source record built from a JSON object: an optional nested card, string fields read with
 * Utils.retrieveStringValueFromJsonObject that each default to "", and the full JSON text.
 * isSourceValid combines the status with whether a card was parsed.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel;

import org.json.JSONObject;

public class GBCustomerSource extends AbsCommerceBaseModel{

    private GBCustomerCard card;
    private String created;
    private String customer;
    private String id;
    private String status;
    private String type;
    private String usage;
    private String originalSourceJSON;

    public GBCustomerSource(JSONObject sourceJson) {


        // card stays null when the key is absent, which makes isSourceValid return false.
        if(sourceJson.has("card")){
            card = new GBCustomerCard(sourceJson.optJSONObject("card"));
        }

        this.customer = Utils.retrieveStringValueFromJsonObject(sourceJson, "customer", "");
        this.id = Utils.retrieveStringValueFromJsonObject(sourceJson, "id", "");
        this.created = Utils.retrieveStringValueFromJsonObject(sourceJson, "created", "");
        this.status = Utils.retrieveStringValueFromJsonObject(sourceJson, "status", "");
        this.type = Utils.retrieveStringValueFromJsonObject(sourceJson, "type", "");
        this.usage = Utils.retrieveStringValueFromJsonObject(sourceJson, "usage", "");
        if (sourceJson != null) {
            this.originalSourceJSON = sourceJson.toString();
        }
    }

    public GBCustomerCard getCard() {
        return card;
    }

    public String getCustomer() {
        return customer;
    }

    @Override
    public String getId(){
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUsage() {
        return usage;
    }

    public boolean isSourceValid() {
        // True only when status equals "chargeable" ignoring case and a card was parsed; e.g.
        // "CHARGEABLE" with a card is valid, "pending" is not.
        return status != null && status.equalsIgnoreCase("chargeable") && getCard() != null;
    }

}
