/*
 * Static helpers that each return a new map or url for one chat request. The current user's id is
 * read from GBAppUser and the webzine id from Settings at call time, so the values follow whoever
 * is logged in when the request is built.
 */
package com.obvizo.v2.core.chat.data;

import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Urls, parameters and headers of the chat API requests, made for the logged-in user.
 */
public class GBChatApiRequestUtils {

	/**
	 * The user api parameters of the device, with the user asking for a chat token.
	 */
	public static Map<String, String> getChatApiAuthParams() {
		Map<String, String> params = GBApiUserClassicRequestUtils.getUserApiCommonParams();
		// The user id is written into the map returned by getUserApiCommonParams, so that map must
		// accept new entries.
		params.put("userId", GBAppUser.instance().getUserId());
		return params;
	}

	/**
	 * The chat token got by GBChatApiManager.generateAuthTokenAsync authenticates every other request.
	 */
	public static Map<String, String> getChatApiHeader() {
		Map<String, String> headers = new HashMap<>();
		headers.put("X-User-Token", GBChatApiManager.instance().getChatToken());
		return headers;
	}

	public static String getOneToOneFirstPageUrl(String otherUserId) {
		// Path segments, in order: webzine id, current user id, other user id, then a closing
		// slash.
		return "https://chat.service.example/oneToOne/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/" + otherUserId + "/";
	}

	public static Map<String, String> getPostOpenChatListApiParams(String otherUserId) {
		// Singleton maps can't be changed; a caller needing more parameters must copy them into a
		// new map first.
		return Collections.singletonMap("otherUserId", otherUserId);
	}

	public static Map<String, String> getPostSpamListApiParams(String userId) {
		return Collections.singletonMap("userId", userId);
	}

	public static Map<String, String> postBlacklistParam(String blockedUserId) {
		return Collections.singletonMap("blockedUserId", blockedUserId);
	}

	public static Map<String, String> postChatMessageParams(String message) {
		return Collections.singletonMap("message", message);
	}
}
