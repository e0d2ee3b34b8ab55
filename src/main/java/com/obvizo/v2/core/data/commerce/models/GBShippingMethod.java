/*
 * Models one shipping option read from JSON, passed between Android components as a Parcelable,
 * and turned into localized checkout text. The JSON constructor fills defaults: -1 for a missing
 * free-shipping minimum or delivery bound, and "DAYS" for the time unit. The Parcel constructor
 * and writeToParcel must read and write the same fields in the same order. getTitleWithPrice adds
 * a free label or a formatted price. getDescriptionWithDelivery joins the description, a
 * parenthesized delay sentence and a free-shipping threshold; for local pickup it gives the
 * merchant's legal name and address instead.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBShippingMethod extends AbsCommerceBaseModel implements Parcelable
{
    private static final long serialVersionUID = 306431427749447156L;
    private static final String TAG = GBShippingMethod.class.getSimpleName();

    public String name;
    public String description;
    public String deliveryTime;
    public double price;
    public double stripeTotal;
    public boolean isLocalPickup;
    /**
     * -1 when absent; only values above 0 produce the free-shipping line.
     */
    public int freeShippingMin;
    private String pricingType;
    private String shippingType;
    private String deliveryTimeType;
    private int deliveryTimeMin;
    private int deliveryTimeMax;
    public List<GBDeliverySlots> deliverySlots;


    public GBShippingMethod(JSONObject json)
    {
        super(json);

        // The JSON object is used without a null check, so callers must pass a non-null object.
        name = json.optString("name");
        description = json.optString("description");
        deliveryTime = json.optString("delivery_time");
        // optDouble yields NaN when price is missing; getTitleWithPrice then matches neither
        // branch (NaN is neither <= 0 nor > 0) and shows only the name.
        price = json.optDouble("price");
        isLocalPickup = json.optBoolean("is_local_pickup");
        freeShippingMin = json.optInt("free_shipping_min", -1);
        stripeTotal = json.optDouble("stripe_total");
        pricingType = json.optString("pricing_type");
        shippingType = json.optString("shipping_type");
        // Any value other than "HOURS", including this default, resolves to DAYS in
        // getDeliveryTimeType.
        deliveryTimeType = json.optString("delivery_time_type","DAYS");
        deliveryTimeMin = json.optInt("delivery_time_min",-1);
        deliveryTimeMax = json.optInt("delivery_time_max",-1);

        deliverySlots = new ArrayList<>();
        JSONArray deliverySlotsJson= json.optJSONArray("delivery_slots");
        if(deliverySlotsJson!=null && deliverySlotsJson.length()>0){
            for(int i=0;i<deliverySlotsJson.length(); i++){
                JSONObject type= deliverySlotsJson.optJSONObject(i);
                deliverySlots.add(new GBDeliverySlots(type));
            }

        }
    }

    protected GBShippingMethod(Parcel in)
    {
        // Sets id directly because no JSON reaches the base constructor here; the read order
        // mirrors writeToParcel exactly, and a mismatch would shift every later field.
        id = in.readString();
        name = in.readString();
        description = in.readString();
        deliveryTime = in.readString();
        price = in.readDouble();
        stripeTotal = in.readDouble();
        // The boolean travels as a byte, 1 or 0, written in writeToParcel and read back as
        // nonzero.
        isLocalPickup = in.readByte() != 0;
        freeShippingMin = in.readInt();
        pricingType = in.readString();
        shippingType = in.readString();
        deliveryTimeType = in.readString();
        deliveryTimeMin = in.readInt();
        deliveryTimeMax = in.readInt();
        // Pairs with writeTypedList, so GBDeliverySlots must supply this CREATOR.
        deliverySlots = in.createTypedArrayList(GBDeliverySlots.CREATOR);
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
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(deliveryTime);
        dest.writeDouble(price);
        dest.writeDouble(stripeTotal);
        dest.writeByte((byte) (isLocalPickup ? 1 : 0));
        dest.writeInt(freeShippingMin);
        dest.writeString(pricingType);
        dest.writeString(shippingType);
        dest.writeString(deliveryTimeType);
        dest.writeInt(deliveryTimeMin);
        dest.writeInt(deliveryTimeMax);
        dest.writeTypedList(deliverySlots);
    }

    public static final Creator<GBShippingMethod> CREATOR = new Creator<GBShippingMethod>()
    {
        @Override
        public GBShippingMethod createFromParcel(Parcel in)
        {
            return new GBShippingMethod(in);
        }

        @Override
        public GBShippingMethod[] newArray(int size)
        {
            return new GBShippingMethod[size];
        }
    };

    public String getTitleWithPrice()
    {
        StringBuilder builder = new StringBuilder();

        if(Utils.isStringValid(name))
        {
            builder.append(name);
        }

        // Local pickup or a price of 0 or less shows the free label, e.g. "Express (free label)";
        // a positive price is formatted only when the commerce module is activated, otherwise
        // nothing follows the name.
        if(isLocalPickup || price<=0)
        {
            builder.append(" (" + Languages.getCommerceCheckoutFree() + ")");
        }
        else if(price>0
                && GBCommerceModuleManager.getInstance().isModuleActivated())
        {
            builder.append(" (");
            builder.append(GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getFormattedPrice(price));
            builder.append(")");
        }

        return builder.toString();
    }

    public String getDescriptionWithDelivery()
    {
        StringBuilder builder = new StringBuilder();
        if(!isLocalPickup)
        {
            if(Utils.isStringValid(description))
            {
                builder.append(description);
            }

            // Any exception from the delay or free-shipping text is logged, and whatever was
            // already appended is still returned.
            try
            {
                // Building information about shipping delay
                if (builder.length() > 0) builder.append(" ");
                builder.append(getShippingDelaySentence());

                // Building free shipping info
                if (freeShippingMin > 0
                    && GBCommerceModuleManager.getInstance().isModuleActivated()
                    && GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos() != null)
                {
                    if (builder.length() > 0) builder.append("\n");
                    // With freeShippingMin 50, BY_WEIGHT replaces [VALUE] with "50 " plus the
                    // weight unit, BY_PRICE uses the formatted price of 50, and any other pricing
                    // type uses plain "50".
                    switch (getPricingType())
                    {
                        case BY_WEIGHT:
                            builder.append(Languages.getCommerceCheckoutFreeFrom()
                                    .replace("[VALUE]", freeShippingMin + " " + GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos().weight_unit));
                            break;
                        case BY_PRICE:
                            builder.append(Languages.getCommerceCheckoutFreeFrom()
                                    .replace("[VALUE]", GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getFormattedPrice(freeShippingMin)));
                            break;
                        default:
                            builder.append(Languages.getCommerceCheckoutFreeFrom()
                                    .replace("[VALUE]", String.valueOf(freeShippingMin)));
                    }
                }
            }

            catch (Exception e)
            {
                GBLog.e(TAG, e.getMessage(),e);
            }
        }
        else
        {
            // For local pickup the text is the legal name, a comma, then the address, or empty
            // when no base infos exist.
            GBCommerceBaseInfos commerceBaseInfos = GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos();
            if(commerceBaseInfos!=null)
            {
                builder.append(commerceBaseInfos.legal_name);
                builder.append(", ");
                builder.append(commerceBaseInfos.commerce_address);
            }
        }

        return builder.toString();
    }

    /**
     * Min only or max only gives a one-bound sentence; with both set, the bounds are ordered and a
     * range is written only if they differ, so min 5 and max 2 become 2 to 5, while equal bounds
     * give nothing. Non-empty text is wrapped in parentheses.
     */
    private String getShippingDelaySentence(){

        StringBuilder stringBuilder=new StringBuilder();
        // No delay is described when the shipping type is PICKUP.
        if(getShippingType()!=ShippingType.PICKUP){
            if(deliveryTimeMin!=-1
                    && deliveryTimeMax==-1){
                stringBuilder.append(Languages.getCommerceCheckoutDeliveryMinShipping(deliveryTimeMin,getDeliveryTimeType()));
            }else if(deliveryTimeMin==-1
                    && deliveryTimeMax!=-1){
                stringBuilder.append(Languages.getCommerceCheckoutDeliveryMaxShipping(deliveryTimeMax,getDeliveryTimeType()));
            }else if(deliveryTimeMin!=-1){

                int min= Math.min(deliveryTimeMin,deliveryTimeMax);
                int max=Math.max(deliveryTimeMin,deliveryTimeMax);
                if(max>min){
                    stringBuilder.append(Languages.getCommerceCheckoutDeliveryMinMaxShipping(min,max,getDeliveryTimeType()));
                }
            }
        }
        return (stringBuilder.toString().isEmpty()) ? stringBuilder.toString() : "(" + stringBuilder.toString() + ")";
    }

    public PricingType getPricingType()
    {
        // Matching is case-sensitive, so for example "by_weight" resolves to UNKNOWN.
        return PricingType.getType(pricingType);
    }

    public ShippingType getShippingType()
    {
        // Upper-cased with the default locale before matching, so lower-case values from the JSON
        // still resolve.
        return ShippingType.getType(shippingType.toUpperCase(Locale.getDefault()));
    }

    public DeliveryTimeType getDeliveryTimeType(){
        return DeliveryTimeType.getType(deliveryTimeType);
    }

    public enum PricingType
    {
        BY_WEIGHT,
        BY_PRICE,
        UNKNOWN;

        public static PricingType getType(String txt)
        {
            switch (txt)
            {
                case "BY_WEIGHT":
                    return BY_WEIGHT;
                case "BY_PRICE":
                    return BY_PRICE;
            }
            return UNKNOWN;
        }
    }

    public enum DeliveryTimeType{
        DAYS,
        HOURS;

        public static DeliveryTimeType getType(String txt){
            switch (txt){
                case "HOURS": return HOURS;
            }
            return DAYS;
        }
    }

    public enum ShippingType
    {
        PICKUP,
        ZIPCODE,
        TRANSPORT,
        UNKNOWN;

        public static ShippingType getType(String txt)
        {
            switch (txt)
            {
                case "PICKUP":
                    return PICKUP;
                case "ZIPCODE":
                    return ZIPCODE;
                case "TRANSPORT":
                    return TRANSPORT;
            }
            return UNKNOWN;
        }

        /**
         * Gives the sort order transport, zipcode, pickup; UNKNOWN returns -1 and so sorts before
         * all of them.
         */
        public int getIndexPosition(){
            switch (this){
                case TRANSPORT: return 0;
                case ZIPCODE: return 1;
                case PICKUP: return 2;
            }
            return -1;
        }

        public static class ShippingTypeComparator implements Comparator<ShippingType>{
            @Override
            public int compare(ShippingType st1, ShippingType st2) {

                // Indexes lie in -1..2, so the difference can't overflow; e.g. TRANSPORT versus
                // PICKUP gives 0 - 2 = -2, putting TRANSPORT first.
                return  st1.getIndexPosition()-st2.getIndexPosition();
            }
        }

    }

}
