/*
 * Builds the parameter maps for the loyalty requests. Every builder starts from getUserParams,
 * which takes the common user API parameters and adds the current user id. Each builder then puts
 * its own keys on top; several requests need nothing beyond that base.
 */
package com.obvizo.v2.core.loyalty.data;

import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBAppUser;

import java.util.Map;

/**
 * Parameters of the loyalty API requests: those common to the user API and the user id, plus each
 * request's own.
 */
public class LoyaltyApiUtils
{
	/**
	 * Writes userId into the map returned by the common-params call, so that map must accept puts.
	 */
	private static Map<String, String> getUserParams()
	{
		Map<String, String> params = GBApiUserClassicRequestUtils.getUserApiCommonParams();
		params.put("userId", GBAppUser.instance().getUserId());
		return params;
	}

	/**
	 * @param withReward true to get the reward of the card with it
	 */
	public static Map<String, String> getHttpParamsPunchcardDetails(boolean withReward)
	{
		Map<String, String> params = getUserParams();
		// The flag is sent as "1" or "0", not as a boolean word.
		params.put("withReward", withReward ? "1" : "0");
		return params;
	}

	public static Map<String, String> getHttpParamsDoPunchRequest()
	{
		return getUserParams();
	}

	public static Map<String, String> getHttpParamsDoPunchAutoCheckInRequest(GBPunchCard punchCard)
	{
		Map<String, String> params = getUserParams();
		// The punch card must carry a reward with a validation type, and the enum constant's name
		// is sent as it is.
		params.put("validationType", punchCard.getGBReward().getValidationType().name());
		return params;
	}

	public static Map<String, String> getHttpParamsDoPunchManualCheckInRequest(String longitude, String latitude)
	{
		Map<String, String> params = getUserParams();
		// Coordinates are passed through as the caller formatted them; nothing here parses or
		// checks them.
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		return params;
	}

	public static Map<String, String> getHttpParamsUserRewardList()
	{
		return getUserParams();
	}

	public static Map<String, String> getHttpParamsUserRewardDetails(String giftId)
	{
		Map<String, String> params = getUserParams();
		params.put("giftId", giftId);
		return params;
	}

	public static Map<String, String> getHttpParamsDoUserRewardRedeemRequest(String giftId)
	{
		// Redeeming sends the same parameters as the reward details request: the user base plus
		// giftId.
		return getHttpParamsUserRewardDetails(giftId);
	}

	public static Map<String, String> getHttpParamsRewardListGeoTarget()
	{
		return getUserParams();
	}

	public static Map<String, String> getHttpParamsUserClubCardDetails()
	{
		return getUserParams();
	}
}
