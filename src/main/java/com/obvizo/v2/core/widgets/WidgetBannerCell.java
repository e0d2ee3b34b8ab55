/*
 * A widget cell that inflates a banner layout, made of a GBRecyclerView and a dot pager indicator,
 * into the inherited mContent container, and lets callers show or hide that indicator. The
 * indicator field is assigned only in findViews, so findViews must have run before
 * enablePagerIndicator or disablePagerIndicator, since both use it directly. The nested parameter
 * class adds the indicator's colors to the common widget settings. initUI makes the content area
 * transparent and paints all four borders in the border color.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Banner base cell
 *
 */
public class WidgetBannerCell extends WidgetCommonCell{

	/**
	 * Public and also returned by getRecyclerView; the indicator is bound to this same instance.
	 */
	public GBRecyclerView mRecyclerView;
	private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

	public WidgetBannerCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated recycler view and indicator become children of the
		// content area rather than being returned detached; the other two constructors repeat this
		// step.
		inflater.inflate(R.layout.widget_banner_cell, mContent, true);
	}

	public WidgetBannerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_banner_cell, mContent, true);
	}

	public WidgetBannerCell(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_banner_cell, mContent, true);
	}


	public void enablePagerIndicator(WidgetBannerCellUIParameters params){
		// Binds the dots to this cell's recycler view, using pagerOnColor for the active dot.
		mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView,params.pagerOnColor);
		// Color and opacity are passed separately and combined by the indicator itself.
		mRecyclerPagerIndicatorDots.setBackgroundColor(params.backgroundColor,params.backgroundOpacity);
		mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
	}

	public void disablePagerIndicator(){
		// The indicator is hidden before it is unbound from the recycler view.
		mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
		mRecyclerPagerIndicatorDots.removeRecyclerView();
	}


	public static class WidgetBannerCellUIParameters extends WidgetCommonBaseUIParameters {

		public float backgroundOpacity;
		public int backgroundColor;
		public int pagerOnColor;

		@Override
		public WidgetBannerCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// Base widget fields are filled first, then the three pager values for the same widget
			// id; returning this keeps the banner subtype for callers.
			super.generateWidgetParameters(sectionId, widgetId);
			pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(widgetId);
			backgroundColor = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundColor(widgetId);
			backgroundOpacity = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundOpacity(widgetId);
			return this;
		}

	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters widgetUIParams){
		super.initUI(widgetUIParams);
		// Transparent content lets whatever sits behind the banner show through.
		mContent.setBackgroundColor(Color.TRANSPARENT);
		mLeftBorder.setBackgroundColor(widgetUIParams.mBorderColor);
		mTopBorder.setBackgroundColor(widgetUIParams.mBorderColor);
		mRightBorder.setBackgroundColor(widgetUIParams.mBorderColor);
		mBottomBorder.setBackgroundColor(widgetUIParams.mBorderColor);
		// Child views never take focus, so focus stays on the cell itself.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public void showBorders(boolean leftBorderVisible, boolean topBorderVisible, boolean rightBorderVisible, boolean bottomBorderVisible) {
		// GONE rather than INVISIBLE means hidden borders take no layout space; the superclass
		// version is not called.
		mLeftBorder.setVisibility(leftBorderVisible ? View.VISIBLE : View.GONE);
		mTopBorder.setVisibility(topBorderVisible ? View.VISIBLE : View.GONE);
		mRightBorder.setVisibility(rightBorderVisible ? View.VISIBLE : View.GONE);
		mBottomBorder.setVisibility(bottomBorderVisible ? View.VISIBLE : View.GONE);
	}


	@Override
	protected void findViews(){
		mRecyclerView = findViewById(R.id.cell_recyclerview);
		mRecyclerPagerIndicatorDots = findViewById(R.id.layoutPagerIndicatorDotsContainer);
	}

	public GBRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

}
