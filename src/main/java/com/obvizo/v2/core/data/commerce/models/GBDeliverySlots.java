/*
 * Commerce model holding only the base id and JSON text. It is also passed through a Parcel by
 * writing those two strings.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBDeliverySlots extends AbsCommerceBaseModel implements Parcelable
{
   public GBDeliverySlots(JSONObject json)
   {
      super(json);
   }

   protected GBDeliverySlots(Parcel in)
   {
      // Read in the same order writeToParcel writes them, id then JSON; changing one order without
      // the other swaps the fields.
      id = in.readString();
      itemJsonString = in.readString();
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(id);
      dest.writeString(itemJsonString);
   }

   public static final Creator<GBDeliverySlots> CREATOR = new Creator<GBDeliverySlots>()
   {
      @Override
      public GBDeliverySlots createFromParcel(Parcel in)
      {
         return new GBDeliverySlots(in);
      }

      @Override
      public GBDeliverySlots[] newArray(int size)
      {
         return new GBDeliverySlots[size];
      }
   };
}
