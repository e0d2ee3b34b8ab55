/*
 * Draws one cell of an icon navigation grid: an icon in a square container, a title, a subtitle
 * and an action button. The constructors inflate the icon cell layout into the inherited mContent,
 * and findViews binds the child views. initUI applies the fonts, a two-line limit on the title and
 * button styling from a WNavigationGridIconUIParameters, which generateWidgetParameters fills from
 * the widget's settings.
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

public class WListNavigationGridIconCell extends WidgetCommonCell {
	
	private GBImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private SquareFrameLayout viewSquareLayoutContainer;
	private GBButtonIcon viewButton;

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

	public WListNavigationGridIconCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the cell views become children of mContent; each constructor
		// repeats this after its super call.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
	}

	public WListNavigationGridIconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
	}

	public WListNavigationGridIconCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageIcon = (GBImageView) findViewById(R.id.ivWNavigationListIcon);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWNavigationListTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWNavigationListSubtitle);
		 
		// The icon's square container is looked up separately so callers can reach it through
		// getViewSquareLayoutContainer.
		viewSquareLayoutContainer = (SquareFrameLayout) findViewById(R.id.frameWNavigationListIconSquareContianer);
		viewButton = ((GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton));
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		
		// The cast requires the parameters to come from WNavigationGridIconUIParameters; any other
		// type throws ClassCastException.
		WNavigationGridIconUIParameters uiParams  = (WNavigationGridIconUIParameters) params;
		
		viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
				
		// Long titles wrap to at most two lines.
		viewTextTitle.setMaxLines(2);
		// Styles the button directly at level 1 with the widget's action button settings, not
		// through GBButtonGlobalStyleHelper.
		viewButton.styleButtonWithLevel(1,uiParams.actionButtonSettings);
	}
	
	public static class WNavigationGridIconUIParameters extends WidgetCommonBaseUIParameters {
		public int mIconColor;
		public GBSettingsButton actionButtonSettings;
		
		@Override
		public WNavigationGridIconUIParameters generateWidgetParameters(
				String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			
			// The icon color and button settings are read per widgetId after the inherited fields
			// are filled.
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
			actionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
			
			// Assigned after the base call, so the widget's separator color replaces any inherited
			// border color.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);

			return this;
		}
	}
}
