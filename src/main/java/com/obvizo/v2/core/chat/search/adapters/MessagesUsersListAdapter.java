/*
 * Feeds a list view with chat users for one section, sorted by their natural order. Styling is
 * read from the section's settings once in the constructor and handed to each newly created
 * ChatListClassicSearchCell, while getView only refreshes a recycled cell with the user at that
 * position. updateListItems swaps the whole list and asks the view to redraw, and getUser maps a
 * position back to its user.
 */
package com.obvizo.v2.core.chat.search.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.search.views.ChatListClassicSearchCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesUsersListAdapter extends BaseAdapter {

	/**
	 * Holds the list that was passed in, not a copy, and may become null through updateListItems,
	 * which getCount and getUser tolerate.
	 */
	private List<GBUserChat> items = new ArrayList<GBUserChat>();
	private String mSectionId; 
	private Typeface mNameTypeface;
	private int mNameSize;
	private int mNameColor;
	private Bitmap mDefaultIcon;
	private int mCellBackgroundColor;
	private SettingsConstants.TemplateType mTemplateType;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	
	public MessagesUsersListAdapter(String sectionId, List<GBUserChat> items) {
		mSectionId = sectionId;
		mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(mSectionId));
		mNameSize = Settings.getGbsettingsSectionsNamefontSize(mSectionId);
		mNameColor = Settings.getGbsettingsSectionsNamefontColor(mSectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		// A color of 0 counts as unset, so the list background falls back to the section
		// background and then to opaque white; a configured fully transparent color therefore
		// never takes effect.
		if(mCellBackgroundColor == 0) {
			mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		}
		if(mCellBackgroundColor == 0){
			mCellBackgroundColor = 0xffffffff;
		}
		mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(mSectionId);
		Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
		// Runs last, so the list is sorted only after every style field is set.
		updateListItems(items);
	}
		
	public void updateListItems(List<GBUserChat> items) {
		// Collections.sort reorders the caller's own list in place using GBUserChat's compareTo,
		// so the caller sees the new order too.
		if (items != null)
			Collections.sort(items);
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GBUserChat item = items.get(position);
		// Style is applied only when a cell is created; recycled cells keep the style they were
		// built with and get only new user data below.
		if(convertView == null){
			convertView = new ChatListClassicSearchCell(parent.getContext());
			((ChatListClassicSearchCell) convertView).initUI(mNameTypeface, mNameSize, mNameColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId, mTemplateType);
		}
		((ChatListClassicSearchCell)convertView).refresh(items.get(position), mDefaultIcon);
		((ChatListClassicSearchCell)convertView).showDivider(true);
		return convertView;
	}
	
	public GBUserChat getUser(int position){
		// Returns null instead of throwing when the list is null or the position is at or past its
		// size.
		if(items != null && items.size()>position)
			return items.get(position);
		return null;
	}
}
