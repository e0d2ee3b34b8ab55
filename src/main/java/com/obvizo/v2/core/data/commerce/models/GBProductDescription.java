/*
 * Base of the description blocks. generateDescriptionObject reads the block's "type" and builds
 * the matching subclass. Each subclass passes the JSON to the base model and then reads its own
 * "content".
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A block of a product description: text, quote, photo or embed, by its "type".
 */
public abstract class GBProductDescription extends AbsCommerceBaseModel
{
   public enum Type { TEXT, QUOTE, PHOTO, EMBED }

   public Type type;

   public GBProductDescription(JSONObject json, Type type)
   {
      super(json);
      this.type = type;
   }

   public static GBProductDescription generateDescriptionObject(JSONObject json)
   {
      // Matching ignores case through toUpperCase. A missing or unknown type, like "TEXT" itself,
      // falls through to a text block.
      switch (json.optString("type").toUpperCase())
      {
         case "QUOTE":
            return new GBProductDescriptionQuote(json);
         case "PHOTO":
            return new GBProductDescriptionImage(json);
         case "EMBED":
            return new GBProductDescriptionEmbed(json);
         default:
            return new GBProductDescriptionText(json);
      }
   }
}
