/*
 * Holds a shopping bag parsed from JSON: the constructor reads the identifiers, wraps each entry
 * of "items" in a GBBagVariant and then computes subtotalValue from those items. The parsed
 * JSONObject is kept so setItems can rewrite its "items" array and refresh itemJsonString.
 * subtotalValue is a cached sum that only the constructor and refreshSubtotal recompute, so
 * callers that change items or quantities must call refreshSubtotal afterwards.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBBag extends AbsCommerceBaseModel
{
   public String        uuid;
   public long          userId;
   public String        commerce_id;
   /**
    * Set only by the JSON constructor; setItems writes into it, so that method needs a bag built
    * from JSON.
    */
   private JSONObject   jsonObject;
   private List<GBBagVariant>  items;
   public double        subtotalValue;

   private final static String TAG = GBBag.class.getSimpleName();

   public GBBag()
   {

   }


   public GBBag(JSONObject jsonObj)
   {
      super(jsonObj);

      this.jsonObject = jsonObj;
      this.commerce_id = jsonObj.optString("commerce_id");

      items = new ArrayList<GBBagVariant>();
      JSONArray jsonItemsArray = jsonObj.optJSONArray("items");
      // A missing "items" key leaves jsonItemsArray null, and then this loop adds no items.
      for(int i = 0; jsonItemsArray != null && i<jsonItemsArray.length(); i++)
      {
         JSONObject itemJson = jsonItemsArray.optJSONObject(i);
         GBBagVariant item = new GBBagVariant(itemJson);
         items.add(item);
      }

      this.uuid   = jsonObj.optString("uuid");
      this.userId = jsonObj.optLong("user_id");
      // Must run after items is filled, since the sum reads items.
      subtotalValue = getSubtotal();
   }

   public List<GBBagVariant> getItems()
   {
      return items;
   }

   /**
    * Each variant is serialized from its itemJsonString; one that fails to parse is logged and
    * left out of the JSON array but stays in items. subtotalValue is not updated here.
    */
   public void setItems(List<GBBagVariant> items) {
      this.items = items;
      JSONArray jsonArray = new JSONArray();
      for (GBBagVariant bagVariant: items)
      {
         try {
            JSONObject variant = new JSONObject(bagVariant.itemJsonString);
            jsonArray.put(variant);
         } catch (Exception ex)
         {
            GBLog.e(TAG, ex.getMessage(), ex);
         }
      }
      jsonObject.remove("items");
      try {
         jsonObject.put("items", jsonArray);
      } catch (Exception ex)
      {
         GBLog.e(TAG, ex.getMessage(), ex);
      }
      itemJsonString = jsonObject.toString();
   }

   public void refreshSubtotal()
   {
      this.subtotalValue = getSubtotal();
   }

   private double getSubtotal() {
      double subtotal = 0f;
      if(items != null  ) {
         for (GBBagVariant variant : items) {
            // Uses quantity rather than real_qty: lines of 9.5 × 2 and 3.0 × 1 give 22.0.
            subtotal += variant.getVariant().price * variant.getQuantity();
         }
      }
      return subtotal;
   }

   public boolean hasVariantMoreStock(String variantId)
   {
      for (GBBagVariant variant : items)
      {
         if (variant.getVariant().id.equalsIgnoreCase(variantId))
            return variant.hasMoreInStock();
      }
      // A variant id not found in the bag counts as having stock to spare.
      return true;
   }

   public JSONArray getJsonOrderItems()
   {
      final JSONArray jsonArray = new JSONArray();
      if (items != null)
      {
         for (GBBagVariant variant : items)
         {
            // Only lines with a positive real_qty become order lines; quantity is not consulted
            // here.
            if (variant.getReal_qty() > 0) {
               try {
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("variant_id", variant.getVariant().id);
                  jsonObject.put("quantity", variant.getReal_qty());
                  jsonArray.put(jsonObject);
               } catch (Exception ex) {
                  GBLog.e(TAG, ex.getMessage(), ex);
               }
            }
         }
      }
      return jsonArray;
   }
}
