/*
 * Renders a classic link menu cell in the little-swipe browsing mode. refreshCell checks whether
 * the element is valid to display. If not, it hides the cell and collapses its height to zero. If
 * so, it sets padding by menu width, the icon bitmap and tint, and the title font, text and color.
 * It then applies a separator and background that depend on where the element sits. Colors come
 * from the element itself when it is overridable, and otherwise from the parameters built by
 * getUIParameters for the mode and the element's location. isSelectedItem picks between the normal
 * and selected variant of each color.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;

public class LittleSwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuEClassicLinkView, LittleSwipeBrowsingElementClassicLink, LittleSwipeBaseElementUIParams> {

    public LittleSwipeBrowsingEClassicLinkIndicator(LittleSwipeBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

	public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		return new LittleSwipeMenuEClassicLinkView(context);
	}

	/**
	 * Passes the parameters to the view once at creation; refreshCell reapplies the per-bind state
	 * each time the cell is bound.
	 */
	public void initCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> viewHolder, LittleSwipeBaseElementUIParams uiParameters) {
		viewHolder.getView().initUI(uiParameters);
	}
	
	public void refreshCell(final GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter,
            LittleSwipeBaseElementUIParams uiParameters, int pos, int viewType) {
		super.refreshCell(viewHolder, adapter, uiParameters, pos, viewType);
		
		if(getObjectData().isValidToDisplay())
		{
			// Both visibility and height are restored because this recycled view may last have
			// been bound to a hidden element, which set its height to 0 in the else branch.
			viewHolder.getView().setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParameters = viewHolder.getView().getLayoutParams();
			if(layoutParameters != null)
			{
				layoutParameters.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				viewHolder.getView().setLayoutParams(layoutParameters);
			}
			
			int sidePadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_right_left);
			int topPadding;
			int bottomPadding;

			// SMALL width shows the icon only: the title is hidden and the larger vertical padding
			// is used. MEDIUM, LARGE and any other value show the title with the small vertical
			// padding. Horizontal padding is the same in every case.
			switch(uiParameters.mWidth)
			{
				case SMALL:
					viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
					topPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_large);
					bottomPadding = topPadding;
					break;

				case MEDIUM:
					viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
					topPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_small);
					bottomPadding = topPadding;
					break;

				case LARGE:
					viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
					topPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_small);
					bottomPadding = topPadding;
					break;

				default:
					viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
					topPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_small);
					bottomPadding = topPadding;
					break;
			}
			viewHolder.getView().getViewInfosContainer().setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
			
			ImageView viewIcon = viewHolder.getView().getViewImageIcon();
			GBTextView viewTextTitle = viewHolder.getView().getViewTextTitle();
			
			// Read after the width switch, so the title styling below is skipped exactly when
			// SMALL hid the title.
			boolean titleViewVisible = viewTextTitle.getVisibility() == View.VISIBLE;
			viewIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
			
			if (getObjectData().isOverridable()) {
				if (titleViewVisible) {
					viewTextTitle.setGBSettingsFont(getObjectData().getOverridableTitlefont());
				}
				// Colored icons keep their own pixels. Other icons are tinted with MULTIPLY, which
				// multiplies each pixel by the tint, so white areas take the tint color and black
				// stays black.
				if (getObjectData().getIcon().isColored()) {
					viewIcon.clearColorFilter();
				} else {
					viewIcon.setColorFilter(isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
				}
			} else {
				if (titleViewVisible) {
					viewTextTitle.setGBSettingsFont(uiParameters.mOverridableTitleFont);
				}
				if (getObjectData().getIcon().isColored()) {
					viewIcon.clearColorFilter();
				} else {
					viewIcon.setColorFilter(isSelectedItem() ? uiParameters.mOverridableIconSelectedcolor : uiParameters.mOverridableIconNormalcolor, android.graphics.PorterDuff.Mode.MULTIPLY);
				}
			}

			if (titleViewVisible) {
				viewTextTitle.setText(getObjectData().getTitleText());
				// The title color switches with selection, like the icon tint and the background.
				if (isSelectedItem()) {
					viewTextTitle.setSelectedColor();
				} else {
					viewTextTitle.setNormalColor();
				}
			}
			
			// Only BODY and FOOTER are handled; a cell in any other location keeps its background
			// and divider unchanged here.
			switch(getObjectData().getBrowsingElementLocation())
			{
				case BODY:
					// A separator color of 0 means no separator. The divider is shown only when
					// this item is not the last of its group.
					if(uiParameters.mBodySeparatorColor != 0)
					{
						if(!isTheLastInTheGroup())
						{
							viewHolder.getView().getViewBottomDivider().setBackgroundColor(uiParameters.mBodySeparatorColor);
							viewHolder.getView().getViewBottomDivider().setVisibility(View.VISIBLE);
						}
					}
					if (getObjectData().isOverridable()) {
						viewHolder.getView().setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor());
					} else {
						// Non-overridable body cells are transparent unless selected. The selected
						// background image is drawn only while selected and cleared with null
						// otherwise, and only when a valid image is configured.
						viewHolder.getView().setBackgroundColor(isSelectedItem() ? uiParameters.mOverridableSelectedBackgroundcolor : Color.TRANSPARENT);
						if(uiParameters.mSelectedBackgroundimage != null && uiParameters.mSelectedBackgroundimage.isValid()) {
							viewHolder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParameters.mSelectedBackgroundimage.getImageUrl()) : null);
						}
					}
					break;

				case FOOTER:
					if (getObjectData().isOverridable()) {
						// A transparent override falls back to the footer color. For example, with
						// an overridable selected color of Color.TRANSPARENT (0), selected uses
						// mFooterBackgroundcolor, while a non-zero normal color is still used as
						// is.
						int selectedColor = getObjectData().getOverridableSelectedBackgroundColor() == Color.TRANSPARENT ? uiParameters.mFooterBackgroundcolor : getObjectData().getOverridableSelectedBackgroundColor();
						int normalColor = getObjectData().getOverridableBackgroundColor() == Color.TRANSPARENT ? uiParameters.mFooterBackgroundcolor : getObjectData().getOverridableBackgroundColor();
						viewHolder.getView().setBackgroundColor(isSelectedItem() ? selectedColor : normalColor);
					} else {
						viewHolder.getView().setBackgroundColor(isSelectedItem() ? uiParameters.mFooterBackgroundcolor : uiParameters.mFooterBackgroundcolor);
						if(uiParameters.mSelectedBackgroundimage != null && uiParameters.mSelectedBackgroundimage.isValid()) {
							viewHolder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParameters.mSelectedBackgroundimage.getImageUrl()) : null);
						}
					}
					break;
			}
		}
		else
		{
			// GONE plus a zero height makes sure a hidden element takes no space in the list even
			// if its parent honors the params.
			viewHolder.getView().setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParameters = viewHolder.getView().getLayoutParams();
			if(layoutParameters != null)
			{
				layoutParameters.height = 0;
				viewHolder.getView().setLayoutParams(layoutParameters);
			}
		}
	}

	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
    	// Builds a new parameter set on each call from the mode and this element's location, so
    	// header, body and footer cells can differ.
    	LittleSwipeBaseElementUIParams uiParameters = new LittleSwipeBaseElementUIParams();
		uiParameters.generateParameters(type, getObjectData().getBrowsingElementLocation());
		return uiParameters;
	}
}
