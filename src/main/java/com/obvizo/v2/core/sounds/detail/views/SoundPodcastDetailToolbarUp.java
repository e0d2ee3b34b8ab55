/*
 * Builds a detail toolbar row from per-section settings. The constructors inflate the toolbar
 * layout into this view. initUI then reads the section's enabled button indexes, looks up each
 * index's button type and icon URL, and adds an UpToolbarItem for each supported type. Each item
 * goes into both the inherited itemsList and the toolbar_items container, so the two keep the same
 * order. initUI must run after construction, because the container it fills comes from the
 * inflated layout.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

/**
 * Detail toolbar displaying the section's enabled buttons
 */
public class SoundPodcastDetailToolbarUp extends AbstractToolbar {

    private static final String TAG = SoundPodcastDetailToolbarUp.class.getSimpleName();

    /**
     * Each of the three constructors inflates the same layout with this view as the attached
     * parent, so toolbar_items exists before initUI looks it up, whichever constructor is used.
     */
    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public SoundPodcastDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    @Override
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        // Sizes the toolbar to its content in both directions and replaces any layout params the
        // view already had.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup toolbarItems = findViewById(R.id.toolbar_items);

        List<Integer> btnIndexList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // At most five index positions are read, and the cap counts list entries, not buttons
        // added. A FAVORITE entry skipped below still uses one of the five, so with seven enabled
        // indexes, no bookmark module and a favorite at position 0, at most four buttons appear.
        for (int i = 0 ; i < btnIndexList.size() && i < 5 ; i++) { // max toolbar items = 5

            // The value stored in the list, not the loop position, is the index passed to the
            // per-button settings lookups.
            int button_index = btnIndexList.get(i);

            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, button_index);
            switch (type) {
                case FAVORITE:
                    // A favorite button is added only when the bookmark module is present;
                    // otherwise this entry adds nothing.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        break;
                    }
                    UpToolbarItem favoriteButton  = new UpToolbarItem(context);
                    String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, button_index);

                    favoriteButton.initUI(sectionId, DataManager.instance().getSettingsBitmap(iconUrl), listener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(favoriteButton);
                    toolbarItems.addView(favoriteButton);
                    break;
                // Purchase, share and comment follow the same steps as favorite but without a
                // module check, and they differ only in the item type passed to initUI.
                case PURCHASE:
                    UpToolbarItem purchaseButton  = new UpToolbarItem(context);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, button_index);

                    purchaseButton.initUI(sectionId, DataManager.instance().getSettingsBitmap(iconUrl), listener, CommonToolbarItem.ItemType.PURCHASE);
                    itemsList.add(purchaseButton);
                    toolbarItems.addView(purchaseButton);
                    break;
                case SHARE:
                    UpToolbarItem shareButton  = new UpToolbarItem(context);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, button_index);

                    shareButton.initUI(sectionId, DataManager.instance().getSettingsBitmap(iconUrl), listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(shareButton);
                    toolbarItems.addView(shareButton);
                    break;
                case COMMENT:
                    UpToolbarItem commentButton  = new UpToolbarItem(context);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, button_index);

                    commentButton.initUI(sectionId, DataManager.instance().getSettingsBitmap(iconUrl), listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentButton);
                    toolbarItems.addView(commentButton);
                    break;
                // Unknown and any other unhandled types only log a warning and add no view.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;

            }
        }
    }
}
