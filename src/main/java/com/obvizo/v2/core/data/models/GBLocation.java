/*
 * Reads lat and lng from JSON as floats. A null object gives -1 for both coordinates, and a
 * missing key gives -1 for that coordinate only.
 */
package com.obvizo.v2.core.data.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A latitude/longitude pair; -1 marks an unknown value.
 */
public class GBLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final float lat;
	private final float lng;

	public GBLocation(JSONObject json) {
		this(json == null ? -1 : (float) json.optDouble("lat", -1), json == null ? -1 : (float) json.optDouble("lng", -1));
	}

	public GBLocation(float lat, float lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public float getLat() {
		return lat;
	}

	public float getLng() {
		return lng;
	}
}
