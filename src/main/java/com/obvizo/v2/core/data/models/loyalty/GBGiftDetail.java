/*
 * Parses a won gift into its id, its reward and its redemption date, and decides whether the gift
 * can still be used. The reward is built from an empty object when absent, so it is never null.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

/**
 * A gift won by the user: the reward and when it was redeemed.
 */
public class GBGiftDetail extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final GBReward reward;
	private String redeemedOn;

	public GBGiftDetail(JSONObject json) {
		id = json.optInt("id", -1);
		JSONObject rewardJson = json.optJSONObject("reward");
		reward = new GBReward(rewardJson != null ? rewardJson : new JSONObject());
		// An explicit JSON null is kept as null, so isGiftValid sees no redemption.
		redeemedOn = json.isNull("redeemed_on") ? null : json.optString("redeemed_on");
	}

	public int getId() {
		return id;
	}

	public GBReward getReward() {
		return reward;
	}

	public String getRedeemedOn() {
		return redeemedOn;
	}

	public void setRedeemedOn(String redeemedOn) {
		this.redeemedOn = redeemedOn;
	}

	/**
	 * Not redeemed yet, and not expired.
	 */
	public boolean isGiftValid() {
		Date expiry = Utils.parseDate(reward.getWillExpireAt(), CommonConstants.FORMATERS);
		// A null expiry from the parse counts as never expiring; any valid redemption text counts
		// as used.
		return !Utils.isStringValid(redeemedOn) && (expiry == null || expiry.after(new Date()));
	}
}
