/*
 * Photo block whose "content" object, or null when it is absent, is passed to GBMedia.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBProductDescriptionImage extends GBProductDescription
{
   public GBMedia content;

   public GBProductDescriptionImage(JSONObject json)
   {
      super(json, Type.PHOTO);
      content = new GBMedia(json.optJSONObject("content"));
   }
}
