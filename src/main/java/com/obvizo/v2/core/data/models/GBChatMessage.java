/*
 * Builds messages either from server JSON or locally for sending, and orders them by timestamp,
 * largest first. Equality and hashing use the id and the timestamp together, so a locally made
 * message (id -1) equals another only when the timestamps match too. The error flag and the
 * timestamp setters let a pending message be marked failed, reset to waiting, or re-dated.
 */
package com.obvizo.v2.core.data.models;

import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A chat message with another user; ordered by time, newest first. A message being sent has no
 * id (-1) until the server sends it back.
 */
public class GBChatMessage implements Serializable, Comparable<GBChatMessage> {

	private static final long serialVersionUID = 1L;

	/**
	 * 60 × 60 × 1000 = 3,600,000 milliseconds.
	 */
	private static final long ONE_HOUR = 60 * 60 * 1000;

	private final int msgID;
	private final String message;
	private final String otherUserId;
	private final boolean incoming;
	private long timestamp;
	private boolean inError;

	public GBChatMessage(JSONObject json, String otherUserId) {
		this.msgID = json.optInt("id", -1);
		this.message = json.optString("message", "");
		this.otherUserId = otherUserId;
		// A message is incoming only when its "from" field equals the other user's id; a null
		// other user id makes every message outgoing.
		this.incoming = otherUserId != null && otherUserId.equals(json.optString("from"));
		// Defaults to 0 when the JSON has no timestamp.
		this.timestamp = json.optLong("timestamp");
	}

	public GBChatMessage(String message, long timestamp, boolean incoming, String otherUserId) {
		this.msgID = -1;
		this.message = message;
		this.timestamp = timestamp;
		this.incoming = incoming;
		this.otherUserId = otherUserId;
	}

	public int getMsgID() {
		return msgID;
	}

	public String getMessage() {
		return message;
	}

	public String getOtherUserId() {
		return otherUserId;
	}

	public boolean isIncomingMessage() {
		return incoming;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Date getDate() {
		return new Date(timestamp);
	}

	/**
	 * Both formats come from Settings and are applied to the timestamp read as milliseconds, with
	 * a new formatter built on each call.
	 */
	public String getDateMsg() {
		return new SimpleDateFormat(Settings.getGbsettingsDatelocalisationFormathour()).format(getDate());
	}

	public String getTimeSeparator() {
		return new SimpleDateFormat(Settings.getGbsettingsDatelocalisationFormattxt4()).format(getDate());
	}

	public boolean isMessageInError() {
		return inError;
	}

	public void setMessageInError() {
		inError = true;
	}

	public void setMessageInWaitingState() {
		inError = false;
	}

	public void setCurrentTimestamp() {
		timestamp = System.currentTimeMillis();
	}

	/**
	 * A message waiting for the server is dated one hour ahead, so it stays the newest one.
	 */
	public void setCurrentTimestampMoreAnOur() {
		timestamp = System.currentTimeMillis() + ONE_HOUR;
	}

	@Override
	public int compareTo(GBChatMessage other) {
		// The arguments are swapped so that larger timestamps sort first: with 2000 and 1000,
		// Long.compare(1000, 2000) is -1, which puts 2000 ahead.
		return Long.compare(other.timestamp, timestamp);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GBChatMessage && ((GBChatMessage) o).msgID == msgID && ((GBChatMessage) o).timestamp == timestamp;
	}

	@Override
	public int hashCode() {
		// The cast to int keeps only the low 32 bits of the timestamp.
		return 31 * msgID + (int) timestamp;
	}
}
