/*
 * Reads a Stripe payment intent's object type and client secret from JSON, first descending into
 * the "data" wrapper when there is one. The base constructor always receives the outer object.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBStripePaymentIntent extends AbsCommerceBaseModel
{
    private String object;
    private String clientSecret;

    public GBStripePaymentIntent(JSONObject jsonObject)
    {
        super(jsonObject);

        if(jsonObject.has("data"))
        {
            jsonObject = jsonObject.optJSONObject("data");
        }

        if(jsonObject!=null)
        {
            object = jsonObject.optString("object");
            clientSecret = jsonObject.optString("client_secret");
        }
    }

    @Override
    public String getId()
    {
        return id;
    }

    public String getObject()
    {
        return object;
    }

    public String getClientSecret()
    {
        return clientSecret;
    }
}
