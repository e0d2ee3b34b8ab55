/*
 * Address record built from a JSON object, created empty, or restored from an Android Parcel.
 * Every string field defaults to "" and isShipping to true when its JSON key is missing.
 * writeToParcel and the Parcel constructor handle the same fields in the same order (id,
 * isShipping as one byte, then the strings from prefix to email), because a Parcel is read back
 * strictly in sequence; a new field has to be added to both in the same place.
 */
package com.obvizo.v2.core.users.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBCustomerAddress implements Parcelable {

    /**
     * GBCustomer uses this as the key of its address map, so two addresses that both lack an id
     * share the key "" and the later one replaces the earlier.
     */
    private String id;
    public boolean isShipping;
    public String prefix;
    public String firstName;
    public String middleName;
    public String lastName;
    public String suffix;
    public String street;
    public String city;
    public String zipcode;
    public String state;
    public String country;
    public String extra;
    public String localizedAddress;
    public String company;
    public String vatNumber;
    public String email;

    /**
     * Any key absent from jsonObject falls back to "" (true for is_shipping); optString also turns
     * non-string values such as numbers into their text.
     */
    public GBCustomerAddress(JSONObject jsonObject){
        this.id = jsonObject.optString("id", "");
        this.isShipping = jsonObject.optBoolean("is_shipping", true);
        this.prefix = jsonObject.optString("prefix", "");
        this.firstName = jsonObject.optString("first_name", "");
        this.middleName = jsonObject.optString("middle_name", "");
        this.lastName = jsonObject.optString("last_name", "");
        this.suffix = jsonObject.optString("suffix", "");
        this.street = jsonObject.optString("street", "");
        this.city = jsonObject.optString("city", "");
        this.zipcode = jsonObject.optString("zipcode", "");
        this.state = jsonObject.optString("state", "");
        this.country = jsonObject.optString("country", "");
        this.extra = jsonObject.optString("extra", "");
        this.localizedAddress = jsonObject.optString("localized_address", "");
        this.company = jsonObject.optString("company", "");
        this.vatNumber = jsonObject.optString("vat_number", "");
        this.email = jsonObject.optString("email", "");

        CheckoutAddressType addressType = CheckoutAddressType.CHECKOUT_ADDRESS_NORMAL;
    }

    public GBCustomerAddress() {
        this.id = "";
        this.isShipping = true;
        this.prefix = "";
        this.firstName = "";
        this.middleName = "";
        this.lastName = "";
        this.suffix = "";
        this.street = "";
        this.city = "";
        this.zipcode = "";
        this.state = "";
        this.country = "";
        this.extra = "";
        this.localizedAddress = "";
        this.company = "";
        this.vatNumber = "";
        this.email = "";
    }

    public String getId() {
        return id;
    }

    public enum CheckoutAddressType {
        CHECKOUT_ADDRESS_NORMAL,
        CHECKOUT_ADDRESS_FAST
    }

    /**
     * Reads fields back in the exact order writeToParcel writes them; isShipping arrives as a byte
     * where any non-zero value means true.
     */
    protected GBCustomerAddress(Parcel in) {
        this.id = in.readString();
        this.isShipping = in.readByte() != 0;
        this.prefix = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.suffix = in.readString();
        this.street = in.readString();
        this.city = in.readString();
        this.zipcode = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.extra = in.readString();
        this.localizedAddress = in.readString();
        this.company = in.readString();
        this.vatNumber = in.readString();
        this.email = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte((byte) (this.isShipping ? 1 : 0));
        dest.writeString(this.prefix);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.suffix);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.zipcode);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.extra);
        dest.writeString(this.localizedAddress);
        dest.writeString(this.company);
        dest.writeString(this.vatNumber);
        dest.writeString(this.email);
    }

    /**
     * Parcelable needs this static creator for the platform to rebuild instances; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<GBCustomerAddress> CREATOR = new Creator<GBCustomerAddress>() {
        @Override
        public GBCustomerAddress createFromParcel(Parcel in) {
            return new GBCustomerAddress(in);
        }

        @Override
        public GBCustomerAddress[] newArray(int size) {
            return new GBCustomerAddress[size];
        }
    };
}
