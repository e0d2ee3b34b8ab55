/*
 * Talks to the chat backend over HTTP and keeps a disk cache of chat state: the auth token in
 * shared preferences, the open conversation list, the known chat users, and per-user lists of
 * messages and failed sends. Each network call runs in an AsyncTask whose doInBackground returns
 * null on success or a localized error string on failure, and whose onPostExecute turns that into
 * a listener callback; getInfoChatUsersListAsync and getBlockedUsers instead block on the task's
 * result. In most requests a 401 reply deletes the stored token so the next generateAuthTokenAsync
 * call fetches a new one. The singleton's fields mConversationsList, userChatList, next_page and
 * page_count are shared by all requests and are overwritten by each request that sets them.
 */
package com.obvizo.v2.core.chat.data;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBChatApiManager {

	/**
	 * Lazily created by instance(); the constructor is private, so every caller shares this one
	 * object and its cached lists.
	 */
	private static GBChatApiManager mInstance;
	/**
	 * Millisecond time of the last users-cache save, loaded from the userschat.timestamp file only
	 * when getUsersChatListFromCache reads it. It stays -1 until then, and
	 * infoChatUsersListCacheNeedsRefresh tests it against a ten-minute age.
	 */
	private long timestamp = -1;

	/**
	 * Callback for requests that only report success or failure; both methods are called on the
	 * main thread from onPostExecute.
	 */
	public interface GBChatApiSimpleListener {
		void onRequestSuccess();

		void onRequestFailed();
	}

	/**
	 * Callback for conversation and user list requests. onRequestSuccess receives the merged
	 * shared conversation list, and onUserListDownload receives the shared userChatList map after
	 * getInfoChatUsersListAsync.
	 */
	public interface GBChatListApiListener {
		void onRequestSuccess(List<GBChatConversation> open_chat_list);

		void onRequestFailed();

	    void onUserListDownload(Map<String, GBUserChat> user_list);
	}

	/**
	 * Callback for user search; the success map is the shared userChatList filled by the JSONArray
	 * overload of getChatListUsers.
	 */
	public interface GBChatSearchApiListener {
		void onSearchRequestSuccess(Map<String, GBUserChat> users);

		void onSearchRequestFailed();
	}

	/**
	 * Callback for fetching or sending one-to-one messages. The list passed back is the same list
	 * the caller supplied, edited in place, and the boolean tells whether it changed. That boolean
	 * is true after any send failure, because the failed message has been flagged.
	 */
	public interface GBChatOne2OneApiListener {
	    void onRequestSuccess(List<GBChatMessage> messages, String next_page, String total_size, boolean isnewMessage);

        void onRequestFailed(List<GBChatMessage> messages, boolean isnewMessage);
    }

    /**
     * Lets a view hand a message shown in error back for a resend through processResendMessage.
     */
    public interface GBChatOne2OneResendMessageClickListener {
        void onErrorMessageClicked(GBChatMessage msg);
    }

    /**
     * Called synchronously by processResendMessage after the failed message is moved back to the
     * waiting state and before the network send starts.
     */
    public interface GBChatOne2OneResendMessageListUpdatedListener {
        void onMessageListUpdated(List<GBChatMessage> messages);
    }

	private static final String TAG = "GBChatApiManager";
	/**
	 * In-memory copy of the X-User-Token preference, refreshed by getChatToken and
	 * refreshChatTokenWithJson; deleteChatToken clears only the preference.
	 */
	private String token;
	/**
	 * Disk store under the sandbox chat path. It holds the users, the conversations, the message
	 * lists and the failed-message lists, each in its own file.
	 */
	private DiskCache mChatCache = null;
	/**
	 * Merged open-conversation list returned to views. initConversationsCache or the first
	 * non-empty server page replaces it wholesale; otherwise sortConversationsOnOpenChatList edits
	 * it.
	 */
	private List<GBChatConversation> mConversationsList = new ArrayList<>();
	/**
	 * Ids last returned by getBlockedUsers; the list keeps its previous value when that request
	 * fails.
	 */
	private List<String> userBlockedList = new ArrayList<>();
	/**
	 * Shared user map keyed by user id. getChatListUsers and getChatListUsersCache each replace it
	 * with a new map, so a listener holding an older reference keeps the older contents.
	 */
	Map<String, GBUserChat> userChatList = new HashMap<>();
	/**
	 * Together with page_count, holds the X-Next-Page and X-Total-Count header values from the
	 * last one-to-one fetch or send that got as far as merging; both are passed to
	 * onRequestSuccess.
	 */
	private String next_page;
	private String page_count;

	private GBChatApiManager() {
		// The cache path is the sandbox prefix followed by chat, the same prefix used for the
		// preferences file name.
		mChatCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "chat");
	}

	/**
	 * Synchronized so that two threads calling at once cannot build two instances with separate
	 * caches and lists.
	 */
	public static synchronized GBChatApiManager instance() {
		if (mInstance == null)
			mInstance = new GBChatApiManager();

		return mInstance;
	}

	public void flushChatCache() {
		// Empties mChatCache only. In-memory fields such as mConversationsList, userChatList and
		// the token are not touched here.
		mChatCache.emptyCache();
	}

	public String getChatToken() {
		// Reads the preference afresh on every call, so a token removed by deleteChatToken or
		// written by refreshChatTokenWithJson is seen at once. Mode 0 is the private mode.
		SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
		token = prefs.getString("X-User-Token", null);
		return token;
	}

	/**
	 * Fetches a chat token only when none is stored. The return value is the token field at the
	 * moment this method returns: if a token was already stored it is that token, and the listener
	 * is never called. If a request was started, its outcome arrives later through the listener.
	 */
	public String generateAuthTokenAsync(final GBChatApiSimpleListener apiChatListener) {
		if (getChatToken() == null) {
			new AsyncTask<String, Void, String>() {
				// Returns null in case of success, a localized error string if
				// something got wrong
				@Override
				protected String doInBackground(String... strings) {
					try {
						// The POST carries the auth parameters built by GBChatApiRequestUtils; a
						// non-2xx reply ends with the generic error string.
						HttpResult httpresult = GBNetworkManager.instance().post("https://chat.service.example/authToken/" + Settings.getWebzineid() + "/", GBChatApiRequestUtils.getChatApiAuthParams());
						if (!httpresult.is2XX()) {
							GBLog.w("CHAT", "Impossible to connect to chat");
							// Clearing the stored token on a 401 keeps getChatToken from returning
							// a value the server rejected.
							if (httpresult.getHTTPCode() == 401) {
								GBLog.d(TAG, "ERRO/ 401");
								deleteChatToken();
							}
							return getErrorString();
						}

						JSONObject json = null;
						try {
							String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
							json = new JSONObject(jsonString);
						} catch (Exception e) {
							try {
								// An unreadable or non-JSON body is replaced by a stat ko object,
								// so the code below reaches its error branch instead of working on
								// a null json.
								json = new JSONObject("{\"stat\" : \"ko\"}");
							} catch (Exception e2) {
								GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
								return getErrorString();
							}
						}

						try {
							if ("ok".contentEquals(json.getString("stat"))) {
								// On success the item object's value field is saved to preferences
								// and to the token field on this worker thread; returning null
								// signals success to onPostExecute.
								refreshChatTokenWithJson(json.getJSONObject("item"));
								return null;
							}

							// With no error object, getErrorJson returns null and
							// createLocalizedErrorMessage falls back to the generic error string,
							// so a non-ok reply still counts as a failure.
							return createLocalizedErrorMessage(getErrorJson(json));
						} catch (Exception e) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e);
						}
					} catch (Exception e) {
						GBLog.e(TAG, "Error while doInternCreate ", e);
					}

					// Reached after any caught exception, so each failure path ends with the
					// generic error string rather than null.
					return getErrorString();
				}

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected void onPostExecute(String errorMsg) {
					// A null result means success; any valid string is treated as an error
					// message.
					if (!Utils.isStringValid(errorMsg))
						apiChatListener.onRequestSuccess();
					else
						apiChatListener.onRequestFailed();
				}
			}.execute();
		}

		return token;
	}

	/**
	 * Stores the value field of itemsJson under X-User-Token and mirrors it in the token field. A
	 * missing value throws JSONException from the getString call before anything is put or
	 * committed.
	 */
	public void refreshChatTokenWithJson(JSONObject itemsJson) throws JSONException {
		SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("X-User-Token", itemsJson.getString("value"));
		// commit writes synchronously; the caller shown runs it in doInBackground, off the main
		// thread.
		editor.commit();
		token = itemsJson.getString("value");
	}

	public void deleteChatToken() {
		SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
		SharedPreferences.Editor editor = prefs.edit();

		// Putting null removes the key, so getChatToken then returns null and
		// generateAuthTokenAsync requests a new token. The token field itself is left as it was.
		editor.putString("X-User-Token", null);
		editor.commit();
	}

	/**
	 * Loads one page of open conversations for the current user and merges it into
	 * mConversationsList. When saveCorrespondancyList is set, it writes the other-user ids of the
	 * merged list to the correspondence file that initConversationsCache reads back.
	 */
	public void getOpenChatListAsync(final int page, final int count, final GBChatListApiListener apiChatListener, final boolean saveCorrespondancyList) {
		new AsyncTask<String, Void, String>() {

			private List<GBChatConversation> mNewConversations;

			@Override
			protected String doInBackground(String... strings) {
				try {
					// The path segments are the webzine id, the current user id, the page and the
					// count, in that order.
					String url = "https://chat.service.example/openChatList/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/" + page + "/" + count + "/";
					HttpResult httpresult = GBNetworkManager.instance().get(url, null, GBChatApiRequestUtils.getChatApiHeader(), 15000);
					if (!httpresult.is2XX()) {
						GBLog.w(TAG, "Impossible to connect to chat " + "  http code: " + httpresult.getHTTPCode());
						if (httpresult.getHTTPCode() == 401) {
							GBLog.d(TAG, "ERRO/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}

					JSONObject json = null;
					try {
						String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
						json = new JSONObject(jsonString);
					} catch (Exception e) {
						try {
							json = new JSONObject("{\"stat\" : \"ko\"}");
						} catch (Exception e2) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
							return getErrorString();
						}
					}

					try {
						GBLog.d(TAG, json.toString());
						if ("ok".contentEquals(json.getString("stat"))) {
							//We need a valid list of user id in blacklist
							List<String> idBlocked = getBlockedList(json.getJSONArray("blacklist"));

							// Conversations whose other user id is not numeric are dropped, and
							// the rest are flagged blacklisted when their other user id is in
							// idBlocked.
							mNewConversations = getChatListConversations(json.getJSONArray("items"), idBlocked);
							// The merge runs on the worker thread and mutates the shared
							// mConversationsList, which onPostExecute then hands to the listener.
							sortConversationsOnOpenChatList(mNewConversations);

							if (saveCorrespondancyList) {
								String filename = getCorrespondancyFilenameForOpenChatList();
								List<String> otherUsersIdList = new ArrayList<>();

								// The ids come from the merged list, not only from the new page,
								// so the file lists every conversation held in memory after the
								// merge.
								for (GBChatConversation conversation : mConversationsList)
									otherUsersIdList.add(conversation.getOtherUserId());

								mChatCache.saveObject(otherUsersIdList, filename, false);
							}

							return null;
						}

						return createLocalizedErrorMessage(getErrorJson(json));
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
				}

				return getErrorString();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String errorMsg) {
				// The listener gets the whole merged list, which can include conversations from
				// earlier pages or from the disk cache.
				if (!Utils.isStringValid(errorMsg))
					apiChatListener.onRequestSuccess(mConversationsList);
				else
					apiChatListener.onRequestFailed();
			}
		}.execute();
	}

    /**
     * Merges newConversations into mConversationsList and sorts it. A new entry whose last message
     * id equals an existing entry's updates that entry (read marker, blacklist flag, missing user)
     * instead of being added. An existing entry with the same conversation id but a different last
     * message is removed, and the new one is added. Example: old A with last message 10 and new A
     * with last message 12 have different message ids and the same conversation id, so old A is
     * removed and new A is added and saved. A null or empty input changes nothing.
     */
    private void sortConversationsOnOpenChatList(List<GBChatConversation> newConversations) {
        if (newConversations != null && !newConversations.isEmpty()) {
            GBChatConversation tmp_conversation;

            if (!mConversationsList.isEmpty()) {
                for (GBChatConversation conversation : newConversations) {
                    boolean has_to_add_new_list_element = true;
                    // Removal goes through the iterator, because removing through the list during
                    // the loop would throw ConcurrentModificationException.
                    Iterator<GBChatConversation> iterator_older_list = mConversationsList.iterator();

                    while(iterator_older_list.hasNext()) {
                        tmp_conversation = iterator_older_list.next();

                        // if conversation already exists : we have to update lastreadbyotheruser and blacklisted
                        if (tmp_conversation.getLastMessage().getMsgID() == conversation.getLastMessage().getMsgID()) {
                            has_to_add_new_list_element = false;

                            tmp_conversation.refreshLastReadByUserId(conversation.getLastMessage().getMsgID());
                            tmp_conversation.setBlacklisted(conversation.isBlacklisted());

                            // A user already attached to the old entry is kept; only a missing one
                            // is filled from the new entry.
                            if (tmp_conversation.getOtherUser() == null && conversation.getOtherUser() != null)
                                tmp_conversation.setUser(conversation.getOtherUser());
                        // else if we find conversation with same id we remove the old one
                        } else if (conversation.getId() == tmp_conversation.getId()) {
                            iterator_older_list.remove();
                        }
                    }

                    if (has_to_add_new_list_element) {
                        // If not, we have to add it and so, to save the GBUserchat for this conversation

                        if (conversation.getOtherUser() == null) {
                            // A new conversation without user details borrows them from the cached
                            // user map, which holds only numeric ids other than the current user;
                            // an unknown id leaves the user unset.
                            Map<String, GBUserChat> users = getChatListUsersCache();
                            List<GBUserChat> saved_userschat = new ArrayList<>();

                            if (users.containsKey(conversation.getOtherUserId()))
                                conversation.setUser(users.get(conversation.getOtherUserId()));
                        }

                        mConversationsList.add(conversation);
                        // Each added conversation is written to its own file at once; updated
                        // entries are not rewritten here.
                        saveConversationToCache(conversation);
                    }
                }
            } else {
                // With nothing in memory, the incoming list object itself becomes
                // mConversationsList, with no copy, and every conversation in it is cached.
                mConversationsList = newConversations;
                saveConversationsOpenChatToCache(newConversations);
            }

            // Sorting uses the natural order of GBChatConversation, so the final order depends on
            // its compareTo.
            Collections.sort(mConversationsList);
        }
    }

	/**
	 * Converts the blacklist array to strings. A non-string entry becomes an empty string through
	 * optString, and an empty array gives an empty list.
	 */
	private List<String> getBlockedList(JSONArray blacklist_users) {
		List<String> idBlocked = new ArrayList<>();
		if (blacklist_users.length() > 0) {
			for (int i = 0; i < blacklist_users.length(); i++) {
				idBlocked.add(blacklist_users.optString(i, ""));
			}
		}
		return idBlocked;
	}

	/**
	 * Each element of items is an object whose first key wraps the conversation JSON. A
	 * JSONException stops the loop and returns the conversations parsed so far.
	 */
	private List<GBChatConversation> getChatListConversations(JSONArray items, List<String> idBlocked) {
		List<GBChatConversation> conversations = new ArrayList<>();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jsonObject = items.getJSONObject(i);
				// keys().next() takes only the first key. An empty element throws
				// NoSuchElementException, which is not a JSONException, so it reaches the caller's
				// catch and fails the whole request.
				Object key = jsonObject.keys().next(); // get json items messages id
				JSONObject conversationItem = jsonObject.getJSONObject((String) key); // get last conversation
				GBChatConversation conversation = new GBChatConversation(conversationItem);

				//We only keep conversations whose other user id is numeric
				String otherUserId = conversation.getOtherUserId();
				// isNumeric is false for null and for empty strings, so an id of 42 is kept and an
				// id of abc or an empty id is dropped.
				if (StringUtils.isNumeric(otherUserId)) {
					boolean blacklisted = idBlocked.contains(otherUserId);
					conversation.setBlacklisted(blacklisted);
					conversations.add(conversation);
				}
			}
		} catch (JSONException e) {
			GBLog.e(TAG, "problem on getting items message", e);
		}
		return conversations;
	}

	/**
	 * Removes a conversation by posting the other user id to the open chat list endpoint; on
	 * success the local conversation file is deleted too.
	 */
	public void deleteConversation(final String otherUserId, final GBChatApiSimpleListener apiChatListener) {
		postOpenChatListAsync(otherUserId, apiChatListener);
	}

	private void postOpenChatListAsync(final String otherUserId, final GBChatApiSimpleListener apiChatListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... strings) {
				try {
					String url = "https://chat.service.example/openChatList/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/";
					// strings[0] is the otherUserId passed to execute below.
					HttpResult httpresult = GBNetworkManager.instance().post(url, GBChatApiRequestUtils.getPostOpenChatListApiParams(strings[0]), GBChatApiRequestUtils.getChatApiHeader(), 15000);
					if (!httpresult.is2XX()) {
						GBLog.w(TAG, "Impossible to connect to chat " + "  http code: " + httpresult.getHTTPCode());
						if (httpresult.getHTTPCode() == 401) {
							GBLog.d(TAG, "ERROR/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}

					JSONObject json = null;
					try {
						String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
						json = new JSONObject(jsonString);
					} catch (Exception e) {
						try {
							json = new JSONObject("{\"stat\" : \"ko\"}");
						} catch (Exception e2) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
							return getErrorString();
						}
					}

					try {
						GBLog.d(TAG, json.toString());
						if ("ok".contentEquals(json.getString("stat"))) {
							// Only the per-user conversation file is removed. mConversationsList
							// and the correspondence file still hold the entry until they are
							// rebuilt.
							removeConversationFromCache(strings[0]);
							return null;
						}

						return createLocalizedErrorMessage(getErrorJson(json));
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
				}
				return getErrorString();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String errorMsg) {
				if (!Utils.isStringValid(errorMsg)) {
					apiChatListener.onRequestSuccess();
				} else
					apiChatListener.onRequestFailed();
			}
		}.execute(otherUserId);
	}

	/**
	 * Fetches chat user details for ids joined with slashes and blocks the calling thread with
	 * get() until the task completes. It then caches the users and attaches them to the cached
	 * conversations. apiChatListener may be null, as refreshInfoChatUsersListCache passes it, and
	 * then no callback is made. Interrupt and execution exceptions are only printed.
	 */
	public int getInfoChatUsersListAsync(final String ids, final GBChatListApiListener apiChatListener) {
		int state = -1;

		// Returns null in case of success, a localized error string if something
		// got wrong
		try {
			String result = new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... strings) {
					try {
						// The ids go straight into the path, and no chat auth header is sent; a
						// non-2xx reply does not touch the stored token.
						HttpResult httpresult = GBNetworkManager.instance().get("https://chat.service.example/userListProxy/" + strings[0] + "/", null);
						if (!httpresult.is2XX()) {
							GBLog.w(TAG, "Impossible to connect to chat");
							return getErrorString();
						}

						JSONObject json = null;
						try {
							String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
							json = new JSONObject(jsonString);
						} catch (Exception e) {
							try {
								json = new JSONObject("{\"stat\" : \"ko\"}");
							} catch (Exception e2) {
								GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
								return getErrorString();
							}
						}

						try {
							GBLog.d(TAG, json.toString());
							if ("ok".contentEquals(json.getString("stat"))) {
								// Rebuilds userChatList and writes it to disk from this worker
								// thread, before onPostExecute hands the map to the listener.
								getChatListUsers(json.getJSONObject("items"));
								return null;
							}

							return createLocalizedErrorMessage(getErrorJson(json));
						} catch (Exception e) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e);
						}
					} catch (Exception e) {
						GBLog.e(TAG, "Error while doInternCreate ", e);
					}
					return getErrorString();
				}

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected void onPostExecute(String errorMsg) {
					if (apiChatListener != null) {
						if (!Utils.isStringValid(errorMsg)) {
							apiChatListener.onUserListDownload(userChatList);
						} else
							apiChatListener.onRequestFailed();
					}
				}
			}.execute(ids).get();

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * Replaces userChatList with every user in the object, keyed by the JSON key and with no
	 * filtering. It then saves the users with a fresh timestamp and copies them onto the cached
	 * conversations.
	 */
	private void getChatListUsers(JSONObject users) throws JSONException {
		userChatList = new HashMap<>();

		for (Iterator<String> iter = users.keys(); iter.hasNext(); ) {
			String user_id = iter.next();
			GBUserChat user = new GBUserChat(users.getJSONObject(user_id));

			userChatList.put(user_id, user);
		}

		// The values are copied into a new list, so the saved object does not depend on the map.
		saveUsersChatToCache(new ArrayList<>(userChatList.values()));
        addUsersChatToConversationsCache(userChatList);
	}

    private void addUsersChatToConversationsCache(Map<String, GBUserChat> userChatMap) {
        // initConversationsCache also replaces mConversationsList with the list read from disk, so
        // conversations held only in memory and absent from the correspondence file no longer
        // appear in it.
        List<GBChatConversation> conversations = initConversationsCache();

        if (conversations != null && userChatMap != null) {
            for (GBChatConversation conv : conversations) {
                String other_user_id = conv.getOtherUserId();
                GBUserChat userChat = null;

                if (userChatMap.containsKey(other_user_id))
                    userChat = userChatMap.get(other_user_id);

                // Conversations whose other user is not in the map keep their current user.
                if (userChat != null)
                    conv.setUser(userChat);
            }
        }

        // Every loaded conversation is rewritten, including the ones that got no user.
        saveConversationsOpenChatToCache(conversations);
    }

	/**
	 * Used for search results. Rebuilds userChatList, keeping only users that allow messages and
	 * are not the current user. Without a current user id the map is left empty, and unlike the
	 * JSONObject overload nothing is written to disk.
	 */
	private void getChatListUsers(JSONArray users) throws JSONException {
		userChatList = new HashMap<>();
		String current_user_id = GBAppUser.instance().getUserId();

		if (!Utils.isStringValid(current_user_id))
			return;

		for (int i = 0; i < users.length(); i++) {
			JSONObject userJson = users.getJSONObject(i);
			GBUserChat user = new GBUserChat(userJson);
			//We check if the other user allows messages
			//We check if the user id is different to the current
			if (user.isAllows_message() && !current_user_id.equalsIgnoreCase(user.getUserId()))
				userChatList.put(user.getUserId(), user);
		}
	}

	/**
	 *
	 * @return The users retrieved from cache, keyed by user id, without the current user.
	 */
	public Map<String, GBUserChat> getChatListUsersCache() { return getChatListUsersCache(false); }

    /**
     * Returns the cached users as a fresh map keyed by id. When refreshIfNeeded is set and the
     * cache is older than ten minutes, the refresh runs first and blocks until the user request
     * finishes. If the cache cannot be read, the previous userChatList is returned unchanged; if
     * no user is logged in, the new map stays empty.
     */
    public Map<String, GBUserChat> getChatListUsersCache(boolean refreshIfNeeded) {
		//If cache needs refresh we refresh it before reading it
		if (refreshIfNeeded && instance().infoChatUsersListCacheNeedsRefresh())
			instance().refreshInfoChatUsersListCache();

		// Reading the cache also reloads the timestamp field from disk.
		List<GBUserChat> cache = getUsersChatListFromCache();

		if (cache != null) {
			userChatList = new HashMap<>();
			String current_user_id = getCurrentUserId();

			if (Utils.isStringValid(current_user_id)) {
				for (GBUserChat userChat : cache) {
					//We check if the user id is numeric
					//We check if the user id is different to the current
					if (StringUtils.isNumeric(userChat.getUserId()) && !current_user_id.equalsIgnoreCase(userChat.getUserId()))
						userChatList.put(userChat.getUserId(), userChat);
				}
			}
		}
		return userChatList;
	}

	/**
	 * Null when no user is logged in, so callers treat the logged-out state like a missing id.
	 */
	public String getCurrentUserId() {
		String current_user_id = null;
		if (GBApiUserManager.instance().isLoggedIn())
			current_user_id = GBAppUser.instance().getUserId();
		return current_user_id;
	}

	/**
	 * Fetches messages from url and merges them into messages. The network work runs in
	 * doInBackground, but the merge happens in onPostExecute on the main thread, so the caller's
	 * list is edited only there. isOlderMessages chooses between prepending older messages and
	 * merging newer ones.
	 */
	public void getOneToOneMessageAsync(final String url, final String user_id, final GBChatOne2OneApiListener apiChatListener,
	                                    final boolean isOlderMessages, final List<GBChatMessage> messages) {

		GBLog.d(TAG, "getOneToOneMessageAsync");

		new AsyncTask<String, Void, String>() {

			private boolean mHaveMessageBeenUpdated = false;
			private JSONArray mMessagesJson;
			private Map<String, List<String>> mHeaders;

			@Override
			protected String doInBackground(String... strings) {

				try {
					String url = strings[0];
					HttpResult httpresult = GBNetworkManager.instance().get(url, null, GBChatApiRequestUtils.getChatApiHeader(), 15000);
					if (!httpresult.is2XX()) {
						GBLog.w(TAG, "Impossible to connect to chat");
						if (httpresult.getHTTPCode() == 401) {
							GBLog.d(TAG, "ERRO/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}

					JSONObject json;
					try {
						String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
						json = new JSONObject(jsonString);
					} catch (Exception e) {
						// This fallback is not wrapped in its own try; any exception falls to the
						// outer catch and returns the generic error.
						json = new JSONObject("{\"stat\" : \"ko\"}");
					}

					GBLog.d(TAG, json.toString());
					if ("ok".contentEquals(json.getString("stat"))) {
                        // The headers and the raw array are kept in task fields for onPostExecute;
                        // they are parsed into messages only then.
                        mHeaders = httpresult.getHeaders();
                        mMessagesJson = json.getJSONArray("messages");

                        return null;
					}

					return createLocalizedErrorMessage(getErrorJson(json));
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
				}
				return getErrorString();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String errorMsg) {
				if (!Utils.isStringValid(errorMsg)) {
					try {
						// A failure here turns the result into a failure, with
						// mHaveMessageBeenUpdated left false.
						mHaveMessageBeenUpdated = processRequestAndUpdateCurrentMessages(mMessagesJson, user_id, mHeaders, isOlderMessages, messages);
					} catch (Exception e) {
						GBLog.e(TAG, "Error while doInternCreate ", e);
						errorMsg = getErrorString();
					}
				}
				if (!Utils.isStringValid(errorMsg)) {
                    // next_page and page_count were just set from this response's headers.
                    apiChatListener.onRequestSuccess(messages, next_page, page_count, mHaveMessageBeenUpdated);
				} else
                    apiChatListener.onRequestFailed(messages, mHaveMessageBeenUpdated);
			}
		}.execute(url, user_id);
	}

    /**
     *
     * @param items message's items in json format
     * @param user_id Other user id
     * @param headers headers of http request
     * @param fromLoadMore true when older messages are loaded
     * @param currentMessages Current messages in the view
     * @return true if the current messages have been updated
     */
    private boolean processRequestAndUpdateCurrentMessages(JSONArray items, String user_id, Map<String, List<String>> headers,
                                                           boolean fromLoadMore, List<GBChatMessage> currentMessages) throws JSONException {
        List<GBChatMessage> messagesFromBackend = new ArrayList<>();
        GBLog.d(TAG, items.toString());
        try {
            // A bad item ends parsing, and the messages parsed before it are still used.
            for (int i = 0; i < items.length(); i++) {
                JSONObject message_json = items.getJSONObject(i);
                GBChatMessage message = new GBChatMessage(message_json, user_id);
                messagesFromBackend.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first value of each header is used. A missing header makes get return null, and
        // the resulting exception propagates to the catch in onPostExecute, which reports failure.
        next_page = headers.get("X-Next-Page").get(0);
        page_count = headers.get("X-Total-Count").get(0);

        return fromLoadMore ? processOneToOneLoadMore(currentMessages, messagesFromBackend)
                            : processOneToOneListRefresh(user_id, messagesFromBackend, currentMessages);
    }

    /**
     *
     * @param items message's items in json format
     * @param user_id Other user id
     * @param headers headers of http request
     * @param currentMessages Current messages in the view
     * @param msgSent The message which has been sent
     * @return true, the current messages are always updated
     */
    private boolean processMessageSentAndUpdateCurrentMessages(JSONArray items, String user_id, Map<String, List<String>> headers,
                                                               List<GBChatMessage> currentMessages, GBChatMessage msgSent) throws JSONException {
        GBLog.d(TAG, items.toString());
        GBChatMessage message;
        // Removal uses equals; if msgSent is not in the list, nothing changes.
        currentMessages.remove(msgSent); // remove pending message

        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject message_json = items.getJSONObject(i);
                message = new GBChatMessage(message_json, user_id);
                // contains relies on GBChatMessage.equals, so a message already in the list is not
                // added twice.
                if (!currentMessages.contains(message)) // skip messages already in the list
                    currentMessages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reverse natural order puts the oldest message first and the newest last in the list shown after a send.
        Collections.sort(currentMessages, Collections.<GBChatMessage>reverseOrder());
        // Read after the merge, so a missing header throws here after currentMessages has already
        // been changed.
        next_page = headers.get("X-Next-Page").get(0);
        page_count = headers.get("X-Total-Count").get(0);

        return true;
    }

    /**
     * Resends a failed message. The message is moved back to the waiting state in the list and
     * removed from the error cache, resendListListener lets the view redraw, and
     * putOneToOneMessageAsync then posts it again. If the send fails again, the message is
     * re-added to the error cache with a new timestamp.
     */
    public void processResendMessage(GBChatMessage msgToReset, GBChatOne2OneApiListener apiChatListener, List<GBChatMessage> current_msgs,
                                                   GBChatOne2OneResendMessageListUpdatedListener resendListListener) {
        processErrorMessageSentAgain(msgToReset, current_msgs);
        resendListListener.onMessageListUpdated(current_msgs);
        putOneToOneMessageAsync(msgToReset, apiChatListener, current_msgs);
    }

    /**
     * Posts the text of msgToSend to the conversation with the other user. Any failure in
     * doInBackground flags the message as in error, stamps it, appends it to the error cache and
     * sets mHaveListBeenUpdated so the view redraws it. On success, onPostExecute merges the
     * returned message page.
     */
    public void putOneToOneMessageAsync(final GBChatMessage msgToSend, final GBChatOne2OneApiListener apiChatListener, final List<GBChatMessage> currentMessages) {
        new AsyncTask<Void, Void, String>() {

            private boolean mHaveListBeenUpdated = false;
            private JSONArray mMessagesJson;
            private Map<String, List<String>> mHeaders;

            @Override
            protected String doInBackground(Void... voids) {

                try {
                    // The path is the webzine id, the current user id and then the other user id
                    // of the message.
                    String url = "https://chat.service.example/oneToOne/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/" + msgToSend.getOtherUserId() + "/";
                    HttpResult httpresult = GBNetworkManager.instance().post(url, GBChatApiRequestUtils.postChatMessageParams(msgToSend.getMessage()), GBChatApiRequestUtils.getChatApiHeader(), 15000);
                    if (!httpresult.is2XX()) {
                        GBLog.w(TAG, "Impossible to connect to chat");
                        if (httpresult.getHTTPCode() == 401) {
                            GBLog.d(TAG, "ERRO/ 401");
                            deleteChatToken();
                        }
                        // The message object is changed on the worker thread; the view sees the
                        // change through onRequestFailed.
                        processErrorMessage(msgToSend);
                        mHaveListBeenUpdated = true;
                        return getErrorString();
                    }

                    JSONObject json;
                    try {
                        String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
                        json = new JSONObject(jsonString);
                    } catch (Exception e) {
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }

                    try {
                        GBLog.d(TAG, json.toString());
                        if ("ok".contentEquals(json.getString("stat"))) {
                            mHeaders = httpresult.getHeaders();
                            mMessagesJson = json.getJSONArray("messages");

                            return null;
                        }

                        processErrorMessage(msgToSend);
                        mHaveListBeenUpdated = true;
                        return createLocalizedErrorMessage(getErrorJson(json));
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                processErrorMessage(msgToSend);
                mHaveListBeenUpdated = true;
                return getErrorString();
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String errorMsg) {
                if (!Utils.isStringValid(errorMsg)) {
                    try {
                        mHaveListBeenUpdated = processMessageSentAndUpdateCurrentMessages(mMessagesJson, msgToSend.getOtherUserId(), mHeaders, currentMessages, msgToSend);
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        // A failure while merging is handled like a send failure: the message is
                        // flagged and cached as in error.
                        processErrorMessage(msgToSend);
                        mHaveListBeenUpdated = true;
                        errorMsg = getErrorString();
                    }
                }
                if (!Utils.isStringValid(errorMsg)) {
                    apiChatListener.onRequestSuccess(currentMessages, next_page, page_count, mHaveListBeenUpdated);
                } else
                    apiChatListener.onRequestFailed(currentMessages, mHaveListBeenUpdated);
            }
        }.execute();
    }

	/**
	 * Get a string to display in localized language, using the given error message
	 * (or the generic error string if it is empty) as default
	 * @param code_json Json error code
     * @param error_message Error message
     */
	private String getLocalizedMessage (String code_json, String error_message) {
		// An empty default message is replaced by the generic error title before the lookup by
		// code.
		if (!Utils.isStringValid(error_message))
			error_message = getErrorString();

		return Languages.getLanguageByKey(code_json, error_message);
	}

	/**
	 * Builds the user-facing text from the jsonCode key and the defaultMessage of the error
	 * object; hiddenMessage is only logged. A null error gives the generic error title.
	 */
	private String createLocalizedErrorMessage(JSONObject error) {
		String errorMsg;
		if (error != null) {
			String hiddenMessage = error.optString("hiddenMessage", "no hidden mmessage");
			GBLog.e(TAG, "hidden message: " + hiddenMessage);

			// optString yields empty strings for missing fields, so a missing defaultMessage
			// becomes the generic title in getLocalizedMessage.
			String code_json = error.optString("jsonCode");
			String error_message = error.optString("defaultMessage");
			errorMsg = getLocalizedMessage(code_json, error_message);
		} else {
			errorMsg = getErrorString();
		}
		return errorMsg;
	}

	/**
	 * Generic error title from Languages, returned by failure paths when no server message
	 * applies.
	 */
	private String getErrorString () { return Languages.getErrorTitle(); }

	/**
	 * Returns the error object, or null when the key is absent or its value is not an object; in
	 * that case the JSONException is logged.
	 */
	private JSONObject getErrorJson (JSONObject json) {
		JSONObject error = null;

		try {
			if (json.has("error"))
				error = json.getJSONObject("error");
		} catch (JSONException e) {
			GBLog.e(TAG, e.getMessage(), e);
		}

		return error;
	}

	/**
	 * Searches users by keywords and hands the filtered result to the listener. No chat auth
	 * header is sent, and a 401 gets no special handling.
	 */
	public void searchChatUsersListAsync(final String keywords, final GBChatSearchApiListener apiChatSearchListener) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... strings) {
				try {
					// The keywords are URL-encoded as UTF-8 before going into the query string, so
					// spaces and reserved characters survive.
					String userMask = URLEncoder.encode(strings[0], "utf-8");
					HttpResult httpresult = GBNetworkManager.instance().get("https://api.service.example/userapi/app/searchUsers/" + Settings.getWebzineid() + "/,/1/100/?keywords=" + userMask, null);
					if (!httpresult.is2XX()) {
						return getErrorString();
					}

                    JSONObject json;
                    try {
						String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
						json = new JSONObject(jsonString);
					} catch (Exception e) {
						try {
							json = new JSONObject("{\"stat\" : \"ko\"}");
						} catch (Exception e2) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
							return getErrorString();
						}
					}

					try {
						GBLog.d(TAG, json.toString());
						if ("ok".contentEquals(json.getString("stat"))) {
							// Fills the shared userChatList with users who allow messages,
							// excluding the current user; the result is not written to disk.
							getChatListUsers(json.getJSONArray("users"));
							return null;
						}

						return createLocalizedErrorMessage(getErrorJson(json));
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
				}

				return getErrorString();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String errorMsg) {
				if (!Utils.isStringValid(errorMsg))
					apiChatSearchListener.onSearchRequestSuccess(userChatList);
				else
					apiChatSearchListener.onSearchRequestFailed();
			}
		}.execute(keywords);
	}

	/**
	 * Adds block_user_id to the server blacklist of the current user. No local state changes here;
	 * processBlockedUser toggles the flag on the cached conversation.
	 */
	public void blockUserAsync(final String block_user_id, final GBChatApiSimpleListener apiChatListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... strings) {
				try {
					String url = "https://chat.service.example/blacklist/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/";
					HttpResult httpresult = GBNetworkManager.instance().post(url, GBChatApiRequestUtils.postBlacklistParam(block_user_id), GBChatApiRequestUtils.getChatApiHeader(), 15000);
					if (!httpresult.is2XX()) {
						GBLog.w(TAG, "Impossible to connect to chat " + "  http code: " + httpresult.getHTTPCode());
						if (httpresult.getHTTPCode() == 401) {
							GBLog.d(TAG, "ERRO/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}

					JSONObject json = null;
					try {
						String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
						json = new JSONObject(jsonString);
					} catch (Exception e) {
						try {
							json = new JSONObject("{\"stat\" : \"ko\"}");
						} catch (Exception e2) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
							return getErrorString();
						}
					}

					try {
						GBLog.d(TAG, json.toString());
						if ("ok".contentEquals(json.getString("stat"))) {
							return null;
						}

						return createLocalizedErrorMessage(getErrorJson(json));
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
				}
				return getErrorString();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String errorMsg) {
				if (!Utils.isStringValid(errorMsg))
					apiChatListener.onRequestSuccess();
				else
					apiChatListener.onRequestFailed();
			}

		}.execute(block_user_id);
	}

	/**
	 * Fetches the blacklist of the current user and returns it, blocking until the task ends.
	 * onPostExecute does nothing, so the result reaches the caller through userBlockedList, which
	 * keeps its previous value when the request fails.
	 */
	public List<String> getBlockedUsers() {
		try {
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... strings) {
					try {
						String url = "https://chat.service.example/blacklist/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/";
						HttpResult httpresult = GBNetworkManager.instance().get(url, null, GBChatApiRequestUtils.getChatApiHeader(), 15000);
						if (!httpresult.is2XX()) {
							GBLog.w(TAG, "Impossible to connect to chat " + "  http code: " + httpresult.getHTTPCode());
							if (httpresult.getHTTPCode() == 401) {
								GBLog.d(TAG, "ERRO/ 401");
								deleteChatToken();
							}
							return getErrorString();
						}

						JSONObject json = null;
						try {
							String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
							json = new JSONObject(jsonString);
						} catch (Exception e) {
							try {
								json = new JSONObject("{\"stat\" : \"ko\"}");
							} catch (Exception e2) {
								GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
								return getErrorString();
							}
						}

						try {
							GBLog.d(TAG, json.toString());
							if ("ok".contentEquals(json.getString("stat"))) {
								// The field is assigned on the worker thread before get() returns,
								// so the caller sees the new list.
								userBlockedList = getBlockedList(json.getJSONArray("blacklist"));
								return null;
							}

							return createLocalizedErrorMessage(getErrorJson(json));
						} catch (Exception e) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e);
						}
					} catch (Exception e) {
						GBLog.e(TAG, "Error while doInternCreate ", e);
					}
					return getErrorString();
				}

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected void onPostExecute(String errorMsg) {
				}
			}.execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return userBlockedList;
	}

	/**
	 * Reports other_user_id, sending the current user id as the reporter parameter. A 401 is only
	 * logged here, and the stored token is kept.
	 */
	public void reportUser(final String other_user_id, final GBChatApiSimpleListener apiChatListener) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... strings) {
				try {
					String url = "https://chat.service.example/spamList/" + Settings.getWebzineid() + "/" + other_user_id + "/";
					HttpResult httpresult = GBNetworkManager.instance().post(url, GBChatApiRequestUtils.getPostSpamListApiParams(GBAppUser.instance().getUserId()), GBChatApiRequestUtils.getChatApiHeader(), 15000);
					if (!httpresult.is2XX()) {
						GBLog.w(TAG, "Impossible to connect to chat " + "  http code: " + httpresult.getHTTPCode());
						if (httpresult.getHTTPCode() == 401) {
							GBLog.d(TAG, "ERRO/ 401");
						}
						return getErrorString();
					}

					JSONObject json;
					try {
						String jsonString = Utils.getTextFromStream(httpresult.getDownloadStream());
						json = new JSONObject(jsonString);
					} catch (Exception e) {
						try {
							json = new JSONObject("{\"stat\" : \"ko\"}");
						} catch (Exception e2) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e2);
							return getErrorString();
						}
					}

					try {
						GBLog.d(TAG, json.toString());
						if ("ok".contentEquals(json.getString("stat"))) {
							return null;
						}

						return createLocalizedErrorMessage(getErrorJson(json));
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
				}
				return getErrorString();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String errorMsg) {
				if (!Utils.isStringValid(errorMsg))
					apiChatListener.onRequestSuccess();
				else
					apiChatListener.onRequestFailed();
			}

		}.execute();
	}

	// Files manager :

	private void saveUsersChatToCache(List<GBUserChat> mUserChatList) {
		GBLog.d(TAG, "saveUsersChatToCache");
		if (mUserChatList == null)
			return;

		// The user list and its save time are written as two files. getUsersChatListFromCache
		// reads the time back into timestamp, which drives the ten-minute refresh check.
		mChatCache.saveObject(mUserChatList, "userschat");
		mChatCache.saveText(Long.toString(System.currentTimeMillis()), "userschat.timestamp");
	}

	private List<GBUserChat> getUsersChatListFromCache() {
		List<GBUserChat> mUserChatList;
		try {
			// Any exception while reading returns null, which callers treat as having no cache.
			mUserChatList = (List<GBUserChat>) mChatCache.getObject("userschat");
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get users");
			return null;
		}
		try {
			// A missing or unparsable timestamp is logged and leaves the previous timestamp in
			// place, while the users read above are still returned.
			String tmp = mChatCache.getText("userschat.timestamp", true);
			this.timestamp = Long.valueOf(tmp);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get timestamp");
		}

		return mUserChatList;
	}

    /**
     * Writes one file per conversation; a null list writes nothing.
     */
    private void saveConversationsOpenChatToCache(List<GBChatConversation> mConversations) {
        if (mConversations != null)
            for (GBChatConversation conversation : mConversations)
                saveConversationToCache(conversation);
    }

    private void saveConversationToCache(GBChatConversation conversation) {
        // Files are named after the other user id, so a later conversation with the same user
        // overwrites the earlier file.
        if (conversation != null)
            mChatCache.saveObject(conversation, conversation.getOtherUserId() + ".conversation");
    }

    private void removeConversationFromCache(String otherUserId) {
        if (Utils.isStringValid(otherUserId))
            mChatCache.deleteFile(otherUserId + ".conversation", true);
    }

    private GBChatConversation getConversationByOtherUserIdFromCache(String id) {
        String filename = id + ".conversation";

        return (GBChatConversation) mChatCache.getObject(filename);
    }

	/**
	 * Loads one conversation per id and drops null results. For ids 12, 34 and 56 where 34 yields
	 * null, the result holds two conversations in that order. Null or empty ids give null, which
	 * initConversationsCache turns into an empty list.
	 */
	private List<GBChatConversation> getConversationsByOtherUsersIdFromCache(List<String> ids) {
        List<GBChatConversation> conversations = null;

        if (ids != null && !ids.isEmpty()) {
            conversations = new ArrayList<>(ids.size());

            for (String id : ids)
                conversations.add(getConversationByOtherUserIdFromCache(id));

            // removeAll with a singleton null removes every null entry, not only the first.
            conversations.removeAll(Collections.singleton(null));
        }

        return conversations;
	}

    private String getMessagesListFilename(String otherUserId) {
        // The message list and the error list for a user share this slash, user id, slash path
        // prefix.
        return "/" + otherUserId + "/messages";
    }

	private List<GBChatMessage> getMessagesFromCache(String otherUserId) {
        String filename = getMessagesListFilename(otherUserId);
        File file = mChatCache.getFile(filename, false, false);
        List<GBChatMessage> messages;

        // An absent file yields a new empty list that the caller can add to.
        if (!file.exists()) {
            messages = new ArrayList<>();
        } else {
            messages = (List<GBChatMessage>) mChatCache.getObject(filename, false);
        }

		return messages;
	}

    private void saveMessagesToCache(String otherUserId, List<GBChatMessage> messages) {
        if (messages != null) {
            mChatCache.saveObject(messages, getMessagesListFilename(otherUserId), false);
        }
    }

    /**
     * Builds the initial message list for a conversation: the cached messages with any cached
     * failed sends merged in and, when failed sends exist, trimmed to 40 entries.
     */
    public List<GBChatMessage> processMessagesInitialization(String otherUserId) {
        List<GBChatMessage> listMessages;
        listMessages = getMessagesFromCache(otherUserId); // Get messages saved in cache
        mergeCacheListWithCachedErrorMessage(otherUserId, listMessages);

        return listMessages;
    }

    /**
     * Adds cached failed messages to listMessages, sorts by natural order, then drops entries
     * beyond index 39. Dropped error messages are removed from the error cache too, since the view
     * will no longer show them. Example: 38 cached messages plus 5 errors gives 43 entries, and
     * indexes 42, 41 and 40 are removed, working from the end so earlier indexes stay valid.
     */
    private void mergeCacheListWithCachedErrorMessage(String otherUserId, List<GBChatMessage> listMessages) {
        List<GBChatMessage> listCachedErrorMessages = getErrorMessagesFromCache(otherUserId); // get error messages from last conversation

        if (listCachedErrorMessages.isEmpty()) { // No messages in Error :-)
            return;
        }

        listMessages.addAll(listCachedErrorMessages); // add error messages to main list
        Collections.sort(listMessages); // sort the merged list

        if (listMessages.size() > 40) {
            for (int i = listMessages.size() - 1; i >= 40; i--) {
                GBChatMessage msg = listMessages.get(i);
                if (msg.isMessageInError())
                    removeErrorMessageFromCache(otherUserId, msg.getTimestamp()); // We delete on cache those which aren't displayed anymore
                listMessages.remove(i); // Remove it from main list
            }
        }
    }

    /**
     * Flags the message as failed, gives it the current time and appends it to this user's error
     * file; removeErrorMessageFromCache later finds it by that timestamp.
     */
    private void processErrorMessage(GBChatMessage errorMsg) {
        errorMsg.setMessageInError();
        errorMsg.setCurrentTimestamp();
        addErrorMessageToCache(errorMsg.getOtherUserId(), errorMsg);
    }

    /**
     * Removal from the list and from the error cache uses the old timestamp, so both must happen
     * before the timestamp is changed below.
     */
    private void processErrorMessageSentAgain(GBChatMessage msgSentAgain, List<GBChatMessage> currentMessages) {
        currentMessages.remove(msgSentAgain);
        removeErrorMessageFromCache(msgSentAgain.getOtherUserId(), msgSentAgain.getTimestamp());
        msgSentAgain.setMessageInWaitingState();
        msgSentAgain.setCurrentTimestampMoreAnOur();
        currentMessages.add(msgSentAgain);
    }

    private String getErrorMessageFilename(String otherUserId) {
        return "/" + otherUserId + "/list_messages_error";
    }

    /**
     * Returns the failed-message list for a user, or a new empty list when no file exists yet.
     */
    private List<GBChatMessage> getErrorMessagesFromCache(String otherUserId) {
        String filename = getErrorMessageFilename(otherUserId);
        File file = mChatCache.getFile(filename, false, false);
        List<GBChatMessage> messages;

        if (!file.exists()) {
            messages = new ArrayList<>();
        } else {
            messages = (List<GBChatMessage>) mChatCache.getObject(filename, false);
        }

        return messages;
    }

    /**
     * Reads the whole error list, appends the message and rewrites the file.
     */
    private void addErrorMessageToCache(String otherUserId, GBChatMessage mMessage) {
        List<GBChatMessage> mMessages = getErrorMessagesFromCache(otherUserId);
        if (mMessages == null)
            mMessages = new ArrayList<>();

        mMessages.add(mMessage);
        saveErrorMessageListToCache(otherUserId, mMessages);
    }

    /**
     * Finds the first cached error message with time_stamp and rewrites the list without it.
     * Example: timestamps 100, 200 and 300 with 200 give index 1. If none matches, index ends
     * equal to the list size, remove throws, and the exception is only logged, so the file is
     * unchanged.
     */
    private void removeErrorMessageFromCache(String otherUserId, long time_stamp) {
        List<GBChatMessage> mMessages = getErrorMessagesFromCache(otherUserId);
        int index = 0;

        if (mMessages != null && !mMessages.isEmpty()) {
            Iterator<GBChatMessage> iterator_older_list = mMessages.iterator();

            while (iterator_older_list.hasNext() && iterator_older_list.next().getTimestamp() != time_stamp)
                index++;

            try {
                mMessages.remove(index);
                saveErrorMessageListToCache(otherUserId, mMessages);
            } catch (Exception e) {
                GBLog.e(TAG, "Can't remove error message from cache", e);
            }
        }
    }

    private void saveErrorMessageListToCache(String otherUserId, List<GBChatMessage> mMessages) {
        mChatCache.saveObject(mMessages, getErrorMessageFilename(otherUserId), false);
    }

    /**
     * Fixed name of the file listing other user ids in conversation order; initConversationsCache
     * and getOpenChatListAsync share it.
     */
    private String getCorrespondancyFilenameForOpenChatList() {
        String filename = "openChatList.correspondancy";

        GBLog.d(TAG, "Correspondancy name is " + filename);
        return filename;
    }

    /**
     * Rebuilds mConversationsList from disk by reading the id list from the correspondence file
     * and then each conversation file. A missing file, or no loadable conversations, gives an
     * empty list. The returned object is the field itself, so later merges change what callers
     * hold.
     */
    public List<GBChatConversation> initConversationsCache() {
        List<GBChatConversation> conversationsList = null;
        String filename = getCorrespondancyFilenameForOpenChatList();

        if (mChatCache.getFile(filename, false, false).exists()) {
            List<String> otherUsersIdList = (List<String>) mChatCache.getObject(filename, false);
            conversationsList = getConversationsByOtherUsersIdFromCache(otherUsersIdList);
        }

        mConversationsList = conversationsList == null ? new ArrayList<>() : conversationsList;
        GBLog.e("update_conversations", "conversations:   " + mConversationsList.toString());

        return mConversationsList;
    }

    /**
     * Merges a first or newer page into mMessagesList. An empty current list takes the whole page,
     * caches it in server order, and is then reversed. Otherwise the page is ignored unless its
     * first timestamp is greater than the timestamp of the last non-error entry. If it is newer,
     * the cache is replaced by the first 40 page messages, page messages are appended until one
     * already present is met, and the list is sorted in reverse natural order.
     */
    private boolean processOneToOneListRefresh(String list_id, List<GBChatMessage> mMessagesFromBackend, List<GBChatMessage> mMessagesList) {
        Objects.requireNonNull(mMessagesList, "currentMessages list can't be null");

        if (mMessagesFromBackend == null || mMessagesFromBackend.isEmpty())
            return false;

        if (mMessagesList.isEmpty()) {
            mMessagesList.addAll(mMessagesFromBackend);
            saveMessagesToCache(list_id, mMessagesList);
            Collections.reverse(mMessagesList);
            return true;
        }

        long newestTimeStampFromBackend = mMessagesFromBackend.get(0).getTimestamp();
        long oldestTimeStamp = -1;
        // Error entries are skipped because their timestamps were set locally when the send
        // failed. Example: a last non-error timestamp of 500 and a page starting at 480 returns
        // false, while a page starting at 520 is merged.
        for (int i = mMessagesList.size() - 1; i >= 0; i--) {
            GBChatMessage msg = mMessagesList.get(i);
            if (!msg.isMessageInError()) {
                oldestTimeStamp = msg.getTimestamp();
                break;
            }
        }

        // Return if there is no new messages
        if (newestTimeStampFromBackend <= oldestTimeStamp)
            return false;

        // Else, we have to add new messages, and just new messages, on our list and on our cache
        updateOneToOneCache(list_id, mMessagesFromBackend);

        // Appending stops at the first message already in the list, so later page entries are not
        // added even if they are missing.
        for (GBChatMessage msg : mMessagesFromBackend) {
            if (mMessagesList.contains(msg)) {
                break;
            } else {
                mMessagesList.add(msg);
            }
        }

        Collections.sort(mMessagesList, Collections.reverseOrder());

        return true;
    }

    /**
     * Replaces the cached list with at most the first 40 page messages; a 60-message page keeps
     * indexes 0 to 39.
     */
    private void updateOneToOneCache(String list_id, List<GBChatMessage> mMessagesFromBackend) {
        List<GBChatMessage> newMesList = new ArrayList<>();

        for (int i = 0, size = mMessagesFromBackend.size(); i < size && i < 40; i++)
            newMesList.add(mMessagesFromBackend.get(i));

        saveMessagesToCache(list_id, newMesList);
    }

    /**
     * Prepends messages older than those shown. The reference is the msgID of the first non-error
     * entry in mMessagesList. Page messages are taken while their id is below it, and the first
     * one that is not stops the scan. The taken run is reversed and inserted at the front.
     * Example: reference 50 and page ids 49, 48, 52, 47 take 49 and 48, stop at 52, and prepend
     * 48, 49.
     */
    private boolean processOneToOneLoadMore(List<GBChatMessage> mMessagesList, List<GBChatMessage> mMessagesFromBackend) {
        Objects.requireNonNull(mMessagesList, "currentMessages list can't be null");

        if (mMessagesFromBackend == null || mMessagesFromBackend.isEmpty())
            return false;

        if (mMessagesList.isEmpty()) {
            mMessagesList.addAll(mMessagesFromBackend);
            return true;
        }

        List<GBChatMessage> tmpList = new ArrayList<>();
        // If every current entry is an error message, the reference stays -1 and only page ids
        // below -1 would be taken.
        int oldestMessageId = -1;

        for (GBChatMessage chat : mMessagesList) {
            if (!chat.isMessageInError()) {
                oldestMessageId = chat.getMsgID();
                break;
            }
        }

        for (GBChatMessage msg : mMessagesFromBackend) {
            if (msg.getMsgID() < oldestMessageId) {
                tmpList.add(msg);
            } else { // If we reach a msgID who is same as the oldest or more recent : stop
                break;
            }
        }

        if (tmpList.isEmpty()) {
            return false; // No more messages
        }

        Collections.reverse(tmpList);
        mMessagesList.addAll(0, tmpList);

        return true;
    }

    /**
     * Marks the conversation as read and rewrites its file, so the read state survives a reload
     * from cache.
     */
    public void processMessageRead(GBChatConversation conv) {
        conv.setAsRead();
        saveConversationToCache(conv);
    }

    /**
     * Toggles the blacklist flag of the conversation at indexRow and saves it; an out-of-range
     * index skips the toggle. The list is then merged into mConversationsList, and that shared
     * list, not the argument, is returned.
     */
    public List<GBChatConversation> processBlockedUser(int indexRow, List<GBChatConversation> mConversations) {
        if (mConversations.size() > indexRow && indexRow >= 0) {
            GBChatConversation tmp_conv = mConversations.get(indexRow);

            if (tmp_conv.isBlacklisted())
                tmp_conv.setBlacklisted(false);
            else
                tmp_conv.setBlacklisted(true);

            saveConversationToCache(tmp_conv);
        }

        sortConversationsOnOpenChatList(mConversations);

        return mConversationsList;
    }

    public boolean infoChatUsersListCacheNeedsRefresh() {
        try {
			// 10*60*1000 milliseconds is ten minutes. Any exception from the age check counts as
			// stale.
			return Utils.isTimestampOlderThan(timestamp, 10*60*1000L);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Requests fresh details for every cached user. Ids are joined with slashes: users 12, 34 and
     * 56 give 12/34/56 once the trailing slash is deleted. The call blocks until the request ends,
     * and without a listener the result reaches only the disk cache and userChatList.
     */
    public void refreshInfoChatUsersListCache() {
        List<GBUserChat> users_cache = getUsersChatListFromCache();
        StringBuilder ids_user = new StringBuilder();

		if (users_cache == null)
			return;

        for (GBUserChat user : users_cache)
            ids_user.append(user.getUserId() + "/");

        if (ids_user.length() > 0)
            ids_user.deleteCharAt(ids_user.length() - 1);

        // An empty cached list still sends a request, with an empty id segment.
        instance().getInfoChatUsersListAsync(ids_user.toString(), null);
    }

}
