/*
 * Price display settings read from JSON, each with a default when its key is absent. The empty
 * constructor leaves every field unset.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * How the shop writes prices: currency symbol or code and its side, separators, decimals.
 */
public class GBPriceFormat extends AbsCommerceBaseModel
{
   public String currency_display;
   public String currency_position;
   public String thousand_sep;
   public String decimal_sep;
   public int decimal_precision;

   public GBPriceFormat()
   {
   }

   public GBPriceFormat(JSONObject json)
   {
      super(json);
      // A JSON object with none of these keys gives SYMBOL, RIGHT, a space, a dot and 2 decimals.
      currency_display = json.optString("currency_display", "SYMBOL");
      currency_position = json.optString("currency_position", "RIGHT");
      thousand_sep = json.optString("thousand_sep", " ");
      decimal_sep = json.optString("decimal_sep", ".");
      decimal_precision = json.optInt("decimal_precision", 2);
   }
}
