/*
 * Abstract base for toolbar buttons: an ImageButton with a NumericBadge, tagged by ItemType.
 * Subclasses find the two views in their initUI and then call setType, which sets the
 * accessibility label. The static factories build the selected and normal icons from the section's
 * toolbar settings. Enabled and selected state set on the item pass down to the inner button, so
 * its state-list icon follows them.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public abstract class CommonToolbarItem extends FrameLayout {

	/**
	 * Public and assigned in subclass initUI; null until then, which setEnabled guards against but
	 * the other methods do not.
	 */
	public ImageButton mImageButton;
	public NumericBadge mNumBadge;
	/**
	 * Null until setType runs, so toolbar lookups by type skip such an item.
	 */
	private ItemType mType;
	
	public CommonToolbarItem(Context context) {
		super(context);
	}
	
	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setType(ItemType type) {
		// Call only after mImageButton is assigned, since the label lookup writes to that button;
		// a null type would make the switch throw.
		mType = type;
		initAccessibilityLabel();
	}
	
	public ItemType getType() {
		return mType;
	}
	
	/**
	 * Creates the "selected" icon for the toolbar
	 * @param sectionId sectionId
	 * @param icon the icon to use as a base for the new one
	 */
	public static BitmapDrawable createToolbarIconOn(Bitmap icon, String sectionId) {
		Bitmap texture = null;
		int color;
		// A texture is loaded only when the settings give a URL for this section; otherwise a null
		// texture is passed along with the color.
		String textureUrl = Settings.getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(sectionId);
		if (textureUrl != null) {
			texture = DataManager.instance().getSettingsBitmap(textureUrl);
		}
		color = Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId);
		
		Bitmap adjBitmap = UiUtils.createTexturedOrColoredBitmap(icon, texture, color);
		// Built with the application's resources so the drawable takes their display density.
		BitmapDrawable onIcon = new BitmapDrawable(GBApplication.getAppResources(), adjBitmap);
		return onIcon;
	}
	
	/**
	 * Creates the "not selected" icon for the toolbar
	 * @param sectionId sectionId
	 * @param icon the icon to use as a base for the new one
	 */
	public static BitmapDrawable createToolbarIconOff(Bitmap icon, String sectionId) {
		Bitmap texture = null;
		int color;
		// Same steps as createToolbarIconOn, but read from the normal (unselected) settings.
		String textureUrl = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionId);
		if (textureUrl != null) {
			texture = DataManager.instance().getSettingsBitmap(textureUrl);
		}
		color = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionId);
		
		Bitmap adjBitmap = UiUtils.createTexturedOrColoredBitmap(icon, texture, color);
		BitmapDrawable offIcon = new BitmapDrawable(GBApplication.getAppResources(), adjBitmap);
		return offIcon;
	}
	
	public void setBadgeNumber(int k) {
		// Needs mNumBadge, which only subclass initUI assigns.
		mNumBadge.setNumber(k);
	}
	
	public static enum ItemType {
		SHARE,
		COMMENT,
		FONT_PLUS,
		FONT_MINUS,
		FAVORITE,
		PURCHASE,
		ADD
	}
	
	/************************************ ACCESSIBILITY *******************************************/
	
	private void initAccessibilityLabel() {
		// FAVORITE has no case here; its label is set in setSelected instead.
		switch(mType) {
			case SHARE :
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarShareButton());
				break;
			case COMMENT :
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarCommentButton());
				break;
			case FONT_PLUS :
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarFontPlusButton());
				break;
			case FONT_MINUS :
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarFontMinusButton());
				break;
			case PURCHASE :
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarBuyButton());
				break;
			case ADD :
				mImageButton.setContentDescription(Languages.getAccessibilityToolbarAddEventButton());
				break;
		}
	}
	
	@Override 
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The inner button holds its own enabled state for the selector, so it is updated too; it
		// is still null if initUI has not run.
		if (mImageButton != null) {
			mImageButton.setEnabled(enabled);
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		// ViewGroup passes the selected state down to its children, so the button's selector
		// switches to the selected icon.
		super.setSelected(selected);
		
		if (mType == ItemType.FAVORITE) {			
			// For a favorite, the label switches between the remove and add favorite strings with
			// the selected state.
			mImageButton.setContentDescription(selected ? Languages.getAccessibilityToolbarRemoveFavesButton() : Languages.getAccessibilityToolbarAddFavesButton());
		}
	}
}
