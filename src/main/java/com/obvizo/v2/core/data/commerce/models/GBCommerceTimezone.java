/*
 * Commerce model built from JSON that keeps only the base id and JSON text.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBCommerceTimezone extends AbsCommerceBaseModel
{
   public GBCommerceTimezone(JSONObject json)
   {
      super(json);
   }
}
