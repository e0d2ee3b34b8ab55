/*
 * Shows a one-to-one chat thread with one other user, sends new messages and keeps the thread up
 * to date. onCreate reads the other user from the intent extras and builds the list from the chat
 * manager's cached messages; that same list object is handed to the adapter and to every manager
 * call, so all three share it. Sending, fetching and resending are asynchronous, and their results
 * come back through the listener overrides below. When no chat token exists, getNewToken requests
 * one, and the token callback picks the pending work to resume from the isLoadmore and is_new_msg
 * flags. Polling runs on a single-thread scheduler only when push is unavailable: onStart starts
 * it, onStop and loadMoreMsg stop it, and scrolling near the top pages in older messages.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.RemoteInput;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Acts as its own listener for chat API calls: the no-argument onRequestSuccess resets the token
 * retry counters and resumes pending work, while the list overloads receive page and send results.
 */
public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiManager.GBChatApiSimpleListener, GBChatApiManager.GBChatOne2OneApiListener
{
    private EditText chatText;
    private TextView buttonSend;
    /**
     * Text of the last message being sent, kept so the token callback can send it again once a
     * token arrives.
     */
    private String msg_txt;
    private String other_user_id;
    private String other_user_name;
    private String other_user_urlpic;
    /**
     * Page value from a page response; loadMoreMsg prefers it over firstPage when requesting older
     * messages.
     */
    protected String nextPage=null;
    protected String firstPage=null;
    /**
     * True while an older-page request is outstanding; it decides how both success callbacks
     * handle their result.
     */
    boolean isLoadmore=false;
    private ListView messagesList;
    private ChatDetailAdapter mAdapter;
    private Runnable mRunnable;
    private String token;
    private View selected_item;
    /**
     * Scroll position captured by loadMoreMsg, used to keep the same rows on screen after older
     * messages are inserted above them.
     */
    private int firstVisibleItem;
    private int oldCount;
    private int pos;
    private ProgressDialog progressDialog;
    /**
     * Set once a token request is issued, so onRequestFailed does not ask for another while that
     * one is pending.
     */
    private boolean asked_token;
    private boolean is_new_msg;
    /**
     * Single worker thread for polling; mScheduledFuture is non-null exactly while a polling task
     * is scheduled.
     */
    ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    ScheduledFuture mScheduledFuture;
    private List<GBChatMessage> gbChatMessages = null;
    /**
     * Set when the screen is leaving; it blocks new token requests, polling and the work in the
     * token callback.
     */
    private Boolean stop_action = false;
    /**
     * Counts token requests; getNewToken allows them while this is at most 3, so at most four are
     * made before a success resets it.
     */
    private int number_tries = 0;
	/**
	 * Page size requested from the API, also used as the threshold for deciding that history has
	 * run out.
	 */
	private int num_items=40;
	private boolean hasMoreMessages=true;
	/**
	 * Guards the scroll listener so one load-more request is issued per growth of the list.
	 */
	private boolean loading = true;
	private int number_tries_report = 0;
	/**
	 * True between onResume and onPause; the broadcast receiver acts only while the thread is on
	 * screen.
	 */
	private boolean isDisplayingActivity = false;
	/**
	 * Cleared by send and resend, so only the first failure after a user action is announced for
	 * accessibility.
	 */
	private boolean disableAccessibilityError = true;

    /**
     * Opens the thread from a conversation summary; with no other user the user extras are absent,
     * so onCreate gets a null userId.
     */
    public static void startActivity(Activity activity, String sectionId, GBChatConversation gbChatConversation)
    {
        GBUserChat gbChatUser = gbChatConversation.getOtherUser();
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        if (gbChatUser!=null)
        {
            intent.putExtra("userId", gbChatUser.getUserId());
            intent.putExtra("userName", gbChatUser.getName());
            intent.putExtra("userPic", gbChatUser.getUrlPhoto());
            intent.putExtra("newMessage", false);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    /**
     * Opens the thread with text to send immediately; nothing starts when the user is null, and
     * the transition has no animation.
     */
    public static void startActivity(Activity activity, String sectionId, String newMessage, GBUserChat gbChatUser)
    {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        if (gbChatUser!=null)
        {
            intent.putExtra("userId", gbChatUser.getUserId());
            intent.putExtra("userName", gbChatUser.getName());
            intent.putExtra("userPic", gbChatUser.getUrlPhoto());
            intent.putExtra("newMessage", true);
            intent.putExtra("textNewMessage", newMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            activity.overridePendingTransition(0,0);
        }
    }

    /**
     * Opens the thread for a content user, using the unformatted id; "newMessage" is not set, so
     * onCreate reads false.
     */
    public static void startActivity(Activity activity, String sectionId, GBUser gbChatUser)
    {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        if (gbChatUser!=null)
        {
            intent.putExtra("userId", gbChatUser.getUnformattedId());
            intent.putExtra("userName", gbChatUser.getName());
            intent.putExtra("userPic", gbChatUser.getUrlPhoto());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    //BroadCast for inside app notification.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Acts only when the numeric extra equals the open conversation's user id and the
            // screen is visible; cancelNotif then refetches the thread and clears its
            // notification.
            String exp = intent.getStringExtra("exp");
            if(NumberUtils.isNumber(exp) && other_user_id.equals(exp) && isDisplayingActivity)
            {
                cancelNotif(context);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // mSectionId is inherited and drives every Settings lookup for colours, fonts and the
        // refresh delay below.
        mSectionId = extras.getString("sectionId");

        other_user_id = extras.getString("userId");
        other_user_name = extras.getString("userName");
        other_user_urlpic = extras.getString("userPic");
        is_new_msg = extras.getBoolean("newMessage", false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        if (other_user_id==null)
            onBackPressed();

        // The returned list is the single message list shared by this screen, the adapter and the
        // manager's async calls.
        gbChatMessages = GBChatApiManager.instance().processMessagesInitialization(other_user_id);

        View contentView = getLayoutInflater().inflate(R.layout.chat_detail_list_activity, mContent, true);

        // padding provoked by collapsing navbar
        GBApplication.getAppResources();
        // Top padding equals the collapsed navbar height, matching isNavbarCollapsed always
        // returning true.
        contentView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);

        CommonNavbarButton leftBackButton = CommonNavbarButton.createBackButton(this,mSectionId);
        mNavBar.addLeftButton(leftBackButton , new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        CommonNavbarButton rightSpamButton = CommonNavbarButton.createSpamButton(this,mSectionId);
        mNavBar.addRightButton(rightSpamButton, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Dialog dialog  = createSpamReportDialog();
                dialog.show();

                int textViewId = android.R.id.message;
                TextView tv = (TextView) dialog.findViewById(textViewId);
                tv.setGravity(Gravity.CENTER);

                // The dialog title view is looked up by name in the android package; the null
                // check covers platforms where no such view exists.
                int alertTitleId  = getResources().getIdentifier("alertTitle", "id", "android");

                TextView titleTextView = (TextView) dialog.findViewById(alertTitleId);
                if (titleTextView!=null)
                {
                    titleTextView.setGravity(Gravity.CENTER);
                }

            }
        });

        mNavBar.setTitle(other_user_name, true);

        mNavBar.cleanLogoClickListeners();

        messagesList = (ListView) findViewById(R.id.chat_list_detail);
        messagesList.setPadding(0,0,0,0);
        messagesList.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        MessagesScrollListener mc = new MessagesScrollListener();
        messagesList.setOnScrollListener(mc);

        GBRelativeLayout postMessageLayout = (GBRelativeLayout) findViewById(R.id.post_message_layout);

        postMessageLayout.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailPostBarBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailPostBarBackgroundopacity(mSectionId)));

        postMessageLayout.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

        chatText = (EditText) findViewById(R.id.message_edittext);

        Typeface postbarFieldTf = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarTextfontUrl(mSectionId));
        chatText.setTypeface(postbarFieldTf);
        chatText.setTextSize(Settings.getGbsettingsSectionsDetailPostbarTextfontSize(mSectionId));
        chatText.setTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));
        chatText.setHintTextColor(Settings.getGbsettingsSectionsDetailPostbarTextfontColor(mSectionId));

        chatText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    // Setting is_new_msg means that if no token exists yet, the token callback
                    // will send msg_txt once one arrives.
                    is_new_msg = true;
                    msg_txt = chatText.getText().toString();
                    chatText.setText("");
                    sendChatMessage(msg_txt);
                    return true;
                }
                return false;
            }
        });


        int radiusInPixel = UiUtils.convertDpToPixel(3, this);
        Drawable fieldBackground = UiUtils.createRectangleBackground(
                Settings.getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(mSectionId),
                radiusInPixel);

        chatText.setBackground(fieldBackground);
        chatText.setHint(Languages.getYourMessage());


        buttonSend = (TextView) findViewById(R.id.send_message_button);

        Typeface postbarButtonTf = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailPostbarButtonFontUrl(mSectionId));
        buttonSend.setTypeface(postbarButtonTf);
        buttonSend.setTextSize(Settings.getGbsettingsSectionsDetailPostbarButtonFontSize(mSectionId));
        buttonSend.setTextColor(Settings.getGbsettingsSectionsDetailPostbarButtonFontColor(mSectionId));
        buttonSend.setText(Languages.getEnvoyer());

        buttonSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                msg_txt = chatText.getText().toString();

                // Text that fails isStringValid is ignored and stays in the field.
                if (!Utils.isStringValid(msg_txt))
                    return;

                chatText.setText("");
                sendChatMessage(msg_txt);
            }
        });

        // Tapping a message shown as failed opens the resend confirmation for that message.
        mAdapter = new ChatDetailAdapter(mSectionId, gbChatMessages, other_user_urlpic, new GBChatApiManager.GBChatOne2OneResendMessageClickListener()
        {
            @Override
            public void onErrorMessageClicked(GBChatMessage gbChatMessage)
            {
                AlertDialog.Builder alertDialog = createShowResendMessage(gbChatMessage);
                alertDialog.show();
            }
        });
        messagesList.setAdapter(mAdapter);

        // Besides clearing this user's notification, cancelNotif starts the first fetch of page
        // one.
        cancelNotif(this);
        // When launched with text to send, it is sent right away through the same path as a typed
        // message.
        if (is_new_msg)
        {
            chatText.requestFocus();
            msg_txt = extras.getString("textNewMessage");
            sendChatMessage(msg_txt);
        }

        stop_action = false;
        // Scrolls to the newest message, the last adapter item.
        messagesList.setSelection(mAdapter.getCount() - 1);
        //Code to manage the notification with inline
        if (Utils.hasNougat_API24())
        {
            // A reply typed into the notification arrives as RemoteInput results under
            // "inline_reply_notification"; only non-blank replies are sent.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(getIntent());
            if (remoteInput!=null)
            {
                CharSequence response_message = remoteInput.getCharSequence("inline_reply_notification");
                if (response_message!=null && Utils.isStringValid(response_message.toString()))
                {
                    sendChatMessage(response_message.toString());
                }
            }
        }

        // Registered here and unregistered in onDestroy, so it listens for the whole lifetime of
        // the activity.
        registerReceiver(mMessageReceiver, new IntentFilter("gb_chat_notification_broadcast"));
    }

    public Dialog createSpamReportDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(Languages.getSpamReport()).setMessage(Languages.getReportConvAbuse())
                .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The progress dialog is not cancelable and is dismissed by reportUser
                        // once it succeeds or gives up.
                        progressDialog.show();
                        reportUser();
                    }
                }).setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });

        return builder.create();
    }

    /**
     * On failure the report is retried while number_tries_report is below 3, giving four attempts;
     * the counter is never reset, so once it reaches 3 a later failure shows the error toast at
     * once. Success leads to the confirmation, which closes the screen.
     */
    private void reportUser()
    {
        if (Utils.isStringValid(other_user_id))
        {
            GBChatApiManager.instance().reportUser(other_user_id, new GBChatApiManager.GBChatApiSimpleListener()
            {
                @Override
                public void onRequestSuccess()
                {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showSpamConfirmation();
                }

                @Override
                public void onRequestFailed()
                {
                    if (number_tries_report < 3)
                    {
                        number_tries_report ++;
                        reportUser();
                    }
                    else
                    {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(GBApplication.getAppContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Non-cancelable confirmation whose OK button finishes the activity.
     */
    public void showSpamConfirmation()
    {
        new AlertDialog.Builder(this).setMessage(Languages.getSpamReportConfirmation()).setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                finish();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * With a token, a local message in the waiting state is appended to the shared list and shown
     * at once; the post result arrives in the list-based success or failure callback. Without a
     * token, a token is requested instead, and the text is not added to the list.
     */
    private void sendChatMessage(String messageText)
    {
        if (GBChatApiManager.instance().getChatToken() != null)
        {
            GBChatMessage tempMessage = new GBChatMessage(messageText, System.currentTimeMillis(), false, other_user_id);
            tempMessage.setMessageInWaitingState();
            tempMessage.setCurrentTimestampMoreAnOur();
            gbChatMessages.add(tempMessage);
            mAdapter.notifyDataSetChanged();
            GBChatApiManager.instance().putOneToOneMessageAsync(tempMessage, ChatDetailActivity.this, gbChatMessages);
            is_new_msg = false;
        }
        else
            getNewToken();
        // Re-enables the accessibility announcement for the next failure.
        disableAccessibilityError = false;
    }

    /**
     * The manager updates the shared list for the resent message and calls back so the adapter can
     * redraw.
     */
    private void resendChatMessage(GBChatMessage message){
        GBChatApiManager.instance().processResendMessage(message, this, gbChatMessages, new GBChatApiManager.GBChatOne2OneResendMessageListUpdatedListener()
        {
            @Override
            public void onMessageListUpdated(List<GBChatMessage> gbChatMessages)
            {
                mAdapter.notifyDataSetChanged();
            }
        });
        disableAccessibilityError = false;
    }

    public void startConversationAutoRefresh()
    {
        // Polling starts only when push is unavailable, nothing is scheduled yet and the screen is
        // not leaving. It runs at a fixed rate with no initial delay and the section's refresh
        // delay in milliseconds as the period.
        if (!isNotificationsEnabled() && mScheduledFuture==null && !stop_action)
        {
            initializeRunnable();
            mScheduledFuture = mScheduler.scheduleAtFixedRate(mRunnable, 0, Settings.getGbsettingsSectionsDetailRefreshDelay(mSectionId), TimeUnit.MILLISECONDS);
        }
    }

    private boolean isNotificationsEnabled()
    {
        // Push counts as enabled only if chat push is on in the settings and a non-empty device
        // token is stored in the sandbox-prefixed stats preferences.
        SharedPreferences sp = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String deviceToken = sp.getString("deviceToken","");

        return Settings.getGbsettingsChatpushenabled() && !deviceToken.contentEquals("");
    }

    public void stopConversationAutoRefresh()
    {
        if (mScheduledFuture != null)
        {
            // cancel(true) interrupts a tick that is running; clearing the field lets
            // startConversationAutoRefresh schedule again.
            mScheduledFuture.cancel(true);
            mScheduledFuture = null;
        }
    }

    public void initializeRunnable()
    {
        // The first-page address is built once from the base address, webzine id, own user id,
        // other user id, page 1 and num_items, so with 40 items it always asks for the newest 40
        // messages.
        if (firstPage == null)
        {
            String apiURL = "https://chat.api.example/oneToOne/";
            firstPage = apiURL + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/" + other_user_id + "/1/"+num_items+"/";
        }

        // Each call creates a new runnable, but every one fetches the first page, so each polling
        // tick reloads the newest messages.
        mRunnable = new Runnable() {
            @Override
            public void run()
            {
                getOne2OneMessages(firstPage);
            }
        };

    }

    private void getOne2OneMessages(String pageUrl){

        // Fetching needs a chat token; otherwise a token is requested, and the token callback
        // retries the fetch.
        if (GBChatApiManager.instance().getChatToken() != null)
        {
            GBChatApiManager.instance().getOneToOneMessageAsync(pageUrl, other_user_id, ChatDetailActivity.this, isLoadmore, gbChatMessages);
        }
        else
        {
            getNewToken();
        }
    }

    @Override
    public void onBackPressed() {

        // Marks the conversation read and, for notification launches, opens the section screen
        // before this one closes.
        activityClosing();

        isLoadmore = false;
        // Late token callbacks check this flag and do nothing once the user has left.
        stop_action = true;
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Notification launches open the section's navigation screen with CLEAR_TOP; resetting the
     * extra keeps this from happening twice.
     */
    private void activityClosing() {
        processMessageReadFromDetail(other_user_id);

        if (getIntent().getBooleanExtra("isNotification", false))
        {
            getIntent().putExtra("isNotification", false);

            String newSectionId = getIntent().getStringExtra("sectionId");
            Intent intent = null;

            if (newSectionId != null)
            {
                intent = NavigationAndDetailsFactory.getNavigationIntent(this, newSectionId);
            }

            if (intent != null)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * Token success: both retry counters are reset, then pending work resumes. A pending load-more
     * is repeated first, then a pending message, and otherwise the thread is polled or, when push
     * is on, fetched once.
     */
    @Override
    public void onRequestSuccess() {
        number_tries = 0;
        asked_token = false;
        if (!stop_action)
        {
            if (isLoadmore)
            {
                loadMoreMsg();
            }
            else if (is_new_msg)
            {
                if (msg_txt!=null)
                {
                    sendChatMessage(msg_txt);
                }
            }
            else
            {
                if (!isNotificationsEnabled())
                {
                    startConversationAutoRefresh();
                }
                else
                {
                    initializeRunnable();
                    getOne2OneMessages(firstPage);
                }
            }
        }
    }

    /**
     * Page result from a fetch or load-more, with the API's list of messages.
     */
    @Override
    public void onRequestSuccess(List<GBChatMessage> gbChatMessages, String pageNumber, String pageTotal, boolean hasNext)
    {
        //if the number of messages is lower than the number we ask to api then there aren't anymore messages
        if (gbChatMessages!=null && !gbChatMessages.isEmpty() && gbChatMessages.size()>=num_items){
	        if (isLoadmore && !hasNext){
		        hasMoreMessages = false;
	        }
        }else{
	        hasMoreMessages = false;
        }
        if (this.gbChatMessages != null && gbChatMessages!=null)
        {
            mAdapter.updateListItems(gbChatMessages, hasNext);

            if (isLoadmore)
            {
                loading=false;
                isLoadmore=false;
                // Keeps the same rows visible: with first visible 2, old count 40 and new count
                // 80, row 43 is placed where the old top row's bottom edge was.
                messagesList.setSelectionFromTop(firstVisibleItem + (mAdapter.getCount() - oldCount) + 1, pos);
                nextPage = pageNumber;
                // Polling, stopped by loadMoreMsg, resumes now that the older page is in.
                startConversationAutoRefresh();
            }
            else
            {
                messagesList.setSelection(mAdapter.getCount() - 1);
            }
        }
        else
        {
            // When no shared list exists yet, it is reloaded from the manager's cache before the
            // adapter is updated.
            if (gbChatMessages != null)
            {
                this.gbChatMessages = GBChatApiManager.instance().processMessagesInitialization(other_user_id);
                mAdapter.updateListItems(gbChatMessages, hasNext);
                messagesList.setSelection(mAdapter.getCount() - 1);
            }
        }

        // nextPage is taken from the first response only; after that it changes only in the
        // load-more branch.
        if (nextPage == null)
        {
            nextPage = pageNumber;
        }

        Integer.parseInt(pageTotal);
    }

    @Override
    public void onRequestFailed(List<GBChatMessage> gbChatMessages, boolean hasNext)
    {
    	// Announces the failure once after a send or resend, then disables the announcement until
    	// the next one.
    	if (!disableAccessibilityError) {
		    messagesList.announceForAccessibility(Languages.getAccessibilityChatMessageStatusButton());
	    }
	    disableAccessibilityError = true;
        token = GBChatApiManager.instance().getChatToken();
        // A missing token triggers a request unless one is already pending.
        if (token == null && !asked_token){
            getNewToken();
        }
        // The adapter is refreshed with the returned list even on failure, so messages in a failed
        // state are redrawn.
        mAdapter.updateListItems(gbChatMessages, hasNext);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Polling runs only while the activity is started; onStop cancels it.
        startConversationAutoRefresh();
        GBApplication.incrementCounter();
        // Start/continue statistics tracking
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
        {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop()
    {
        // The app-wide counter tracks started activities; statistics stop only when it drops to
        // zero.
        GBApplication.decrementCounter();
        // stop statistics tracking
        if (GBApplication.getCounterStateForBackground() == 0)
        {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
        stopConversationAutoRefresh();
    }

    public void getNewToken()
    {
        // Requests a token only when logged in, not leaving and number_tries is at most 3; values
        // 0 to 3 allow four requests.
        if (GBApiUserManager.instance().isLoggedIn() && number_tries<=3 && !stop_action){
            number_tries++;
            GBChatApiManager.instance().generateAuthTokenAsync(ChatDetailActivity.this);
            asked_token = true;
        }
    }

    /**
     * Loads older messages as the user scrolls towards the top of the list.
     */
    public class MessagesScrollListener implements AbsListView.OnScrollListener
    {
        private int visibleThreshold = 5;
        private int previousTotalItemCount = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // A shrinking list resets the baseline; an empty list marks loading so the next growth
            // counts as a finished load.
            if (totalItemCount < previousTotalItemCount) {
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    loading = true;
                }
            }

            // Growth while loading means the requested page has arrived, so another may be
            // requested.
            if (loading && (totalItemCount > previousTotalItemCount))
            {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }

            // With a threshold of 5, a load starts once the first visible row is index 5 or lower
            // and more history exists.
            if (!loading && hasMoreMessages && (firstVisibleItem <= visibleThreshold))
            {
                // Near the top of the list: load older messages
                loadMoreMsg();
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

        }
    }

    public void loadMoreMsg()
    {
        isLoadmore = true;

        // Polling is stopped so refresh results do not take the load-more path while isLoadmore is
        // set.
        stopConversationAutoRefresh();

        // Saves the top row's index, the item count and that row's bottom edge for restoring the
        // scroll position later.
        firstVisibleItem = messagesList.getFirstVisiblePosition();
        oldCount = mAdapter.getCount();
        selected_item = messagesList.getChildAt(0);

        pos = 0;
        if (selected_item != null) {
            pos = selected_item.getBottom();
        }

        // Uses the saved page value, falling back to the first page; with neither set, nothing is
        // requested.
        if (nextPage != null)
        {
            getOne2OneMessages(nextPage);
        }
        else
        {
            if (firstPage != null)
            {
                getOne2OneMessages(firstPage);
            }
        }
    }


    @Override
    public boolean isNavbarCollapsed()
    {
        return true;
    }


    /**
     * Builds a Yes/No dialog; Yes resends the given failed message and No only closes the dialog.
     */
    private AlertDialog.Builder createShowResendMessage(final GBChatMessage message)
    {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(Languages.getSendAgain()).setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                resendChatMessage(message);
            }
        });
        alertDialog.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        return alertDialog;
    }

    @Override
    public void onResume()
    {
        StatsManager.getInstance().trackPageView("ChatConversation");

        FacebookManager.getInstance().activateInstallTracker(this);

        // Marks the thread as visible so the broadcast receiver may clear its notifications.
        isDisplayingActivity = true;
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        isDisplayingActivity = false;
    }

    private void cancelNotif(Context ctx)
    {
        // Refetches the first page so messages that arrived with the notification are shown.
        initializeRunnable();
        getOne2OneMessages(firstPage);

        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is the other user's numeric id; a non-numeric id leaves the
        // notification in place.
        if (NumberUtils.isNumber(other_user_id))
        {
            nMgr.cancel(Integer.parseInt(other_user_id));
        }

    }

    /**
     * Fetches the first 40 open conversations and marks as read each one with this user; a
     * conversation beyond those 40 is not checked. Without a token, a token is requested and
     * nothing is marked.
     */
    public void processMessageReadFromDetail(final String gbUserChatId){

        if (GBChatApiManager.instance().getChatToken() != null)
        {
            GBChatApiManager.GBChatListApiListener chatApiListener = new GBChatApiManager.GBChatListApiListener()
            {
                @Override
                public void onRequestSuccess(List<GBChatConversation> gbChatConversations)
                {
                    if (gbChatConversations == null)
                        return;

                    // Iterates over a copy, so changes made to the passed list during the loop do
                    // not affect it.
                    List<GBChatConversation> gbChatConversationsCopy = new ArrayList<>(gbChatConversations);

                    for (GBChatConversation gbChatConversation : gbChatConversationsCopy)
                    {
                        if (gbChatConversation.getOtherUserId().equals(gbUserChatId))
                        {
                            GBChatApiManager.instance().processMessageRead(gbChatConversation);
                        }
                    }
                }

                @Override
                public void onRequestFailed() {

                }

                @Override
                public void onUserListDownload(Map<String, GBUserChat> gbUserChatMap) {

                }
            };

            GBChatApiManager.instance().getOpenChatListAsync(1, 40, chatApiListener, true);
        }
        else
        {
            getNewToken();
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mMessageReceiver);
        // A token answer that comes after this must not schedule on the shut scheduler.
        stop_action = true;
        // shutdownNow interrupts a running tick, and the scheduler cannot be used again
        // afterwards.
        mScheduler.shutdownNow();
    }

}
