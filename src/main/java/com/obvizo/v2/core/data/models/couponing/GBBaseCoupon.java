/*
 * Holds a coupon's id read from JSON, with a flag telling whether the coupon is usable; the flag
 * starts from the id and can be changed afterwards.
 */
package com.obvizo.v2.core.data.models.couponing;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of the coupons: the id, and whether the JSON gave a usable coupon.
 */
public class GBBaseCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private boolean correctlyGenerated;

	public GBBaseCoupon(JSONObject json) {
		id = json == null ? -1 : json.optInt("id", -1);
		// -1 stands for both a null object and a missing id, so either one makes the coupon
		// unusable.
		correctlyGenerated = id != -1;
	}

	public int getId() {
		return id;
	}

	public boolean isCorrectlyGenerated() {
		return correctlyGenerated;
	}

	public void setCorrectlyGenerated(boolean correctlyGenerated) {
		this.correctlyGenerated = correctlyGenerated;
	}
}
