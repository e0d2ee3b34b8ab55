/*
 * Renders a remote navigation grid in which each GBLinkNavigationElement fills one slot of a
 * WRemoteNavigationGridCell, whose slots sit in two container lines; tapping a slot opens that
 * element's link. refreshCell first hides both lines and every slot. It then walks the elements in
 * order and shows slot i for element i with its icon, title and click handler, picking separators
 * from the line the slot is in and its index there. The background image and margins are applied
 * after the loop, using the WRemoteNavigationGridUIParameters produced by getUIParameters.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetRemoteGridNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters;

import java.util.ArrayList;
import java.util.List;

public class GBWidgetRemoteNavigationGridIndicator extends WidgetBaseIndicator{

	public GBWidgetRemoteNavigationGridIndicator(GBWidgetItem item) {
		super(item);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WRemoteNavigationGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder vh, CommonListCellBaseUIParameters parameters) {
		WRemoteNavigationGridCell view = (WRemoteNavigationGridCell)vh.itemView;
		view.initUI((WidgetCommonBaseUIParameters) parameters);
	}

	@Override
	public void refreshCell(final GBRecyclerViewHolder vh, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, final int span, int position) {
		super.refreshCell(vh,adapter, parameters, span, position);

		final WRemoteNavigationGridCell view = (WRemoteNavigationGridCell)vh.itemView;
		// These must be the parameters from getUIParameters; mIconColor and mCellBackgroundImage
		// are read from them below.
		final WRemoteNavigationGridUIParameters params = (WRemoteNavigationGridUIParameters) parameters;
		// Both lines and all slots start hidden, as in initUI, so a recycled cell with fewer links
		// keeps no slot of the previous ones; each line is shown again only when at least one
		// element lands in it.
		view.getViewContainerLine1().setVisibility(View.GONE);
		view.getViewContainerLine2().setVisibility(View.GONE);
		for (ViewGroup viewGridCell : view.getListGridCells()) viewGridCell.setVisibility(View.GONE);

		// Slot i shows element i of this copied list, so the cell needs a grid slot for every
		// element for get(i) to succeed.
		List<GBLinkNavigationElement> elements = new ArrayList(getObjectData().getListLinkNavigations());

		for (int i = 0; i < elements.size(); i++) {
			final GBLinkNavigationElement element = elements.get(i);
			final ViewGroup viewGridCell = view.getListGridCells().get(i);
			final ImageView icon = (ImageView) viewGridCell.findViewById(R.id.ivWNavigationRemoteGridCellIcon);
			final TextView title = (GBTextView) viewGridCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
			final FrameLayout rightSeparator = (FrameLayout) viewGridCell.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
			final FrameLayout bottomSeparator = (FrameLayout) viewGridCell.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);

			viewGridCell.setVisibility(View.VISIBLE);

			if(element.getIcon() != null && element.getIcon().getImage() != null){
				icon.setVisibility(View.VISIBLE);
				icon.setImageBitmap(DataManager.instance().getSettingsBitmap(element.getIcon().getImage().getImageUrl()));
				// Colored images get a transparent filter, which keeps their own colours and
				// replaces any tint left from a recycled slot; other icons are tinted with
				// mIconColor using SRC_IN, which keeps only the icon's shape.
				if(element.getIcon().getImage().isColored()) {
					icon.setColorFilter(0);
				} else {
					icon.setColorFilter(params.mIconColor, PorterDuff.Mode.SRC_IN);
				}
			}else{
				// INVISIBLE keeps the icon's layout space even when the element has no icon.
				icon.setVisibility(View.INVISIBLE);
			}

			title.setText(element.getTitle());

			viewGridCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GBLinkNavigationController.openLinkNavigation(vh.itemView.getContext(), element.getLink(), false);
				}
			});
			// The container line holding the cell decides which separators are shown
			if(view.getViewContainerLine1().indexOfChild(viewGridCell) > -1){
				view.getViewContainerLine1().setVisibility(View.VISIBLE);
				// A first-line slot shows its bottom separator only when there are more than three
				// elements; with three or fewer it is GONE.
				if(elements.size() > 3){
					bottomSeparator.setVisibility(View.VISIBLE);
				}else{
					bottomSeparator.setVisibility(View.GONE);
				}

				// Right separator only between filled slots: with two elements, slot 0 (line index
				// 0, i=0 < 1) gets one and slot 1 (i=1, not < 1) does not; line index 2 never gets
				// one.
				if(view.getViewContainerLine1().indexOfChild(viewGridCell) < 2 && i < (elements.size() - 1)){
					rightSeparator.setVisibility(View.VISIBLE);
				}else {
					rightSeparator.setVisibility(View.GONE);
				}
			}else if(view.getViewContainerLine2().indexOfChild(viewGridCell) > -1){
				view.getViewContainerLine2().setVisibility(View.VISIBLE);
				// Second-line slots keep an invisible but space-taking bottom separator; their
				// right separator depends only on the line index, because i < elements.size()
				// always holds inside the loop.
				bottomSeparator.setVisibility(View.INVISIBLE);
				if(view.getViewContainerLine2().indexOfChild(viewGridCell) < 2 && i < elements.size()) {
					rightSeparator.setVisibility(View.VISIBLE);
				} else {
					rightSeparator.setVisibility(View.GONE);
				}

				// When the last element lands on the second line, every later slot up to the sixth
				// is shown as a blank placeholder; five elements end at i=4, so only slot 5 is
				// blanked. If the last element is on the first line, the later slots stay GONE.
				if(i == elements.size() -1){
					for (int j = i+1; j < 6; j++) {
						final ViewGroup viewGridCellLast = view.getListGridCells().get(j);
						final FrameLayout rightSeparatorLast = (FrameLayout) viewGridCellLast.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
						final FrameLayout bottomSeparatorLast = (FrameLayout) viewGridCellLast.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);
						final ImageView iconLast = (ImageView) viewGridCellLast.findViewById(R.id.ivWNavigationRemoteGridCellIcon);
						final TextView titleLast = (GBTextView) viewGridCellLast.findViewById(R.id.tvWNavigationRemoteGridCellTitle);

						iconLast.setVisibility(View.INVISIBLE);
						// Title, listener and clickable state are cleared because a recycled slot
						// may still hold a previous element's data.
						titleLast.setText("");
						viewGridCellLast.setOnClickListener(null);
						viewGridCellLast.setClickable(false);
						viewGridCellLast.setVisibility(View.VISIBLE);
						bottomSeparatorLast.setVisibility(View.INVISIBLE);
						rightSeparatorLast.setVisibility(View.GONE);
					}
				}
			}
		}

		// The background image name comes from the UI parameters, not from the item; a null or
		// empty name hides the view.
		if(Utils.isStringNonNull(params.mCellBackgroundImage)){
			// Background Image
			view.getViewImageBackground().setVisibility(View.VISIBLE);
			view.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(params.mCellBackgroundImage));
		}else{
			view.getViewImageBackground().setVisibility(View.GONE);
		}

		// Margins are applied last with span 1 and false, then invalidate requests a redraw after
		// all the visibility changes.
		manageMargins(view, parameters, position, 1, false);
		view.invalidate();
	}

	@Override
	public WRemoteNavigationGridUIParameters getUIParameters(String sectionId) {
		WRemoteNavigationGridUIParameters params = new WRemoteNavigationGridUIParameters();
		params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
		return params;
	}

	@Override
	public GBWidgetRemoteGridNavigation getObjectData() {
		return (GBWidgetRemoteGridNavigation)super.getObjectData();
	}
}
