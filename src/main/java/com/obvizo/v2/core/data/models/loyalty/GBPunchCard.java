/*
 * Parses the user's punch card. A null object still builds a card, with zero counts and no reward,
 * flagged as not generated. isValid also needs a reward and a positive limit, and replaceTokens
 * fills display templates from the counts.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * The user's punch card: punches so far, punches needed, the reward, and the gift won by the
 * last punch if any.
 */
public class GBPunchCard extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private final boolean validGeneration;
	private int punches;
	private int punchesLimit;
	private GBReward reward;
	private GBGiftDetail giftDetail;

	public GBPunchCard(JSONObject json) {
		validGeneration = json != null;
		if (json != null) {
			punches = json.optInt("punches");
			punchesLimit = json.optInt("punches_limit");
			JSONObject rewardJson = json.optJSONObject("reward");
			reward = rewardJson != null ? new GBReward(rewardJson) : null;
			JSONObject giftJson = json.optJSONObject("gift");
			giftDetail = giftJson != null ? new GBGiftDetail(giftJson) : null;
		}
	}

	public boolean isValidGeneration() {
		return validGeneration;
	}

	public boolean isValid() {
		// Example: a missing punches_limit reads 0 through optInt, so the card is invalid even
		// when it has a reward.
		return validGeneration && reward != null && punchesLimit > 0;
	}

	public int getPunches() {
		return punches;
	}

	public int getPunchesLimit() {
		return punchesLimit;
	}

	public GBReward getGBReward() {
		return reward;
	}

	public void setGBReward(GBReward reward) {
		this.reward = reward;
	}

	public GBGiftDetail getGBGiftDetail() {
		return giftDetail;
	}

	/**
	 * Fills [PROGRESS] (punches), [TOTAL] (punches needed) and [PUNCHES] (punches left).
	 */
	public String replaceTokens(String template) {
		// Example: 3 punches of 10 gives [PROGRESS]=3, [TOTAL]=10, [PUNCHES]=7. Nothing clamps the
		// result, so punches above the limit give a negative count left.
		return template.replace("[PROGRESS]", String.valueOf(punches))
				.replace("[TOTAL]", String.valueOf(punchesLimit))
				.replace("[PUNCHES]", String.valueOf(punchesLimit - punches));
	}
}
