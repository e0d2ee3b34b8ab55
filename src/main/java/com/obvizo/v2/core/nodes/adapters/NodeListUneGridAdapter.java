/*
 * Builds a list whose first row is a large cover cell for the first target of a section, and whose
 * later rows each show two targets side by side in a grid cell. The constructor reads the
 * section's template settings once. It fills arrays indexed like the target ids: title colours,
 * icons, and either background colours with opacities (colour mode) or background image urls
 * (image mode). getItemViewType derives the row kind from the position, and getView creates or
 * reuses a cell of that kind and fills it from the arrays. The cover height helpers stretch the
 * cover when the rows would otherwise leave the screen partly empty, and taps are passed to the
 * listener as target ids.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.obvizo.v2.core.nodes.views.NodeListUneGridCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Adapter for the List with 1 large and other grid (optional colored/textured background)
 */
public class NodeListUneGridAdapter extends BaseAdapter {
	
	/**
	 * Key for every Settings lookup and for the navbar and screen height helpers.
	 */
	private String mSectionId;
	
	/**
	 * Target ids in display order: index 0 feeds the cover row and row p (p >= 1) shows indices
	 * 2p-1 and 2p. It may be null, in which case the list has no rows.
	 */
	private String[] mTargets;
	
	/**
	 * Fixed at construction; it decides which lists are filled and which cell classes are built,
	 * so a recycled view always matches the mode.
	 */
	private boolean mIsColorMode;
	private boolean mShowIcon;
	private boolean mShowTitle;
	private boolean mIsRtl;
	
	private SettingsConstants.VerticalAlign mVerticalAlign;
	private SettingsConstants.HorizontalAlign mHorizontalAlign;
	
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mBorderColor;
	private int mSubtitleColor;

	/**
	 * Indexed like mTargets, with one slot per target.
	 */
	private Integer[] mTitleColorList;
	/**
	 * Allocated only in colour mode, together with the opacity list; both stay null in image mode.
	 */
	private Integer[] mCellBackgroundColorList;
	private Float[] mCellBackgroundOpacityList;
	/**
	 * Set only in image mode, like mCellBackgroundImageList.
	 */
	private SettingsConstants.EffectImage mEffectImage;
	/**
	 * An entry is null when its target has no icon url.
	 */
	private Drawable[] mIcons;
	private String[] mCellBackgroundImageList;
	private String mSubtitle;
	private NodeGridUneListener mClickListener;

	private SimpleNavbarFragment mFragment;
	/**
	 * Read once in the constructor; the colour cover reads the height again from NavbarUtils
	 * instead.
	 */
	private int mNavbarHeight;
	/**
	 * Pixel heights from dimension resources, used by the cover-height arithmetic.
	 */
	private int mCoverCellHeight;
	private int mCellHeight;
	//is twice the size of real border
	private int mCellBorderSize;
	/**
	 * With a translucent navbar, lets the cover image run beneath the bar (offset 0) instead of
	 * starting below it.
	 */
	private boolean mImageUnderNavbar;
	private boolean mDisplaySubtitleOnFirst;

	/**
	 * Receives the id of the tapped target; cover cells call it from getView, grid cells get it
	 * through initUI.
	 */
	public interface NodeGridUneListener {
		public void onClickItem(String targetId);
	}
	
	/**
	 * Needs a non-null fragment, which supplies resources here and its mNavbar later in getView
	 * and the height helpers.
	 */
	public NodeListUneGridAdapter(NodeGridUneListener itemClickListener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
		
		mFragment = fragment;
		
		// Every template token lookup below is keyed by this section template string.
		final String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
		
		mSectionId = sectionId;
		
		mIsColorMode = isColorMode;
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
		mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontUrl(sectionId, template));
		mSubtitleSize = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontSize(sectionId, template);
		mSubtitleColor = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontColor(sectionId, template);
		mSubtitle = Settings.getGbsettingsSectionsTemplatetokenSubtitle(sectionId, template);
		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, mIsColorMode);
		mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
		mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
		mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
		mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, template, Color.WHITE); 
		mDisplaySubtitleOnFirst = Settings.getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId, template);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		
		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		
		// Null targets give zero-length arrays, so both loops are skipped.
		int targetSize = mTargets != null ? mTargets.length : 0;
		mTitleColorList = new Integer[targetSize];
		mIcons = new Drawable[targetSize];
		
		Resources resources = fragment.getResources();
		
		mNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId);
		mCoverCellHeight = resources.getDimensionPixelSize(R.dimen.node_grid_cover_cell_height);
		mCellHeight = resources.getDimensionPixelSize(R.dimen.node_grid_cell_height);
		// The resource width doubled, counted once per grid row in the cover-height sums.
		mCellBorderSize = resources.getDimensionPixelSize(R.dimen.common_cell_border_width) * 2;
		
		if(isColorMode) {
			mCellBackgroundColorList = new Integer[targetSize];
			mCellBackgroundOpacityList = new Float[targetSize];
			
			for(int i = 0; i < targetSize; i++) {
				// Colour mode reads colour, opacity and title colour per target; the icon is built
				// the same way as in image mode.
				mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
				mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);

				String picto = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String substratePicto = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
				// Stays null when the target has no texture url; it is then passed to
				// createTexturedOrColoredBitmap as null, alongside colorPicto.
				Bitmap substrateBitmap = null;
				if(substratePicto != null) {
					substrateBitmap = DataManager.instance().getSettingsBitmap(substratePicto);
				}
				int colorPicto = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
				if(picto != null) {
					Bitmap pictoBitmap = DataManager.instance().getSettingsBitmap(picto);
					// Icons flagged as coloured keep their bitmap; the others are recoloured or
					// textured by UiUtils.
					if(Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
						mIcons[i] = new BitmapDrawable(resources, pictoBitmap);
					} else {
						mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(pictoBitmap, substrateBitmap, colorPicto));
					}
				} else {
					mIcons[i] = null;
				}
			}
		} else {
			// Image mode keeps one effect for all cells and a background image url per target.
			mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, template);
			mCellBackgroundImageList = new String[targetSize];
			for(int i = 0; i < targetSize; i++) {
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
				mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);

				String picto = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String substratePicto = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
				Bitmap substrateBitmap = null;
				if(substratePicto != null) {
					substrateBitmap = DataManager.instance().getSettingsBitmap(substratePicto);
				}
				int colorPicto = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
				if(picto != null) {
					Bitmap pictoBitmap = DataManager.instance().getSettingsBitmap(picto);
					if(Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
						mIcons[i] = new BitmapDrawable(resources, pictoBitmap);
					} else {
						mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(pictoBitmap, substrateBitmap, colorPicto));
					}
				} else {
					mIcons[i] = null;
				}
			}
		}
		
		mClickListener = itemClickListener;
	}

	/**
	 * Worked example: 5 targets give 5/2+1 = 3 rows (cover t0, then t1+t2, then t3+t4); 4 targets
	 * also give 3 rows, the last holding only t3; none give 0.
	 */
	@Override
	public int getCount() {
		//number of small cell + 1 big (first one)
		return mTargets != null && mTargets.length > 0 ? (mTargets.length / 2) + 1 : 0;
	}

	@Override
	public String getItem(int position) {
		return mTargets != null ? mTargets[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View ret = null;
		// Cells are created only when convertView is null; a recycled view is refilled below
		// as-is.
		int itemViewType = getItemViewType(position);
		
		if(itemViewType == 0) {
			//we can recycle only if they are same view type
			if (convertView == null) {
				//now if view is null, then create view depending the color mode or not
				ret = initCellCover(parent.getContext());
			} else {
				ret = convertView;
			}
		} else {
			if(convertView == null) {
				// isLastRow is true only for type 1, the single-item last row.
				ret = initCell(parent.getContext(), getItemViewType(position) == 1);
			} else {
				ret = convertView;
			}
		}
		
		// Image-mode cover; the instanceof checks below choose the refresh to use for the row's
		// kind of cell.
		if(ret instanceof NodeListUneGridCoverCell) {
			//Item 1 is the top parent item
			final String target = mTargets[position];
			NodeListUneGridCoverCell cell = ((NodeListUneGridCoverCell)ret);
			// The last argument is a top offset: 0 when the translucent navbar overlays the image,
			// otherwise the cached navbar height.
			cell.refresh(
					Settings.getGbsettingsSectionsPrettytitle(target), 
					mTitleColorList[position],
					mSubtitle,
					mCellBackgroundImageList[position],
					mIcons[position], 
					mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? 0 : mNavbarHeight);
			
			// Only the fourth border flag can be set, and only when grid rows follow the cover.
			cell.showBorders(false, false, false, position == 0 && getCount() > 1);
			
			// The listener is replaced on every bind so a reused cover reports the target it now
			// shows.
			ret.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClickListener.onClickItem(target);
				}
			});
		}
		
		
		if(ret instanceof NodeListUneGridCell) {
			//Each following row shows two items, the last one may hold a single item
			final String left, right;
			String leftTitle, rightTitle;
			String leftBackgroundImage, rightBackgroundImage;
			Drawable leftIcon, rightIcon;
			int leftBackgroundColor, rightBackgroundColor;
			float leftBackgroundOpacity, rightBackgroundOpacity;
			int leftTitleColor, rightTitleColor;
			
			// Row p starts at target 2p-1; for p = 2 the left item is t3 and the right item t4.
			left = mTargets[position * 2 - 1];
			leftTitle = Settings.getGbsettingsSectionsPrettytitle(left);
			leftIcon = mIcons[position * 2 - 1];
			leftTitleColor = mTitleColorList[position * 2 - 1];
			// Defaults for the mode not in use; refreshColorMode ignores the image and refresh
			// ignores colours.
			leftBackgroundColor = 0;
			rightBackgroundColor = 0;
			leftBackgroundOpacity = 1;
			rightBackgroundOpacity = 1;
			leftBackgroundImage = null;
			rightBackgroundImage = null;
			// Type 1 rows leave the right side null or 0 so the cell shows a single item.
			right = getItemViewType(position) != 1 ? mTargets[position * 2 - 1 + 1] : null;
			rightTitle = getItemViewType(position) != 1 ? Settings.getGbsettingsSectionsPrettytitle(right) : null;
			rightIcon = getItemViewType(position) != 1 ? mIcons[position * 2 - 1 + 1] : null;
			rightTitleColor = getItemViewType(position) != 1 ?  mTitleColorList[position * 2 - 1 + 1] : 0;

			// Colour values come only from the colour-mode lists, which are null in image mode.
			if(mIsColorMode) {
				leftBackgroundColor = mCellBackgroundColorList[position * 2 - 1];
				leftBackgroundOpacity = mCellBackgroundOpacityList[position * 2 - 1];
				if(getItemViewType(position) != 1) {
					rightBackgroundColor = mCellBackgroundColorList[position * 2 - 1 + 1];
					rightBackgroundOpacity = mCellBackgroundOpacityList[position * 2 - 1 + 1];
				}
			} else {
				leftBackgroundImage = mCellBackgroundImageList[position * 2 - 1];
				if(getItemViewType(position) != 1) {
					rightBackgroundImage = mCellBackgroundImageList[position * 2 - 1 + 1];
				}
			}
			
			// Left and right ids go to the cell, which reports taps through the listener given in
			// initUI.
			if(mIsColorMode) {
				((NodeListUneGridCell)ret).refreshColorMode(
						leftTitle, 
						leftTitleColor, 
						leftBackgroundColor, 
						leftBackgroundOpacity,
						leftIcon,
						rightTitle,
						rightTitleColor,
						rightBackgroundColor, 
						rightBackgroundOpacity,
						rightIcon,
						left,
						right);
			} else {
				((NodeListUneGridCell)ret).refresh(
						leftTitle, 
						leftTitleColor, 
						leftBackgroundImage, 
						leftIcon, 
						rightTitle, 
						rightTitleColor, 
						rightBackgroundImage, 
						rightIcon,
						left,
						right);
			}
			((NodeListUneGridCell)ret).showBorders(false, true, false, position != getCount() - 1);
		}
		
		// Colour-mode cover: it always gets the full navbar height, whatever the navbar
		// translucency.
		if(ret instanceof NodeListUneGridColorCoverCell) {
			//Item 1 is the top parent item
			final String target = mTargets[position];
			NodeListUneGridColorCoverCell cell = ((NodeListUneGridColorCoverCell)ret);
			cell.refresh(
					Settings.getGbsettingsSectionsPrettytitle(target), 
					mTitleColorList[position],
					mSubtitle,
					mCellBackgroundColorList[position], 
					mCellBackgroundOpacityList[position], 
					mIcons[position], 
					NavbarUtils.getNavbarHeight(mSectionId));
			
			cell.showBorders(false, false, false, position == 0 && getCount() > 1);
			
			ret.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClickListener.onClickItem(target);
				}
			});
		}
		
		return ret;
	}

	/**
	 * Called only when no view can be reused, so the cover's height is fixed when the view is
	 * created and not recomputed on rebinding.
	 */
	private View initCellCover(Context context) {
		View cell;
		
		if(mIsColorMode) {
			NodeListUneGridColorCoverCell ret = new NodeListUneGridColorCoverCell(context);
	        ret.initUI(
	        		mTitleTypeface, 
	        		mTitleSize, 
	        		mSubtitleTypeface, 
	        		mSubtitleSize, 
	        		mSubtitleColor, 
	        		mBorderColor, 
	        		mShowIcon,
	        		mShowTitle, 
	        		mDisplaySubtitleOnFirst, 
	        		mVerticalAlign,
	        		mHorizontalAlign,
	        		mIsRtl);
	        // Colour covers ignore navbar translucency when sizing.
	        ret.setCustomCellHeight(getCoverCellColorHeight(context));
	        
	        return ret;
		} else {
			NodeListUneGridCoverCell ret = new NodeListUneGridCoverCell(context);
	        ret.initUI(
	        		mTitleTypeface, 
	        		mTitleSize,
	        		mSubtitleTypeface, 
	        		mSubtitleSize, 
	        		mSubtitleColor, 
	        		mBorderColor, 
	        		mEffectImage,
	        		mShowIcon,
	        		mShowTitle,
	        		mDisplaySubtitleOnFirst, 
	        		mVerticalAlign,
	        		mHorizontalAlign,
	        		mIsRtl);
	        ret.setCustomCellHeight(getCoverCellHeight(context));
	        
	        //translucent navbar -> position titles right under
			if(mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar) {
				// Pushes the title down by the navbar height so it clears the bar drawn over the
				// image.
				ret.setTitleTopMargin(mNavbarHeight);
			}
			
			cell = ret;
		}
        return cell;
	}
	
	/**
	 * Worked example: 3 rows, mCellHeight 100 and mCellBorderSize 2 reserve 2*102 = 204; with a
	 * screen value of 1000 and a cover height of 400, 1000 > 604, so the cover grows to 1000 - 204
	 * = 796.
	 */
	private int getCoverCellHeight(Context context) {
		if(mFragment.mNavbar.isNavbarTranslucent()) {
			//we add system compensation bar (see getScreenDimensionMinusStatusBarHeight)
			//to have a real full height cell
			if(isFillScreenResizeNeeded(context)) {
				// Screen space left after the grid rows, so the cover and rows together fill the
				// screen.
				return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, false, mSectionId) - (((getCount() - 1) * (mCellHeight + mCellBorderSize)));
			}

			//add extra size to mCoverCellHeight to compensate translate navbar over background
			return mCoverCellHeight + mNavbarHeight;
		} else {
			//we add system compensation bar (see getScreenDimensionMinusStatusBarHeight)
			//to have a real full height cell
			if(isFillScreenResizeNeeded(context)) {
				return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) - (((getCount() - 1) * (mCellHeight + mCellBorderSize)));
			}

			// Rows already fill the screen, so the resource height is kept.
			return mCoverCellHeight;
		}
	}

	/**
	 * Same fill-screen rule as getCoverCellHeight, but without the translucent-navbar case.
	 */
	private int getCoverCellColorHeight(Context context) {
		if(!isFillScreenResizeNeeded(context)) {
			return mCoverCellHeight;
		} else {
			//we add system compensation bar (see getScreenDimensionMinusStatusBarHeight)
			//to have a real full height cell
			return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) - (((getCount() - 1) * (mCellHeight + mCellBorderSize)));
		}
	}
    
	//True when the cells don't fill the screen, so the cover cell has to grow
	private boolean isFillScreenResizeNeeded(Context context) {
		// Compares the screen value with the resource cover height plus every grid row and its
		// doubled border.
		return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, false, mSectionId) > mCoverCellHeight + (((getCount() - 1) * (mCellHeight + mCellBorderSize)));
	}

	/**
	 * Built once per recycled view; the isLastRow flag is baked in at creation, which is why the
	 * last row has its own view type.
	 */
	private  View initCell(Context context, boolean isLastRow) {
        NodeListUneGridCell ret = new NodeListUneGridCell(context);
        
        if(mIsColorMode) {
	        ret.initUIColorMode(
	        		mClickListener, 
	        		mTitleTypeface, 
	        		mTitleSize, 
	        		mBorderColor, 
	        		mShowIcon,
	        		mShowTitle, 
	        		mVerticalAlign, 
	        		mHorizontalAlign,
	        		isLastRow, 
	        		mIsRtl);
        } else {
        	ret.initUI(
	        		mClickListener, 
	        		mTitleTypeface, 
	        		mTitleSize, 
	        		mBorderColor, 
	        		mEffectImage,
	        		mShowIcon,
	        		mShowTitle, 
	        		mVerticalAlign, 
	        		mHorizontalAlign,
	        		isLastRow, 
	        		mIsRtl);
        }
        
        
        return ret;
	}
	
	@Override
	public int getViewTypeCount() {
		// Types: 0 cover, 1 single-item last row, 2 two-item row.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		//element 1 is separated
		
		//with an even number of targets the last row holds a single item
		if(mTargets != null) {
			// With 5 targets the last row holds t3 and t4 and stays type 2; with 4 it holds only
			// t3 and becomes type 1.
			if(position == 0) {
				return 0;
			} else if (mTargets.length % 2 == 0 && position == getCount() - 1) {
				return 1;
			}
			
			return 2;
		}
		
		// Reached only with null targets, when getCount is 0.
		return 0;
	}
	
}
