/*
 * Common base of commerce models. It keeps the item's id and its whole JSON as a string, so a
 * subclass such as GBMedia can parse extra fields again later. A null JSON leaves both fields
 * null.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of the commerce models: the id and the JSON the model was read from.
 */
public abstract class AbsCommerceBaseModel implements Serializable
{
   protected String id;
   protected String itemJsonString;

   public AbsCommerceBaseModel()
   {
   }

   public AbsCommerceBaseModel(JSONObject json)
   {
      if (json != null)
      {
         id = json.optString("id");
         itemJsonString = json.toString();
      }
   }

   public String getId()
   {
      return id;
   }

   public String getItemJsonString()
   {
      return itemJsonString;
   }
}
