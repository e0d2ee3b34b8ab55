/*
 * Reads a placed order from JSON, with missing numbers read as 0 and a missing promo code as null.
 * The pricing details are always built, so getShippingCost has an object to read right after
 * construction.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A placed order: its number, total, promo code and pricing details.
 */
public class GBOrder extends AbsCommerceBaseModel
{
   public String orderNumber;
   public double total;
   public String promoCode;
   public PricingDetails pricingDetails;

   public static class PricingDetails extends AbsCommerceBaseModel
   {
      public double taxAmount;
      public double shippingCost;

      public PricingDetails(JSONObject json)
      {
         super(json);
         taxAmount = json.optDouble("tax_amount", 0);
         shippingCost = json.optDouble("shipping_cost", 0);
      }
   }

   public GBOrder(JSONObject json)
   {
      super(json);
      orderNumber = json.optString("order_number");
      total = json.optDouble("total", 0);
      promoCode = json.optString("promo_code", null);
      JSONObject pricing = json.optJSONObject("pricing_details");
      // An empty object keeps tax and shipping at 0, so an order without pricing_details reports a
      // shipping cost of 0.0.
      pricingDetails = new PricingDetails(pricing != null ? pricing : new JSONObject());
   }

   public double getShippingCost()
   {
      return pricingDetails.shippingCost;
   }
}
