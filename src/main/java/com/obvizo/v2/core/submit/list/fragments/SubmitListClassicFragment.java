/*
 * Builds the list of submit services for one section as a stack of cells in a single container.
 * onCreateView reads all styling from Settings into fields once. It then creates one
 * SubmitListClassicCell per configured service index and hands each cell the same style values
 * plus its own service type and index. The container's top padding includes the navbar height so
 * the cells start below the navbar.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class SubmitListClassicFragment extends SimpleNavbarFragment {

	/**
	 * Holds one cell for each configured service, in index order.
	 */
	private LinearLayout mSubmitServices;

	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private int mCellBackgroundColor;
	private int mBorderColor;
	private SeparatorType mDividerType;
	private int mDividerColor;
	/**
	 * Stays false until onCreateView reads the section's setting.
	 */
	private boolean mIsRtl = false;

	/**
	 * Create a new instance of SubmitListClassicFragment with the specified section ID
	 * 
	 * @param sectionId
	 *            The section ID
	 * @return The newly created SubmitListClassicFragment fragment
	 */
	public static SubmitListClassicFragment newInstance(String sectionId) {
		// Use this factory rather than the constructor, since only this path calls createBundle
		// with the section ID.
		SubmitListClassicFragment fragment = new SubmitListClassicFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View res = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is attached inside the base content view, which is why the container is
		// looked up through res below.
		inflater.inflate(R.layout.submit_list_classic_fragment, getContentView(), true);

		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// For example, a top margin of 10 plus a navbar height of 56 gives 66 of top padding.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight(); // We need to consider the height of the navbar and the top margin that has been set
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// Every cell gets the same color, already combined with the section's list opacity.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		mSubmitServices = (LinearLayout) res.findViewById(R.id.submit_list_classic_container);
		mSubmitServices.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		String redrawableUrl = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
		Bitmap customIconBitmap = null;

		// The custom icon is loaded only when a URL is set; otherwise each cell gets null along
		// with iconColor.
		if (redrawableUrl != null) {
			customIconBitmap = DataManager.instance().getSettingsBitmap(redrawableUrl);
		}

		int iconColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);

		// The service count is read again on each pass, and zero services leave the container
		// empty.
		for (int i = 0; i < Settings.getGbsettingsSectionsServicesCount(mSectionId); i++) {

			String serviceType = Settings.getGbsettingsSectionsServicesType(mSectionId, i);

			SubmitListClassicCell submitCell = new SubmitListClassicCell(getActivity());
			submitCell.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, serviceType, mDividerType,
					mDividerColor, mSectionId, i, customIconBitmap, iconColor, mIsRtl);
			// A weight of 1 on every cell makes the cells share the container's space equally.
			submitCell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			// Only the first cell passes true for the second border flag; every later cell passes
			// false there, while the other three sides are always shown.
			if (i == 0) {
				submitCell.showBorders(true, true, true, true);
			} else {
				submitCell.showBorders(true, false, true, true);
			}
			submitCell.showDivider(true);
			submitCell.setUpTheRightOnClickListener();
			mSubmitServices.addView(submitCell);

		}

		// The caller receives the base view, with the list now inside its content area.
		return res;
	}
}
