/*
 * Renders the login cell of the little-swipe menu. initCell applies the location's background
 * once, and refreshCell sets the profile image and padding on every bind. For a logged-in user,
 * the profile picture is loaded from its URL with a placeholder, a fade plugin and the cache. The
 * one exception is the isClassicV3 case with no usable URL, where the element's icon is shown, as
 * it is for users who are not logged in. The title view is hidden on every refresh.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.View;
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
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants.MenuWidth;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class LittleSwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELoginView, LittleSwipeBrowsingElementLogin, LittleSwipeBaseElementUIParams> {

    public LittleSwipeBrowsingELoginIndicator(LittleSwipeBrowsingElementLogin objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

	public LittleSwipeMenuELoginView getViewCell(Context context, ViewGroup parent) {
		return new LittleSwipeMenuELoginView(context);
	}

	public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> viewHolder, LittleSwipeBaseElementUIParams uiParameters) {
		
		// The location is passed to the view so it can lay itself out for header or footer.
		viewHolder.getView().initUI(uiParameters, getObjectData().getBrowsingElementLocation());
		// Only HEADER and FOOTER set a background; any other location keeps the view's default.
		switch(getObjectData().getBrowsingElementLocation())
		{
			case HEADER:
				viewHolder.getView().setBackgroundColor(uiParameters.mHeaderBackgroundcolor);
				break;

			case FOOTER:
				viewHolder.getView().setBackgroundColor(uiParameters.mFooterBackgroundcolor);
				break;
		}
	}
	
	public void refreshCell(final GBRecyclerViewHolder<LittleSwipeMenuELoginView> viewHolder, GBBaseRecyclerAdapter adapter,
            LittleSwipeBaseElementUIParams uiParameters, int pos, int viewType) {

		super.refreshCell(viewHolder, adapter, uiParameters, pos, viewType);
		if (GBApiUserManager.instance().isLoggedIn())
		{
			if(GBApiUserHelper.INSTANCE.isClassicV3()) {
				// In the isClassicV3 case the URL is checked before loading, and an empty one
				// falls back to the element's icon. The other branch loads without this check and
				// gives the loader the placeholder bitmap as its default.
				if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())){

					// The loader is set up with URL, default bitmap, fade plugin, cache and
					// target, and loadImage is called last, after every option is in place.
					GBImageLoader loader = GBImageLoader.Companion.init();
					loader.url(GBAppUser.instance().getProfilePictureUrl());
					loader.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
					loader.addImagePlugin(new FadeDisplayImagePlugin());
					loader.useCache();
					loader.displayInto(viewHolder.getView().getViewImageProfile());
					loader.loadImage();

				} else {
					applyBitmapIcon(viewHolder.getView().getViewImageProfile());
				}

			} else {

				GBImageLoader loader = GBImageLoader.Companion.init();
				loader.url(GBAppUser.instance().getProfilePictureUrl());
				loader.defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
				loader.addImagePlugin(new FadeDisplayImagePlugin());
				loader.useCache();
				loader.displayInto(viewHolder.getView().getViewImageProfile());
				loader.loadImage();

			}
		} else {
			applyBitmapIcon(viewHolder.getView().getViewImageProfile());
		}
		

		// Vertical padding is fixed. Horizontal padding switches to a narrower resource when the
		// menu width is SMALL.
		int defaultValue = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right);
		int topBottomPadding = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_top_bottom);

		if(uiParameters.mWidth == BrowsingSettingsConstants.MenuWidth.SMALL)
		{
			defaultValue = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right_small);
		}

		viewHolder.getView().getViewRootContainer().setPadding(defaultValue, topBottomPadding, defaultValue, topBottomPadding);

		// Hidden on every refresh, so the login cell shows only its image, whatever initUI set.
		viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
	}

	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // Same construction as the classic link: parameters for the mode and this element's
        // location.
        LittleSwipeBaseElementUIParams uiParameters = new LittleSwipeBaseElementUIParams();
		uiParameters.generateParameters(type, getObjectData().getBrowsingElementLocation());
		return uiParameters;
	}

	/**
	 *  Place icon in targeted view
	 *  @param viewToFill View that received Icon in Bitmap form
	 */
	private void applyBitmapIcon(ImageView viewToFill) {

		// Colored icons are shown as loaded. Other icons are recolored with the element's color by
		// UiUtils.createColoredBitmap, and both branches read the same settings bitmap.
		viewToFill.setImageBitmap(getObjectData().getIcon().isColored() ?
				DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl())
				:UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor()));

	}
}
