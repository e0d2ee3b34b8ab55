/*
 * Plain text block and the fallback for unknown types; "content" is read as a string, with
 * optString's empty default.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBProductDescriptionText extends GBProductDescription
{
   public String content;

   public GBProductDescriptionText(JSONObject json)
   {
      super(json, Type.TEXT);
      content = json.optString("content");
   }
}
