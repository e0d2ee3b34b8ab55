/*
 * A toolbar button using the Android item layout. Its initUI builds the same kind of state-list
 * icon as the other item types but sizes the button as a fixed square. The badge is the simple
 * style, tinted with the section's selected color. The button is centered horizontally and pushed
 * down by a top margin, except for the two font-size buttons. Clicks are forwarded to the listener
 * with the item itself.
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

public class ToolbarAndroidItem extends CommonToolbarItem {
	
	public ToolbarAndroidItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
	}

	public ToolbarAndroidItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);

	}

	public ToolbarAndroidItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
	}

	public void initUI(String sectionId, Context context, Bitmap icon, final AbstractToolbar.CommonToolbarListener listener, ItemType mType) {
		// Both views come from the inflated layout; initUI must run once before the toolbar
		// setters use them.
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		
		// Setup the button
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));
		
		final int padding = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_icon_padding);
		// Equal padding on all sides shrinks the icon area inside the fixed square set below.
		mImageButton.setPadding(padding, padding, padding, padding);
		
			// Setup the image
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		mImageButton.setBackgroundResource(0);
			// Setup the selected image for the button
		BitmapDrawable onIcon = CommonToolbarItem.createToolbarIconOn(icon, sectionId);
			// Setup the normal image for the button
        BitmapDrawable offIcon = CommonToolbarItem.createToolbarIconOff(icon, sectionId);
			
        // Prepare the selector.
        StateListDrawable stateButtonDrawable = new StateListDrawable();
        // The first matching entry wins, so selected is checked before disabled, and the empty
        // catch-all entry comes last in the switch.
        stateButtonDrawable.addState(new int []{android.R.attr.state_selected}, onIcon);
        // The disabled look is the normal icon passed through adjustOpacity with 125.
        stateButtonDrawable.addState(new int []{-android.R.attr.state_enabled}, new BitmapDrawable(this.getResources(), UiUtils.adjustOpacity(offIcon.getBitmap(), 125)));

		// Set after mImageButton is found, because setType writes the button's accessibility
		// label.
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
		// FAVORITE alone rests on the faded normal icon, so selecting it changes the icon visibly;
		// other types look the same whether selected or not.
		case FAVORITE:			
			stateButtonDrawable.addState(new int []{}, new BitmapDrawable(this.getResources(), UiUtils.adjustOpacity(offIcon.getBitmap(), 125)));

			break;
		default:
			stateButtonDrawable.addState(new int []{}, onIcon);
			break;
		}
        
		mImageButton.setImageDrawable(stateButtonDrawable);
		
		int iconWidth = getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_android_icon_size);
		// These are FrameLayout params, which is what lets gravity apply inside this item.
		LayoutParams lp = new LayoutParams(iconWidth, iconWidth);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// FONT_PLUS and FONT_MINUS keep a zero top margin; every other type is moved down by the
		// configured dimension.
		if (mType != ItemType.FONT_MINUS && mType != ItemType.FONT_PLUS) {
			int topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
			lp.topMargin = topMargin;
		}
		mImageButton.setLayoutParams(lp);
		
		// No handler is attached when the listener is null.
		if (listener != null) {
			mImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.notifyToolbarButtonClicked(ToolbarAndroidItem.this);
				}
			});
		}
	}
}
