/*
 * Builds and animates a horizontal row of toolbar buttons laid over a photo cell. initUI reads the
 * section's enabled button indexes from Settings and drops every type other than favorite, comment
 * and share. It then creates one PhotoInstagramToolbarItem per kept button, skipping favorite when
 * the bookmark module is absent. itemsList records the created items, and setFavoriteSelected,
 * setCommentsNumber and refreshListener act only on it, so they reach items only after initUI. The
 * show and hide methods toggle visibility and can play fade and scale animations.
 */
package com.obvizo.v2.core.photos.list.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

public class PhotoListInstagramToolbar extends LinearLayout {
	
	protected ColorDrawable mBackgroundColorDrawable;
	
	protected List<PhotoInstagramToolbarItem> itemsList = new ArrayList<PhotoInstagramToolbarItem>();
	
	public PhotoListInstagramToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PhotoListInstagramToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PhotoListInstagramToolbar(Context context) {
		super(context);
	}
	
	
	public void initUI(String sectionID)
	{
		// Set the background color drawable from code to be able to animate
		this.mBackgroundColorDrawable = new ColorDrawable(Color.parseColor("#77000000"));
		this.setBackground(this.mBackgroundColorDrawable);
		
		this.setGravity(Gravity.CENTER);
		
		this.setOrientation(HORIZONTAL);

		// Look at the type of each tool bar item and remove the ones we don't need
		List<Integer> mToolbarButtonsEnabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionID);
		int initButtonsEnabledCount = mToolbarButtonsEnabledIndexes.size();
		// Walking from the end means a removal never shifts positions still to be visited, and
		// remove(i) takes an int, so it removes by position, not by Integer value. Example: [4, 7,
		// 9] with 7 of another type gives i = 2, 1 (removes 7), 0, leaving [4, 9].
		for (int i = initButtonsEnabledCount-1; i >= 0; --i)
		{
			int buttonIndex = mToolbarButtonsEnabledIndexes.get(i);

			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionID, buttonIndex);
			
			switch (type)
			{
				//Displayed buttons
				case FAVORITE :
				case COMMENT :
				case SHARE :
				break;
				//We don't display other buttons
				default:
					mToolbarButtonsEnabledIndexes.remove(i);
				break;
			}
		}
		
		//Build our toolbar UI
		for (int i = 0; i < mToolbarButtonsEnabledIndexes.size(); ++i)
		{
			int buttonIndex = mToolbarButtonsEnabledIndexes.get(i);
			
			SettingsConstants.ToolbarButtonType buttontype = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionID, buttonIndex);
			
			PhotoInstagramToolbarItem itemView = new PhotoInstagramToolbarItem(this.getContext());
			
			// Icon : INIT
			String iconURL = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionID, buttonIndex);
			Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(iconURL);
			CommonToolbarItem.ItemType type = null;
			// Icon : SET
			switch (buttontype) {
				case FAVORITE:
					
					// continue ends this iteration, so no item is created, stored or added for a
					// favorite button when the bookmark module is missing.
					if(!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
						continue;
						
					type = CommonToolbarItem.ItemType.FAVORITE;
					break;
				case COMMENT:
						
					type = CommonToolbarItem.ItemType.COMMENT;
					break;
				case SHARE:
						
					type = CommonToolbarItem.ItemType.SHARE;
					break;
				default:
					break;
			}
			
			//We need to use the same color for normal state, selected state and the view background color.
			int iconColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(sectionID);
			// A configured color of 0 is treated as unset and replaced by white, and the same
			// value is passed as both item colors.
			if (iconColor == 0)
				iconColor = Color.WHITE;
			
			itemView.initUI(sectionID, iconBitmap, type, iconColor, iconColor);
			itemsList.add(itemView);
			
			// Each item is stored in itemsList and attached as a child in the same step, so child
			// order matches list order.
			this.addView(itemView);
		}
	}

	public void setFavoriteSelected(boolean selected)
	{
		for(CommonToolbarItem itemView : itemsList){
			if(itemView.getType() == CommonToolbarItem.ItemType.FAVORITE){
				itemView.setSelected(selected);
				// Only the first favorite item is updated, whereas setCommentsNumber keeps looping
				// and updates every comment item.
				break;
			}
		}
	}
	
	public void setCommentsNumber(int number)
	{
		for(CommonToolbarItem itemView : itemsList){
			if(itemView.getType() == CommonToolbarItem.ItemType.COMMENT){
				itemView.setBadgeNumber(number);
			}
		}
	}
	
	public void refreshListener(final AbstractToolbar.CommonToolbarListener listener){
		
		for(final PhotoInstagramToolbarItem item : itemsList){
			// Calling this again replaces each item's click listener, and each listener captures
			// its own final loop item so a click reports that item.
			item.getClickedReceiverView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.notifyToolbarButtonClicked(item);
				}
			});
		}
	}
	
	public void startShowToolbarAnimation(boolean animate)
	{
		// Visibility is set first, so the toolbar is shown even when animate is false and the
		// animations play on a visible view.
		this.setVisibility(View.VISIBLE);
		
		if(animate){
			// Each child starts its animation a little after the previous one
			int delayBetweenAnimation = 150/*ms*/;
			int duration = 300/*ms*/;
			
			//We animate the background
			ObjectAnimator anim = ObjectAnimator.ofInt(this.mBackgroundColorDrawable, "alpha", 0, 255);
	        anim.setDuration(duration);
	        anim.start();
			
	        for (int i=0 ; i < this.getChildCount() ; i++)
	        {
	        	//OUR VIEW ANIMATION BY THIS ORDER : Fade In / Scale Up / Scale Down
	            AnimationSet set = new AnimationSet(true);
	            set.setDuration(duration);
	            // Children are staggered by 150 ms: with three items the offsets are 0, 150 and
	            // 300 ms, so with the 300 ms set duration the last one ends 600 ms after the call.
	            set.setStartOffset(i * delayBetweenAnimation);
	            Interpolator interpolator = new DecelerateInterpolator(1.0f);
	            set.setInterpolator(interpolator);
	            
	            //FADE IN
	            Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
	            set.addAnimation(fadeInAnim);
	            
	            //SCALE UP
	            Animation scaleUpAnim = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	            scaleUpAnim.setDuration(200);
	            set.addAnimation(scaleUpAnim);
	            
	            //SCALE DOWN
	            Animation scaleDown = new ScaleAnimation(1.1f, 0.91f, 1.1f, 0.91f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	            scaleDown.setDuration(100);
	            scaleDown.setStartOffset(200);
	            set.addAnimation(scaleDown);
	            
	            this.getChildAt(i).setAnimation(set);
	            set.start();
	        }
		}
	}
	
	public void startHideToolbarAnimation(boolean animate)
	{
		if(animate){
			int duration = 300/*ms*/;
			Animation anim = new AlphaAnimation(1.0f, 0.0f);
	        anim.setDuration(duration);
	        this.setAnimation(anim);
	        anim.start();
		}
		// Visibility changes immediately in both cases; with animate true the 300 ms fade is
		// attached to this view first.
		this.setVisibility(View.INVISIBLE);
	}
}
