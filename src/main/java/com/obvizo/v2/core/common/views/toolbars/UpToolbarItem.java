/*
 * A badged toolbar button using the up-toolbar layout. Its initUI builds a state-list icon with no
 * padding, centered inside its bounds. Unlike the other item types, its disabled icon comes from
 * UiUtils.createDisabledBitmap, and the click listener is attached to the whole item instead of
 * the inner button. The badge uses the BADGE style.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

public class UpToolbarItem extends CommonToolbarItem {

	public UpToolbarItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
	}
	
	public UpToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
	}

	public UpToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
	}

	public void initUI(String sectionId, Bitmap icon, final AbstractToolbar.CommonToolbarListener listener, ItemType mType) {
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		// BADGE style with -1, as in ClassicToolbarItem; the simple items pass the section color
		// instead.
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);
		
		// Setup the button
		GBApplication.getAppResources();
		mImageButton.setPadding(0, 0, 0, 0);
		
		// CENTER_INSIDE only scales the icon down when it is larger than the button, never up.
		mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// Setup the selected image for the button
		this.setType(mType);
		BitmapDrawable onIcon = CommonToolbarItem.createToolbarIconOn(icon, sectionId);
		// Setup the normal image for the button
        BitmapDrawable offIcon = CommonToolbarItem.createToolbarIconOff(icon, sectionId);
			
        // Prepare the selector.
        StateListDrawable stateButtonDrawable = new StateListDrawable();
        // The first matching state wins: selected, then disabled, then the per-type default added
        // in the switch.
        stateButtonDrawable.addState(new int []{android.R.attr.state_selected}, onIcon);
		// Here the disabled look comes from createDisabledBitmap rather than the opacity
		// adjustment the other items use.
		stateButtonDrawable.addState(new int []{-android.R.attr.state_enabled}, new BitmapDrawable(this.getResources(), UiUtils.createDisabledBitmap(offIcon.getBitmap())));
        
		switch (mType) {
		case SHARE:
			stateButtonDrawable.addState(new int [] {}, onIcon);
			break;
		case COMMENT:
			stateButtonDrawable.addState(new int [] {}, onIcon);
			break;
		case FONT_PLUS:
			stateButtonDrawable.addState(new int [] {}, onIcon);
			break;
		case FONT_MINUS:
			stateButtonDrawable.addState(new int [] {}, onIcon);
			break;
		case FAVORITE:
			// FAVORITE defaults to the faded normal icon so its selected state stands out; other
			// types default to the selected icon.
			stateButtonDrawable.addState(new int [] {}, new BitmapDrawable(this.getResources(), UiUtils.adjustOpacity(offIcon.getBitmap(), 125)));
			break;
		default:
			stateButtonDrawable.addState(new int [] {}, onIcon);
			break;
		}
        
		mImageButton.setImageDrawable(stateButtonDrawable);
		
		if (listener != null) {
			// Clicks are taken on the item itself rather than on mImageButton; a null listener
			// leaves the item without a handler.
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.notifyToolbarButtonClicked(UpToolbarItem.this);
				}
			});
		}
	}
}
