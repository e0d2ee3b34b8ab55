package com.obvizo.v2.core.chat.list.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This fragment displays a list of messages with no caring about users online
 * (meaning that it does not need prefetch users online
 */
public class ChatListClassicFragment extends SimpleNavbarListFragment implements
	GBChatApiManager.GBChatListApiListener,
	ChatListClassicAdapter.OnMessageClickedListener, View.OnTouchListener {

    private static final String TAG = ChatListClassicFragment.class.getSimpleName();
	
	private View emptyView;
	
	private ListView messagesList;

	private ProgressBar progressBar;
	private SwipeRefreshLayout mSwipeLayout;
	private boolean isListItemDragging = false;
	
	private List<GBChatConversation> listItems;
	private ChatListClassicAdapter mAdapter;
	
	private int number_tries = 0;
	private int mCurrentPage = 1;

	public static ChatListClassicFragment newInstance(String sectionId, int subSectionIndex) {
		ChatListClassicFragment fragment = new ChatListClassicFragment();
		fragment.createBundle(sectionId,subSectionIndex);
		return fragment;
	}

	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears the marker before fetching, so the success or failure callback of this fetch
			// can schedule the next cycle.
			removeNextRefresh();
			getAllMessagesInTheScreen();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.chat_list_fragment, getContentView(), true);

		mSwipeLayout  = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId,mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(),
				Settings.getGbsettingsLoadmoreTextcolor());

		mSwipeLayout.setCallbacks(this);

		messagesList = (ListView) layout.findViewById(R.id.list);
		UiUtils.reinitListView(messagesList);

		int bottomP = getActivity().getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset);
		messagesList.setPadding(0, mUnderNavbarHeight, 0, bottomP);
		messagesList.setClipToPadding(false);
		messagesList.invalidate();
		mSwipeLayout.setRefreshEnabled(false);
		// Read once per view, so a change in push state takes effect only when the view is
		// recreated.
		isNotifEnabled = isNotificationsEnabled();

		//- Initialize the empty view ---
		emptyView = layout.findViewById(R.id.empty_chat_list);
		emptyView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

		((ImageView)emptyView.findViewById(R.id.no_message_icon)).setColorFilter(
				Settings.getGbsettingsSectionsNamefontColor(mSectionId), PorterDuff.Mode.MULTIPLY);

		TextView emptyMessageTextView = (TextView)emptyView.findViewById(R.id.no_message_textview);
		emptyMessageTextView.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
		emptyMessageTextView.setTypeface(DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		emptyMessageTextView.setText(Languages.getNoMessageYet());

		TextView emptyComposeTextView = (TextView)emptyView.findViewById(R.id.no_message_compose_textview);
		emptyComposeTextView.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
		emptyComposeTextView.setTypeface( DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));
		emptyComposeTextView.setText(Languages.getComposeNow());

		progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar_chat);
		// The progress bar serves as the empty view until a request resolves. It is then replaced
		// by emptyView.
		messagesList.setEmptyView(progressBar);

		messagesList.setOnTouchListener(this);
		mSwipeLayout.setOnTouchListener(this);

		// The cached conversations show at once. They are resolved against cached users only,
		// without network calls, before page 1 is fetched.
		listItems = GBChatApiManager.instance().initConversationsCache();
		mAdapter = new ChatListClassicAdapter(mSectionId,listItems, this);
		getInfoUsers(listItems, true);
		// bind adapter, even it is empty at the begining.
		attachNavbarToScroll(messagesList);
		messagesList.setAdapter(mAdapter);

		getMessagesByPage(1);

		ImageButton composeMessageButton = (ImageButton) layout.findViewById(R.id.new_message_button);
		composeMessageButton.setContentDescription(Languages.getAccessibilityChatCreateConversationButton());

		GradientDrawable gdsButton = (GradientDrawable) composeMessageButton.getBackground();
		GBSettingsGradient backgroundGradient =
				Settings.getGbsettingsSectionswritingButtonBackgroundColorGradient(mSectionId);

		if(backgroundGradient.isEnabled()){
			composeMessageButton.setBackground(backgroundGradient.generateOvalDrawable());
		} else {
			gdsButton.setColor(Settings.getGbsettingsSectionsWritingButtonbackgroundcolor(mSectionId));
			UiUtils.setTintDrawable(composeMessageButton.getDrawable(), Settings.getGbsettingsSectionsWritingIconcolor(mSectionId));
		}

		composeMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Pass the cached chat list users to the new message screen
				ArrayList<GBUserChat> users = new ArrayList<>(GBChatApiManager.instance().getChatListUsersCache().values());
				ChatNewMessageActivity.startActivity(getActivity(), mSectionId, users);
			}
		});

		// Navbar effects other than value 2 are switched off for this screen.
		if (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId)!= 2)
			mNavbar.forceDisableEffect();

		return layout;
	}

	@Override
	public void onDestroyView() {
		GBLog.d(TAG,"destroying view " + mSubsectionIndex);
		super.onDestroyView();
	}

	/**
	 * Calls the API to fetch messages from the server
	 * @param page Page to be fetched
	 */
	private void getMessagesByPage(int page) {
		String authToken = GBChatApiManager.instance().getChatToken();
		if (authToken != null)  {
			// The last flag is true only for page 1.
			GBChatApiManager.instance().getOpenChatListAsync(page, FETCH_COUNT, this,(page==1));
		} else {
			// No chat token yet: get one, then retry the paged request.
			getNewToken(true);
		}
	}

	/**
	 * Calls the API to fetch all messages from scratch
	 */
	private void getAllMessagesInTheScreen() {
		String authToken = GBChatApiManager.instance().getChatToken();
		if (authToken != null)  {
			// Reloads every page seen so far in one request from page 1. For example, with
			// mCurrentPage 3 and FETCH_COUNT 40, this asks for 120 conversations.
			GBChatApiManager.instance().getOpenChatListAsync(1, mCurrentPage * FETCH_COUNT, this,true);
		} else {
			getNewToken(false);
		}
	}

	/**
	 * Joins a list of users to be fetched from the server
	 * on a single string that can used as one of the parameters
	 * in a getUser web service call
	 * @param users List of users to be fetched
	 * @return The joined string with user IDs separated by / character
	 */
	private String getInfosFromUsers(List<String> users){
		// Example: ids "12" and "34" become "12/34".
		return TextUtils.join("/", users);
	}

	/**
	 * Get the information on the users of a given conversation
	 * @param items Conversations to extract the users from
	 * @param isCache Indicates if we want to use data from cache or not
	 */
	private void getInfoUsers(List<GBChatConversation> items, boolean isCache) {
		// When using the cache, the users map is requested with false, otherwise with true.
		Map<String, GBUserChat> GBUserChat  = GBChatApiManager.instance().getChatListUsersCache(!isCache);
		List<String> list_user = new ArrayList<>();

		for (GBChatConversation item_conversation: items) {
			// Only numeric other-user ids without a user already attached are resolved. They come
			// from the cached users map when present, and otherwise are queued for download.
			if (StringUtils.isNumeric(item_conversation.getOtherUserId()) && item_conversation.getOtherUser() == null) {
				if (GBUserChat.containsKey(item_conversation.getOtherUserId())) {
					item_conversation.setUser(GBUserChat.get(item_conversation.getOtherUserId()));
				} else {
					list_user.add(item_conversation.getOtherUserId());
				}
			}
		}

		// Downloads happen only outside cache mode. On the cache pass, unknown users stay
		// unresolved until a network pass.
		if (!isCache && (list_user.size()> 0)) {
			//call the api
			GBChatApiManager.instance().getInfoChatUsersListAsync(getInfosFromUsers(list_user), this);
		}
		// An empty or null list leaves the adapter untouched, so an empty first pass keeps the
		// current content.
		if (items != null && items.size() > 0) {
			GBLog.e("update_conversations", "1  update conversations :   "+ items.toString());
			listItems = items;
			mAdapter.updateListItems(listItems);
		}
	}

	@Override
	public void onRequestSuccess(List<GBChatConversation> items) {
		// During load more, if the new result has as many conversations as before, nothing was
		// added and load more is switched off.
		if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
			// Runs before listItems is replaced, so the old size is still the one compared.
			if (items.size() == listItems.size())
				mSwipeLayout.setLoadMoreEnabled(false);
		}
		listItems = items;

		// An empty result swaps the progress bar for the empty view, since the list uses
		// progressBar as its empty view until data has arrived.
		if (items == null || items.isEmpty()) {
			mAdapter.updateListItems(items);
			progressBar.setVisibility(View.GONE);
			messagesList.setEmptyView(emptyView);
		} else {
			// A non-empty result goes through getInfoUsers, which fills in known users and stores
			// the items in the adapter.
			getInfoUsers(items, false);
		}

		prepareNextRefresh(false);
	}

	@Override
	public void onRequestFailed() {
		removeNextRefresh();
		// A failed load more retries the paged request after a new token. Other failures reload
		// the whole screen instead.
		if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
			getNewToken(true);
		} else {
			getNewToken(false);
		}
	}

	/**
	 * Callback method when the download of users is finished
	 * @param users List of users that were downloaded
	 */
	@Override
	public void onUserListDownload(Map<String,GBUserChat> users) {
		// Rebuilds the list from the conversation cache rather than the current listItems, so
		// downloaded users appear on the rows.
		listItems = GBChatApiManager.instance().initConversationsCache();
		mAdapter.updateListItems(listItems);
		messagesList.setEmptyView(emptyView);
	}

	/**
	 * Manages the auth token of the current user. In case of failure in the initial call,
	 * retries the connection with the server up to three times, counted by "number_tries"
	 */
	public void getNewToken(final boolean needsPagination) {
		if (GBApiUserManager.instance().isLoggedIn()) {
			// After three consecutive failed token requests, nothing more is tried here. The
			// counter is reset only when a token request succeeds.
			if (number_tries < 3) {
				number_tries++;
				GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {
					@Override
					public void onRequestSuccess() {
						String authToken = GBChatApiManager.instance().getChatToken();
						number_tries = 0;
						if (authToken != null)  {
							//Resend the request
							if (needsPagination) {
								getMessagesByPage(mCurrentPage);
							} else {
								getAllMessagesInTheScreen();
							}
						}
					}

					@Override
					public void onRequestFailed() {
						// Each failure calls back in and spends one of the three tries.
						getNewToken(needsPagination);
					}
				});
				return;
			}
		}

		// Shown once retries are exhausted or the user is not logged in. A forced refresh is
		// scheduled so polling continues even with push enabled.
		if (messagesList != null) {
			messagesList.setEmptyView(emptyView);
		}
		prepareNextRefresh(true);
	}

	private boolean isNotifEnabled = false;
	private void prepareNextRefresh(boolean force) {
		// A refresh is scheduled only when forced or when push notifications are off, and only if
		// message 1234 is not already queued. The empty message 1234 acts as a "refresh pending"
		// marker, so repeated calls do not stack several runnables.
		if ((force || !isNotifEnabled) && !mHandler.hasMessages(1234)) {
			mHandler.sendEmptyMessage(1234);
			mHandler.postDelayed(mRunnable, Settings.getGbsettingsSectionsOpenChatListRefreshDelay(mSectionId));
		}
	}

	/**
	 * Clears both the 1234 marker and the pending runnable, so prepareNextRefresh can schedule
	 * again afterwards.
	 */
	private void removeNextRefresh(){
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * This method returns a boolean value depending if this
	 * user has or not push notification enabled on the application.
	 * When they are enabled, the periodic polling of the list
	 * of conversations is skipped
	 * @return Boolean value representing the status of push notifications
	 */
	private boolean isNotificationsEnabled() {
		final String PROPERTY_DEVICE_TOKEN = "deviceToken";
		Context context = GBApplication.getAppContext();
		final SharedPreferences sharedPreferences = context.getSharedPreferences(
				GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String registrationId = sharedPreferences.getString(PROPERTY_DEVICE_TOKEN, "");
		// Push counts as enabled only when chat push is on in the settings and a device token has
		// been stored.
		return Settings.getGbsettingsChatpushenabled() && !registrationId.contentEquals("");
	}

	@Override
	public void onMessageClicked(int position) {
		if (position < 0) {
			return;
		}
		// Blacklisted conversations do not open.
		GBChatConversation chat = listItems.get(position);
		if(!chat.isBlacklisted()){
			if (!listItems.get(position).isLastMessageRead()) {
				GBChatApiManager.instance().processMessageRead(listItems.get(position));
                mAdapter.updateListItems(listItems);
			}
			ChatDetailActivity.startActivity(getActivity(),mSectionId,chat);
		}
	}

	@Override
	public void  onDeleteClicked(int position, View viewToDelete){
		// Remove the pending refresh so that prepareNextRefresh can schedule a new one
		removeNextRefresh();
		String userId = listItems.get(position).getOtherUserId();
		if (Utils.isStringValid(userId)){
            GBChatApiManager.instance().deleteConversation(userId, new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
					// The item is removed from the adapter inside the animation chain, not here.
					animateDeletion(viewToDelete, position);
                    messagesList.setEmptyView(emptyView);
                    prepareNextRefresh(false);
                }

                @Override
                public void onRequestFailed() {
                    Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    messagesList.setEmptyView(emptyView);
                    prepareNextRefresh(false);
                }
            });
        }
	}

	@Override
	public void onMarkAsRead(int position){
		String userId = listItems.get(position).getOtherUserId();
		if (!listItems.get(position).isLastMessageRead()) {
			GBChatApiManager.instance().processMessageRead(listItems.get(position));
			mAdapter.updateListItems(listItems);
		}
		GBChatApiManager.instance().getOneToOneMessageAsync(GBChatApiRequestUtils.getOneToOneFirstPageUrl(userId), userId,
				new GBChatApiManager.GBChatOne2OneApiListener() {
					@Override
					public void onRequestSuccess(List<GBChatMessage> chatlist, String previous_link, String next_link,
												 boolean isPreviousLinkAvailable) {

					}

					@Override
					public void onRequestFailed(List<GBChatMessage> gbChatMessages, boolean isLocal) {

					}
				}, false, new ArrayList<GBChatMessage>());
	}

	@Override
	public void onBlockUserClicked(int position_to_block) {
		removeNextRefresh();
		String userId = listItems.get(position_to_block).getOtherUserId();
		GBLog.d(TAG, "onBlockUserClicked user: "+ userId );
		if (Utils.isStringValid(userId) && getActivity() != null) {
			// The position is kept in a field so the async callback applies the block to the row
			// that was chosen.
			this.position_to_block = position_to_block;
			GBChatApiManager.instance().blockUserAsync(userId,new GBChatApiManager.GBChatApiSimpleListener() {
				@Override
				public void onRequestSuccess() {
					listItems = GBChatApiManager.instance().processBlockedUser(ChatListClassicFragment.this.position_to_block, listItems);
					mAdapter.updateListItems(listItems);
					GBLog.d(TAG, " onBlockUserClicked sucesso ");
					is_block_user = false;
					ChatListClassicFragment.this.position_to_block = -1;
					prepareNextRefresh(false);
				}

				@Override
				public void onRequestFailed() {
					GBLog.d(TAG, " onBlockUserClicked fail ");
					// Block failures are handled like token problems. The whole screen is reloaded
					// after a new token, without retrying the block itself.
					getNewToken(false);
				}
			});
		}
	}

	@Override
	public void itemsNotRetrieved() { }

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) { }

	@Override
    public void onSwipeStateChange(boolean isDragging) {
        isListItemDragging = isDragging;
	    mAdapter.setIsListItemDragging(isDragging);
		// Stops the swipe layout from taking the gesture while a row is dragged.
		mSwipeLayout.requestDisallowInterceptTouchEvent(isListItemDragging);
    }

	/**
	 * Animates the deletion of an item on an adapter view, list view
	 * @param view to be deleted
	 * @param positionIndexInContent index of the item to remove from the adapter
	 */
	private void animateDeletion(final View view, final int positionIndexInContent) {

		// The list stays disabled until the first shifted row finishes its move, which is the
		// endAnimation below, or until the next draw when no row shifts.
		messagesList.setEnabled(false);

		AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
		animation.setDuration(150);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animateOtherViews(messagesList, view, positionIndexInContent); }

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
		view.startAnimation(animation);
	}

	/**
	 * Animates the other views within the message lists below the view currently being deleted
	 * @param listview the list to be fetched for other items
	 * @param viewToSkip the view that is being deleted
	 * @param positionIndex the index of the view being deleted
	 */
	private void animateOtherViews(final ListView listview, View viewToSkip, final int positionIndex) {
		// Remember the top of every remaining child before the layout changes
		final int firstVisiblePosition = listview.getFirstVisiblePosition();
		final Map<Long, Integer> mItemIdTopMap = new HashMap<>();

		for (int i = 0; i < listview.getChildCount(); ++i) {
			View child = listview.getChildAt(i);
			long itemId = mAdapter.getItemId(firstVisiblePosition+i);
			if (child == viewToSkip) {
				continue;
			}
			int top = child.getTop();
			mItemIdTopMap.put(itemId, top);
		}
		final ViewTreeObserver observer = listview.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {

				// Runs once, on the first draw after removal.
				observer.removeOnPreDrawListener(this);

				int firstVisiblePosition = listview.getFirstVisiblePosition();
				boolean firstAnimation = true;

				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					long itemId = mAdapter.getItemId(firstVisiblePosition+i);

					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					// A row that was off screen before gets a start position one row height plus
					// divider away. It comes from below, or from above when it is the first child.
					if (startTop == null) {
						int childHeight = child.getHeight() + listview.getDividerHeight();
						startTop = top + (i > 0 ? childHeight : -childHeight);
					}
					// The row is drawn at its old top by translation and then slides to zero.
					int delta = startTop - top;
					if (delta != 0) {
						Runnable endAnimation = null;
						// Only the first moved row re-enables the list. If no row moves, the list
						// is re-enabled after the loop.
						if (firstAnimation) {
							endAnimation = new Runnable() {
								@Override
								public void run() {
									messagesList.setEnabled(true);
								}
							};
							firstAnimation = false;
						}
						moveView(child, 0, 0, delta, 0, endAnimation);
					}
				}
				if (firstAnimation) {
					messagesList.setEnabled(true);
				}
				mItemIdTopMap.clear();
				return true;
			}});

		// The removal happens after the listener is registered, so the next pre-draw sees the new
		// layout.
		listItems = mAdapter.removeItem(positionIndex);
	}

	/**
	 * Moves a view with a given animation
	 * @param view the view to be animated
	 * @param startX initial x position
	 * @param endX final X position
	 * @param startY initial Y position
	 * @param endY final Y position
	 * @param endAction task to be performed at the end of the animation
	 */
	private void moveView(View view, float startX, float endX, float startY, float endY, Runnable endAction) {
		view.animate().setDuration(150);

		if (startX != endX) {
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
			animatorX.setDuration(150);
			animatorX.start();
			setAnimatorEndAction(animatorX, endAction);
			// The end action is attached to only one animator, so it runs once.
			endAction = null;
		}
		if (startY != endY) {
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
			animatorY.setDuration(150);
			animatorY.start();
			setAnimatorEndAction(animatorY, endAction);
		}
	}

	/**
	 * Attaches an end action to a animator object
	 * @param animator object to be animated
	 * @param endAction end action to be performed at the end of an animation
	 */
	private void setAnimatorEndAction(Animator animator, Runnable endAction){
			if (endAction != null) {
				final Runnable _endAction = endAction;
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						_endAction.run();
					}
				});
			}
	}

	/** ---------------------------- Load More Requests Callbacks ---------------------------- **/

	@Override
	public void onLoadMore() {
		removeNextRefresh();
		// The page counter is raised before the request. getAllMessagesInTheScreen uses it to size
		// full reloads.
		getMessagesByPage(++mCurrentPage);
	}

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	/** ---------------------------- Fragment lifecycle methods ---------------------------- **/

	@Override
	public void onResume() {
		super.onResume();
		//Register the getMessagesByPage(1) method to be called on a chat notification broadcast
		getActivity().registerReceiver(mMessageReceiver,	new IntentFilter("gb_chat_notification_broadcast"));
	}

	@Override
	public void onPause() {
		super.onPause();
		//Unregister the getMessagesByPage(1) method
		getActivity().unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start does a full reload of all loaded pages.
		getAllMessagesInTheScreen();
	}

	@Override
	public void onStop() {
		// Stops polling while the fragment is not visible.
		removeNextRefresh();
		super.onStop();
	}

	/**
	 * Broadcast receiver that reloads the first page of conversations
	 * when a chat notification is received
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMessagesByPage(1);
		}
	};

	/** ---------------------------- View Event methods ---------------------------- **/

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The list consumes touches while a row is being swiped, which keeps it from scrolling.
		if (v == messagesList) return isListItemDragging;
		return false;
	}

	/** ---------------------------- Variables declaration ---------------------------- **/

	boolean is_block_user ;
	int position_to_block= -1;
	private final static int FETCH_COUNT = 40;

}
