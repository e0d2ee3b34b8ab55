/*
 * Commerce model built from JSON that keeps only the base id and JSON text.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBGeoPoint extends AbsCommerceBaseModel
{
   public GBGeoPoint(JSONObject json)
   {
      super(json);
   }
}
