/*
 * Builds and binds the classic link row of the swipe browsing menu. getViewCell creates the view,
 * initCell hands it the UI parameters, and refreshCell restyles it on each bind. refreshCell hides
 * the content of elements that are not valid to display. Otherwise it picks gravity, margins,
 * background and minimum height from the element's location (header, footer or body). It then
 * applies either the element's overridable styling or the location defaults, and sets the title
 * and its selected or normal colour. getUIParameters builds a fresh parameter set from the
 * browsing mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;

/**
 * An indicator for a {@link SwipeMenuEClassicLinkView} UI element
 */
public class SwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEClassicLinkView, SwipeBrowsingElementClassicLink, SwipeBaseElementUIParams> {

    public SwipeBrowsingEClassicLinkIndicator(SwipeBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> viewHolder, SwipeBaseElementUIParams cellParams) {
        viewHolder.getView().initUI(cellParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int position, int rankSection) {
        super.refreshCell(viewHolder, adapter, uiParams, position, rankSection);

        // Validity to display
        if(getObjectData().isValidToDisplay()) {
            // A recycled view may have been hidden by an earlier bind of an invalid element, so
            // both the view and its content are shown again here.
            viewHolder.getView().setVisibility(View.VISIBLE);
            viewHolder.getView().getViewLayoutContent().setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams cellParams = viewHolder.getView().getLayoutParams();
            if(cellParams != null) {
                // Forces the row to size to its content; this only happens when the view already
                // has layout params.
                cellParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.getView().setLayoutParams(cellParams);
            }

            int padding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            int marginLeft = 0;
            // These defaults are the body values and stay in force for any location not matched
            // below. A bgColor of 0 is fully transparent.
            int horizontalGravity = uiParams.mBodyHorizontalAlignGravity;
            int paddingTopBottom = padding;
            int bgColor = 0;
            // LOCATION SPECIFIC
            switch (getObjectData().getBrowsingElementLocation()) {
                case HEADER:
                    horizontalGravity = uiParams.mHeaderHorizontalAlignGravity;
                    // Gravity is taken from the header settings first, so the margin follows the
                    // header alignment: a centred header gets the standard padding and any other
                    // alignment gets mHeaderMarginLeft.
                    marginLeft = horizontalGravity != Gravity.CENTER_HORIZONTAL ? uiParams.mHeaderMarginLeft : padding;
                    bgColor = uiParams.mHeaderBackgroundcolor;
                    paddingTopBottom = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_footer_header_topbottom_margins);
                    // Hide needed items
                    viewHolder.getView().getViewLayoutContent().setMinimumHeight(0);
                    viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);
                    break;
                case FOOTER:
                    // The margin is chosen from the body alignment
                    marginLeft = horizontalGravity != Gravity.CENTER_HORIZONTAL ? uiParams.mFooterMarginLeft : padding;
                    horizontalGravity = uiParams.mFooterHorizontalAlignGravity;
                    bgColor = uiParams.mFooterBackgroundcolor;
                    paddingTopBottom = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_footer_header_topbottom_margins);
                    // Hide needed items
                    viewHolder.getView().getViewLayoutContent().setMinimumHeight(0);
                    viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);
                    break;
                case BODY:
                    // Here horizontalGravity still holds the body alignment from its initial
                    // value, so reassigning it afterwards changes nothing.
                    marginLeft = horizontalGravity != Gravity.CENTER_HORIZONTAL ? uiParams.mBodyMarginLeft : padding;
                    horizontalGravity = uiParams.mBodyHorizontalAlignGravity;

                    viewHolder.getView().getViewLayoutContent().setMinimumHeight(uiParams.mBodyCellheight);
                    // Show background image
                    viewHolder.getView().getViewImageBackground().setVisibility(View.VISIBLE);
                    // Set background image param
                    ViewGroup.LayoutParams bgParams = viewHolder.getView().getViewImageBackground().getLayoutParams();
                    // Matches the background image height to the body cell height, so the image
                    // fills the row's minimum height.
                    bgParams.height = uiParams.mBodyCellheight;
                    viewHolder.getView().getViewImageBackground().setLayoutParams(bgParams);
                    break;
            }

            // Padding
            viewHolder.getView().getViewInfosContainer().setPadding(marginLeft, paddingTopBottom, paddingTopBottom, paddingTopBottom);
            // Wrapping & icon horizontGravity
            viewHolder.getView().getViewInfosContainer().setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
            // Text horizontGravity
            viewHolder.getView().getViewTextTitle().setGravity(horizontalGravity);

            // Overridable icon
            ImageView imageViewIcon = viewHolder.getView().getViewImageIcon();
            GBSettingsImage icon = getObjectData().getIcon();
            // The bitmap is looked up by the icon's image URL in DataManager's settings cache.
            imageViewIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(icon.getImageUrl()));
            GBTextView textTitle = viewHolder.getView().getViewTextTitle();
            // Change font
            textTitle.setGBSettingsFont(uiParams.mOverridableTitleFont);

            // Overridable color
            if (getObjectData().isOverridable()) {
                // Overridable font
                textTitle.setGBSettingsFont(getObjectData().getOverridableTitlefont());
                // Overridable color
                if(!icon.isColored()) {
                    int overridableColor = isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor();
                    // MULTIPLY tints a single-colour icon: each pixel's channels are multiplied by
                    // the normal or selected colour.
                    imageViewIcon.setColorFilter(overridableColor, PorterDuff.Mode.MULTIPLY);
                }
                else {
                    // Remove the color filter
                    imageViewIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                }
                // Overridable show icon
                imageViewIcon.setVisibility(getObjectData().isOverridableShowicon() ? View.VISIBLE : View.GONE);
                // Overridable background color
                int overridableBackgroundColor = isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor() ;
                // A transparent override falls back to the location colour; for example, a header
                // with a transparent override keeps mHeaderBackgroundcolor.
                bgColor = overridableBackgroundColor != Color.TRANSPARENT ? overridableBackgroundColor : bgColor;
                viewHolder.getView().setBackgroundColor(bgColor);

            } else {
                if(!icon.isColored()) {
                    // Not overridable color
                    int overridableColor = isSelectedItem() ? uiParams.mOverridableIconSelectedcolor : uiParams.mOverridableIconNormalcolor;
                    imageViewIcon.setColorFilter(overridableColor, PorterDuff.Mode.MULTIPLY);
                }
                else {
                    // Remove the color filter
                    imageViewIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                }
                // Show icon
                imageViewIcon.setVisibility(uiParams.mOverridableShowIcon ? View.VISIBLE : View.GONE);
                // Set background color
                bgColor = isSelectedItem() ? uiParams.mOverridableSelectedBackgroundcolor : bgColor;
                viewHolder.getView().setBackgroundColor(bgColor);
                // Show background image
                if(uiParams.mSelectedBackgroundimage != null && uiParams.mSelectedBackgroundimage.isValid()) {
                    viewHolder.getView().getViewImageBackground().setImageBitmap(
                            isSelectedItem() ? DataManager.instance().getSettingsBitmap(uiParams.mSelectedBackgroundimage.getImageUrl()) : null);
                }
            }
            // Button title
            String title = getObjectData().getTitleText();
            textTitle.setText(title);

            // Text color
            if(isSelectedItem()) textTitle.setSelectedColor();
            else textTitle.setNormalColor();
        }
        else{
            // Only the content is hidden; the view's layout params are left as they were, and
            // requestLayout makes the list re-measure the row.
            viewHolder.getView().getViewLayoutContent().setVisibility(View.GONE);
            viewHolder.getView().requestLayout();
        }
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // A new parameter object is generated on each call, so per-location values never leak
        // between elements.
        SwipeBaseElementUIParams params = new SwipeBaseElementUIParams();
        params.generateParameters(type, getObjectData().getBrowsingElementLocation());
        return params;
    }
}
