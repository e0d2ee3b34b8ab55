/*
 * Similar-variant entry with no fields of its own; it only passes its JSON to
 * AbsCommerceBaseModel.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBVariantSimilar extends AbsCommerceBaseModel
{
   public GBVariantSimilar(JSONObject json)
   {
      super(json);
   }
}
