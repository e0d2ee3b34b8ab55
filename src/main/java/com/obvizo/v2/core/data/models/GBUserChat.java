/*
 * Parses a chat user from JSON and can also be passed through a Parcel; sorting compares names
 * ignoring case. A missing name gives "", a missing photo gives null, and messages are allowed
 * unless the JSON says otherwise.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user as the chat knows them: id, name, photo and whether they accept messages; ordered by name.
 */
public class GBUserChat implements Parcelable, Serializable, Comparable<GBUserChat> {

	private static final long serialVersionUID = 1L;

	private final String userId;
	private final String name;
	private final String urlPhoto;
	private final boolean allows_message;

	public GBUserChat(JSONObject json) {
		userId = json.optString("id");
		name = json.optString("name", "");
		urlPhoto = json.optString("urlPhoto", null);
		allows_message = json.optBoolean("allows_message", true);
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them; the boolean travels as a
	 * byte, 1 for true and 0 for false.
	 */
	private GBUserChat(Parcel in) {
		userId = in.readString();
		name = in.readString();
		urlPhoto = in.readString();
		allows_message = in.readByte() == 1;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getUrlPhoto() {
		return urlPhoto;
	}

	public boolean isAllows_message() {
		return allows_message;
	}

	@Override
	public int compareTo(GBUserChat other) {
		// Case-insensitive, so "anna" and "Anna" compare as equal.
		return name.compareToIgnoreCase(other.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(name);
		dest.writeString(urlPhoto);
		dest.writeByte((byte) (allows_message ? 1 : 0));
	}

	public static final Parcelable.Creator<GBUserChat> CREATOR = new Parcelable.Creator<GBUserChat>() {
		@Override
		public GBUserChat createFromParcel(Parcel in) {
			return new GBUserChat(in);
		}

		@Override
		public GBUserChat[] newArray(int size) {
			return new GBUserChat[size];
		}
	};
}
