/*
 * Builds a capsule-style sort strip from per-section settings: both init methods read the colors,
 * font size and typeface for sectionId, size and pad the inherited container, and then add one
 * SortingTabCapsuleItem per tab name, each with a SortTabClickListener that carries its index.
 * initUI takes the enabled target keys from Settings and turns them into text through Languages,
 * while initUIWithTabsName shows the given names as they are. The first and last items are flagged
 * so that only the ends of the strip are drawn rounded.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SortingTabCapsule extends SortingTab {

    public SortingTabCapsule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SortingTabCapsule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabCapsule(Context context) {
        super(context);
    }


    @Override
    public void initUI(Context context, String sectionId, RootActivity.SortingChangeListener listener) {
        // Must run first, because it assigns container, which every later step uses.
        super.initUI(context, sectionId, listener);

        int sortingNormalColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        int sortingSelectedColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        int sortingSelectedTitleColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        // titleColor is the off text color, and SortingTabCapsuleItem also uses it as the outline
        // stroke color in both states.
        final int titleColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        final int titleSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));
        // Keys of the enabled sort targets. Their order sets the tab order and the indices sent to
        // the listener, and an empty list adds no tabs.
        List<String> tabsName = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);

        final int LIMIT = tabsName.size();
        mItems = new ArrayList<SortingTabItem>(LIMIT);

        // Setting Layout Params for custom size view
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
        // The cast assumes the container's parent supplies FrameLayout.LayoutParams; the fixed
        // capsule height replaces the height set by the layout.
        params.height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_height);
        container.setLayoutParams(params);

        int paddingViewVer = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_vertical_padding);
        int paddingViewHor = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_horizontal_padding);

        container.setPadding(paddingViewHor, paddingViewVer, paddingViewHor, paddingViewVer);
        // Shows through the items' transparent off fill, so unselected tabs take the strip's own
        // color.
        container.setBackgroundColor(sortingNormalColor);

        for(int i = 0; i < LIMIT; i++){
            // Languages.getTabText turns the setting key into its displayed text.
            String title = Languages.getTabText(tabsName.get(i));
            // Upper-casing happens only for a valid title when the section enables it, and it uses
            // the app locale so case rules follow the app's language.
            if(Utils.isStringValid(title) && Settings.getGbsettingsSectionsShowuppercase(sectionId)) {
                title = title.toUpperCase(CommonConstants.getAppLocale());
            }


            final SortingTabItem item = new SortingTabCapsuleItem(context);
            // The base width is a quarter of the screen with weight 1; on a 1080 px wide screen
            // that is 270 px, so roughly four tabs fit before the strip scrolls.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            item.setLayoutParams(layoutParams);


            ((SortingTabCapsuleItem) item).initUI(title, sortingSelectedColor, sortingNormalColor, sortingSelectedTitleColor, titleColor, titleSize, typeface, (i == 0), (i == LIMIT-1));
            // The listener captures i, the same position the item takes in mItems, so
            // setSelection(i) and a click on tab i refer to the same tab.
            item.setOnClickListener(new SortTabClickListener(i, listener));
            container.addView(item);

            mItems.add(item);
        }
    }

    @Override
    public void initUIWithTabsName(Context context, String sectionId, RootActivity.SortingChangeListener listener, List<String> tabsName) {
        // The container setup matches initUI; only the source of the titles differs.
        super.initUIWithTabsName(context, sectionId, listener, tabsName);

        int sortingNormalColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        int sortingSelectedColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        int sortingSelectedTitleColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        final int titleColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        final int titleSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));

        // The caller's list sets the tab count and order; an empty list leaves the strip with no
        // tabs.
        final int LIMIT = tabsName.size();
        mItems = new ArrayList<SortingTabItem>(LIMIT);

        // Setting Layout Params for custom size view
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_height);
        container.setLayoutParams(params);

        int paddingViewVer = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_vertical_padding);
        int paddingViewHor = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_horizontal_padding);

        container.setPadding(paddingViewHor, paddingViewVer, paddingViewHor, paddingViewVer);
        container.setBackgroundColor(sortingNormalColor);

        for(int i = 0; i < LIMIT; i++){

            // Names are used as given, with no Languages lookup, but they are still upper-cased
            // under the same rule.
            String title = tabsName.get(i);
            if(Utils.isStringValid(title) && Settings.getGbsettingsSectionsShowuppercase(sectionId)) {
                title = title.toUpperCase(CommonConstants.getAppLocale());
            }

            final SortingTabCapsuleItem item = new SortingTabCapsuleItem(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            item.setLayoutParams(layoutParams);


            // i == 0 and i == LIMIT-1 mark the ends; with a single name both are true, and that
            // capsule is rounded on both sides.
            item.initUI(title, sortingSelectedColor, sortingNormalColor, sortingSelectedTitleColor, titleColor, titleSize, typeface, (i == 0), (i == LIMIT-1));
            item.setOnClickListener(new SortTabClickListener(i, listener));
            container.addView(item);

            mItems.add(item);
        }
    }
}
