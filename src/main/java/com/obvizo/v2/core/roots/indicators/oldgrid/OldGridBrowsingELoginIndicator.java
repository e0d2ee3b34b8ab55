/*
 * Binds a login element to its old grid cell. The cell shows either the signed-in user's name and
 * picture or the element's own title and icon. refreshCell checks the login state first. When the
 * user is logged in, it prefers the user's display name and loads the profile picture through
 * GBImageLoader, with a placeholder, a fade plugin and the cache. When the user is logged out, or
 * is a classic V3 user with no picture URL, applyBitmapIcon draws the element icon instead. The
 * name's text color is set from the element after both branches.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class OldGridBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELoginView, OldGridBrowsingElementLogin, OldGridBaseElementUIParams> {


    public OldGridBrowsingELoginIndicator(OldGridBrowsingElementLogin elementToAdapt) {
        super(elementToAdapt, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuELoginView getViewCell(Context viewContext, ViewGroup parent) {

        return new OldGridMenuELoginView(viewContext);
    }


    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuELoginView> viewHolder, GBBaseRecyclerAdapter parentAdapter, OldGridBaseElementUIParams UIParams, int position, int type) {
        super.refreshCell(viewHolder, parentAdapter, UIParams, position, type);
        if (GBApiUserManager.instance().isLoggedIn()) {
            // If the display name fails Utils.isStringValid, the element title is shown in its
            // place.
            if (Utils.isStringValid(GBAppUser.instance().getDisplayName())) {
                viewHolder.getView().getViewTextProfileName().setText(GBAppUser.instance().getDisplayName());
            } else {
                viewHolder.getView().getViewTextProfileName().setText(getObjectData().getTitle());
            }

            // In classic V3 mode the picture URL is checked with isStringNonNull before any load.
            // The other branch loads whatever URL the user holds and relies on the placeholder
            // bitmap.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                    // The builder is configured step by step, with URL, placeholder, fade plugin,
                    // cache and target view. loadImage is called last, after all of these are set.
                    GBImageLoader builder = GBImageLoader.Companion.init();
                    builder.url(GBAppUser.instance().getProfilePictureUrl());
                    builder.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                    builder.addImagePlugin(new FadeDisplayImagePlugin());
                    builder.useCache();
                    builder.displayInto(viewHolder.getView().getViewImageProfile());
                    builder.loadImage();
                } else {
                    this.applyBitmapIcon(viewHolder.getView().getViewImageProfile());
                }

            } else {
                // Same load chain as the classic V3 branch, but without the URL check.
                GBImageLoader builder = GBImageLoader.Companion.init();
                builder.url(GBAppUser.instance().getProfilePictureUrl());
                builder.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                builder.addImagePlugin(new FadeDisplayImagePlugin());
                builder.useCache();
                builder.displayInto(viewHolder.getView().getViewImageProfile());
                builder.loadImage();
            }


        } else {
            // Logged-out cells show the element icon and title, never user data.
            this.applyBitmapIcon(viewHolder.getView().getViewImageProfile());

            viewHolder.getView().getViewTextProfileName().setText(getObjectData().getTitle());
        }
        // This runs in every branch, so the name's color always comes from the element's color.
        viewHolder.getView().getViewTextProfileName().setTextColor(getObjectData().getColor());


    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuELoginView> viewHolder, OldGridBaseElementUIParams UIParams) {
        // The view is laid out once from the parameters; the user-dependent content is applied
        // later in refreshCell.
        viewHolder.getView().initUI(UIParams);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        OldGridBaseElementUIParams uiParams = new OldGridBaseElementUIParams();
        uiParams.generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }

    /**
     * Colored icons are shown as loaded. Other icons are tinted with the element's color, the same
     * color used for the name text.
     */
    private void applyBitmapIcon(ImageView viewImageProfile) {
        Bitmap iconOverridableBitmap;
        iconOverridableBitmap = getObjectData().getIcon().isColored() ?
                DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()) :
                UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor());
        viewImageProfile.setImageBitmap(iconOverridableBitmap);
    }
}
