/*
 * A single row in the recent-search list, with a text view and a bottom divider, inflated in every
 * constructor. SearchCellUIParams reads colors, font and the RTL flag from the section settings.
 * initUI then finds the child views and applies those values, so the text view getter returns null
 * until initUI has run.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class RecentSearchCellView extends GBRelativeLayout {

	//
	// UI components
	//
	
	private GBTextView mSearchTextview;
	private View mDividerBottom;
	
	public RecentSearchCellView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
	}
	
	public RecentSearchCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
	}
	
	public RecentSearchCellView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
	}
	
	public static class SearchCellUIParams extends BaseUIParameters{
		public GBSettingsFont mTitlefont;
		public int mDividerColor;
		public int mBackgroundColor;
		public boolean mIsRTL;
		
		/**
		 * Fields keep their defaults, so mTitlefont is null and must be assigned before this
		 * object is passed to initUI.
		 */
		public SearchCellUIParams(){
			super();
		}
		
		public SearchCellUIParams(String sectionId){
			mTitlefont = Settings.getGbsettingsSectionsTitlefont(sectionId);
            // The size is set to 0 right after the font is read; initUI only uses the font's
            // color.
            mTitlefont.setSize(0);
			mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
			// The list background color is combined with the section's list opacity into one
			// color.
			mBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
					Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
			mIsRTL = Settings.getGbsettingsSectionsIsrtl(sectionId);
		}
	}
	
	/**
	 * Child views are looked up here rather than in the constructors, so this must run before
	 * getSearchTextview returns a view.
	 */
	public void initUI(SearchCellUIParams params){
		mSearchTextview = (GBTextView)findViewById(R.id.tv_cell_text);
		mDividerBottom = (View)findViewById(R.id.divider_bottom);
		
		mSearchTextview.setTextColor(params.mTitlefont.getColor());
		mDividerBottom.setBackgroundColor(params.mDividerColor);
		setBackgroundColor(params.mBackgroundColor);
		setIsRtl(params.mIsRTL);
	}
	
	public GBTextView getSearchTextview() {
		return mSearchTextview;
	}
}
