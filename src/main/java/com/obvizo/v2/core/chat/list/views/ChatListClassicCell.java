/*
 * Shows one conversation as a chat list row with the other user's name, the last message, its
 * time, an unread marker and an avatar. The user can swipe the main view left to reveal delete,
 * block and mark-as-read buttons that sit underneath it. initUI binds views, styles and click
 * listeners once after construction, and refresh binds a conversation plus its
 * MessageListCellState each time the row is reused. A ViewDragHelper on mContent slides mainView
 * between its initial left and minus the under-view width. onLayout restores the open or closed
 * position from the cell state, and open or close changes are reported through OnMessageCellSwipe.
 */
package com.obvizo.v2.core.chat.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatListClassicCell extends CommonCell2 {

    /**
     * Starts as the cell-height dimension and is replaced by underView's measured width once the
     * posted runnables run after layout. It is how far mainView slides to open and the drag range
     * given to ViewDragHelper.
     */
    private int mUnderViewWidth = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.chat_list_cell_height);
    /**
     * The left of mainView when closed, read after layout. It is the right-hand clamp bound, the
     * close target and the base for the drag offset.
     */
    private int mInitViewLeft = 0;
    /**
     * Adapter position set by refresh. Every action and row click passes it back to the click
     * listener.
     */
    private int mPositionIndex = 0;
    /**
     * Last open state passed to updateChangedSwipeState. STATE_IDLE reads it to decide whether the
     * pending mark-as-read hide may run.
     */
    private boolean mIsSwipeOpened = true;

    /**
     * Set by the mark-as-read tap, so the button is hidden only once the row has settled closed,
     * not while it still slides. hideMarkAdReadButton clears it.
     */
    private boolean mShouldHideMarkAsReadButton = false;

    /**
     * Owner callbacks for touches and open or close changes. The boolean returned by
     * isTouchEventAllowed is not used by this cell.
     */
    public interface OnMessageCellSwipe {
        boolean isTouchEventAllowed(MotionEvent event, GBChatConversation conversation);

        void onCellSwipeChange(boolean isOpened, boolean withAnim, GBChatConversation conversation);
    }

    /**
     * Per-conversation swipe state kept outside the recycled view, so a row rebound to the same
     * conversation reopens as it was. isOnAnim is a one-shot flag that onLayout consumes.
     */
    public static class MessageListCellState {
        private boolean isCellOpened;
        private GBChatConversation gbConversation;
        private boolean isOnAnim;

        /**
         * New states start closed, and isOnAnim defaults to false.
         */
        public MessageListCellState(GBChatConversation conv) {
            this.gbConversation = conv;
            this.isCellOpened = false;
        }

        public boolean isCellOpened() {
            return isCellOpened;
        }

        public void setIsCellOpened(boolean isCellOpened) {
            this.isCellOpened = isCellOpened;
        }

        public GBChatConversation getGbChatConversation() {
            return gbConversation;
        }

        public boolean isOnAnim() {
            return isOnAnim;
        }

        public void setIsOnAnim(boolean isOnAnim) {
            this.isOnAnim = isOnAnim;
        }
    }

    /**
     * Built in each constructor on mContent with sensitivity 1. Only mainView is ever captured.
     */
    private final ViewDragHelper mDragHelper;
    private static final String TAG = ChatListClassicCell.class.getSimpleName();

    private OnMessageCellSwipe mOnMessageCellSwipe;

    public GBLinearLayout chatCellContainer;
    public ImageView mIconNewMsg;
    public RoundedImageView mIcon;
    public View mBlockedUserOverlay;
    protected TextView mName;
    protected TextView mMessage;
    private TextView mMsgTime;
    private ImageView chat_delete_imageView;
    private ImageView chat_read_imageView;
    private ImageView msg_block_imageView;
    protected TextView blockText;
    public View underView;
    public View mainView;

    private ChatListClassicAdapter.OnMessageClickedListener mClickListener;
    private GBChatConversation mCurrentConversation;
    private MessageListCellState mCurrentCellState;

    private View mMarkAsReadButton;

    private boolean mIsDragging = false;
    /**
     * Set in initUI. It picks the icon shape there and decides in refresh whether the avatar loads
     * and whether the unread icon is toggled.
     */
    SettingsConstants.TemplateType templateType;

    public ChatListClassicCell(Context context) {
        super(context);
        // Each constructor inflates the row layout into the mContent container from CommonCell2
        // and creates the drag helper on that same container.
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
        mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
    }

    public ChatListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
        mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
    }

    public ChatListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
        mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
    }

    /**
     * Must run before the first layout or touch, since onLayout, closeSwipe and the drag callback
     * read mainView, underView and mMarkAsReadButton, which are looked up here. The colors,
     * typefaces and sizes are applied once and are not changed by refresh.
     */
    public void initUI(ChatListClassicAdapter.OnMessageClickedListener mClickedListener, Typeface nameTF, int nameTFSize, int nameTFColor,
                       Typeface messageTF,
                       int messageTFSize, int messageTFColor,
                       Typeface dateTF, int dateTFSize, int dateTFColor,
                       int initBackgroundColor, int accentColor,
                       int linesColor,
                       SettingsConstants.SeparatorType separatorType, int separatorThickness, String url, SettingsConstants.TemplateType templateType,
                       int deleteActionColor, int blockActionColor,
                       int markAsReadActionColor, int actionIconColor) {

        super.initUI(linesColor, separatorType, separatorThickness, url, initBackgroundColor);
        this.mClickListener = mClickedListener;

        mName = (TextView) findViewById(R.id.user_name);
        mMessage = (TextView) findViewById(R.id.message_text);
        mMsgTime = (TextView) findViewById(R.id.user_msg_time);
        mIconNewMsg = (ImageView) findViewById(R.id.new_message_icon);

        UiUtils.setTintDrawable(mIconNewMsg.getDrawable(), nameTFColor);

        mIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
        this.templateType = templateType;

        // Square avatars get radius 0 and never show the unread dot. Rounded ones get radius 1 and
        // a fixed icon size, and no-picture hides the avatar entirely.
        switch (templateType) {
            case CHAT_LIST_SQUARE:
                mIcon.setImageRadius(0);
                mIconNewMsg.setVisibility(View.GONE);
                break;
            case CHAT_LIST_ROUNDED:
                mIcon.setImageRadius(1);
                setRoundedImageDimensions();
                break;
            case CHAT_LIST_NO_PIC:
                mIcon.setVisibility(View.GONE);
                break;
            default:
                mIcon.setImageRadius(1);
                break;
        }
        mName.setTextColor(nameTFColor);
        mName.setTypeface(nameTF);
        mName.setTextSize(nameTFSize);

        mMessage.setTextColor(messageTFColor);
        mMessage.setTypeface(messageTF);
        mMessage.setTextSize(messageTFSize);

        mMsgTime.setTextColor(dateTFColor);
        mMsgTime.setTypeface(dateTF);
        mMsgTime.setTextSize(dateTFSize);


        // Each action button closes the swipe with animation before calling the listener with the
        // current position.
        View deleteView = findViewById(R.id.chat_delete_msg);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSwipe(true);
                mClickListener.onDeleteClicked(mPositionIndex, ChatListClassicCell.this);
            }
        });
        deleteView.setBackgroundColor(deleteActionColor);

        chat_delete_imageView = (ImageView) deleteView.findViewById(R.id.chat_delete_imageView);
        UiUtils.setTintDrawable(chat_delete_imageView.getDrawable(), actionIconColor);

        TextView swipeText = (TextView) findViewById(R.id.chat_delete_textView);
        swipeText.setTextColor(actionIconColor);
        swipeText.setText(Languages.getDeleteMessage());

        TextView swipeText2 = (TextView) findViewById(R.id.chat_read_textView);
        swipeText2.setTextColor(actionIconColor);
        swipeText2.setText(Languages.getMarkAsReadMessage());

        chat_read_imageView = (ImageView) findViewById(R.id.chat_read_imageView);
        UiUtils.setTintDrawable(chat_read_imageView.getDrawable(), actionIconColor);

        View blockUserButton = findViewById(R.id.chat_block_user);
        blockUserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSwipe(true);
                mClickListener.onBlockUserClicked(mPositionIndex);
            }
        });
        blockUserButton.setBackgroundColor(blockActionColor);

        mMarkAsReadButton = findViewById(R.id.chat_mark_read);
        mMarkAsReadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before closeSwipe, so that when the slide settles idle and closed,
                // onViewDragStateChanged sees the flag and hides this button.
                mShouldHideMarkAsReadButton = true;
                closeSwipe(true);
                mClickListener.onMarkAsRead(mPositionIndex);
            }
        });
        mMarkAsReadButton.setBackgroundColor(markAsReadActionColor);

        msg_block_imageView = (ImageView) findViewById(R.id.msg_block_imageView);
        UiUtils.setTintDrawable(msg_block_imageView.getDrawable(), actionIconColor);

        blockText = (TextView) findViewById(R.id.chat_block_textView);
        blockText.setTextColor(actionIconColor);

        underView = findViewById(R.id.view_under);
        // The measured width is only known after layout, so it is read in a posted runnable. Until
        // then the dimension default is used.
        underView.post(new Runnable() {
            @Override
            public void run() {
                mUnderViewWidth = underView.getMeasuredWidth();
            }
        });

        chatCellContainer = (GBLinearLayout) findViewById(R.id.chat_cell_container);
        chatCellContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(url));

        mainView = findViewById(R.id.main_view);
        // The closed left position is likewise read after layout.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                mInitViewLeft = mainView.getLeft();
            }
        });
        mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSwipe(true);
                mClickListener.onMessageClicked(mPositionIndex);
            }
        });
        mainView.setBackgroundColor(initBackgroundColor);
        mBlockedUserOverlay = mainView.findViewById(R.id.frame_user_blocked);
    }

    /**
     * Sets the icon to a square of the rounded-icon dimension. The cast requires mIcon's parent to
     * be a LinearLayout.
     */
    private void setRoundedImageDimensions() {
        int roundedImageSize = getResources().getDimensionPixelSize(R.dimen.chat_list_cell_rounded_icon_size);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIcon.getLayoutParams();

        params.height = roundedImageSize;
        params.width = roundedImageSize;

        mIcon.setLayoutParams(params);
    }

    /**
     * Binds one conversation into a reused row. cellState is kept for onLayout; when it is null
     * the row is closed without animation at the next layout.
     */
    public void refresh(int position, GBChatConversation gbChatConversation, Bitmap defaultBmp, MessageListCellState cellState) {
        mCurrentConversation = gbChatConversation;
        mCurrentCellState = cellState;
        mPositionIndex = position;

        // Name and avatar are set only when there is another user, and the avatar is skipped for
        // the no-picture template.
        if (gbChatConversation.getOtherUser() != null) {
            mName.setText(gbChatConversation.getOtherUser().getName());
            if (templateType != SettingsConstants.TemplateType.CHAT_LIST_NO_PIC) {
                DataManager.instance().loadItemImage(gbChatConversation.getOtherUser().getUrlPhoto(), mIcon, defaultBmp);
            }
        }

        mMessage.setText(gbChatConversation.getLastMessage().getMessage());

        // The square template hid the unread icon in initUI, so it is not toggled here.
        if (templateType != SettingsConstants.TemplateType.CHAT_LIST_SQUARE) {
            if (gbChatConversation.isLastMessageRead())
                mIconNewMsg.setVisibility(View.INVISIBLE);
            else
                mIconNewMsg.setVisibility(View.VISIBLE);
        }

        // The mark-as-read button is shown only for unread conversations. The visibility checks
        // make hiding or showing, and the width re-measure it posts, happen only when the state
        // really changes. For example, read and visible hides it, while unread and gone shows it.
        if (gbChatConversation.isLastMessageRead() && mMarkAsReadButton.getVisibility() == View.VISIBLE) {
            hideMarkAdReadButton();
        } else if (!gbChatConversation.isLastMessageRead() && mMarkAsReadButton.getVisibility() == View.GONE) {
            showMarkAdReadButton();
        }

        mMsgTime.setText(generateMessageDate(gbChatConversation.getLastMessage().getDate()));

        // A blacklisted conversation shows the overlay, offers unblock, and hides the message,
        // time and mark-as-read button. Otherwise the block option is offered and the text is
        // shown again.
        if (gbChatConversation.isBlacklisted()) {
            // User is blacklisted
            mBlockedUserOverlay.setVisibility(View.VISIBLE);
            blockText.setText(Languages.getUnblockUser());

            mMessage.setVisibility(View.GONE);
            mMsgTime.setVisibility(View.GONE);
            hideMarkAdReadButton();
        } else { // Shows block user option
            mBlockedUserOverlay.setVisibility(View.INVISIBLE);
            blockText.setText(Languages.getBlockUser());

            mMessage.setVisibility(View.VISIBLE);
            mMsgTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A date on the current calendar day is formatted with the hour pattern from Settings, and any
     * other date with the text pattern. A null date is logged and gives an empty string.
     */
    private String generateMessageDate(Date date) {
        String generatedDate;

        if (date != null) {
            if (checkDatesSameDate(date, Calendar.getInstance().getTime())) {
                SimpleDateFormat formatter = new SimpleDateFormat(Settings.getGbsettingsDatelocalisationFormathour());
                generatedDate = formatter.format(date);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat(Settings.getGbsettingsDatelocalisationFormattxt4());
                generatedDate = formatter.format(date);
            }
        } else {
            GBLog.e(TAG, "The message was received without any date. An empty date was used instead.");
            generatedDate = "";
        }

        return generatedDate;
    }

    /**
     * Compares year and day-of-year in the default time zone. For example, 23:59 and 00:01 the
     * next morning count as different days.
     */
    private boolean checkDatesSameDate(Date myDate1, Date myDate2) {
        final Calendar date1 = Calendar.getInstance();
        final Calendar date2 = Calendar.getInstance();
        date1.setTime(myDate1);
        date2.setTime(myDate2);
        return (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Reapplies the stored open or closed state on every layout, so a recycled row never shows
     * another conversation's swipe position. isOnAnim is cleared afterwards, so the animation
     * plays only on the first layout after it is set.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mCurrentCellState != null) {
            if (mCurrentCellState != null && mCurrentCellState.isCellOpened()) {
                openSwipeCell(mCurrentCellState.isOnAnim());
            } else {
                boolean withAnim = mCurrentCellState != null ? mCurrentCellState.isOnAnim() : false;
                closeSwipe(withAnim);
            }
            mCurrentCellState.setIsOnAnim(false);
        } else {
            closeSwipe(false);
        }
    }

    /**
     * Notifies the owner of the touch, then steals the gesture from child views once
     * ViewDragHelper decides to intercept, so a drag moves mainView instead of clicking it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getOnMessageCellSwipe() != null) {
            getOnMessageCellSwipe().isTouchEventAllowed(ev, mCurrentConversation);
        }
        if (mDragHelper.shouldInterceptTouchEvent(ev)) {
            // Handle touch events
            mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_HORIZONTAL);
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getOnMessageCellSwipe() != null) {
            getOnMessageCellSwipe().isTouchEventAllowed(event, mCurrentConversation);
        }
        if (isIsDragging()) {
            // Stops the parent list from intercepting, so a vertical scroll cannot take over the
            // swipe in progress.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Keep the drag horizontal only
            event.setLocation(event.getX(), 0);
            mDragHelper.processTouchEvent(event);
        }
        return true;
    }

    public boolean isIsDragging() {
        return mIsDragging;
    }

    /**
     * Also tells the click listener whether a drag is in progress.
     */
    public void setIsDragging(boolean mIsDragging) {
        this.mIsDragging = mIsDragging;
        if (mClickListener != null) {
            mClickListener.onSwipeStateChange(isIsDragging());
        }
    }

    /**
     * Hiding or showing the button changes underView's width and so the open distance. The width
     * is therefore re-measured after the next layout.
     */
    private void showMarkAdReadButton() {
        mMarkAsReadButton.setVisibility(View.VISIBLE);
        underView.post(new Runnable() {
            @Override
            public void run() {
                mUnderViewWidth = underView.getMeasuredWidth();
            }
        });
    }

    /**
     * Also clears the pending-hide flag and hides the unread dot for non-square templates, since
     * the conversation now counts as read.
     */
    private void hideMarkAdReadButton() {
        mShouldHideMarkAsReadButton = false;
        mMarkAsReadButton.setVisibility(View.GONE);
        underView.post(new Runnable() {
            @Override
            public void run() {
                mUnderViewWidth = underView.getMeasuredWidth();
            }
        });

        if (templateType != SettingsConstants.TemplateType.CHAT_LIST_SQUARE) {
            mIconNewMsg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only when mainView is left of zero. The animated path slides back to mInitViewLeft,
     * while the instant path shifts right by the full under width, which assumes the row is fully
     * open. For example, left -200 with width 200 ends at 0. The closed state is reported at once,
     * even while the slide is still running.
     */
    private void closeSwipe(boolean withAnim) {
        if (mainView.getLeft() < 0) {
            if (withAnim) {
                mDragHelper.smoothSlideViewTo(mainView, mInitViewLeft, mainView.getTop());
            } else {
                mainView.offsetLeftAndRight(mUnderViewWidth);
            }
            updateChangedSwipeState(false, false);
            invalidate();
        }
    }

    /**
     * Acts only while mainView is not already fully open. For example, left 0 with width 200 moves
     * to -200, either by smooth slide or by an instant offset.
     */
    public void openSwipeCell(boolean withAnim) {
        if (mainView.getLeft() > -mUnderViewWidth) {
            if (withAnim) {
                mDragHelper.smoothSlideViewTo(mainView, -mUnderViewWidth, mainView.getTop());
            } else {
                mainView.offsetLeftAndRight(-mUnderViewWidth);
            }
            updateChangedSwipeState(true, false);
            invalidate();
        }
    }

    /**
     * Records the open state and forwards it to the owner. Every current caller passes withAnim as
     * false.
     */
    private void updateChangedSwipeState(boolean isOpened, boolean withAnim) {
        mIsSwipeOpened = isOpened;
        if (getOnMessageCellSwipe() != null) {
            getOnMessageCellSwipe().onCellSwipeChange(isOpened, withAnim, mCurrentConversation);
        }
    }

    /**
     * Drives the smooth slides started by smoothSlideViewTo and settleCapturedViewAt, scheduling
     * another frame until settling ends.
     */
    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public OnMessageCellSwipe getOnMessageCellSwipe() {
        return mOnMessageCellSwipe;
    }

    public void setOnMessageCellSwipe(OnMessageCellSwipe onMessageCellSwipe) {
        this.mOnMessageCellSwipe = onMessageCellSwipe;
    }


    /**
     * Limits the drag to mainView, keeps it inside the open range and snaps it open or closed on
     * release.
     */
    private class MessageCellDragHelper extends ViewDragHelper.Callback {
        float mDragOffset = 0;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            GBLog.d(TAG, "tryCaptureView " + (child == mainView));
            // Only the main view moves, and the action buttons underneath stay fixed.
            return child == mainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero horizontal range lets the helper capture horizontal drags.
            return mUnderViewWidth;
        }

        /**
         * Keeps mainView between fully open and closed. With width 200 and init 0, left 30 becomes
         * 0, -250 becomes -200 and -120 stays.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            final int newLeft;
            if (left > mInitViewLeft)
                newLeft = mInitViewLeft;
            else if (left < -mUnderViewWidth)
                newLeft = -mUnderViewWidth;
            else
                newLeft = left;
            GBLog.d(TAG, "clampViewPositionHorizontal " + left + ", " + dx + " newLeft: " + newLeft);

            return newLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            GBLog.d(TAG, "clampViewPositionVertical - top: " + top + " dy: " + dy);
            // The default callback returns 0, so mainView never moves vertically.
            return super.clampViewPositionVertical(child, top, dy);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            GBLog.d(TAG, "getViewVerticalDragRange");
            // A nonzero vertical range lets vertical movement count toward the touch slop, while
            // the vertical clamp still pins the view.
            return 10000;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            GBLog.d(TAG, "onViewDragStateChanged  " + state);
            // On idle, the row counts as open whenever mainView is away from its initial left. A
            // mark-as-read hide requested by a tap runs only once the row is closed.
            switch (state) {
                case ViewDragHelper.STATE_DRAGGING:
                    setIsDragging(true);
                    break;
                case ViewDragHelper.STATE_IDLE:
                    updateChangedSwipeState(mainView.getLeft() != mInitViewLeft, false);
                    if (!mIsSwipeOpened && mMarkAsReadButton.getVisibility() == View.VISIBLE && mShouldHideMarkAsReadButton) {
                        hideMarkAdReadButton();
                    }
                    setIsDragging(false);
                    break;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fraction of the way open. For example, with init 0 and width 200, left -120 gives
            // 0.6.
            mDragOffset = (float) (-left + mInitViewLeft) / (float) mUnderViewWidth;
            GBLog.d(TAG, "onViewPositionChanged and dragoffset = " + mDragOffset + " left: " + left + "top: " + top + " dx: " + dx + " dy: " + dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int initLeft = mInitViewLeft;
            GBLog.d(TAG, "onViewReleased and velx = " + xvel + "  vely" + yvel);
            int newLeft;

            // Otherwise the row settles back to the initial left. Because && binds tighter than
            // ||, any leftward velocity opens the row, and any rightward velocity closes it. For
            // example, offset 0.6 with xvel 0 settles at -200, and offset 0.4 returns to 0.
            newLeft = initLeft;
            // Open when flung left, or when released more than halfway open
            if (xvel < 0 || xvel == 0 && mDragOffset > 0.5f) {
                newLeft -= mUnderViewWidth;
            }
            GBLog.d(TAG, "new Left " + newLeft);
            mDragHelper.settleCapturedViewAt(newLeft, releasedChild.getTop());
            invalidate();
        }
    }

}
