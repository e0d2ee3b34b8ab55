/*
 * Builds the top toolbar of a map detail screen from the section's settings, keeping only comment,
 * favorite and share buttons. Each constructor inflates the toolbar layout into this view, and
 * initUI must be called afterwards because it looks up the items container inside that layout.
 * initUI first filters the enabled button indexes, then creates one UpToolbarItem per remaining
 * index and adds it both to the inherited itemsList and to the container, in the order of the
 * filtered indexes.
 */
package com.obvizo.v2.core.maps.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class MapsDetailToolbarUp extends AbstractToolbar {

    /**
     * Receives the created items; it stays null until initUI finds it in the inflated layout.
     */
    private ViewGroup                   itemsContainer;

    public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public MapsDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public MapsDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public void initUI(Context context, final String sectionId, final AbstractToolbar.CommonToolbarListener listener) {
        // Init the views of the buttons
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // Each index points into the section's detail toolbar button settings and is used again
        // below to read that button's type and icon URL.
        List<Integer> enabledButtons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // this is specific to cartography sections : remove some buttons
        for (int i = enabledButtons.size() - 1; i >= 0; i--) {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, enabledButtons.get(i));
            boolean removeButton = true;

            // Any type other than these three is dropped, e.g. enabled indexes [0, 1, 2] whose
            // types are SHARE, some other type and COMMENT leave [0, 2].
            switch (type) {
            case COMMENT:
            case FAVORITE:
            case SHARE:
                removeButton = false;
                break;

            default:
                removeButton = true;
                break;
            }

            if (removeButton) {
                // The loop runs from the end, so removing position i never shifts the positions
                // still to be visited; remove(int) drops by position, not by value.
                enabledButtons.remove(i);
            }
        }

        // After the filter only COMMENT, FAVORITE and SHARE indexes remain, so each index maps to
        // one item type below.
        for (int i = 0; i < enabledButtons.size(); i++) {
            int index = enabledButtons.get(i);
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
            // Creation
            UpToolbarItem toolbarItem = new UpToolbarItem(context);
            String radioButtonIconImageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
            Bitmap icon = DataManager.instance().getSettingsBitmap(radioButtonIconImageUrl);
            CommonToolbarItem.ItemType toolbarItemType = null;

            switch (type) {
            case COMMENT:
                toolbarItemType = CommonToolbarItem.ItemType.COMMENT;
                break;
            case FAVORITE:
                // A favorite button is only shown when the bookmark module is present in the app
                // settings.
                if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) { // globally
                    toolbarItemType = CommonToolbarItem.ItemType.FAVORITE;

                } else {
                    // Skips this index entirely: the UpToolbarItem already built is left unused
                    // and nothing is added to itemsList or the container.
                    continue;
                }
                break;
            case SHARE:
                toolbarItemType = CommonToolbarItem.ItemType.SHARE;
                break;
            default:
                break;
            }
            // End creation

            toolbarItem.initUI(sectionId, icon, listener, toolbarItemType);
            // UI
            itemsList.add(toolbarItem);
            // Items appear left to right in the order of the filtered index list.
            itemsContainer.addView(toolbarItem);
        }
    }
}
