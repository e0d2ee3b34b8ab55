/*
 * Backs a ListView of received pushes by reading the fragment's list on every call, so it keeps no
 * copy and shows changes after notifyDataSetChanged. Each row is a ProfilePushsListClassicCell
 * styled with the section's push history fonts and list colors.
 */
package com.obvizo.v2.core.users.v1.push.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.core.users.v1.push.views.ProfilePushsListClassicCell;
import com.obvizo.v2.data.Settings;

/**
 * Rows of the pushes received, read from the list held by the fragment.
 */
public class ProfilePushsListClassicAdapter extends BaseAdapter {

	private final ProfilePushsListClassicFragment mFragment;
	private final String mSectionId;

	public ProfilePushsListClassicAdapter(ProfilePushsListClassicFragment fragment, String sectionId) {
		mFragment = fragment;
		mSectionId = sectionId;
	}

	@Override
	public int getCount() {
		// The fragment's list must not be null, since its size is read on every call.
		return mFragment.getmListItems().size();
	}

	@Override
	public GBPush getItem(int position) {
		return mFragment.getmListItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	/**
	 * Cells are styled once, when created; recycled cells only get the new push.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The adapter has a single view type, so any recycled view is one of the cells it created.
		ProfilePushsListClassicCell cell = (ProfilePushsListClassicCell) convertView;
		if (cell == null) {
			cell = new ProfilePushsListClassicCell(parent.getContext());
			GBSettingsFont titleFont = Settings.getGbsettingsSectionsPushhistoryTitlefont(mSectionId);
			GBSettingsFont dateFont = Settings.getGbsettingsSectionsPushhistoryDatefont(mSectionId);
			// The title font is passed as typeface, size, color, while the date font is passed as
			// typeface, color, size.
			cell.initUI(titleFont.getTypeFace(), titleFont.getSize(), titleFont.getColor(), dateFont.getTypeFace(), dateFont.getColor(), dateFont.getSize(),
					Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsSeparatorcolor(mSectionId),
					Settings.getGbsettingsSectionsSeparatortype(mSectionId), 0, mSectionId);
		}
		// Runs for new and recycled cells alike, so every cell shows the push at its position.
		cell.refresh(getItem(position));
		return cell;
	}
}
