/*
 * Backs a ListView of conversations: getView builds a ChatListClassicCell only when no view is
 * recycled, styling it from the section settings, then refreshes it with the conversation at the
 * position. The open or closed swipe state lives in mCellStates keyed by the other user's id, so a
 * recycled cell takes the state of whichever conversation it now shows. The host calls
 * setIsListItemDragging while a row drags, and the swipe callback of every cell reads that flag.
 */
package com.obvizo.v2.core.chat.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.list.views.ChatListClassicCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the conversations of the user; each row can be swiped open to delete, mark as read or
 * block, and the open state of a row is kept by conversation while rows are recycled.
 */
public class ChatListClassicAdapter extends BaseAdapter {

	public interface OnMessageClickedListener {
		void onMessageClicked(int position);

		void onDeleteClicked(int position, View view);

		void onMarkAsRead(int position);

		void onBlockUserClicked(int position);

		void onSwipeStateChange(boolean isDragging);
	}

	private List<GBChatConversation> mItems;
	private final String mSectionId;
	private final OnMessageClickedListener mListener;
	/**
	 * An entry is created on the first request for a conversation and kept for the adapter's life,
	 * so a conversation shown again keeps its open state.
	 */
	private final Map<String, ChatListClassicCell.MessageListCellState> mCellStates = new HashMap<>();
	private final Bitmap mDefaultIcon;
	private boolean mIsListItemDragging = false;

	public ChatListClassicAdapter(String sectionId, List<GBChatConversation> items, OnMessageClickedListener listener) {
		mSectionId = sectionId;
		mItems = items;
		mListener = listener;
		// Loaded once per adapter and shared by the refresh of every row.
		mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(sectionId);
	}

	public void updateListItems(List<GBChatConversation> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * @return the list without the removed conversation
	 */
	public List<GBChatConversation> removeItem(int position) {
		// Removes from the list last given to the constructor or updateListItems, so the caller's
		// list object changes too.
		mItems.remove(position);
		notifyDataSetChanged();
		return mItems;
	}

	/**
	 * While a row is dragged, the other rows take no swipe.
	 */
	public void setIsListItemDragging(boolean isDragging) {
		mIsListItemDragging = isDragging;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Stable per conversation, so the deletion animation can follow the rows.
	 */
	@Override
	public long getItemId(int position) {
		// Out-of-range positions and conversations without another user id fall back to the
		// position itself.
		if (position < 0 || position >= getCount() || mItems.get(position).getOtherUserId() == null)
			return position;
		// Example: a conversation whose other user id is "u42" gets "u42".hashCode() at whatever
		// position it moves to.
		return mItems.get(position).getOtherUserId().hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GBChatConversation conversation = mItems.get(position);
		ChatListClassicCell cell = (ChatListClassicCell) convertView;
		// Fonts, colors and the listener are set only when a cell is created; a recycled cell
		// keeps them, which holds because they depend only on mSectionId, fixed for the adapter.
		if (cell == null) {
			cell = new ChatListClassicCell(parent.getContext());
			GBSettingsFont nameFont = Settings.getGbsettingsSectionsNamefont(mSectionId);
			GBSettingsFont messageFont = Settings.getGbsettingsSectionsTextfont(mSectionId);
			GBSettingsFont dateFont = Settings.getGbsettingsSectionsDatefont(mSectionId);
			int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
			// A list background color of 0 is replaced by white.
			cell.initUI(mListener, nameFont.getTypeFace(), nameFont.getSize(), nameFont.getColor(),
					messageFont.getTypeFace(), messageFont.getSize(), messageFont.getColor(),
					dateFont.getTypeFace(), dateFont.getSize(), dateFont.getColor(),
					backgroundColor != 0 ? backgroundColor : Color.WHITE, nameFont.getColor(),
					Settings.getGbsettingsSectionsBordercolor(mSectionId), Settings.getGbsettingsSectionsSeparatortype(mSectionId),
					Settings.getGbsettingsSectionsSeparatorcolor(mSectionId), mSectionId, Settings.getGbsettingsSectionsTemplate(mSectionId),
					Color.RED, Color.DKGRAY, Color.GRAY, Color.WHITE);
			cell.setOnMessageCellSwipe(new ChatListClassicCell.OnMessageCellSwipe() {
				@Override
				public boolean isTouchEventAllowed(MotionEvent event, GBChatConversation conversation) {
					// Reads the field at touch time, so the one listener of each cell follows
					// later calls to setIsListItemDragging.
					return !mIsListItemDragging;
				}

				@Override
				public void onCellSwipeChange(boolean isOpened, boolean withAnim, GBChatConversation conversation) {
					// The callback gets the conversation from the cell, so the state is stored
					// under the conversation the cell shows at that moment, even after recycling.
					if (conversation != null)
						getCellState(conversation).setIsCellOpened(isOpened);
				}
			});
		}
		// Runs for new and recycled cells alike, handing over the shared state object so the cell
		// opens or closes to match it.
		cell.refresh(position, conversation, mDefaultIcon, getCellState(conversation));
		return cell;
	}

	private ChatListClassicCell.MessageListCellState getCellState(GBChatConversation conversation) {
		ChatListClassicCell.MessageListCellState state = mCellStates.get(conversation.getOtherUserId());
		if (state == null) {
			state = new ChatListClassicCell.MessageListCellState(conversation);
			mCellStates.put(conversation.getOtherUserId(), state);
		}
		return state;
	}
}
