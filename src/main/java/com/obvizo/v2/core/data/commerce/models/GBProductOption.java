/*
 * Parses a product option and its values from JSON. The caller can then trim the values against a
 * GBProductCombinations, so that only values used by some combination stay in the mutable values
 * list.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An option of a product (e.g. a size) and its values.
 */
public class GBProductOption extends AbsCommerceBaseModel
{
   public List<GBProductOptionValue> values = new ArrayList<>();

   public static class GBProductOptionValue extends AbsCommerceBaseModel
   {
      public GBProductOptionValue(JSONObject json)
      {
         super(json);
      }
   }

   public GBProductOption(JSONObject json)
   {
      super(json);
      JSONArray jsonValues = json.optJSONArray("values");
      // A missing "values" array leaves the list empty. A non-object entry passes null to
      // GBProductOptionValue.
      for (int i = 0; jsonValues != null && i < jsonValues.length(); i++)
      {
         values.add(new GBProductOptionValue(jsonValues.optJSONObject(i)));
      }
   }

   /**
    * Keeps only the values found in at least one combination of the product.
    */
   public void filterOptionValuesCombinations(GBProductCombinations combinations)
   {
      // Removing through the iterator avoids a ConcurrentModificationException. For example, sizes
      // S, M and L, with combinations that name only M, keep only M.
      for (Iterator<GBProductOptionValue> it = values.iterator(); it.hasNext(); )
      {
         if (!combinations.containsOptionValue(it.next().id))
         {
            it.remove();
         }
      }
   }
}
