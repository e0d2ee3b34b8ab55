/*
 * Parses one conversation entry, wraps its last message in a GBChatMessage and sorts by that
 * message, so a sorted list comes out newest first. The other user's profile is attached later
 * with setUser, and the read flag can be raised locally with setAsRead.
 */
package com.obvizo.v2.core.data.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A conversation of the open chat list: its last message and the other user; the most recent
 * conversations come first.
 */
public class GBChatConversation implements Serializable, Comparable<GBChatConversation> {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final String otherUserId;
	private final GBChatMessage lastMessage;
	private GBUserChat user;
	private boolean read;
	private boolean blacklisted;
	private int lastReadByOtherUser;

	public GBChatConversation(JSONObject json) {
		id = json.optInt("id");
		otherUserId = json.optString("other_user_id");
		JSONObject message = json.optJSONObject("last_message");
		// A missing last_message becomes an empty message with id -1 and timestamp 0, which sorts
		// after every dated conversation.
		lastMessage = new GBChatMessage(message != null ? message : new JSONObject(), otherUserId);
		read = json.optBoolean("read");
		// Defaults to -1 when the server sends no value.
		lastReadByOtherUser = json.optInt("last_read_by_other_user", -1);
	}

	public int getId() {
		return id;
	}

	public String getOtherUserId() {
		return otherUserId;
	}

	public GBChatMessage getLastMessage() {
		return lastMessage;
	}

	public GBUserChat getOtherUser() {
		return user;
	}

	public void setUser(GBUserChat user) {
		this.user = user;
	}

	/**
	 * An outgoing last message always counts as read; only an incoming one depends on the read
	 * flag.
	 */
	public boolean isLastMessageRead() {
		return read || !lastMessage.isIncomingMessage();
	}

	public void setAsRead() {
		read = true;
	}

	public void refreshLastReadByUserId(int msgId) {
		lastReadByOtherUser = msgId;
	}

	public boolean isBlacklisted() {
		return blacklisted;
	}

	public void setBlacklisted(boolean blacklisted) {
		this.blacklisted = blacklisted;
	}

	@Override
	public int compareTo(GBChatConversation other) {
		// Delegates to the message order, so the conversation with the newer last message comes
		// first.
		return lastMessage.compareTo(other.lastMessage);
	}
}
