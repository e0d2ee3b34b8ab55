/*
 * Builds the upper toolbar of a section's detail screen from that section's settings. Each
 * constructor inflates the shared layout, and initUI then finds the items container and reads the
 * section's enabled button indexes. It removes every button type other than favorite, share and
 * comment, then creates one UpToolbarItem for each remaining index. Each item is added both to the
 * inherited itemsList and to the container. initUI has to run after construction, because the
 * container is only looked up there.
 */
package com.obvizo.v2.core.photos.detail.views;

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

public class PhotoDetailToolbarUp extends AbstractToolbar {
	
	/**
	 * Stays null until initUI finds it, so nothing can be added to it before then.
	 */
	private ViewGroup itemsContainer;

	public PhotoDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public void initUI(final Context context,
			final String sectionID, final CommonToolbarListener listener) {
		
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        /**
         *  Create list of buttons which will be inflated
         */
        final List<Integer> buttonList = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionID);
        // Walks backwards so that remove(i) only shifts entries already visited. With an int
        // argument, remove drops the entry at that position, not the matching value. For example,
        // with [0, 1, 2] where index 1 is a banner, removing position 1 leaves [0, 2] and the loop
        // goes on at position 0.
        for (int i = buttonList.size() - 1; i >= 0; i--) {
            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(
                    sectionID, (int) buttonList.get(i));
            if ((buttonType != SettingsConstants.ToolbarButtonType.FAVORITE) && (buttonType != SettingsConstants.ToolbarButtonType.SHARE)
                    && (buttonType != SettingsConstants.ToolbarButtonType.COMMENT)) {
                buttonList.remove(i);
            }
        }

        for (int i = 0; i < buttonList.size(); i++) {
            // position is the settings index of the button, not the loop counter, so the type and
            // icon lookups below use the same entry the filter checked.
            int position = buttonList.get(i);
            final SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(
                    sectionID, position);
            UpToolbarItem item = new UpToolbarItem(context);
            final String imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(
                    sectionID, position);
            final Bitmap bitmap = DataManager.instance().getSettingsBitmap(imageUrl);
		    // Stays null only for types the filter above has already removed.
		    CommonToolbarItem.ItemType itemType = null;
            switch (buttonType) {
                case SHARE:
                    itemType = CommonToolbarItem.ItemType.SHARE;
                    break;
                case FAVORITE:
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        itemType = CommonToolbarItem.ItemType.FAVORITE;
                    } else {
                        // This continue applies to the for loop, so without the bookmark module
                        // the favorite item is never initialised or added.
                        continue;
                    }
                    break;
                case COMMENT:
                    itemType = CommonToolbarItem.ItemType.COMMENT;
                    break;
            }
            item.initUI(sectionID, bitmap, listener, itemType);
            // Registered in the inherited itemsList as well as in the view tree, so
            // AbstractToolbar can reach each item it shows.
            itemsList.add(item);
            itemsContainer.addView(item);
		}
	}
}
