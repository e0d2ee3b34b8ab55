/*
 * Builds and binds an expandable row of the swipe browsing menu. The row's classic-link part
 * either toggles the row open and closed or opens the section. The indicator itself is not
 * clickable; initCell hands the view the element, its section id and a LiveData of the selection
 * state. refreshCell pushes the current selection into that LiveData and restyles the row with
 * body layout values whatever its location. It also installs the click handler, which either
 * toggles the open state and asks the adapter to rebind this row, or navigates to the section and
 * hides the menu.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEExpandableView;

/**
 * An indicator for a {@link SwipeMenuEExpandableView} UI element
 */
public class SwipeBrowsingEExpandableIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEExpandableView, SwipeBrowsingElementClassicLink, SwipeBaseElementUIParams> {


    /**
     * This is shared with the view through initCell, so the view can observe the selection state;
     * refreshCell is the only place it is updated after construction.
     */
    private MutableLiveData<Boolean> isMenuElementSelected = new MutableLiveData<>();
    public SwipeBrowsingEExpandableIndicator(SwipeBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
        // An initial false means observers get a value even before the first refresh. setValue
        // must run on the main thread.
        isMenuElementSelected.setValue(false);
        // Init as non clickable, clicks are handled by sub elements
        setClickable(false);
    }

    @Override
    public SwipeMenuEExpandableView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuEExpandableView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuEExpandableView> viewHolder, SwipeBaseElementUIParams cellParams) {
        // Passing the indicator's own LiveData ties this view to this indicator's selection state.
        viewHolder.getView().initUI(getObjectData().getSectionId(), cellParams, getObjectData(), isMenuElementSelected);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuEExpandableView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int position, int rankSection) {
        super.refreshCell(viewHolder, adapter, uiParams, position, rankSection);

        // The value is updated before the validity check, so even a hidden row reports its
        // selection state.
        isMenuElementSelected.setValue(isSelectedItem());

        // Validity to display
        if(getObjectData().isValidToDisplay()) {
            viewHolder.getView().setVisibility(View.VISIBLE);
            viewHolder.getView().getViewLayoutContent().setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams cellParams = viewHolder.getView().getLayoutParams();
            if(cellParams != null) {
                cellParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.getView().setLayoutParams(cellParams);
            }

            int bgColor = 0;
            // Unlike the classic link, location does not matter here: gravity, minimum height and
            // background image size always come from the body settings.
            int horizontalGravity = uiParams.mBodyHorizontalAlignGravity;
            // Same layout for every location
            viewHolder.getView().setMinimumHeight(uiParams.mBodyCellheight);
            // Show background image
            viewHolder.getView().getViewImageBackground().setVisibility(View.VISIBLE);
            // Set background image param
            ViewGroup.LayoutParams bgParams = viewHolder.getView().getViewImageBackground().getLayoutParams();
            bgParams.height = uiParams.mBodyCellheight;
            viewHolder.getView().getViewImageBackground().setLayoutParams(bgParams);

            // Wrapping & icon horizontGravity
            viewHolder.getView().getViewClassicLink().getViewInfosContainer().setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
            // Text horizontGravity
            viewHolder.getView().getViewClassicLink().getViewTextTitle().setGravity(horizontalGravity);

            // Overridable icon
            ImageView imageViewIcon = viewHolder.getView().getViewClassicLink().getViewImageIcon();
            GBSettingsImage icon = getObjectData().getIcon();
            Bitmap bitmapIcon = DataManager.instance().getSettingsBitmap(icon.getImageUrl());
            imageViewIcon.setImageBitmap(bitmapIcon);
            // The view is told it has an icon only when a bitmap was found and the UI parameters
            // allow icons; the overridable show-icon flag below does not change this.
            viewHolder.getView().setHasIcon(bitmapIcon != null && uiParams.mOverridableShowIcon);

            GBTextView textTitle = viewHolder.getView().getViewClassicLink().getViewTextTitle();
            // Change font
            textTitle.setGBSettingsFont(uiParams.mOverridableTitleFont);

            // Overridable color
            if (getObjectData().isOverridable()) {

                // Only overridable elements hand their element and parameters to the view for
                // extra styling.
                viewHolder.getView().setSwipeBrowsingElementClassicLink(uiParams, getObjectData());

                // Overridable font
                textTitle.setGBSettingsFont(getObjectData().getOverridableTitlefont());
                // Overridable color
                if(!icon.isColored()) {
                    // Only the normal colour is used: the tint does not change when the row is
                    // selected.
                    int overridableColor = getObjectData().getOverridableIconNormalColor();
                    imageViewIcon.setColorFilter(overridableColor, PorterDuff.Mode.MULTIPLY);
                }
                else {
                    // Remove the color filter
                    imageViewIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                }
                // Overridable show icon
                imageViewIcon.setVisibility(getObjectData().isOverridableShowicon() ? View.VISIBLE : View.GONE);
                // Overridable background color
                int overridableBackgroundColor = getObjectData().getOverridableBackgroundColor() ;
                // A transparent override falls back to 0, so the row background stays transparent.
                bgColor = overridableBackgroundColor != Color.TRANSPARENT ? overridableBackgroundColor : bgColor;
                viewHolder.getView().setBackgroundColor(bgColor);

            } else {
                if(!icon.isColored()) {
                    // Not overridable color
                    int overridableColor = uiParams.mOverridableIconNormalcolor;
                    imageViewIcon.setColorFilter(overridableColor, PorterDuff.Mode.MULTIPLY);
                }
                else {
                    // Remove the color filter
                    imageViewIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                }
                // Show icon
                imageViewIcon.setVisibility(uiParams.mOverridableShowIcon ? View.VISIBLE : View.GONE);
                // Set background color
                viewHolder.getView().setBackgroundColor(Color.TRANSPARENT);
            }
            // Button title
            String title = getObjectData().getTitleText();
            textTitle.setText(title);

        }
        else{
            viewHolder.getView().getViewLayoutContent().setVisibility(View.GONE);
            viewHolder.getView().requestLayout();
        }

        // The listener is replaced on every refresh and captures this indicator's adapter and view
        // holder. It works on the inner classic-link view because the indicator itself was made
        // non-clickable.
        viewHolder.getView().getViewClassicLink().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expandable rows toggle the open state, and the adapter is asked to rebind this
                // row's position so the change is drawn. Rows that are neither expandable nor
                // linkable ignore the click.
                if(viewHolder.getView().isExpandable()) {
                    viewHolder.getView().switchOpenedMenu(!viewHolder.getView().isMenuIsOpened());
                    adapter.notifyItemChanged(getRankPositionList());
                }
                else if(viewHolder.getView().isLinkable()) {
                    // Navigation uses the element's section id and the clicked view's context; the
                    // menu is then told to hide.
                    GBLinkNavigationController.openSectionNavigation(v.getContext(), getObjectData().getSectionId());
                    // Hide menu after selection
                    BrowsingMenuControllerHelper.sendHideMenuAction(viewHolder.getView().getContext());
                }
            }
        });
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // Parameters come from the browsing mode and this element's location, though refreshCell
        // only reads the body fields.
        SwipeBaseElementUIParams params = new SwipeBaseElementUIParams();
        params.generateParameters(type, getObjectData().getBrowsingElementLocation());
        return params;
    }

    @Override
    public boolean isViewAllowedReuse() {
        // Views of this indicator are never reused
        return false;
    }
}
