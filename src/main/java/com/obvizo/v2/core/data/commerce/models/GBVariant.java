/*
 * Variant price data read from JSON. When the JSON is null, the fields keep Java defaults, so
 * stock is 0; it is -1 only when the JSON exists without "stock".
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A variant of a product: its price, the price it is compared to, and its stock (-1: unlimited).
 */
public class GBVariant extends AbsCommerceBaseModel
{
   public double price;
   public double compareAt;
   public int stock;

   public GBVariant(JSONObject json)
   {
      super(json);
      if (json != null)
      {
         price = json.optDouble("price", 0);
         compareAt = json.optDouble("compare_at", 0);
         stock = json.optInt("stock", -1);
      }
   }
}
