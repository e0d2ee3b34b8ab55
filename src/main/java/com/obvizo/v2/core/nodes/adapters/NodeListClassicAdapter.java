/*
 * ListView adapter for a node section's targets in the classic layout. The constructor reads the
 * section's template settings once, then, per target, the title colour and, in colour mode only,
 * the cell background and a prepared icon. getView reads those arrays with an offset of one,
 * because row 0 is the header. Outside colour mode the cell receives the icon URL and loads the
 * icon itself.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListClassicCell;
import com.obvizo.v2.data.Settings;

/**
 * Classic list adapter: row 0 is the fragment's empty first cell, as high as the navbar; each
 * other row links to one target section (its id is the row's tag).
 */
public class NodeListClassicAdapter extends BaseAdapter
{
	/**
	 * Target section ids, possibly null; null is treated as no targets.
	 */
	private String[] mTargets;
	private Integer[] mTitleColorList;
	/**
	 * Filled only in colour mode; otherwise the entries stay null, and getView never reads them.
	 */
	private Integer[] mCellBackgroundColorList;
	/**
	 * Null wherever colour mode is off or the target has no icon URL.
	 */
	private Drawable[] mIcons;

	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mSeparatorColor;
	private boolean mShowIcon, mShowTitle, mIsRtl;

	private String mSectionId;
	private boolean mIsColorMode;
	private SimpleNavbarFragment mFragment;

	public NodeListClassicAdapter(String sectionId, SimpleNavbarFragment fragment, boolean isColorMode)
	{
		final String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
		mSectionId = sectionId;
		mFragment = fragment;
		mIsColorMode = isColorMode;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
		mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
		mSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(sectionId, template);
		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, isColorMode);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		int count = mTargets != null ? mTargets.length : 0;
		mTitleColorList = new Integer[count];
		mCellBackgroundColorList = new Integer[count];
		mIcons = new Drawable[count];
		Resources res = GBApplication.getAppResources();
		for (int i = 0; i < count; i++) {
			mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
			if (mIsColorMode) {
				// Opacity is applied to the configured background colour before storage, so
				// getView sets the final colour directly.
				mCellBackgroundColorList[i] = UiUtils.addOpacity(Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]),
						Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]));
				String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				if (iconUrl != null) {
					Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
					// Icons not marked as coloured are redrawn with the section's texture when one
					// is set, or else with its icon colour.
					if (!Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
						String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
						icon = UiUtils.createTexturedOrColoredBitmap(icon, textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null,
								Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]));
					}
					mIcons[i] = new BitmapDrawable(res, icon);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// One more row than there are targets, for the header: 3 targets give 4 rows, and no
		// targets still give the header row.
		return (mTargets != null ? mTargets.length : 0) + 1;
	}

	@Override
	public String getItem(int position) {
		// Row 0 has no target; row n returns target n-1.
		return position == 0 ? null : mTargets[position - 1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The header and the cells are separate view types, so a recycled view passed to getView
		// for a cell row is always a NodeListClassicCell.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The fragment's own first-cell view is returned every time, and its height is reset
			// to the section's navbar height.
			View header = mFragment.mFirstCell;
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, NavbarUtils.getNavbarHeight(mSectionId)));
			return header;
		}
		int index = position - 1;
		NodeListClassicCell cell = (NodeListClassicCell) convertView;
		if (cell == null) {
			cell = new NodeListClassicCell(parent.getContext());
			// Fonts and flags are set once, when a cell is created. The per-target content below
			// is written on every call, because the cell may be recycled from another row.
			cell.initUI(mTitleTypeface, mTitleSize, mSeparatorColor, mShowIcon, mShowTitle, mIsRtl, mIsColorMode);
		}
		String target = mTargets[index];
		if (mIsColorMode) {
			cell.setBackgroundColor(mCellBackgroundColorList[index]);
			cell.refreshColorMode(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[index], mIcons[index]);
		} else {
			cell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), mTitleColorList[index], Settings.getGbsettingsSectionsIconImageImageUrl(target));
		}
		cell.setTag(target);
		return cell;
	}
}
