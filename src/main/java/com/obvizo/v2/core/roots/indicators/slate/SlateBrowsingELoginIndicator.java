/*
 * Renders the slate menu's login entry, whose look depends on whether a user is logged in.
 * getViewCell and initCell create and set up the view, and refreshCell rebuilds it on every bind.
 * It first picks the layout from the header position and alignment: title visibility, photo size,
 * container orientation and title margins. It then sets the title text and photo, and finally the
 * title color. A logged-in user gets the display name and a profile picture loaded through
 * GBImageLoader with a placeholder. Otherwise, or when classic V3 mode rejects the picture URL,
 * the element's own title and icon are shown.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class SlateBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELoginView, GBBaseBrowsingElementLogin, SlateBaseElementUIParams> {


    public SlateBrowsingELoginIndicator(GBBaseBrowsingElementLogin objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuELoginView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELoginView> viewHolder, SlateBaseElementUIParams params) {
        viewHolder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELoginView> viewHolder,
                            GBBaseRecyclerAdapter adapterDatas,
                            SlateBaseElementUIParams params, int position, int viewType) {

        // The base class work runs first so the layout choices below are applied on top of it.
        super.refreshCell(viewHolder, adapterDatas, params, position, viewType);

        // Centered header: photo above the title
        if (params.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL && getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {

            // Title
            if (GBApiUserManager.instance().isLoggedIn()) {
                // In the centered header a logged-in user is shown only through the larger photo;
                // the title still gets its text below but stays hidden.
                viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
            } else {
                viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
            }

            // Image
            ImageView photoView = viewHolder.getView().getViewImagePhoto();
            // Width and height always get the same dimension, so the photo stays square. A
            // logged-in user gets the bigger size in this branch.
            ViewGroup.LayoutParams viewParams = photoView.getLayoutParams();
            if (GBApiUserManager.instance().isLoggedIn()) {
                viewParams.height = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_bigger_size);
                viewParams.width = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_bigger_size);
            } else {
                viewParams.height = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
                viewParams.width = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            // Reassigning the layout params makes the view pick up the new size.
            photoView.setLayoutParams(viewParams);

            // Layout
            viewHolder.getView().getViewContainer().setOrientation(LinearLayout.VERTICAL);

            // Title Margin
            final LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) viewHolder.getView().getViewTextTitle().getLayoutParams();
            // The title sits below the photo, so only a top margin is used. The left margin is
            // reset because the same view may have been laid out horizontally on an earlier
            // refresh.
            titleParams.topMargin = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            titleParams.leftMargin = 0;
            viewHolder.getView().getViewTextTitle().setLayoutParams(titleParams);

        } else {

            // Title
            viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);

            // Image
            ImageView photoView = viewHolder.getView().getViewImagePhoto();
            ViewGroup.LayoutParams viewParams = photoView.getLayoutParams();

            // Outside the centered header a logged-in user gets the smaller photo size, while a
            // logged-out user gets the same not-logged size as in the header branch.
            if (GBApiUserManager.instance().isLoggedIn()) {
                viewParams.height = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_smaller_size);
                viewParams.width = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_smaller_size);
            } else {
                viewParams.height = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
                viewParams.width = photoView.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            photoView.setLayoutParams(viewParams);

            // Layout
            viewHolder.getView().getViewContainer().setOrientation(LinearLayout.HORIZONTAL);

            // Title Margin
            final LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) viewHolder.getView().getViewTextTitle().getLayoutParams();
            // The title sits to the right of the photo, so the left margin is used and any top
            // margin left from a vertical layout is cleared.
            titleParams.leftMargin = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            titleParams.topMargin = 0;
            viewHolder.getView().getViewTextTitle().setLayoutParams(titleParams);
        }

        // Item Title & Icon
        if (GBApiUserManager.instance().isLoggedIn()) {

            // Falls back to the element's title when the display name fails Utils.isStringValid,
            // so the title always gets some text.
            if (Utils.isStringValid(GBAppUser.instance().getDisplayName()))
                viewHolder.getView().getViewTextTitle().setText(GBAppUser.instance().getDisplayName());
            else
                viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());

            // Only classic V3 mode checks the picture URL before loading; the other mode always
            // starts the loader and relies on its placeholder bitmap.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())){
                    // The loader is fully configured (source, placeholder, fade plugin, cache,
                    // target view) before loadImage is called last.
                    GBImageLoader loader = GBImageLoader.Companion.init();
                    loader.url(GBAppUser.instance().getProfilePictureUrl());
                    loader.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                    loader.addImagePlugin(new FadeDisplayImagePlugin());
                    loader.useCache();
                    loader.displayInto(viewHolder.getView().getViewImagePhoto());
                    loader.loadImage();
                } else {
                    // When the URL fails the check, the element's configured icon takes the place
                    // of the profile picture.
                    applyBitmapIcon(viewHolder.getView().getViewImagePhoto());
                }
            } else {
                GBImageLoader loader = GBImageLoader.Companion.init();
                loader.url(GBAppUser.instance().getProfilePictureUrl());
                loader.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                loader.addImagePlugin(new FadeDisplayImagePlugin());
                loader.useCache();
                loader.displayInto(viewHolder.getView().getViewImagePhoto());
                loader.loadImage();
            }
        } else {
            // Logged-out users always see the element's icon and title, whichever layout branch
            // ran above.
            applyBitmapIcon(viewHolder.getView().getViewImagePhoto());
            viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
        }

        // Item Color
        viewHolder.getView().getViewTextTitle().setTextColor(getObjectData().getColor());
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        SlateBaseElementUIParams params = new SlateBaseElementUIParams();
        // Same derivation as the other slate indicators: a new params object from the browsing
        // mode and the element's location.
        params.generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
        return params;
    }

    /**
     * Loads the element's icon bitmap from DataManager's settings bitmaps and draws it into the
     * given image view.
     */
    private void applyBitmapIcon(ImageView imageToDisplay) {
        Bitmap bitmapIcon;
        // A colored icon is shown as stored; otherwise the icon is recolored with getColor, the
        // same color that refreshCell applies to the title text.
        if (getObjectData().getIcon().isColored()) {
            bitmapIcon = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());
        } else {
            bitmapIcon = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor());
        }
        imageToDisplay.setImageBitmap(bitmapIcon);
    }

}
