/*
 * A navigation-list cell that shows one title with a separator line beneath it. Each constructor
 * inflates the same layout into the inherited mContent container. findViews binds the title and
 * separator, and initUI styles them from a WListNavigationShortcutsUIParameters. findViews must
 * therefore have run before initUI, and before getTitle returns anything but null.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationShortcutsCell extends WidgetCommonCell {

	private GBTextView mTitle;
	private View mSeparator;
	
	public WListNavigationShortcutsCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_shortcuts_cell, mContent, true);
	}
	
	public WListNavigationShortcutsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_shortcuts_cell, mContent, true);
	}

	public WListNavigationShortcutsCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_shortcuts_cell, mContent, true);
	}

	public GBTextView getTitle()
	{
		return mTitle;
	}
	
	public void showBottomSeparator(boolean show)
	{
		// GONE rather than INVISIBLE, so a hidden separator also gives up its height in the
		// layout.
		mSeparator.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void findViews() {
		mTitle = (GBTextView)findViewById(R.id.tvWNavigationShortcutsTitle);
		mSeparator = findViewById(R.id.wNavigationShortcutsSeparator);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		
		// The cast throws ClassCastException for any other parameters subclass, so callers must
		// build their parameters with the nested class below.
		final WListNavigationShortcutsUIParameters p = (WListNavigationShortcutsUIParameters)params;
		
		mContent.setBackgroundColor(p.mWidgetBackgroundColor);
		mTitle.setGBSettingsFont(p.mSubtitleFont);
		mSeparator.setBackgroundColor(p.mDividerColor);
	}
	
	public static class WListNavigationShortcutsUIParameters extends WidgetCommonBaseUIParameters
	{
		public WListNavigationShortcutsUIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			// Adds no settings of its own and returns this typed as the subclass, so the result
			// can be handed to initUI without a cast.
			super.generateWidgetParameters(sectionId, widgetId);	
			
			return this;
		}
	}

}
