/*
 * Renders the login row of the swipe menu. Each refresh lays the row out from two inputs: the
 * element's location (header, footer or any other) and whether GBApiUserManager reports a
 * logged-in user. When a user is logged in, the row shows the user's display name and a profile
 * picture loaded by GBImageLoader, or the element icon as a fallback. When no one is logged in, it
 * shows the element title and its settings icon. The shared singletons GBApiUserManager, GBAppUser
 * and DataManager are read again on every refresh, so re-binding a cell picks up a login change.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class SwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuELoginView, SwipeBrowsingElementLogin, SwipeBaseElementUIParams>{

    public SwipeBrowsingELoginIndicator(SwipeBrowsingElementLogin pElement) {
        // The mode is fixed to swipe, so every instance is bound as swipe-menu content whatever
        // element it wraps.
        super(pElement, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuELoginView getViewCell(Context pContext, ViewGroup pParent) {
        SwipeMenuELoginView loginView = new SwipeMenuELoginView(pContext);
        return loginView;
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<SwipeMenuELoginView> pHolder, SwipeBaseElementUIParams pParameters) {
        // Only the UI params reach initUI here; everything that depends on location or login state
        // is applied in refreshCell.
        pHolder.getView().initUI(pParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuELoginView> pHolder, GBBaseRecyclerAdapter pAdapter, SwipeBaseElementUIParams pParameters, int position, int pType) {
        // The base binding runs first, so the padding, background and label choices below override
        // anything it sets.
        super.refreshCell(pHolder, pAdapter, pParameters, position, pType);

        // These are the defaults for a location other than header or footer: generic top and
        // bottom padding, centered content and the logged-in icon size, whatever the login state.
        int cellPadding = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);
        int cellPaddingGravity = Gravity.CENTER_HORIZONTAL;
        int cellIconSizeInt = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
        int left;
        // Each branch picks the left inset, background, alignment and icon size. The footer keeps
        // the default top and bottom padding, while the header swaps in its own dimension.
        switch (getObjectData().getBrowsingElementLocation())
        {
            case HEADER:
                left = pParameters.mHeaderMarginLeft;
                pHolder.getView().setBackgroundColor(pParameters.mHeaderBackgroundcolor);
                cellPaddingGravity = pParameters.mHeaderHorizontalAlignGravity;
                cellPadding = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_header_login_top_bottom_padding);
                if(GBApiUserManager.instance().isLoggedIn())
                    cellIconSizeInt = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
                else
                    cellIconSizeInt = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_icon_size);
                break;
            case FOOTER:
                left = pParameters.mFooterMarginLeft;
                pHolder.getView().setBackgroundColor(pParameters.mFooterBackgroundcolor);
                cellPaddingGravity = pParameters.mFooterHorizontalAlignGravity;
                if(GBApiUserManager.instance().isLoggedIn())
                    cellIconSizeInt = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_logged_icon_size);
                else
                    cellIconSizeInt = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_notlogged_icon_size);
                break;
            default:
                // Other locations do not set a background, so a recycled view keeps the color from
                // its previous bind.
                left = cellPadding;
                break;
        }

        // The configured left margin is kept only for an exact Gravity.LEFT. For example, a header
        // with margin 24 and CENTER_HORIZONTAL gets the header padding dimension as its left inset
        // instead of 24.
        if(cellPaddingGravity != Gravity.LEFT)
            left = cellPadding;

        // Only the left inset varies; top, right and bottom all use the chosen padding.
        pHolder.getView().setPadding(left, cellPadding, cellPadding, cellPadding);
        // Only a centered header puts the name under the picture. Centered footers and all other
        // cases use the label to its right.
        if(cellPaddingGravity == Gravity.CENTER_HORIZONTAL && getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER)
        {
            pHolder.getView().getViewTextProfileNameBottom().setVisibility(View.VISIBLE);
            pHolder.getView().getViewTextProfileNameRight().setVisibility(View.GONE);
            // The displayed label must be selected before the size, text and color calls below,
            // because they all go through getViewTextProfileNameDisplayed.
            pHolder.getView().setViewTextProfileNameDisplayed(pHolder.getView().getViewTextProfileNameBottom());
            pHolder.getView().getViewTextProfileNameDisplayed().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else
        {
            pHolder.getView().getViewTextProfileNameBottom().setVisibility(View.GONE);
            pHolder.getView().getViewTextProfileNameRight().setVisibility(View.VISIBLE);
            pHolder.getView().setViewTextProfileNameDisplayed(pHolder.getView().getViewTextProfileNameRight());
            pHolder.getView().getViewTextProfileNameDisplayed().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        // Vertical centering is always combined with the horizontal alignment chosen above.
        pHolder.getView().getViewRootContainer().setGravity(Gravity.CENTER_VERTICAL | cellPaddingGravity);
        // The radius is reset to 0 on every bind because a recycled view keeps its previous
        // radius. Later steps raise it to 1 where needed.
        pHolder.getView().getViewImageProfile().setImageRadius(0);
        ViewGroup.LayoutParams imageProfileLayoutParams = pHolder.getView().getViewImageProfile().getLayoutParams();
        // Both branches make the image square at cellIconSizeInt; only the text size, label and
        // picture source differ.
        if(GBApiUserManager.instance().isLoggedIn())
        {
            imageProfileLayoutParams.height = cellIconSizeInt;
            imageProfileLayoutParams.width = cellIconSizeInt;
            pHolder.getView().getViewImageProfile().setLayoutParams(imageProfileLayoutParams);

            //SetProfile label
            pHolder.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_text_size));
            // If the display name fails Utils.isStringValid, the element title is shown instead.
            if(Utils.isStringValid(GBAppUser.instance().getDisplayName()))
                pHolder.getView().getViewTextProfileNameDisplayed().setText(GBAppUser.instance().getDisplayName());
            else
                pHolder.getView().getViewTextProfileNameDisplayed().setText(getObjectData().getTitle());

            //SetProfile Icon
            pHolder.getView().getViewImageProfile().setImageRadius(1);
            // In classic V3 a missing picture URL falls back to the element icon. The other branch
            // starts the loader without checking the URL.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {

                    // The loader is configured in full (URL, placeholder bitmap, fade plugin,
                    // cache, target view) before loadImage starts it.
                    GBImageLoader loader = GBImageLoader.Companion.init();
                    loader.url(GBAppUser.instance().getProfilePictureUrl());
                    loader.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                    loader.addImagePlugin(new FadeDisplayImagePlugin());
                    loader.useCache();
                    loader.displayInto(pHolder.getView().getViewImageProfile());
                    loader.loadImage();
                }
                else
                    applyBitmapIcon(pHolder.getView().getViewImageProfile());
            }
            else
            {

                GBImageLoader loader = GBImageLoader.Companion.init();
                loader.url(GBAppUser.instance().getProfilePictureUrl());
                loader.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                loader.addImagePlugin(new FadeDisplayImagePlugin());
                loader.useCache();
                loader.displayInto(pHolder.getView().getViewImageProfile());
                loader.loadImage();
            }
        }
        else
        {
            imageProfileLayoutParams.height = cellIconSizeInt;
            imageProfileLayoutParams.width = cellIconSizeInt;
            pHolder.getView().getViewImageProfile().setLayoutParams(imageProfileLayoutParams);

            //SetProfile label
            pHolder.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_text_size));
            // A logged-out row always uses the element icon, never the profile picture.
            applyBitmapIcon(pHolder.getView().getViewImageProfile());
            pHolder.getView().getViewTextProfileNameDisplayed().setText(getObjectData().getTitle());
        }
        // The color goes to whichever label was selected above, in both login states.
        pHolder.getView().getViewTextProfileNameDisplayed().setTextColor(getObjectData().getColor());
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pBrowsingMode) {
        SwipeBaseElementUIParams params = new SwipeBaseElementUIParams();
        // Fresh params are built on each call for the element's own location.
        params.generateParameters(pBrowsingMode, getObjectData().getBrowsingElementLocation());
        return params;
    }

    /**
     * Icons not flagged as colored are tinted with the element color and drawn with radius 0.
     * Colored icons keep their pixels and get radius 1.
     */
    private void applyBitmapIcon(RoundedImageView pView)
    {
        Bitmap bitmap;
        bitmap = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());

        if(!getObjectData().getIcon().isColored())
        {
            bitmap = UiUtils.createColoredBitmap(bitmap, getObjectData().getColor());
            pView.setImageRadius(0);
        }
        else
            pView.setImageRadius(1);
        pView.setImageBitmap(bitmap);
    }
}
