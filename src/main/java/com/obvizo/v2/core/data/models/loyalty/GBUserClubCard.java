/*
 * Parses the user's club card status: the current level, the next level and the punch-based next
 * level as optional GBClubCard objects, plus punch counts. A null object is treated as empty, so
 * every field takes its default instead of failing.
 */
package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * The user's club card: the level reached, the next one and the punches needed for it.
 */
public class GBUserClubCard extends GBBaseModel {

	private static final long serialVersionUID = 1L;

	private final int cardId;
	private final GBClubCard clubCard;
	private final GBClubCard nextClubCard;
	private final GBClubCard punchesNextClubCard;
	private final int remainingPunchesBecomeMember;
	private final int totalUserPunches;
	private GBPunchCard userPunchCardDetails;

	public GBUserClubCard(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		// -1 marks a missing card id, and the same applies to a missing remaining count below; a
		// missing total reads 0.
		cardId = json.optInt("card_id", -1);
		clubCard = clubCard(json, "club_card");
		nextClubCard = clubCard(json, "next_club_card");
		punchesNextClubCard = clubCard(json, "punches_next_club_card");
		remainingPunchesBecomeMember = json.optInt("remaining_punches_become_member", -1);
		totalUserPunches = json.optInt("total_user_punches");
	}

	/**
	 * Returns null when the key is absent or not an object, so each of the three levels may be
	 * null.
	 */
	private static GBClubCard clubCard(JSONObject json, String key) {
		JSONObject card = json.optJSONObject(key);
		return card != null ? new GBClubCard(card) : null;
	}

	public int getCardId() {
		return cardId;
	}

	public GBClubCard getClubCard() {
		return clubCard;
	}

	public GBClubCard getNextClubCard() {
		return nextClubCard;
	}

	public GBClubCard getPunchesNextClubCard() {
		return punchesNextClubCard;
	}

	public int getRemainingPunchesBecomeMember() {
		return remainingPunchesBecomeMember;
	}

	public int getTotalUserPunches() {
		return totalUserPunches;
	}

	/**
	 * Set afterwards by the caller rather than read from this JSON; it stays null until then.
	 */
	public void setUserPunchCardDetails(GBPunchCard userPunchCardDetails) {
		this.userPunchCardDetails = userPunchCardDetails;
	}
}
