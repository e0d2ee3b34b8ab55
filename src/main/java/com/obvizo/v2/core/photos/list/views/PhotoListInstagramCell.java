/*
 * Builds a photo list cell with a square icon, a title, a date and an overlay toolbar, inflating
 * its layout into the spaced cell's content container in every constructor. A caller generates
 * PhotoListInstagramCellUIParams for a section, then calls initUI once to bind the child views,
 * apply fonts, padding and right-to-left gravity, and prepare the toolbar hidden. After that, the
 * getters expose child views for binding data, and showToolbar/hideToolbar forward to the
 * toolbar's animations.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class PhotoListInstagramCell extends CommonSpacedCell {
	private SquareImageView mIcon;
	private GBTextView mTitle;
	private GBTextView mDate;
	private PhotoListInstagramToolbar mToolbar;
	
	public PhotoListInstagramCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating in each constructor places the child views inside mContent, so initUI can
		// later find them by id.
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, this.mContent, true);
	}
	
	public PhotoListInstagramCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, this.mContent, true);
	}
	
	public PhotoListInstagramCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, this.mContent, true);
	}
	
	
	public void initUI(PhotoListInstagramCellUIParams uiParams)
	{
		// The spacing is read in pixels and handed to the base cell as its last argument, with the
		// border and background colors from the parameters.
		int spacePix = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.photo_cell_instagram_list_cell_space);
		
		super.initUI(uiParams.mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0, uiParams.mCellBackgroundColor, spacePix);
		
		this.mIcon = (SquareImageView) this.findViewById(R.id.photo_icon);
		this.mTitle = (GBTextView) this.findViewById(R.id.photo_title);
		this.mDate = (GBTextView) this.findViewById(R.id.photo_date);
		// These lookups must run after inflation, and the getters and show/hide methods rely on
		// initUI having set these fields.
		this.mToolbar = (PhotoListInstagramToolbar) this.findViewById(R.id.photo_toolbar);
		
		// Fonts
		this.mTitle.setGBSettingsFont(uiParams.mTitleFont);
		this.mDate.setGBSettingsFont(uiParams.mDateFont);
		
		// Padding
		int padding = getResources().getDimensionPixelOffset(R.dimen.photo_cell_instagram_padding_left);
		// Only the last of the four padding arguments receives the dimension; the other three are
		// zero.
		this.setCustomPadding(0, 0, 0, padding);

		// Init the toolbar
		this.mToolbar.initUI(uiParams.mSectionId);
		// The toolbar is built for the section but left INVISIBLE, so it keeps its layout space
		// without showing until showToolbar is called.
		this.mToolbar.setVisibility(View.INVISIBLE);
		
		//RTL
		if(uiParams.mIsRtl){
			mTitle.setGravity(Gravity.RIGHT);
			mDate.setGravity(Gravity.RIGHT);
		}
		
	}
	
	/* GETTERS */
	
	public GBTextView getTitleView()
	{
		return this.mTitle;
	}
	
	public GBTextView getDateView()
	{
		return this.mDate;
	}
	
	public ImageView getIconView()
	{
		return this.mIcon;
	}
	
	public PhotoListInstagramToolbar getToolbarView()
	{
		return this.mToolbar;
	}
	
	/* VIEW MANIPULATION */
	
	public void hideToolbar(boolean animate)
	{
		this.mToolbar.startHideToolbarAnimation(animate);
	}
	
	public void showToolbar(boolean animate)
	{
		this.mToolbar.startShowToolbarAnimation(animate);
	}
	
	
	/* MEMBER CLASSES */
	
	public static class PhotoListInstagramCellUIParams extends CommonListCellBaseUIParameters {
		public GBSettingsFont mDateFont;
		
		@Override
		public PhotoListInstagramCellUIParams generateParameters(String sectionID)
		{
			// Fills the shared base fields first, then adds the section's date font, and returns
			// this so construction and generation can be chained.
			super.generateParameters(sectionID);
			
			this.mDateFont = Settings.getGbsettingsSectionsDatefont(sectionID);
			
			return this;
		}
	}
}
