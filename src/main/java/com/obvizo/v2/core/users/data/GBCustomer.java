/*
 * Customer record for commerce, parsed from a JSON object, with shipping addresses keyed by their
 * id. refreshCustomerFromJson sets scalar fields only when their key is present, so a second call
 * keeps earlier values for missing keys, but it always replaces the address map. The address
 * lookups and getFormattedBday read this parsed state; getAllAddresses and getShippingAddress
 * expect a refresh to have run first, since the map starts null.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCustomer extends AbsCommerceBaseModel{

    private static final String TAG = GBCustomer.class.getSimpleName();

    /**
     * The quoted dashes are literal, so bday must be a year, month and day separated by dashes.
     */
    public static final String CUSTOMER_BDAY_FORMAT = "yyyy'-'MM'-'dd";

    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String bday;

    private Map<String, GBCustomerAddress> addressesMap;
    private String defaultAddress;


    private GBCustomerStripeData stripeData;


    public GBCustomer(){}

    public void refreshCustomerFromJson(JSONObject customerJson){

        if(customerJson.has("id")){
            this.id = customerJson.optString("id");
        }

        if(customerJson.has("first_name")) {
            this.firstName = customerJson.optString("first_name", "");
        }

        if(customerJson.has("last_name")) {
            this.lastName = customerJson.optString("last_name", "");
        }

        if(customerJson.has("email")) {
            this.email = customerJson.optString("email", "");
        }

        if(customerJson.has("phone")) {
            this.phone = customerJson.optString("phone", "");
        }

        if (customerJson.has("bday")) {
            this.bday = customerJson.optString("bday", "");
        }

        // A new LinkedHashMap on each refresh drops addresses from earlier calls and keeps the
        // JSON array order for getAllAddresses; an address repeating an id overwrites the earlier
        // one but keeps its first position.
        this.addressesMap = new LinkedHashMap<>();
        if(customerJson.has("shipping_address")) {
            // optJSONArray gives null when the value is not an array, and that value is then
            // skipped.
            final JSONArray jsonArray = customerJson.optJSONArray("shipping_address");

            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i++){
                    GBCustomerAddress address = new GBCustomerAddress(jsonArray.optJSONObject(i));
                    this.addressesMap.put(address.getId(), address);
                }
            }
        }

        if(customerJson.has("default_shipping_address")) {
            this.defaultAddress = customerJson.optString("default_shipping_address", "");
        }
    }

    @Override
    public String getId(){
        return this.id;
    }

    public String getFirstName(){
        return this.firstName;
    }

    public String getLastName(){
        return this.lastName;
    }

    public String getEmail(){
        return this.email;
    }

    public String getPhone() {
        return phone;
    }

    public String getBday() {
        return bday;
    }

    public boolean hasAddress(){
        return this.addressesMap != null && !this.addressesMap.isEmpty();
    }

    public List<GBCustomerAddress> getAllAddresses(){
        return new ArrayList<>(this.addressesMap.values());
    }

    public GBCustomerAddress getShippingAddress(String addressId){
        return this.addressesMap.get(addressId);
    }

    public String getDefaultAddress(){return this.defaultAddress;}

    /**
     * Returns false for an id that Utils.isStringValid rejects, before any map check; otherwise
     * true only if that id was among the parsed addresses.
     */
    public boolean isAddressValid(String addressId){

        if(Utils.isStringValid(addressId)) {
            return this.addressesMap != null && addressesMap.keySet().contains(addressId);
        } else {
            return false;
        }
    }

    public String getFullName(){
        return this.firstName + " " + this.lastName;
    }

    /**
     * Parses bday with CUSTOMER_BDAY_FORMAT and reformats it with the caller's pattern in the
     * default locale; e.g. the pattern "dd/MM" turns the stored year-month-day text into
     * day/month. If Utils.isStringNonNull rejects bday, or parsing or formatting fails, the result
     * is an empty string.
     */
    public String getFormattedBday(String format) {

        if(Utils.isStringNonNull(bday)) {

            Calendar calendar = Calendar.getInstance();

            try {

                calendar.setTime(new SimpleDateFormat(CUSTOMER_BDAY_FORMAT, Locale.getDefault()).parse(bday));

                return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());

            } catch (Exception e) {

                GBLog.e(TAG, "Impossible to parse displayed birthday", e);

                return "";
            }
        }

        return "";
    }

    public void setPaymentData(GBCustomerStripeData sourcesData){

    }

    public GBCustomerStripeData getStripeData(){
        return this.stripeData;
    }

}
