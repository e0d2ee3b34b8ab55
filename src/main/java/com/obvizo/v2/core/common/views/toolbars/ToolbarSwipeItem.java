/*
 * A toolbar button for the swipe toolbar. It reuses the Android item layout but takes its square
 * size and top margin from the swipe dimensions. initUI looks up the button and badge, tints the
 * badge with the section's selected color, builds a selector from tinted selected and normal
 * icons, and connects clicks to the listener. The item's ItemType picks both the default icon and
 * whether the top margin applies.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class ToolbarSwipeItem extends CommonToolbarItem {
	
	public ToolbarSwipeItem(Context context) {
		super(context);
		// Same layout resource as ToolbarAndroidItem; only the sizes applied in initUI differ.
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
	}

	public void initUI(String sectionId, Context context, Bitmap icon, final AbstractToolbar.CommonToolbarListener listener, ItemType mType) {
		// Until this runs the button and badge fields are null, so calls such as setBadgeNumber
		// would fail.
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));
		
		
		final int padding = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_icon_padding);
		// Uniform padding inside the fixed-size square leaves the icon smaller than the square.
		mImageButton.setPadding(padding, padding, padding, padding);
		
		// Setup the image
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Clearing the background leaves only the selector icon visible.
		mImageButton.setBackgroundResource(0);
		
		// Setup the selected image for the button
		BitmapDrawable onIcon = CommonToolbarItem.createToolbarIconOn(icon, sectionId);
		
		// Setup the normal image for the button
        BitmapDrawable offIcon = CommonToolbarItem.createToolbarIconOff(icon, sectionId);
			
        // Prepare the selector.
        StateListDrawable stateButtonDrawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so a selected button shows the
        // selected icon even when disabled.
        stateButtonDrawable.addState(new int []{android.R.attr.state_selected}, onIcon);
        stateButtonDrawable.addState(new int []{-android.R.attr.state_enabled}, new BitmapDrawable(this.getResources(), UiUtils.adjustOpacity(offIcon.getBitmap(), 125)));
		// Must follow the findViewById above, because setType writes the accessibility label onto
		// mImageButton.
		this.setType(mType);
		switch (mType) {
		case SHARE:
			stateButtonDrawable.addState(new int []{}, onIcon);

			break;
		case COMMENT:
			stateButtonDrawable.addState(new int []{}, onIcon);

			break;
		case FONT_PLUS:
			stateButtonDrawable.addState(new int []{}, onIcon);

			break;
		case FONT_MINUS:
			stateButtonDrawable.addState(new int []{}, onIcon);

			break;
		case FAVORITE:			
			// An unselected favorite shows the faded normal icon; every other type shows the
			// selected icon as its default.
			stateButtonDrawable.addState(new int []{}, new BitmapDrawable(this.getResources(), UiUtils.adjustOpacity(offIcon.getBitmap(), 125)));
			
			break;
		default:
			stateButtonDrawable.addState(new int []{}, onIcon);
			break;
		}
        
        mImageButton.setImageDrawable(stateButtonDrawable);
		int iconWidth = getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_swipe_icon_size);
		// Square params from the swipe icon size; FrameLayout params, so gravity centers the
		// button horizontally.
		LayoutParams lp = new LayoutParams(iconWidth, iconWidth);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// Font buttons get no top margin; all other types are moved down by the swipe margin.
		if (mType != ItemType.FONT_MINUS && mType != ItemType.FONT_PLUS) {
			int topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
			lp.topMargin = topMargin;
		}
		mImageButton.setLayoutParams(lp);
		
		if (listener != null) {
			mImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the item so the listener can switch on its type.
					listener.notifyToolbarButtonClicked(ToolbarSwipeItem.this);
				}
			});
		}
	}
}
