/*
 * Parses one loyalty reward from JSON. Display texts default to empty strings, while URLs and the
 * expiry stay null when absent. The validation type is mapped onto the enum, with
 * NO_VALIDATION_NEEDED for anything unknown, and the checking delays are stored in milliseconds.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * A reward of the loyalty program: its texts and icon, and how a punch for it is validated.
 */
public class GBReward extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Constant names must match the server's validation_type text exactly, because the constructor
	 * maps it with valueOf.
	 */
	public enum GBRewardValidationType {
		SCANNING_QR_CODE, NO_VALIDATION_NEEDED, AUTOMATIC_CHECK_IN_VALIDATION, MANUAL_CHECK_IN_VALIDATION, SOCIAL_SHARING_VALIDATION
	}

	private final String title;
	private final String description;
	private final String reward;
	private final String iconUrl;
	private final boolean iconEnabled;
	private final boolean iconColored;
	/**
	 * Kept as raw text; GBGiftDetail parses it to decide whether a gift has expired.
	 */
	private final String willExpireAt;
	private final String detailBackgroundImageUrl;
	private final GBRewardValidationType validationType;
	private final long automaticCheckingDelay;
	private final long manualCheckingDelay;
	private final String socialSharingUrl;
	private final String socialSharingTitle;
	private final String qrcodeValidationUrl;

	public GBReward(JSONObject json) {
		title = json.optString("title", "");
		description = json.optString("description", "");
		reward = json.optString("reward", "");
		iconUrl = json.optString("icon_url", null);
		iconEnabled = json.optBoolean("icon_enabled");
		iconColored = json.optBoolean("icon_colored");
		willExpireAt = json.optString("will_expire_at", null);
		detailBackgroundImageUrl = json.optString("detail_background_image_url", null);
		GBRewardValidationType type;
		try {
			// A missing field gives an empty string, and valueOf rejects it just like an unknown
			// or differently cased name; all of these fall back to NO_VALIDATION_NEEDED.
			type = GBRewardValidationType.valueOf(json.optString("validation_type"));
		} catch (IllegalArgumentException e) {
			type = GBRewardValidationType.NO_VALIDATION_NEEDED;
		}
		validationType = type;
		// Seconds become milliseconds: for example 30 becomes 30000. A missing field gives 0.
		automaticCheckingDelay = json.optLong("automatic_checking_delay") * 1000;
		manualCheckingDelay = json.optLong("manual_checking_delay") * 1000;
		socialSharingUrl = json.optString("social_sharing_url", null);
		// The sharing title defaults to empty, while the sharing and QR code URLs stay null when
		// absent.
		socialSharingTitle = json.optString("social_sharing_title", "");
		qrcodeValidationUrl = json.optString("qrcode_validation_url", null);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getReward() {
		return reward;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isIconEnabled() {
		return iconEnabled;
	}

	public boolean isIconColored() {
		return iconColored;
	}

	public String getWillExpireAt() {
		return willExpireAt;
	}

	public String getDetailBackgroundImageUrl() {
		return detailBackgroundImageUrl;
	}

	public GBRewardValidationType getValidationType() {
		return validationType;
	}

	public long getAutomaticCheckingDelayInMillis() {
		return automaticCheckingDelay;
	}

	public long getManualCheckingDelayInMillis() {
		return manualCheckingDelay;
	}

	public String getSocialSharingUrl() {
		return socialSharingUrl;
	}

	public String getSocialSharingTitle() {
		return socialSharingTitle;
	}

	public String getQrcodeValidationUrl() {
		return qrcodeValidationUrl;
	}
}
