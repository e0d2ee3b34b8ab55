/*
 * A toolbar button that inflates the classic item layout and, in initUI, builds a state-dependent
 * icon from one bitmap tinted with the section's selected and normal settings. The selector shows
 * the selected icon when selected, a faded normal icon when disabled, and otherwise a per-type
 * default. Each item takes an equal weight in a LinearLayout parent and forwards button clicks to
 * the listener.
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
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

public class ClassicToolbarItem extends CommonToolbarItem {
	
	public ClassicToolbarItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.classic_toolbar_item, this, true);
	}

	public ClassicToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.classic_toolbar_item, this, true);

	}

	public ClassicToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.classic_toolbar_item, this, true);

	}

	public void initUI(String sectionId, Context context, Bitmap icon, final AbstractToolbar.CommonToolbarListener listener, final ItemType mType) {
		// initUI must run before any setter that touches the button or badge, since these fields
		// stay null until they are found here.
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);

		// Setup the button's padding
		final int padding = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_down_icon_padding);
		mImageButton.setPadding(0, padding, 0, padding);
		
		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Resource 0 clears the button's background so only the icon drawable shows.
		mImageButton.setBackgroundResource(0);
		
		final BitmapDrawable onIcon = CommonToolbarItem.createToolbarIconOn(icon, sectionId);
		final BitmapDrawable offIcon = CommonToolbarItem.createToolbarIconOff(icon, sectionId);
		StateListDrawable stateButtonDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so selected beats disabled
		// and the empty catch-all entry must be added last.
		stateButtonDrawable.addState(new int []{android.R.attr.state_selected}, onIcon);
		// The disabled look is the normal icon passed through adjustOpacity with 125.
		stateButtonDrawable.addState(new int []{-android.R.attr.state_enabled}, new BitmapDrawable(this.getResources(), UiUtils.adjustOpacity(offIcon.getBitmap(), 125)));
		
		// setType also writes the button's accessibility label, so it needs mImageButton assigned
		// above.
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
		// Only FAVORITE rests on the faded normal icon, so an unselected favorite looks different
		// from a selected one; every other type shows the selected icon in all enabled states.
		case FAVORITE:	
			stateButtonDrawable.addState(new int []{}, new BitmapDrawable(this.getResources(), UiUtils.adjustOpacity(offIcon.getBitmap(), 125)));

			break;
		case PURCHASE:
			stateButtonDrawable.addState(new int []{}, onIcon);
			
			break;
		default:
			stateButtonDrawable.addState(new int []{}, onIcon);
			break;
		}

		mImageButton.setImageDrawable(stateButtonDrawable);
		
		// MATCH_PARENT with weight 1 lets sibling items share a LinearLayout's space equally;
		// these params are only meaningful to a LinearLayout parent.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		
		// With a null listener the button gets no click handler.
		if (listener != null) {
			mImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item, not the inner button, is passed so the listener can read its type.
					listener.notifyToolbarButtonClicked(ClassicToolbarItem.this);
				}
			});
		}
	}

}
