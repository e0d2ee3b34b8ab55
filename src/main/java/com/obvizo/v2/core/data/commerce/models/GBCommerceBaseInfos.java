/*
 * Holds a shop's store-wide settings read from one JSON object: identity and contact details,
 * legal texts, currency and price formatting, tax mode, checkout options, social links and
 * checkout form-field requirements. Missing keys fall back to org.json defaults (empty string, 0,
 * false), while price_format falls back to a fixed default format. Tax and field-status strings
 * are mapped to enums by two private helpers. Nested objects such as the address, geocode,
 * timezone and time format are handed to their own model constructors.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCommerceBaseInfos extends AbsCommerceBaseModel
{


   public GBAddress commerce_address;
   public String weight_unit;
   public String vat_number;
   public String legal_name;
   public String phone;
   public String contact_mail;
   public String account_mail;
   public String logo;
   public GBGeoPoint geo_code;
   public String refund_policy;
   public String refund_policy_title;
   public String privacy_policy;
   public String privacy_policy_title;
   public String terms_of_services;
   public String terms_of_services_title;
   public String currency;
   public String lang;
   public GBPriceFormat price_format;
   public boolean guest_order_enabled;
   public String local_pickup_range;
   public boolean local_pickup_enabled;
   public String product_types_management;
   public String default_product_type;
   public boolean tax_on_shipping_rates;
   public boolean tax_advanced_settings;
   public FieldVisibility company_visibility;
   public FieldVisibility vat_number_visibility;
   public FieldVisibility customer_note_visibility;
   public FieldVisibility phone_number_visibility;
   public String dominant_color;
   public String twitter_url;
   public String facebook_url;
   public String instagram_url;
   public boolean enabled;
   public boolean discountsCodeAvailable;
   public String currency_display_symbol;
   public int webzine_id;
   public TaxMode tax_mode;
   public GBCommerceTimezone gbCommerceTimezone;
   public GBCommerceDateTimeFormat gbCommerceDateTimeFormat;
   public boolean delivery_slots_enabled;



   /**
    * Tax handling parsed from "tax_mode"; UNKNOWN covers absent or unrecognised values.
    */
   public enum TaxMode {
      TAX_INCL,
      TAX_EXCL,
      UNKNOWN;

   }

   public boolean isFastCheckoutEnabled;

   /**
    * Requirement level for a checkout field; OPTIONAL is the fallback for any unrecognised status.
    */
   public enum FieldVisibility {
      HIDDEN,
      OPTIONAL,
      MANDATORY;
   }



   public GBCommerceBaseInfos()
   {

   }


   /**
    * Fields read JSON keys of the same name except where noted below; optBoolean leaves flags
    * false and optInt leaves webzine_id 0 when keys are missing.
    */
   public GBCommerceBaseInfos(JSONObject jsonObj)
   {
      super(jsonObj);

      this.webzine_id             = jsonObj.optInt("webzine_id");
      this.enabled                = jsonObj.optBoolean("enabled");
      this.currency               = jsonObj.optString("currency");
      this.lang                   = jsonObj.optString("lang");
      this.tax_mode               = retrieveTaxMode(jsonObj.optString("tax_mode"));
      // optJSONObject returns null when the key is absent or not an object, so GBAddress may
      // receive null here, as may the geocode, timezone and time-format models further down.
      this.commerce_address       = new GBAddress(jsonObj.optJSONObject("commerce_address"));
      this.weight_unit            = jsonObj.optString("weight_unit");
      this.vat_number             = jsonObj.optString("vat_number");
      this.legal_name             = jsonObj.optString("legal_name");
      this.phone                  = jsonObj.optString("phone");
      this.contact_mail           = jsonObj.optString("contact_mail");
      this.account_mail           = jsonObj.optString("account_mail");
      this.logo                   = jsonObj.optString("logo");
      this.refund_policy          = jsonObj.optString("refund_policy");
      this.refund_policy_title    = jsonObj.optString("refund_policy_title");
      this.privacy_policy         = jsonObj.optString("privacy_policy");
      this.privacy_policy_title   = jsonObj.optString("privacy_policy_title");
      this.terms_of_services      = jsonObj.optString("terms_of_services");
      this.terms_of_services_title = jsonObj.optString("terms_of_services_title");

      // Only an object-valued price_format is parsed; otherwise the default is the currency symbol
      // on the right, a space as thousands separator, a dot as decimal separator and two decimals.
      if (jsonObj.optJSONObject("price_format") != null){
         this.price_format             = new GBPriceFormat(jsonObj.optJSONObject("price_format"));
      } else {

         GBPriceFormat defaultPriceFormat = new GBPriceFormat();
         defaultPriceFormat.currency_display  = "SYMBOL";
         defaultPriceFormat.currency_position = "RIGHT";
         defaultPriceFormat.thousand_sep      = " ";
         defaultPriceFormat.decimal_sep       = ".";
         defaultPriceFormat.decimal_precision = 2;
         this.price_format = defaultPriceFormat;
      }

      this.guest_order_enabled    = jsonObj.optBoolean("guest_order_enabled");
      this.local_pickup_range     = jsonObj.optString("local_pickup_range");
      this.local_pickup_enabled   = jsonObj.optBoolean("local_pickup_enabled");
      this.product_types_management = jsonObj.optString("product_types_management");
      this.default_product_type   = jsonObj.optString("default_product_type");
      this.tax_on_shipping_rates  = jsonObj.optBoolean("tax_on_shipping_rates");
      this.tax_advanced_settings  = jsonObj.optBoolean("tax_advanced_settings");
      this.dominant_color         = jsonObj.optString("dominant_color");
      this.twitter_url            = jsonObj.optString("twitter_url");
      this.facebook_url           = jsonObj.optString("facebook_url");
      this.instagram_url          = jsonObj.optString("instagram_url");
      this.discountsCodeAvailable = jsonObj.optBoolean("discountsCodeAvailable");
      this.currency_display_symbol = jsonObj.optString("currency_display_symbol");
      // The four visibility values come from keys ending in _status (company_field_status for the
      // company field), not from keys named like the fields.
      this.company_visibility         = retrieveFieldVisibility(jsonObj.optString("company_field_status"));
      this.vat_number_visibility      = retrieveFieldVisibility(jsonObj.optString("vat_number_status"));
      this.customer_note_visibility   = retrieveFieldVisibility(jsonObj.optString("customer_note_status"));
      this.phone_number_visibility    = retrieveFieldVisibility(jsonObj.optString("phone_number_status"));
      // The JSON key is is_fast_checkout_enabled; below, the geocode comes from commerce_geocode,
      // the timezone from timezone, the date-time format from time_format and
      // delivery_slots_enabled from delivery_slots.
      this.isFastCheckoutEnabled      = jsonObj.optBoolean("is_fast_checkout_enabled");
      this.geo_code                   = new GBGeoPoint(jsonObj.optJSONObject("commerce_geocode"));
      this.gbCommerceTimezone         = new GBCommerceTimezone(jsonObj.optJSONObject("timezone"));
      this.gbCommerceDateTimeFormat   = new GBCommerceDateTimeFormat(jsonObj.optJSONObject("time_format"));
      this.delivery_slots_enabled     = jsonObj.optBoolean("delivery_slots");
   }

   /**
    * Exact, case-sensitive match: "EXCL_TAXES" gives TAX_EXCL, "INCL_TAXES" gives TAX_INCL, and
    * anything else, including "excl_taxes" or a string Utils.isStringValid rejects, gives UNKNOWN.
    */
   private TaxMode retrieveTaxMode(String mode) {
      if (Utils.isStringValid(mode)) {
         switch (mode) {
            case "EXCL_TAXES":
               return TaxMode.TAX_EXCL;
            case "INCL_TAXES":
               return TaxMode.TAX_INCL;
            default:
               return TaxMode.UNKNOWN;
         }
      }
      return TaxMode.UNKNOWN;
   }

   /**
    * Case-sensitive: only "Hidden" and "Mandatory" are recognised, so "hidden", "Optional" and
    * empty input all become OPTIONAL.
    */
   private FieldVisibility retrieveFieldVisibility(String status) {
      if (Utils.isStringValid(status)) {
         switch (status) {
            case "Hidden":
               return FieldVisibility.HIDDEN;
            case "Mandatory":
               return FieldVisibility.MANDATORY;
            default:
               return FieldVisibility.OPTIONAL;
         }
      }
      return FieldVisibility.OPTIONAL;
   }
}
