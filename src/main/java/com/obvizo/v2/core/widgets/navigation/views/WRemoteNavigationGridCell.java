/*
 * A grid cell for remote navigation: an optional header with a title and separator sits above two
 * rows of three item cells, over a background image. findViews binds the header views and collects
 * the six item containers into listGridCells in row order. initUI applies fonts and colors to the
 * header and to each item, then hides every item and both rows. Filling the items and showing
 * those in use has to happen after initUI, through the getters. The nested parameters class turns
 * the widget settings, including a header alignment enum, into the values initUI reads.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

import java.util.ArrayList;
import java.util.List;

public class WRemoteNavigationGridCell extends WidgetCommonCell {

	private GBImageView viewImageBackground;
	private GBTextView viewTextHeaderTitle;
	private ViewGroup viewContainerLine1;
	private ViewGroup viewContainerLine2;
	private FrameLayout viewFrameHeaderSeparator;
	private RelativeLayout viewContainerHeader;
	
	/**
	 * Holds six item containers: indexes 0 to 2 are the first row's cells 1 to 3, and indexes 3 to
	 * 5 are the second row's.
	 */
	private List<ViewGroup> listGridCells; 
	
	public WRemoteNavigationGridCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
	}

	public WRemoteNavigationGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
	}

	public WRemoteNavigationGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageBackground = (GBImageView)findViewById(R.id.ivWNavigationRemoteGridBackgroundImage);

		viewTextHeaderTitle = (GBTextView)findViewById(R.id.tvWNavigationRemoteGridTitle);
		viewContainerLine1 = (ViewGroup)findViewById(R.id.layoutWNavigationRemoteGridLine1Container);
		viewContainerLine2 = (ViewGroup)findViewById(R.id.layoutWNavigationRemoteGridLine2Container);
		viewFrameHeaderSeparator = (FrameLayout)findViewById(R.id.frameWNavigationRemoteGridSeparator);
		viewContainerHeader = (RelativeLayout) findViewById(R.id.layoutWNavigationRemoteGridHeaderContainer);
		
		// A new list is built on each findViews call, so repeated calls replace the list rather
		// than append to it. Both rows use the same cell ids, so each lookup is scoped to its row
		// container to reach the right cell.
		listGridCells = new ArrayList<ViewGroup>();
		listGridCells.add((ViewGroup)viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell1));
		listGridCells.add((ViewGroup)viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell2));
		listGridCells.add((ViewGroup)viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell3));
		listGridCells.add((ViewGroup)viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell1));
		listGridCells.add((ViewGroup)viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell2));
		listGridCells.add((ViewGroup)viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell3));
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		final WRemoteNavigationGridUIParameters p = (WRemoteNavigationGridUIParameters)params;
		
		// Set header font & text
		viewTextHeaderTitle.setGBSettingsFont(p.mHeaderTitleFont);
		viewTextHeaderTitle.setText(p.mHeaderTitle);
		// The gravity comes from the parameters' mapping of the header alignment, which is CENTER
		// when no alignment is set.
		viewTextHeaderTitle.setGravity(p.mHeaderAlignGravity);
		
		// Iterate all the grid cells, apply font & separator colors and hide them
		for (ViewGroup view : listGridCells)
		{
			GBTextView viewTitle = (GBTextView)view.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
			FrameLayout viewSeparatorRight = (FrameLayout)view.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
			FrameLayout viewSeparatorBottom = (FrameLayout)view.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);
			
			viewTitle.setGBSettingsFont(p.mTitleFont);
			// Every item starts GONE, so only cells made visible later appear, and a cell that
			// gets no entry takes no space.
			view.setVisibility(View.GONE);
			// Set border color
			viewSeparatorRight.setBackgroundColor(p.mBorderColor);
			viewSeparatorBottom.setBackgroundColor(p.mBorderColor);
		}
		// Both rows are hidden as well. A row must be made visible along with its cells, because
		// children of a GONE row are not shown.
		viewContainerLine1.setVisibility(View.GONE);
		viewContainerLine2.setVisibility(View.GONE);
		
		viewContainerHeader.setBackgroundColor(p.mHeaderBackgroundcolor);
		viewFrameHeaderSeparator.setBackgroundColor(p.mSeparatorColor);
		// A disabled header is GONE and takes no space above the rows, although its colors were
		// still applied just before.
		viewContainerHeader.setVisibility(p.mHeaderEnabled == true ? View.VISIBLE : View.GONE);
	}
	
	public GBImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public GBTextView getViewTextHeaderTitle() {
		return viewTextHeaderTitle;
	}

	/**
	 * Returns the field itself, so changes made through the list act on the views this cell holds.
	 */
	public List<ViewGroup> getListGridCells() {
		return listGridCells;
	}

	public ViewGroup getViewContainerLine1() {
		return viewContainerLine1;
	}

	public ViewGroup getViewContainerLine2() {
		return viewContainerLine2;
	}

	public static class WRemoteNavigationGridUIParameters extends WidgetCommonBaseUIParameters
	{
		public String mCellBackgroundImage;
		public GBSettingsFont mHeaderTitleFont;
		public String mHeaderTitle;
		public int mHeaderAlignGravity;
		public GBSettingsFont mTitleFont;
		public int mIconColor;
		
		public int mSeparatorColor;
		
		public int mHeaderBackgroundcolor;
		public boolean mHeaderEnabled;
		
		@Override
		public WRemoteNavigationGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			
			mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsCellBackgroundImageUrl(widgetId);
			mHeaderTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
			mHeaderTitle = WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetId);
			
			// A missing alignment falls back to CENTER, so the switch below never sees null.
			WidgetsSettingsConstants.HorizontalAlign align = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
			if (align == null)
				align = WidgetsSettingsConstants.HorizontalAlign.CENTER;
			switch (align)
			{
				case LEFT:
					mHeaderAlignGravity = Gravity.LEFT;
					break;
				case RIGHT:
					mHeaderAlignGravity = Gravity.RIGHT;
					break;
				case CENTER:
					mHeaderAlignGravity = Gravity.CENTER;
					break;
				// Any other constant leaves mHeaderAlignGravity untouched, which is 0 on a fresh
				// parameters object.
				default:
					break;
			}
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
			
			// mSeparatorColor colors only the header separator; the item separators use
			// mBorderColor, set next.
			mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
			
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
			
			mHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId);
			mHeaderBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);

			// Set after the super call so it overrides any base value; 0 is a fully transparent
			// ARGB color.
			mCellBackgroundColor = 0;
			
			return this;
		}
	}
}
