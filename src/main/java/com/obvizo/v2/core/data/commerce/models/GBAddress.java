/*
 * Commerce model built from JSON that keeps only the base id and JSON text.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBAddress extends AbsCommerceBaseModel
{
   public GBAddress(JSONObject json)
   {
      super(json);
   }
}
