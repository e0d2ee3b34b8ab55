/*
 * Quote block holding its "content" string, which takes optString's empty default when the key is
 * missing.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBProductDescriptionQuote extends GBProductDescription
{
   public String content;

   public GBProductDescriptionQuote(JSONObject json)
   {
      super(json, Type.QUOTE);
      content = json.optString("content");
   }
}
