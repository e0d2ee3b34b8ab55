/*
 * Represents one line of a bag: a GBVariant with a displayed quantity, a real_qty used for orders,
 * and offline-sync metadata. One constructor builds a new offline line (commerce_id -1, is_offline
 * true) and serialises it to itemJsonString; the other reads a JSON line. setQuantity reports each
 * change to the commerce analytics tracker and accumulates it in quantityChanged, while
 * addQuantity moves quantity and real_qty together without tracking.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.commerce.data.types.BagActionType;
import com.obvizo.v2.modules.commerce.data.types.BagRequestType;

import java.util.Date;

import org.json.JSONObject;

public class GBBagVariant extends AbsCommerceBaseModel
{
   private int quantity;
   private GBVariant variant;
   private int real_qty;
   private int commerce_id;
   private boolean isOffline;
   private String updatedAt;
   private String createdAt;
   private Date createdAtDate;
   private Date updatedAtDate;
   private BagActionType offlineBagActionType;
   private BagRequestType offlineRequestType;
   /**
    * Running net of the quantity changes made through setQuantity, starting at 0.
    */
   private int quantityChanged = 0;

   private final static String TAG = GBBagVariant.class.getSimpleName();



   /**
    * Both counts start equal and the variant's own JSON string is nested under "variant"; if any
    * step fails, the error is logged and this constructor leaves itemJsonString unset.
    */
   public GBBagVariant(int quantity, GBVariant variant) {
      this.quantity = quantity;
      this.real_qty = quantity;
      this.variant = variant;
      this.commerce_id = -1;
      this.isOffline = true;
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("quantity", quantity);
         jsonObject.put("real_qty", real_qty);
         JSONObject jsonVariant = new JSONObject(variant.getItemJsonString());
         jsonObject.put("variant", jsonVariant);
         jsonObject.put("is_offline", isOffline);
         this.itemJsonString = jsonObject.toString();
      } catch (Exception ex) {
         GBLog.e(TAG, ex.getMessage(), ex);
      }
   }

   public GBBagVariant(JSONObject jsonObj)
   {
      super(jsonObj);

      this.quantity      = jsonObj.optInt("quantity");
      this.variant       = new GBVariant(jsonObj.optJSONObject("variant"));
      this.real_qty      = jsonObj.optInt("real_qty");
      this.commerce_id   = jsonObj.optInt("commerce_id");
      // is_offline defaults to false when absent, unlike the other constructor, which marks lines
      // offline.
      this.isOffline     = jsonObj.optBoolean("is_offline", false);
      this.updatedAt     = jsonObj.optString("updated_at");
      this.createdAt      = jsonObj.optString("created_at");
   }

   public int getQuantity() {
      return quantity;
   }

   public void setQuantity(int quantity) {
      // Delta against the current quantity: going from 2 to 5 tracks +3, then setting 1 tracks -4,
      // leaving quantityChanged at -1.
      int changed = (quantity - this.getQuantity());
      // Tracking is skipped when no commerce analytics manager is set, but quantityChanged still
      // accumulates below.
      if (StatsManager.getInstance().getCommerceFirebaseManager() != null) {
         StatsManager.getInstance().getCommerceFirebaseManager().trackCartEvent(variant, changed, BagActionType.UPDATE_QUANTITY);
      }
      setQuantityChanged(changed + getQuantityChanged());
      this.quantity = quantity;
   }

   public GBVariant getVariant() {
      return variant;
   }

   public void setVariant(GBVariant variant) {
      this.variant = variant;

   }

   public int getReal_qty() {
      return real_qty;
   }

   public void setReal_qty(int real_qty) {
      this.real_qty = real_qty;
   }

   public int getCommerce_id() {
      return commerce_id;
   }

   public void setCommerce_id(int commerce_id) {
      this.commerce_id = commerce_id;
   }

   public boolean isOffline() {
      return isOffline;
   }

   public void setOffline(boolean offline) {
      isOffline = offline;
   }

   public BagRequestType getOfflineRequestType() {
      return offlineRequestType;
   }

   public void setOfflineRequestType(BagRequestType offlineRequestType) {
      this.offlineRequestType = offlineRequestType;
   }

   public BagActionType getOfflineBagActionType() {
      return offlineBagActionType;
   }

   public void setOfflineBagActionType(BagActionType offlineBagActionType) {
      this.offlineBagActionType = offlineBagActionType;
   }

   public void addQuantity(int quantity)
   {
      // Adjusts both counts by the same amount, which may be negative, without updating
      // quantityChanged or notifying tracking.
      this.quantity += quantity;
      this.real_qty += quantity;
   }

   public boolean hasMoreInStock()
   {
      // A stock of -1 means no limit; otherwise stock 3 with quantity 3 returns false.
      return (this.getQuantity() < this.variant.stock) || this.variant.stock == -1;

   }

   public double getTotalPrice() {
      // Line total from quantity and the variant's unit price, e.g. 3 × 4.5 = 13.5.
      return quantity * this.variant.price;
   }

   public double getTotalStrikePrice() {
      return quantity * this.variant.compareAt;
   }

   public String getCreatedAt() {
      return createdAt;
   }

   public int getQuantityChanged() {
      return quantityChanged;
   }

   public void setQuantityChanged(int quantityChanged) {
      this.quantityChanged = quantityChanged;
      GBLog.d(TAG, "Quantity Changed: " +  quantityChanged);
   }
}
