/*
 * Keeps the day value read from one geopush time-slot JSON object and lets it travel between
 * components both as Serializable and as Parcelable.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A time slot of a geopush, for one day of the week.
 */
public class GeopushTimeSlots implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private final int mDay;

    public GeopushTimeSlots(JSONObject timeSlotJson) {
        // A missing day, or one that cannot be read as a number, gives -1.
        mDay = timeSlotJson.optInt("day", -1);
    }

    private GeopushTimeSlots(Parcel in) {
        // Reads the single int in the same order that writeToParcel writes it; the two must change
        // together.
        mDay = in.readInt();
    }

    public int getDay() {
        return mDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDay);
    }

    /**
     * Required by Parcelable so the platform can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GeopushTimeSlots> CREATOR = new Creator<GeopushTimeSlots>() {

        @Override
        public GeopushTimeSlots createFromParcel(Parcel source) {
            return new GeopushTimeSlots(source);
        }

        @Override
        public GeopushTimeSlots[] newArray(int size) {
            return new GeopushTimeSlots[size];
        }
    };
}
