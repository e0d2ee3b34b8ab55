/*
 * Immutable pair of an image id and url that can be sent through a Parcel or through Java
 * serialization.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Old (v3) image of an item: its id and url.
 */
public class GBItemPhoto implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String url;

	public GBItemPhoto(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
		@Override
		public GBItemPhoto createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first string read becomes the id.
			// This matches the order in which writeToParcel writes the fields.
			return new GBItemPhoto(source.readString(), source.readString());
		}

		@Override
		public GBItemPhoto[] newArray(int size) {
			return new GBItemPhoto[size];
		}
	};
}
