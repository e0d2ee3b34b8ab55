/*
 * A navigation-list cell that pairs an icon in a square container with a title, a subtitle and an
 * action button. Constructors inflate the icon layout into mContent, and findViews binds the
 * children. initUI then applies fonts and button styling from a WNavigationVisualIconUIParameters,
 * and the getters expose the bound views so content can be filled in. Every field starts null, so
 * findViews must run before initUI or any getter is used.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareFrameLayout;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationVisualIconCell extends WidgetCommonCell {
	
	private GBImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;

	private SquareFrameLayout viewSquareLayoutContainer;
	private GBButtonIcon viewButton;
	
	public WListNavigationVisualIconCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
	}

	public WListNavigationVisualIconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
	}

	public WListNavigationVisualIconCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageIcon = (GBImageView)findViewById(R.id.ivWNavigationListIcon);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWNavigationListTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWNavigationListSubtitle);
		viewSquareLayoutContainer = (SquareFrameLayout)findViewById(R.id.frameWNavigationListIconSquareContianer);
		viewButton = (GBButtonIcon)findViewById(R.id.tvWListNavigationCellButton);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		
		// Passing parameters of any other subclass throws ClassCastException here.
		final WNavigationVisualIconUIParameters p = (WNavigationVisualIconUIParameters)params;
		
		// Text styles
		viewTextTitle.setGBSettingsFont(p.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(p.mSubtitleFont);
		// The title is cut to a single line on every initUI call, whatever the font settings would
		// allow.
		viewTextTitle.setMaxLines(1);
		// Button style
		viewButton.styleButtonWithLevel(1, p.actionButtonSettings);
	}
	
	public GBImageView getViewImageIcon() {
		return viewImageIcon;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public SquareFrameLayout getViewSquareLayoutContainer() {
		return viewSquareLayoutContainer;
	}
	
	

	public GBButtonIcon getViewButton() {
		return viewButton;
	}

	public static class WNavigationVisualIconUIParameters extends WidgetCommonBaseUIParameters
	{
		public int mIconColor;
		public GBSettingsButton actionButtonSettings;
		
		/**
		 * Runs the base generation first, then reads this widget's icon color and action button
		 * settings.
		 */
		public WNavigationVisualIconUIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			super.generateWidgetParameters(sectionId, widgetId);
			
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
			actionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
			// Overwrites the inherited mBorderColor with the widget's separator color. It sits
			// after the super call, so this value is the one left in the field whatever the base
			// generation stored.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
			
			return this;
		}
	}

}
