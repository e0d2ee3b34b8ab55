/*
 * Android screen for starting a one-to-one chat: it shows a searchable list of chat users passed
 * in by the caller, and picking one swaps that list for the user's message history and a post bar.
 * Text in the search box drives server searches through GBChatApiManager, one at a time: a keyword
 * typed while a search runs waits in mPendingTextSearch and is sent after the running search
 * succeeds. Picking a user shows locally stored messages at once, then requests the first page
 * from the server. When no chat token exists, a new one is requested, at most three times in a
 * row. Sending hands the text and chosen user to ChatDetailActivity and closes this screen.
 */
package com.obvizo.v2.core.chat.search.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.chat.search.adapters.MessagesUsersListAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives the GBChatApiManager callbacks for token generation, one-to-one message pages and user
 * searches, so every network result comes back through the override methods below.
 */
public class ChatNewMessageActivity extends GBNavbarActivity implements GBChatApiManager.GBChatApiSimpleListener, GBChatApiManager.GBChatOne2OneApiListener, GBChatApiManager.GBChatSearchApiListener
{

	private MessagesUsersListAdapter mMessagesUsersListAdapter;
	private ChatDetailAdapter mMessageAdapter;
	private TextView       mNameHolder;
	private String         mMsg;

	ArrayList<GBUserChat> aMessagesUsersList = new ArrayList<>();
	/**
	 * Set in onCreate to the very same list object as aMessagesUsersList. A search result later
	 * replaces aMessagesUsersList with a new list, so this one still holds the caller's list and
	 * is restored when the search box is emptied.
	 */
	ArrayList<GBUserChat> aMessagesUsersListOriginal = new ArrayList<>();

	private LinearLayout        mLayoutChoseUser;
	private TextView       mButtonSend;
	private View           mPostBar;

	private ListView       mMessagesListView;
	private ListView       mMessagesUsersListView;
	private EditText       mChatText, mSearchText;
	private GBUserChat mUserChat = null;

	private String mFirstPage;

	private List<GBChatMessage> aMessagesList = new ArrayList<>();

	/**
	 * Keyword typed but not yet sent, versus keyword of the search now running. An empty
	 * mCurrentTextSearched means no search is running.
	 */
	String mPendingTextSearch = "";
	String mCurrentTextSearched = "";
	/**
	 * Counts token requests since the last no-argument success callback; getNewToken stops at 3.
	 */
	private int refresh_token_tries = 0;

	/**
	 * User IDs compared against GBUserChat.getUserId() by remove_blocked.
	 */
	private List<String> blocked_users		=	new ArrayList<>();

	/**
	 * users_list is optional; when null the "user_list" extra is left out and onCreate falls back
	 * to an empty list.
	 */
	public static void startActivity(Context context, String sectionId, ArrayList<GBUserChat> users_list)
	{
		Intent intent = new Intent(context, ChatNewMessageActivity.class);
		intent.putExtra("sectionId", sectionId);
		if(users_list != null)
		{
			intent.putParcelableArrayListExtra("user_list", users_list);
		}

		context.startActivity(intent);

		// Only an Activity context can override the transition, so other contexts open the screen
		// with the default animation.
		if (context instanceof Activity)
		{
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Loaded before the list is filtered, because remove_blocked does nothing while this list
		// is empty.
		blocked_users		=	GBChatApiManager.instance().getBlockedUsers();

		Bundle extras = getIntent().getExtras();
		mSectionId = extras.getString("sectionId");

		ArrayList<GBUserChat> tmpUserList = extras.getParcelableArrayList("user_list");

		// getExtras() is used without a null check. startActivity omits the "user_list" extra
		// when users_list is null, so an empty list stands in for it.
		aMessagesUsersList = tmpUserList != null ? tmpUserList : new ArrayList<GBUserChat>();
		// remove_blocked edits the list in place and returns it, so the parceled list itself loses
		// its blocked entries.
		aMessagesUsersList = remove_blocked(aMessagesUsersList);

		aMessagesUsersListOriginal = aMessagesUsersList;

		View content = getLayoutInflater().inflate(R.layout.chat_new_message_activity, mContent, true);

		GBLinearLayout container = (GBLinearLayout) findViewById(R.id.new_message_container);
		container.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

		// Top padding equal to the collapsed navbar height, which matches isNavbarCollapsed()
		// returning true.
		content.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);

		CommonNavbarButton butBack =  CommonNavbarButton.createBackButton(this, mSectionId);

		mNavBar.addLeftButton(butBack, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mNavBar.setTitle(Languages.getNewMessage(), true);

		mNavBar.cleanLogoClickListeners();

		mMessagesListView =	(ListView) findViewById(R.id.chat_list_messages);
		mMessagesUsersListView =	(ListView) findViewById(R.id.chat_list_new_users);

		mMessagesListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		mMessagesUsersListView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId),	Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));

		//Post bar text container
		mPostBar = findViewById(R.id.post_message_layout);
		int editTextLayoutColor =  UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId));
		mPostBar.setBackgroundColor(editTextLayoutColor);
		// Hidden until a recipient is chosen; chooseUser shows it and cancelUser hides it again.
		mPostBar.setVisibility(View.GONE);

		mSearchText =	(EditText) findViewById(R.id.editText_search_user);
		mSearchText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
		mSearchText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
		mSearchText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		mSearchText.requestFocus();

		int radius = UiUtils.convertDpToPixel(3, this);

		mChatText =	(EditText) findViewById(R.id.message_edittext);
		mChatText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId)));
		mChatText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarTextfontSize(mSectionId));
		mChatText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
		mChatText.setHintTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
		mChatText.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId), radius));

		mChatText.setHint(Languages.getYourMessage());

		TextView at					=		(TextView) findViewById(R.id.text_to);
		at.setTextSize(13);
		at.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		at.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
		at.setText(Languages.getAt());

		mChatText.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the key-down event of Enter sends, so one press sends once; returning true
				// consumes it and no newline is typed.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					sendChatMessage();
					return true;
				}
				return false;
			}
		});

		mNameHolder	            =	(TextView) findViewById(R.id.name_holder);

		mNameHolder.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
		mNameHolder.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId), radius));

		mLayoutChoseUser = (LinearLayout) findViewById(R.id.layout_chose_user);

		GBButton bCancelUser = (GBButton) mLayoutChoseUser.findViewById(R.id.cross_button);
		bCancelUser.setContentDescription(Languages.getAccessibilityChatRemoveRecipientButton());
		bCancelUser.setTextColor(Settings.getGbsettingsSectionsDetailSenderTextFontColor(mSectionId));
		bCancelUser.setBackground(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(mSectionId)));

		mButtonSend	=	(TextView) findViewById(R.id.send_message_button);
		mButtonSend.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId)));
		mButtonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
		mButtonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
		mButtonSend.setText(Languages.getEnvoyer());

		mButtonSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				sendChatMessage();
			}
		});

		LinearLayout sendMessageToHeader = (LinearLayout)findViewById(R.id.lay_send_message_to);
		sendMessageToHeader.setMinimumHeight(mLayoutChoseUser.getHeight());
		sendMessageToHeader.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));

		if(!blocked_users.isEmpty())
		{
			aMessagesUsersList = remove_blocked(aMessagesUsersList);
		}

		mMessagesUsersListAdapter =	new MessagesUsersListAdapter(mSectionId, aMessagesUsersList);
		mMessagesUsersListView.setAdapter(mMessagesUsersListAdapter);
		mMessagesUsersListView.setDividerHeight(0);

		mMessagesUsersListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter maps the tapped row back to its GBUserChat, which may come from the
				// caller's list or from the latest search result.
				chooseUser(mMessagesUsersListAdapter.getUser(position));

			}
		});

		mSearchText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Reads the whole box, not the changed span. Valid text queues a server search;
				// otherwise the adapter goes back to the caller's list without any request.
				mPendingTextSearch = mSearchText.getText().toString();

				if (Utils.isStringValid(mPendingTextSearch))
				{
					launchSearchWithPendingKeyword();
				}
				else
				{
					mMessagesUsersListAdapter.updateListItems(aMessagesUsersListOriginal);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// Puts the screen in its user-picking state; the view argument is never read, so null is
		// enough here.
		cancelUser(null);
	}

	/**
	 * Filters through the iterator, since removing from the list inside a for-each loop would
	 * throw ConcurrentModificationException. Returns the same list, untouched when either the
	 * blocked list or usersList is empty.
	 */
	private ArrayList<GBUserChat> remove_blocked(ArrayList<GBUserChat> usersList)
	{
		if(!blocked_users.isEmpty() && !usersList.isEmpty())
		{
			Iterator<GBUserChat> it_userChat = usersList.iterator();
			while(it_userChat.hasNext())
			{
				GBUserChat user_chat = it_userChat.next();
				if(blocked_users.contains(user_chat.getUserId()))
				{
					it_userChat.remove();
				}
			}
		}
		return usersList;
	}

	private void sendChatMessage()
	{
		mMsg = mChatText.getText().toString();

		// Empty or invalid text sends nothing and keeps the screen open.
		if (!Utils.isStringValid(mMsg))
		{
			return;
		}


		ChatDetailActivity.startActivity(this, mSectionId, mMsg, mUserChat);
		// super.finish() skips this class's finish(), so the backward lateral transition is not
		// applied on this exit.
		super.finish();
	}

	//Retrieving Old Messages
	private void getOne2OneMessages(String url)
	{
		// With a token, the page request runs asynchronously and reports through onRequestSuccess
		// or onRequestFailed with the list passed in. Without one, a token is requested first, and
		// its success callback calls getOne2OneMessages() again.
		if(GBChatApiManager.instance().getChatToken() != null)
		{
			GBChatApiManager.instance().getOneToOneMessageAsync(url, mUserChat.getUserId(), this, false, aMessagesList);
		}
		else
		{
			getNewToken();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean isNavbarCollapsed()
	{
		return true;
	}

	@Override
	public void finish(){
		super.finish();
		// Set right after finishing so the back arrow and system back both leave with the backward
		// lateral animation.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}


	@Override
	public void onRequestSuccess()
	{
		// Token generation succeeded, so the retry budget is restored and the first page is
		// requested again; with no user chosen getOne2OneMessages() does nothing.
		refresh_token_tries		=	0;
		getOne2OneMessages();
	}

	@Override
	public void onRequestSuccess(List<GBChatMessage> aMessagesList, String broughtBackId, String nextPageUrl, boolean hasMoreMessages)
	{
		// Keeps whatever list the adapter returns so later requests pass the merged messages, then
		// scrolls to the last row.
		this.aMessagesList = mMessageAdapter.updateListItems(aMessagesList, hasMoreMessages);
		mMessagesListView.setSelection(mMessageAdapter.getCount() - 1);
	}

	@Override
	public void onRequestFailed(List<GBChatMessage> aMessagesList, boolean hasMoreMessages)
	{
		// A missing token means the failure may be due to authentication, so a refresh is tried;
		// otherwise the returned list is still shown.
		if(GBChatApiManager.instance().getChatToken() == null)
		{
			getNewToken();
		}
		else
		{
			this.aMessagesList = mMessageAdapter.updateListItems(aMessagesList, hasMoreMessages);
		}
	}

	@Override
	public void onRequestFailed()
	{
		if(GBChatApiManager.instance().getChatToken() == null)
		{
			getNewToken();

		}
	}

	public void getNewToken()
	{
		// Refreshes only for a logged-in user and at most three times: with a null token, failures
		// push the count to 1, 2 and 3, and a fourth call does nothing until onRequestSuccess()
		// resets it.
		if(GBApiUserManager.instance().isLoggedIn())
		{
			if(refresh_token_tries < 3)
			{
				refresh_token_tries++;
				GBChatApiManager.instance().generateAuthTokenAsync(this);
			}
		}
	}

	private void chooseUser(GBUserChat chat)
	{
		mUserChat = chat;
		mChatText.requestFocus();

		//Get local messages for this user
		aMessagesList =	GBChatApiManager.instance().processMessagesInitialization(chat.getUserId() );

		if(aMessagesList != null)
		{
			// Sorted by GBChatMessage's natural ordering, then reversed to the order the adapter
			// shows.
			Collections.sort(aMessagesList);
			Collections.reverse(aMessagesList);
		}

		mMessageAdapter =	new ChatDetailAdapter(mSectionId, aMessagesList, chat.getUrlPhoto(), null);
		mMessagesListView.setAdapter(mMessageAdapter);



		mSearchText.setVisibility(View.GONE);
		mMessagesUsersListView.setVisibility(View.GONE);
		mPostBar.setVisibility(View.VISIBLE);
		mLayoutChoseUser.setVisibility(View.VISIBLE);
		mMessagesListView.setVisibility(View.VISIBLE);
		mMessagesListView.setSelection(mMessageAdapter.getCount() - 1);


		mNameHolder.setText(chat.getName());

		// Server fetch of the first page; its result replaces the local list in onRequestSuccess.
		this.getOne2OneMessages();

	}

	public void getOne2OneMessages()
	{
		if(mUserChat != null)
		{
			// The first-page URL is rebuilt from the user ID on each call, so every reload starts
			// from page one.
			mFirstPage = GBChatApiRequestUtils.getOneToOneFirstPageUrl(mUserChat.getUserId());
			getOne2OneMessages(mFirstPage);
		}
	}

	public void cancelUser(View view)
	{
		// Clearing the recipient and the draft returns the screen to the user list and search box.
		mUserChat = null;

		mChatText.setText("");
		mSearchText.setVisibility(View.VISIBLE);
		mMessagesUsersListView.setVisibility(View.VISIBLE);
		mPostBar.setVisibility(View.GONE);
		// Resets any horizontal offset before hiding, so the bar reappears unshifted.
		mLayoutChoseUser.animate().translationX(0);
		mLayoutChoseUser.setVisibility(View.GONE);
		mMessagesListView.setVisibility(View.GONE);
		mNameHolder.setText("");
		mNameHolder.requestFocus();
	}

	/***************************************************************************
	 *
	 *  SEARCH QUERY USERS FROM CHAT SERVER
	 *
	 *
	 **************************************************************************/

	@Override
	public void onSearchRequestFailed()
	{
		// Clears the running keyword so the next keystroke can launch a search; a queued keyword
		// is not sent here.
		mCurrentTextSearched	 =	"";
		if(GBChatApiManager.instance().getChatToken() == null)
		{
			getNewToken();

		}
	}

	@Override
	public void onSearchRequestSuccess(Map<String, GBUserChat> aUsersList)
	{
		// Cleared first so the launchSearchWithPendingKeyword call at the end can start a queued
		// search.
		mCurrentTextSearched = "";

		aMessagesUsersList	=	new ArrayList<>();

		// Only the map's values are shown; their order is the map's iteration order.
		for(Map.Entry<String, GBUserChat> entry : aUsersList.entrySet())
		{
			aMessagesUsersList.add(entry.getValue());
		}

		aMessagesUsersList = remove_blocked(aMessagesUsersList);


		mMessagesUsersListAdapter.updateListItems(aMessagesUsersList);

		// Sends a keyword typed while this search was running, if any.
		launchSearchWithPendingKeyword();
	}

	private void launchSearchWithPendingKeyword()
	{
		// Example: typing "a" sends "a" (current "a", pending empty); typing "ab" before the reply
		// only sets pending "ab"; on success current is cleared and "ab" is sent.
		if(Utils.isStringValid(mPendingTextSearch) && !Utils.isStringValid(mCurrentTextSearched))
		{
			mCurrentTextSearched = mPendingTextSearch;
			mPendingTextSearch = "";
			GBChatApiManager.instance().searchChatUsersListAsync(mCurrentTextSearched, this);
		}
	}
}
