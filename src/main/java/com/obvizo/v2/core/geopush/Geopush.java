/*
 * Holds one location-triggered push rule, read either from a JSON object or from a Parcel, plus
 * the runtime state used to decide when to show it: last shown time, whether the device was in the
 * region and since when, and a shown flag. The JSON constructor falls back to defaults for missing
 * keys, and the getters convert the stored delay and send-after values into milliseconds.
 * getFromParcel and writeToParcel must read and write the fields in exactly the same order. Time
 * slots are kept as a list and looked up by day.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents a Geopush object
 */
public class Geopush implements Serializable, Parcelable {

    /**
     * Fixed so that Java serialization of this class stays readable; changing it makes any earlier
     * serialized instance fail to deserialize.
     */
    private static final long serialVersionUID = -1761339275907433252L;

    private static final String TAG = Geopush.class.getSimpleName();

    /**
     * Only the first entry of "area_ids" is kept here.
     */
    private int mAreaId;
    private boolean mUseLocalTime;
    private int mEnterRadius;
    private int mId;
    private boolean mIsActive;
    private String mDayPeriodStart;
    private int mExitRadius;
    /**
     * Kept in the JSON's own unit; getSendDelay multiplies it by 1000.
     */
    private long mSendDelay;
    private int mWebzineId;
    /**
     * Kept in minutes; getSendAfter converts it to milliseconds.
     */
    private int mSendAfter;
    private String mDayPeriodEnd;
    private String mMessage;
    private int mSendOn;
    private String mSound;
    private String mAction;
    private String mAreaTypename;
    /**
     * -1 means the push has not been shown yet.
     */
    private long mLastTimestampPushShown = -1;

    private boolean mWasInRegion = false;
    /**
     * -1 whenever mWasInRegion is false; otherwise the wall-clock time of the last entry into the
     * region, maintained by setwasInRegion.
     */
    private long mInRegionSinceTimestamp = -1;

    //pour la navigation en RV
    private String mSectionId;
    private String mItemId;
    private String mUrl;


    private List<GeopushTimeSlots> mTimeSlotsList;

    /**
     * This flag is not written to the Parcel, so after a parcel round trip it is false again.
     */
    private boolean mWasShowed;

    public Geopush(JSONObject geopushJson) {
        try {
            // A missing array leaves mAreaId at 0, and optInt(0) also yields 0 for an empty array.
            JSONArray areaIds = geopushJson.optJSONArray("area_ids");
            if (areaIds != null) {
                mAreaId = areaIds.optInt(0);
            }
            mUseLocalTime = geopushJson.optBoolean("use_local_time", false);
            // -1 marks a radius absent from the JSON.
            mEnterRadius =  geopushJson.optInt("enter_radius", -1);
            mId =  geopushJson.optInt("id", -1);
            mIsActive = geopushJson.optBoolean("is_active", false);
            mDayPeriodStart = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "day_period_start", null);
            if (mDayPeriodStart != null) {
                // Rewrites the trailing UTC marker as an explicit offset, e.g. "08:00:00Z" becomes
                // "08:00:00+00:00", before the string is later handed to getDateObject.
                mDayPeriodStart = mDayPeriodStart.replace("Z", "+00:00");
            }
            mExitRadius = geopushJson.optInt("exit_radius", -1);
            mSendDelay = geopushJson.optLong("send_delay", 0);

            mWebzineId = geopushJson.optInt("webzine_id", -1);

            mSound = PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "sound", null);

            mAction =  PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "action", null);
            mAreaTypename =  PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "area_typename", "unknown");

            mSendAfter =  geopushJson.optInt("send_after", 0);

            mDayPeriodEnd =  PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "day_period_end", null);
            if (mDayPeriodEnd != null) {
                mDayPeriodEnd = mDayPeriodEnd.replace("Z", "+00:00");
            }

            mMessage =  PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "message", "");
            mSendOn =  geopushJson.optInt("send_on", -1);

            mSectionId =  PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "section_id", null);
            mItemId =  PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "item_id", null);
            mUrl =  PushAPIUtils.retrieveStringValueFromJsonObject(geopushJson, "url", null);


            // Entries of "time_slots" that are not JSON objects are skipped rather than failing
            // the whole parse.
            mTimeSlotsList = new ArrayList<>();
            JSONArray timeSlotsJsonArray = geopushJson.optJSONArray("time_slots");

            if (timeSlotsJsonArray != null) {
                for (int i=0 ; i<timeSlotsJsonArray.length() ; i++) {
                    JSONObject timeSlotJson = timeSlotsJsonArray.optJSONObject(i);
                    if (timeSlotJson != null) {
                        mTimeSlotsList.add(new GeopushTimeSlots(timeSlotJson));
                    }
                }
            }
        }
        catch(Exception e) {
            // On any exception the fields parsed so far keep their values and the rest stay at
            // Java defaults (0, false, null), not at the opt defaults used above.
            GBLog.e(TAG, "Error while parsing JSON", e);
        }
    }

    public Geopush(Parcel in) {
        getFromParcel(in);
    }

    /**
     * Reads must mirror writeToParcel one for one; booleans travel as a byte, 1 for true and
     * anything else read as false.
     */
    public void getFromParcel(Parcel in) {
        mAreaId = in.readInt();
        mUseLocalTime = in.readByte() == 1;
        mEnterRadius = in.readInt();
        mId = in.readInt();
        mIsActive = in.readByte() == 1;
        mDayPeriodStart = in.readString();
        mExitRadius = in.readInt();
        mSendDelay = in.readLong();
        mWebzineId = in.readInt();
        mAction = in.readString();
        mAreaTypename = in.readString();
        mSendAfter = in.readInt();
        mDayPeriodEnd = in.readString();
        mMessage = in.readString();
        mSendOn = in.readInt();
        mSound = in.readString();
        mSectionId = in.readString();
        mItemId = in.readString();
        mUrl = in.readString();
        mLastTimestampPushShown = in.readLong();
        mWasInRegion = in.readByte() == 1;
        mInRegionSinceTimestamp = in.readLong();

        // A null list is replaced with an empty one so hasTimeSlots and getGeopushTimeSlotsByDay
        // can iterate it.
        mTimeSlotsList = in.createTypedArrayList(GeopushTimeSlots.CREATOR);
        if (mTimeSlotsList == null) {
            mTimeSlotsList = new ArrayList<>();
        }
    }

    public int getAreaIds() {
        return mAreaId;
    }

    public boolean useLocalTime() {
        return mUseLocalTime;
    }

    public int getEnterRadius() {
        return mEnterRadius;
    }

    public int getId() {
        return mId;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public String getDayPeriodStart() {
        return mDayPeriodStart;
    }

    /**
     * @return the delay to apply to the push (ms)
     */
    public long getSendDelay() {
        // For example, a stored 30 returns 30000.
        return mSendDelay * 1000;
    }

    public int getExitRadius() {
        return mExitRadius;
    }

    public int getWebzineId() {
        return mWebzineId;
    }

    public String getAreaTypename() {
        return mAreaTypename;
    }

    public String getAction() {
        return mAction;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * @return the send after delay (ms), configured in minutes
     */
    public int getSendAfter() {
        // For example, 5 minutes returns 5 * 60 * 1000 = 300000 ms; the product is int arithmetic,
        // so values above 35791 minutes overflow.
        return mSendAfter * 60 * 1000;
    }

    public String getDayPeriodEnd() {
        return mDayPeriodEnd;
    }

    /**
     * @return Frequency to display
     */
    public int getSendOn() {
        return mSendOn;
    }

    public boolean isBeacon() {
        // Exact, case-sensitive match; a null typename is never treated as a beacon.
        return mAreaTypename != null && (mAreaTypename.contentEquals("ibeacon"));
    }

    public long getLastTimestampPushShown() {
        return mLastTimestampPushShown;
    }

    public void setLastTimestampPushShown(long mLastTimestampPushShown) {
        this.mLastTimestampPushShown = mLastTimestampPushShown;
    }

    public boolean wasInRegion() {
        return mWasInRegion;
    }

    /**
     * The entry time is set only on a false-to-true transition, so repeated true calls keep the
     * first entry time; false always resets it to -1.
     */
    public void setwasInRegion(boolean wasInRegion) {
        if (!wasInRegion) {
            mInRegionSinceTimestamp = -1;
        }
        else if (wasInRegion && mWasInRegion != wasInRegion) {
            mInRegionSinceTimestamp = System.currentTimeMillis();
        }

        mWasInRegion = wasInRegion;
    }

    public long getInRegionSinceTimestamp() {
        return mInRegionSinceTimestamp;
    }

    public Date getDateObject(String date) {
        // Parses with the shared CommonConstants formatters, e.g. for the day period strings
        // normalised in the constructor.
        return Utils.parseDate(date, CommonConstants.FORMATERS);
    }

    /**
     * Returns the first slot whose day matches, or null when none does.
     */
    public GeopushTimeSlots getGeopushTimeSlotsByDay(int nDay) {

        for(GeopushTimeSlots timeSlots : mTimeSlotsList) {
            if (timeSlots.getDay() == nDay) {
                return timeSlots;
            }
        }

        return null;
    }

    public boolean hasTimeSlots() {
        return !mTimeSlotsList.isEmpty();
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean wasShowed() {
        return mWasShowed;
    }

    public void setWasShowed(boolean mWasShowed) {
        this.mWasShowed = mWasShowed;
    }

    public String getSound() {
        return mSound;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    public static final Creator<Geopush> CREATOR = new Creator<Geopush>() {

        @Override
        public Geopush createFromParcel(Parcel source) {
            return new Geopush(source);
        }

        @Override
        public Geopush[] newArray(int size) {
            return new Geopush[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout read back by getFromParcel; adding a
        // field means adding it at the same position in both methods.
        dest.writeInt(mAreaId);
        dest.writeByte((byte) (mUseLocalTime ? 1 : 0));
        dest.writeInt(mEnterRadius);
        dest.writeInt(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mDayPeriodStart);
        dest.writeInt(mExitRadius);
        dest.writeLong(mSendDelay);
        dest.writeInt(mWebzineId);
        dest.writeString(mAction);
        dest.writeString(mAreaTypename);
        dest.writeInt(mSendAfter);
        dest.writeString(mDayPeriodEnd);
        dest.writeString(mMessage);
        dest.writeInt(mSendOn);
        dest.writeString(mSound);
        dest.writeString(mSectionId);
        dest.writeString(mItemId);
        dest.writeString(mUrl);
        dest.writeLong(mLastTimestampPushShown);
        dest.writeByte((byte) (mWasInRegion ? 1 : 0));
        dest.writeLong(mInRegionSinceTimestamp);
        // Written last so that getFromParcel can rebuild it with GeopushTimeSlots.CREATOR after
        // all scalar fields.
        dest.writeTypedList(mTimeSlotsList);
    }
}
