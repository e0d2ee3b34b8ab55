/*
 * Builds the upper toolbar of an event detail screen from one section's settings, keeping only
 * favorite, comment, share and add buttons. The constructors only inflate the layout into the
 * view. initUI must then run to fill the items container and the inherited itemsList.
 * showAddEventButton acts only on items that initUI added, so it changes nothing before that call.
 */
package com.obvizo.v2.core.events.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class EventDetailToolbarUp extends AbstractToolbar {

	/* 
	 * UI references
	 */
	private ViewGroup itemsContainer;
	
	// constructor
	// ------------
	public EventDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate( R.layout.article_detail_toolbar_up , this, true);
	}
	public EventDetailToolbarUp(Context context, AttributeSet attrs) {		
		super(context, attrs);
		LayoutInflater.from(context).inflate( R.layout.article_detail_toolbar_up , this, true);
	}
	public EventDetailToolbarUp(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	// Lifecycle
    // ------------
	public void initUI(Context context, String sectionUid, CommonToolbarListener listener) {
		// The container is looked up in the layout that every constructor inflates into this view.
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
		
		// Get the enabled buttons
		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionUid);
		
		// Gerer le cas des events, on check que les buttons autorisees
		for (int j = indexes.size()-1; j >=0 ; j--) {
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionUid, indexes.get(j));
			switch (type) {
				case FAVORITE: case COMMENT: case SHARE: case ADD:
					// do nothing
					break;
				default:
					indexes.remove(j);			
			}
		}
		
		for (int i = 0; i < indexes.size(); i++) {
			int index = indexes.get(i);
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionUid, index);
			
			// An item is built for each remaining index. When the bookmark module is absent, a
			// FAVORITE item is dropped by continue before it is added anywhere.
			UpToolbarItem item = new UpToolbarItem(context);
			
			String icon = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionUid, index);
			Bitmap bmpImage = DataManager.instance().getSettingsBitmap(icon);
			CommonToolbarItem.ItemType itemType = null;
			
			switch (type) {
				case FAVORITE:
					// If module is not present, we don't put it in the bar
					if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
						continue;
					
					itemType = CommonToolbarItem.ItemType.FAVORITE;
					break;
				case COMMENT:
					itemType = CommonToolbarItem.ItemType.COMMENT;
					break;
				case SHARE:
					itemType = CommonToolbarItem.ItemType.SHARE;
					break;
				case ADD:
					itemType = CommonToolbarItem.ItemType.ADD;
					break;
				default:
					break;
			}
			
			// Items go into itemsList as well as the container, so later calls such as
			// showAddEventButton can find them by type.
			item.initUI(sectionUid, bmpImage, listener, itemType);
			itemsList.add(item);
			itemsContainer.addView(item);
		}
		
	}
	
	public void showAddEventButton(boolean show){
		for(CommonToolbarItem item : itemsList){
			// The ADD item is always made visible. The show argument only switches whether it is
			// enabled, so a disabled button stays on screen.
			if(item.getType() == CommonToolbarItem.ItemType.ADD){
				item.setVisibility(View.VISIBLE);
				item.setEnabled(show);
			}
		}
	}
}
