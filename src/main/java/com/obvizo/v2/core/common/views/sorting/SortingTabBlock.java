/*
 * Fills the inherited sorting row with block tabs built from the section's settings. Both entry
 * points run the superclass setup first and then addTabs. initUI gets its titles from the
 * section's enabled sorting targets, while initUIWithTabsName takes the names as given. addTabs
 * reads the colors, size and typeface once, builds each tab through newItem, and wires it to
 * report its index to the listener.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorting tab row of flat colored blocks, the selected one in the selected colors.
 */
public class SortingTabBlock extends SortingTab {

    public SortingTabBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SortingTabBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabBlock(Context context) {
        super(context);
    }

    @Override
    public void initUI(Context context, String sectionId, RootActivity.SortingChangeListener listener) {
        super.initUI(context, sectionId, listener);
        // The enabled targets are keys, translated for display.
        List<String> titles = new ArrayList<>();
        for (String target : Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId)) {
            titles.add(Languages.getTabText(target));
        }
        addTabs(context, sectionId, listener, titles);
    }

    @Override
    public void initUIWithTabsName(Context context, String sectionId, RootActivity.SortingChangeListener listener, List<String> tabsName) {
        super.initUIWithTabsName(context, sectionId, listener, tabsName);
        addTabs(context, sectionId, listener, tabsName);
    }

    /**
     * One tab per title, a quarter of the screen wide at least, the index of the tab going to the
     * listener.
     */
    private void addTabs(Context context, String sectionId, RootActivity.SortingChangeListener listener, List<String> titles) {
        int normalColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        int selectedColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        int selectedTitleColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        int titleColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        int titleSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));

        // The container takes the normal color, so any part of the row not covered by a tab
        // matches the unselected tabs.
        container.setBackgroundColor(normalColor);
        // The list is rebuilt here, so entry i is the tab for title i.
        mItems = new ArrayList<SortingTabItem>(titles.size());
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            // Uppercasing uses the app locale and is skipped for titles that Utils.isStringValid
            // rejects.
            if (Utils.isStringValid(title) && Settings.getGbsettingsSectionsShowuppercase(sectionId)) {
                title = title.toUpperCase(CommonConstants.getAppLocale());
            }
            SortingTabItem item = newItem(context, title, selectedColor, normalColor, selectedTitleColor, titleColor, titleSize, typeface);
            // Each tab asks for a quarter of the screen width with weight 1, which is 270 pixels
            // on a 1080-pixel screen. Any width left in the row is shared equally, so three tabs
            // in a 1080-pixel row get 360 each.
            item.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // The listener receives index i, which follows the order of the titles.
            item.setOnClickListener(new SortTabClickListener(i, listener));
            container.addView(item);
            mItems.add(item);
        }
    }

    /** One tab, in this row's look. */
    protected SortingTabItem newItem(Context context, String title, int backgroundOnColor, int backgroundOffColor, int titleOnColor, int titleOffColor, int fontSize, Typeface typeface) {
        // The "on" colors are the selected background and title colors from addTabs; a subclass
        // can override this method to build a different item type.
        SortingTabBlockItem item = new SortingTabBlockItem(context);
        item.initUI(title, backgroundOnColor, backgroundOffColor, titleOnColor, titleOffColor, fontSize, typeface);
        return item;
    }
}
