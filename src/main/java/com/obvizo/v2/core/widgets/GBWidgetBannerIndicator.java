/*
 * Drives a horizontally scrolling banner widget inside a list. It creates the banner cell, gives
 * the cell's inner RecyclerView its own adapter, and fills that adapter from the
 * GBWidgetBannerItem data. initCell must run before refreshCell, because refreshCell uses the
 * adapter field that initCell creates. refreshCell reloads the items, height and starting position
 * only when the adapter's widget id differs from this widget's id, but it reapplies margins on
 * every call.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

public class GBWidgetBannerIndicator extends WidgetBaseIndicator {
	/**
	 * Created by initCell for the current cell and read by refreshCell; it is null until initCell
	 * runs.
	 */
	private WidgetBannerRecyclerViewAdapter adapter;

	public GBWidgetBannerIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	public void refreshCell(final GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int gridId) {
		super.refreshCell(holder, adapter, parameters, position, gridId);
		WidgetBannerCell cell = (WidgetBannerCell) holder.itemView;

		// The ids are compared ignoring case; when they match, the reload is skipped, so rebinding
		// the same widget keeps its current data and scroll position.
		if (!this.adapter.getCurrentWidgetId().equalsIgnoreCase(widgetItem.getWidgetId())) {
			this.adapter.setCurrentWidgetId(widgetItem.getWidgetId());
			// The height is set and the data added before the scroll, so the initial position
			// refers to the newly loaded list.
			initRecyclerViewChildHeight(cell.mRecyclerView);
			this.adapter.addListData(getObjectData().getWidgetItemsList(), true);
			cell.mRecyclerView.getLayoutManager().scrollToPosition(getObjectData().getInitialItemPositionSelection());

			// Only the pager and carousel-pager swipe effects on a horizontal LinearLayoutManager
			// get the fling, which is posted to run 100 ms later with horizontal velocity 1 and
			// vertical velocity 0.
			if ((cell.mRecyclerView.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT ||
					cell.mRecyclerView.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT) && cell.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager &&
					((LinearLayoutManager) cell.mRecyclerView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
				cell.mRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						cell.mRecyclerView.fling(1, 0);
					}
				},100);
			}
		}
		// Margins are applied on every refresh, whether or not the data was reloaded.
		manageMargins(cell, parameters,0,1, getObjectData().getOnlyVerticalMargin());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WidgetBannerCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
		WidgetBannerCell.WidgetBannerCellUIParameters parameters = (WidgetBannerCell.WidgetBannerCellUIParameters) uiParameters;
		WidgetBannerCell widgetBannerCell = (WidgetBannerCell) holder.itemView;
		widgetBannerCell.initUI((WidgetCommonBaseUIParameters) uiParameters);

		GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
		builder.setLayoutManagerOrientation(RecyclerView.HORIZONTAL);
		GBBaseAdapterConfigs adapterConfigs = builder.build();

		// Each initCell call replaces the field with a new horizontal adapter tagged with this
		// widget's id.
		adapter = new WidgetBannerRecyclerViewAdapter(widgetBannerCell.getContext(), adapterConfigs, widgetItem.getWidgetId());
		widgetBannerCell.mRecyclerView.setGBAdapter(adapter);

		// RTL reverses the item order only when the layout manager is a LinearLayoutManager; other
		// managers are left as they are.
		if (((WidgetCommonBaseUIParameters) uiParameters).mIsRtl && widgetBannerCell.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			((LinearLayoutManager) widgetBannerCell.mRecyclerView.getLayoutManager()).setReverseLayout(true);
		}

		widgetBannerCell.getRecyclerView().setSwipeHorizontalEffect(getObjectData().getSwipeHorizontalEffect());

		// The banner data decides whether the cell shows a pager indicator, which is configured
		// from the same UI parameters.
		if(getObjectData().isDisplayPagerIndicator()) {
            widgetBannerCell.enablePagerIndicator(parameters);
        } else {
            widgetBannerCell.disablePagerIndicator();
        }
	}

	@Override
	public WidgetBannerCell.WidgetBannerCellUIParameters getUIParameters(String sectionId) {
		WidgetBannerCell.WidgetBannerCellUIParameters parameters = new WidgetBannerCell.WidgetBannerCellUIParameters();
		parameters.generateWidgetParameters(sectionId, widgetItem.getWidgetId());
		return parameters;
	}

	/**
	 * The cast requires the item data to be a GBWidgetBannerItem; any other type throws
	 * ClassCastException.
	 */
	public GBWidgetBannerItem getObjectData() {
		return (GBWidgetBannerItem) super.getObjectData();
	}

	/**
	 * Sets the RecyclerView's own height from the banner data; it requires the view to already
	 * have layout params.
	 */
	private void initRecyclerViewChildHeight(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height =  getObjectData().getWidgetHeight();

		view.setLayoutParams(layoutParams);
	}

    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }
}
