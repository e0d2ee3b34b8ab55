/*
 * Base fragment for horizontally paged article lists that opens the article detail screen and
 * scrolls back to the page it returns. A click picks the detail activity from the section's
 * template and starts it for a result with request code 555. onActivityResult reads the result
 * code as a page position and applies it to both the recycler and the pager dots. No ad is
 * inserted here, and the selected index is passed as found in the full item list.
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
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public abstract class ArticleBaseListHorizontalFragment extends AbsBaseListHorizontalFragment {


    /**
     * Adds nothing beyond the superclass resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Index in the full item list, passed on without subtracting the entries left out of the
        // id list.
        int selectedItem = getmItemsList().indexOf(indicator.getObjectData());
        Intent intent;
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
        for(GBItem itemCurrent : getmItemsList()) {
            if (itemCurrent != null && !itemCurrent.getType().equals("facebooknativead")) {
                itemvalues.add(itemCurrent.getId());
            }
        }
        intent.putStringArrayListExtra("items_ids", itemvalues);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", selectedItem);
        intent.putExtra("sectionIndex", mSectionId);
        // Sent together with request code 555, which onActivityResult checks for.
        intent.putExtra("pageNumberReturn", true);
        Activity activity = getActivity();
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, 555);
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns the page to scroll back to as its result code
        if(requestCode == 555 &&
                resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            // Android's RESULT_CANCELED is 0 and RESULT_OK is -1, and both are excluded above, so
            // page 0 arrives as -555. A result of 4 scrolls to position 4 and selects dot 4, while
            // -555 selects position 0.
            if (resultCode == -555) {
                resultCode = 0;
            }
            // Both the list and the dots are moved so they show the same page.
            getRecyclerView().scrollToPosition(resultCode);
            getRecyclerPagerIndicatorDots().selectOnDotPageSelected(resultCode);
        }
    }
}
