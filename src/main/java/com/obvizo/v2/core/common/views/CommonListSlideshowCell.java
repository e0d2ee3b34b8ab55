/*
 * A list cell that shows a horizontal, paging slideshow of recycler items with a row of indicator
 * dots, and reports taps on a slide to a caller-supplied listener as a position. Each constructor
 * inflates the slideshow layout into the base cell's content container. initUI builds the adapter,
 * attaches it and the dots to the recycler view, and registers the cell as the adapter's click
 * listener, so it must run before addIndicators, which uses that adapter. The colors and opacity
 * come from CommonSlideshowCellUIParameters, which reads them from Settings for a section id.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class CommonListSlideshowCell extends CommonCell2 implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

	/************************************************************************************************************************************/
	/*********************************************************** INTERFACES *************************************************************/
	/************************************************************************************************************************************/

	public interface OnSlideshowClickListener {

		/**
		 * Receives the adapter position of the tapped slide, unchanged.
		 */
		void onClickItem(int _position);
	}

	/****************************************************************************************************************************/
	/*********************************************************** CLASSES ********************************************************/
	/****************************************************************************************************************************/

	public static class CommonSlideshowCellUIParameters extends CommonListCellBaseUIParameters {

		/**
		 * Color passed to the indicator dots together with the recycler view.
		 */
		public int	   pagerOnColor;
		public int	   pagerBackgroundColor;
		/**
		 * Passed with pagerBackgroundColor to the dots' background.
		 */
		public float   pagerBackgroundOpacity;

		public CommonSlideshowCellUIParameters() {
			super();
		}

		@Override
		public CommonSlideshowCellUIParameters generateParameters(String _sectionId) {
			// The base parameters are filled first, then the three pager values for the same
			// section; returning this allows new
			// CommonSlideshowCellUIParameters().generateParameters(id) in one expression.
			super.generateParameters(_sectionId);
			pagerOnColor = Settings.getGbsettingsSectionsPagerOncolor(_sectionId);
			pagerBackgroundColor = Settings.getGbsettingsSectionsPagerBackgroundcolor(_sectionId);
			pagerBackgroundOpacity = Settings.getGbsettingsSectionsPagerBackgroundopacity(_sectionId);
			return this;
		}
	}

	/**
	 * Adapter for the slides: a linear layout manager with one column, which together with the
	 * horizontal orientation set in initUI gives one slide per row position.
	 */
	public static class CommonSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<GBRecyclerViewIndicator> {

		public CommonSlideshowRecyclerAdapter(Context _context, GBBaseAdapterConfigs _gbAdapterConfig, String _sectionId) {
			super(_context, _gbAdapterConfig, _sectionId);
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
		}

		@Override
		public int getGBColumnsCount() {
			return 1;
		}

		@Override
		public void addListData(List<GBRecyclerViewIndicator> _list, boolean _addToExisting) {
			// Delegates to addGBListIndicators, the same path addIndicators uses, passing
			// _addToExisting through.
			addGBListIndicators(_list, _addToExisting);

		}
	}

	/*******************************************************************************************************************************/
	/*********************************************************** VIEWS *************************************************************/
	/*******************************************************************************************************************************/

	private GBRecyclerView						  mRecyclerView;
	private RecyclerPagerIndicatorDots		 	  mRecyclerPagerIndicatorDots;

	private OnSlideshowClickListener			  mOnSlideshowClickListener;
	private CommonSlideshowRecyclerAdapter 		  mCommonSlideshowRecyclerAdapter;

	public CommonListSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView();
	}

	public CommonListSlideshowCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	public CommonListSlideshowCell(Context context) {
		super(context);
		inflateView();
	}

	private void inflateView() {
		// Runs after the superclass constructor, so cell_content is looked up in the hierarchy the
		// base cell already holds, and the slideshow views are attached inside that container.
		ViewGroup cellContentView = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(getContext()).inflate(R.layout.common_list_slideshow_cell, cellContentView, true);

		mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
		mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.cell_pager_indicator);
	}

	public void initUI(OnSlideshowClickListener _onSlideshowClickListener, CommonSlideshowCellUIParameters _slideshowClassicUIParameters) {
		super.initUI(_slideshowClassicUIParameters);

		// May be null; onItemClick checks it before forwarding.
		mOnSlideshowClickListener = _onSlideshowClickListener;

		mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);

		final Context context = getContext();
		GBBaseAdapterConfigs.Builder abConfigBuilder = new GBBaseAdapterConfigs.Builder();
		// 0 = horizontal orientation
		abConfigBuilder.setLayoutManagerOrientation(0);
		GBBaseAdapterConfigs adapterConfigs = abConfigBuilder.build();

		// The section id from the parameters ties the adapter to the same section the pager colors
		// were read for.
		mCommonSlideshowRecyclerAdapter = new CommonSlideshowRecyclerAdapter(context, adapterConfigs, _slideshowClassicUIParameters.mSectionId);
		mRecyclerView.setGBAdapter(mCommonSlideshowRecyclerAdapter);

		// The dots are bound to the recycler view so they can follow its pages, drawn with
		// pagerOnColor.
		mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, _slideshowClassicUIParameters.pagerOnColor);
		mRecyclerPagerIndicatorDots.setBackgroundColor(_slideshowClassicUIParameters.pagerBackgroundColor, _slideshowClassicUIParameters.pagerBackgroundOpacity);

		// The cell itself is registered last, so taps arrive in onItemClick only once the adapter
		// is fully set up.
		mCommonSlideshowRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
	}

	public void addIndicators(List<GBRecyclerViewIndicator> _list) {
		// Always passes true, so each call adds the new slides to those already shown; before
		// initUI the adapter field is still null and this call throws a NullPointerException.
		mCommonSlideshowRecyclerAdapter.addGBListIndicators(_list, true);
	}

	@Override
	public void onItemClick(View _view, GBRecyclerViewIndicator _gbRecyclerIndicator, int _position) {
		// Without a listener, taps are ignored.
		if(mOnSlideshowClickListener != null) {
			mOnSlideshowClickListener.onClickItem(_position);
		}
	}
}
