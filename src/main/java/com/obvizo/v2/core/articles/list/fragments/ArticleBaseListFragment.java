/*
 * Base fragment for vertical article lists that slots in one native ad and opens the article
 * detail screen. onResume builds a banner manager once, with this fragment as listener, or
 * refreshes the existing one. The manager reports an ad through onAdExists, which stores it and
 * re-runs onUpdateAdapterData. That step puts the stored ad at its index before the superclass
 * updates the adapter. A cell click picks the detail activity from the section's template and
 * passes the ids of non-ad items with a selected position matching that list.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleBaseListFragment extends AbsBaseListFragment implements AdsManagerListener {

    /**
     * Null until a resume with section ads enabled and the ads module active; after that it is
     * refreshed rather than rebuilt.
     */
    protected IAdsBannerManager bannerManager;
    /**
     * The ad currently placed in the list, kept so every data update puts it back at its index.
     */
    protected GBNativeAd mGBNativeAd;

    @Override
    public void onResume() {
        super.onResume();
        // When section ads are disabled or the module is inactive, the manager is neither built
        // nor refreshed.
        if(!Settings.getGbsettingsSectionsAdsDisabled(mSectionId) && AdsModuleManager.getInstance().isModuleActivated()) {
            if(bannerManager == null) {
                bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildFacebookNativeAdsManager(getActivity(), this);
            } else {
                bannerManager.refreshBanner(getActivity());
            }
        }
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The index is taken in the full item list, which can include the ad. Entries left out
        // before it are subtracted below so it matches a position in the ad-free id list.
        int selectedItem = getmItemsList().indexOf(indicator.getObjectData());
        Intent intent;
        // Any template other than the three toolbar ones falls back to the classic detail
        // activity.
        SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
        }
        else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
        }
        else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
        }
        else {
            intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
        }
        ArrayList<String> itemvalues = new ArrayList<String>();
        // Example: items [a, ad, b, c] and a click on c give selectedItem 3. The ad at position 1
        // is before it, so skippedBefore is 1, the ids are [a, b, c], and the extra is 2, which
        // points at c.
        int skippedBefore = 0;
        int itemPosition = 0;
        for(GBItem itemCurrent : getmItemsList()) {
            // Null entries and items of type "facebooknativead" are left out of the id list.
            if (itemCurrent != null && !itemCurrent.getType().equals("facebooknativead")) {
                itemvalues.add(itemCurrent.getId());
            } else if (itemPosition < selectedItem) {
                skippedBefore++;
            }
            itemPosition++;
        }
        intent.putStringArrayListExtra("items_ids", itemvalues);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", selectedItem - skippedBefore);
        intent.putExtra("sectionIndex", mSectionId);
        Activity activity = getActivity();
        activity.startActivity(intent);
        // Called right after startActivity so the detail screen opens with the lateral forward
        // animation.
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    protected void onUpdateAdapterData(List<Object> items) {
        if(mGBNativeAd != null) {
            // Removing first keeps the ad from appearing twice when the list already holds it.
            if(items.contains(mGBNativeAd)) {
                items.remove(mGBNativeAd);
            }

            // With an ad index of 5, a 3-item list gets the ad appended at position 3. An 8-item
            // list gets it inserted at 5, shifting later items down by one.
            if (items.size() < mGBNativeAd.getIndex() + 1) {
                items.add(mGBNativeAd);
            } else {
                items.add(mGBNativeAd.getIndex(), mGBNativeAd);
            }
        }
        super.onUpdateAdapterData(items);
    }

    /**
     * A view-based ad is ignored here; only the GBNativeAd callback changes the list.
     */
    @Override
    public void onAdExists(View adView) {

    }

    @Override
    public void onAdExists(GBNativeAd gbNativeAd) {
        // Null ads and ads with a negative index are ignored, and the current ad stays in place.
        if(gbNativeAd != null && gbNativeAd.getIndex() >= 0) {
            // Works on a copy and drops the previous ad, so only the new one is inserted by
            // onUpdateAdapterData.
            List<Object> items = new ArrayList<Object>(getmItemsList());
            if (mGBNativeAd != null) {
                items.remove(mGBNativeAd);
            }
            mGBNativeAd = gbNativeAd;
            onUpdateAdapterData(items);
        }
    }

    /**
     * On failure nothing changes, and any ad already placed stays in the list.
     */
    @Override
    public void onAdFailed() {

    }

}
