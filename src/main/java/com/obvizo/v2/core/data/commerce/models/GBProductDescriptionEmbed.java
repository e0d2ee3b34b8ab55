/*
 * Builds an embed block by reusing GBProductDescriptionText on the nested "content" object, so the
 * embed is read as a TEXT-typed block inside an EMBED one.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * An embedded block: "content" holds the embed, whose own "content" is its html.
 */
public class GBProductDescriptionEmbed extends GBProductDescription
{
   public GBProductDescriptionText content;

   public GBProductDescriptionEmbed(JSONObject json)
   {
      super(json, Type.EMBED);
      JSONObject embed = json.optJSONObject("content");
      // A missing or non-object "content" gives a text block built from an empty object, so
      // content is never null.
      content = new GBProductDescriptionText(embed != null ? embed : new JSONObject());
   }
}
