/*
 * Flattens the option value ids of all the product's combinations into one set, so that
 * GBProductOption can drop values that no combination uses. Which values go together in a
 * combination is not kept.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The combinations of option values a product is sold in: each one lists its "option_values" ids.
 */
public class GBProductCombinations extends AbsCommerceBaseModel
{
   private final Set<String> optionValueIds = new HashSet<>();

   public GBProductCombinations(JSONArray combinations)
   {
      // Null arrays, null entries and entries without "option_values" add nothing, so the set may
      // end up empty.
      for (int i = 0; combinations != null && i < combinations.length(); i++)
      {
         JSONObject combination = combinations.optJSONObject(i);
         JSONArray values = combination != null ? combination.optJSONArray("option_values") : null;
         for (int j = 0; values != null && j < values.length(); j++)
         {
            optionValueIds.add(values.optString(j));
         }
      }
   }

   public boolean containsOptionValue(String optionValueId)
   {
      return optionValueIds.contains(optionValueId);
   }
}
