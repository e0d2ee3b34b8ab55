/*
 * Builds the cells of a section's target list in one of two modes fixed at construction: color
 * mode, where each cell has a background color and opacity, or photo mode, where each cell has a
 * background image URL and the section shares one image effect. The constructor reads every
 * per-target setting once and prepares the icon drawables, storing them in arrays indexed by
 * target position. getView only reads these arrays, so positions in getCount, getItem and getView
 * line up with them. A cell grows past its default height when the available size split evenly
 * across all targets is larger, and the first cell gets an extra offset for the navbar.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Visual list adapter
 */
public class NodeListVisuelsAdapter extends BaseAdapter
{
	/**
	 * Target section ids. A null value is counted as zero targets by the constructor and by
	 * getCount.
	 */
	private String[] mTargets;

	/** Type-specific fields */
	private Integer[] mTitleColorList;
	/**
	 * Filled only in color mode and left null in photo mode, together with the opacity list below.
	 */
	private Integer[] mCellBackgroundColorList;
	private Float[] mCellBackgroundOpacityList;
	private Drawable[] mIcons;
	/** image effect **/
	private SettingsConstants.EffectImage mEffectImage;
	/**
	 * Filled only in photo mode, as is mEffectImage.
	 */
	private String[] mCellBackgroundImageList;

	private Typeface mTitleTypeface;
	private int mTitleSize;

	private boolean mShowIcon, mShowTitle;
	private SettingsConstants.VerticalAlign mVerticalAlign;
	private SettingsConstants.HorizontalAlign mHorizontalAlign;

	private String mSectionId;
	private boolean mIsRtl;
	private boolean mImageUnderNavbar;

	/**
	 * Fixed at construction. It decides which arrays are filled and which cell class getView
	 * creates and casts to, so every recycled view matches the mode.
	 */
	private boolean mIsColorMode;
	/**
	 * Default cell height in pixels from the dimension resource. getView only replaces it with a
	 * larger computed height.
	 */
	private int mCellHeight;
	/**
	 * Photo mode reads this fragment's navbar to check whether it is translucent.
	 */
	private SimpleNavbarFragment mFragment;

	/**
	 * Default constructor
	 * -- Prepare all coherent data for the adapter
	 */
	public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode)
	{
		// The template token picks which template every settings lookup below reads from.
		final String color_token = Settings.getGbsettingsSectionsTemplateString(sectionId);
		mSectionId = sectionId;
		mFragment = fragment;
		mIsColorMode = isColorMode;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, color_token));
		mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, color_token);

		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, color_token, mIsColorMode);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, color_token);
		mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, color_token);
		mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, color_token);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);

		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		// When there are no targets, the arrays have length zero and the loops below do nothing.
		int sectionsCount = (mTargets != null ? mTargets.length : 0);
		mTitleColorList = new Integer[sectionsCount];
		mIcons = new Drawable[sectionsCount];

		Resources resources = context.getResources();
		mCellHeight = resources.getDimensionPixelSize(R.dimen.node_visual_cell_height);

		if(mIsColorMode) // Color mode
		{
			mCellBackgroundColorList = new Integer[sectionsCount];
			mCellBackgroundOpacityList = new Float[sectionsCount];

			for(int i = 0; i < sectionsCount; ++i)
			{
				mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, color_token, mTargets[i]);
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, color_token, mTargets[i]);
				mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, color_token, mTargets[i]);

				// Icon source for this target. A null URL leaves a null drawable in mIcons.
				String icon_url = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);

				String cellBackgroundTextureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, color_token, mTargets[i]);
				// The texture stays null when the template gives no texture URL, and it is passed
				// on as null in that case.
				Bitmap texture = null;
				if(cellBackgroundTextureUrl != null)
				{
					texture = DataManager.instance().getSettingsBitmap(cellBackgroundTextureUrl);
				}
				int grp_iconcolor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, color_token, mTargets[i]);
				// Icons flagged as already colored are wrapped as they are. Other icons are
				// redrawn by createTexturedOrColoredBitmap using the texture and the per-target
				// icon color.
				if(icon_url != null)
				{
					Bitmap resBitmap = DataManager.instance().getSettingsBitmap(icon_url);
					boolean iscolored = Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]);
					if(iscolored) // Creating drawables
					{
						mIcons[i] = new BitmapDrawable(resources, resBitmap);
					}else
					{
						mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(resBitmap, texture, grp_iconcolor));

					}
				}else
				{
					mIcons[i] = null;
				}
			}
		}else // Photo mode
		{
			// One effect serves the whole section, unlike the per-target values read in the loop.
			mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, color_token);
			mCellBackgroundImageList = new String[sectionsCount];
			for(int i = 0; i < sectionsCount; ++i)
			{
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, color_token, mTargets[i]);
				mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, color_token, mTargets[i]);
				String icon_url = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);

				// Icon preparation here is the same as in color mode.
				String cellBackgroundTextureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, color_token, mTargets[i]);
				Bitmap texture = null;
				if(cellBackgroundTextureUrl != null)
				{
					texture = DataManager.instance().getSettingsBitmap(cellBackgroundTextureUrl);
				}
				int grp_iconcolor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, color_token, mTargets[i]);
				if(icon_url != null)
				{
					Bitmap resBitmap = DataManager.instance().getSettingsBitmap(icon_url);
					boolean iscolored = Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]);
					if(iscolored) // Creating drawables
					{
						mIcons[i] = new BitmapDrawable(resources, resBitmap);
					}else
					{
						mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(resBitmap, texture, grp_iconcolor));
					}
				}else
				{
					mIcons[i] = null;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mTargets != null ? mTargets.length : 0;
	}

	@Override
	public String getItem(int position) {
		// The item is the target id string itself.
		return mTargets != null ? mTargets[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recomputed on every call and divided by getCount below to share the size evenly between
		// cells.
		final int layoutWidth = UiUtils.getScreenDimensionsMinusStatusBarHeight(parent.getContext(), true, false, mSectionId);
		
		View v = convertView;
		String linkId = mTargets[position];
		// Only photo mode uses this local. Color mode sets the height on the cell directly.
		int cellCustomHeight = mCellHeight;
		// Only new views get initUI styling. Recycled views keep that styling and receive just
		// refresh below.
		if(v == null)
		{
			// Initing view specific to the adapter mode (color/photo)

			if(mIsColorMode)
			{
				v = new NodeListVisuelsColorCell(parent.getContext());
				((NodeListVisuelsColorCell)v).initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
			}else
			{
				v = new NodeListVisuelsCell(parent.getContext());
				((NodeListVisuelsCell)v).initUI(mTitleTypeface, mTitleSize, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
			}
		}

		// Refreshing cell with current data
		if(mIsColorMode)
		{
			// Example: 1200 / 4 targets = 300. If 300 is more than mCellHeight, the cell is set to
			// 301. Otherwise the height is left as it is.
			int computedHeight = (layoutWidth/getCount());
			if(computedHeight > mCellHeight)
				((NodeListVisuelsColorCell)v).setCustomCellHeight(computedHeight + 1);
			
			((NodeListVisuelsColorCell)v).refresh(Settings.getGbsettingsSectionsPrettytitle(linkId), mTitleColorList[position], mCellBackgroundColorList[position], mCellBackgroundOpacityList[position], mIcons[position], position == 0 ? NavbarUtils.getNavbarHeight(mSectionId) : 0);
		}else
		{
			// Same split as color mode, but the height goes through refresh. For the first cell
			// with a translucent navbar and the image under the navbar, the height grows by the
			// navbar height, which is also passed as the last argument, and the top offset is 0.
			// Otherwise the first cell's offset is the navbar height and all other cells get 0.
			int computedHeight = (layoutWidth/getCount());
			if(computedHeight > mCellHeight)
				cellCustomHeight = (layoutWidth/getCount()) + 1;
			((NodeListVisuelsCell)v).refresh(Settings.getGbsettingsSectionsPrettytitle(linkId), mTitleColorList[position],
					mCellBackgroundImageList[position], mIcons[position],
							position == 0 && (!mFragment.mNavbar.isNavbarTranslucent() || !mImageUnderNavbar) ? NavbarUtils.getNavbarHeight(mSectionId) : 0,
									position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? cellCustomHeight + NavbarUtils.getNavbarHeight(mSectionId) : cellCustomHeight,
											position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? NavbarUtils.getNavbarHeight(mSectionId) : 0);
		}

		// The tag carries the target id for whatever handles clicks on this cell.
		v.setTag(linkId);
		return v;
	}

}
