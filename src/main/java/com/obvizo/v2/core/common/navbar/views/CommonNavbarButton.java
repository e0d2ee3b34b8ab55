/*
 * Builds the square navbar buttons. Each button holds an icon view and a text view, and initUI
 * shows whichever of the two is given, painting both in one colour. The static factories read the
 * section's colour and optional icon from NavbarSettings, and fall back to a bundled drawable.
 * create must call initUI before any change to the tint, since initUI resets the icon's colour
 * filter. Disabled buttons are drawn at half opacity.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

/**
 * Navbar button: an icon tinted with the navbar colour, or a text.
 */
public class CommonNavbarButton extends FrameLayout {

	/**
	 * Shown only when initUI gets a drawable; it is a fixed size-by-size square centred in the
	 * button.
	 */
	private final ImageView mIcon;
	/**
	 * Shown only when initUI gets a non-null text; it is as wide as its text and as tall as the
	 * button.
	 */
	private final TextView mText;

	public CommonNavbarButton(Context context) {
		super(context);
		int size = getResources().getDimensionPixelSize(R.dimen.navbar_button_size);
		int padding = getResources().getDimensionPixelSize(R.dimen.navbar_button_padding);
		// The minimum width keeps a short text button at least as wide as an icon button.
		setMinimumWidth(size);
		mIcon = new ImageView(context);
		mIcon.setPadding(padding, padding, padding, padding);
		addView(mIcon, new LayoutParams(size, size, Gravity.CENTER));
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setPadding(padding, 0, padding, 0);
		addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.CENTER));
	}

	/**
	 * Both views get the same colour. SRC_IN replaces each visible icon pixel's colour with it and
	 * keeps the drawable's alpha, so a one-colour shape comes out in the navbar colour. A null
	 * text or icon hides that view with GONE, so it takes no space; passing both as null leaves an
	 * empty button of minimum width.
	 */
	public void initUI(String text, int color, Drawable icon) {
		mText.setText(text);
		mText.setTextColor(color);
		mText.setVisibility(text == null ? GONE : VISIBLE);
		mIcon.setImageDrawable(icon);
		mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		mIcon.setVisibility(icon == null ? GONE : VISIBLE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Alpha is the only visual sign of the disabled state; enabling the button again restores
		// full opacity.
		setAlpha(enabled ? 1f : 0.5f);
	}

	/**
	 * The icon set in the settings wins over the default one; a coloured settings icon keeps its
	 * own colours.
	 */
	private static CommonNavbarButton create(Context context, int color, GBSettingsImage settingsIcon, int defaultIcon) {
		CommonNavbarButton button = new CommonNavbarButton(context);
		// A settings icon is used only when it is present and valid; otherwise the bundled
		// drawable with the given resource id is used.
		boolean fromSettings = settingsIcon != null && settingsIcon.isValid();
		button.initUI(null, color, fromSettings ? DataManager.instance().getSettingsDrawable(settingsIcon.getImageUrl()) : ContextCompat.getDrawable(context, defaultIcon));
		// This must come after initUI, which has just applied the tint; clearing the filter lets a
		// coloured settings image keep its own colours.
		if (fromSettings && settingsIcon.isColored())
			button.mIcon.clearColorFilter();
		return button;
	}

	/**
	 * Shortcut for buttons without a settings icon; they take the section's generic button icon
	 * colour.
	 */
	private static CommonNavbarButton create(Context context, String sectionId, int defaultIcon) {
		return create(context, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null, defaultIcon);
	}

	public static CommonNavbarButton createBackButton(Context context, String sectionId) {
		return create(context, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionId), NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionId), R.drawable.navbar_ic_back);
	}

	public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
		// Takes the back button's colour, but never a settings image: the icon is always the
		// bundled cross.
		return create(context, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionId), null, R.drawable.cross);
	}

	public static CommonNavbarButton createMenuButton(Context context, String sectionId) {
		return create(context, NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconcolor(sectionId), NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionId), R.drawable.navbar_ic_menu);
	}

	public static CommonNavbarButton createOverflowButton(Context context, String sectionId) {
		return create(context, NavbarSettings.getGbsettingsSectionsNavbarMorebuttonIconcolor(sectionId), NavbarSettings.getGbsettingsSectionsNavbarMorebuttonIconImage(sectionId), R.drawable.navbar_ic_more);
	}

	public static CommonNavbarButton createShareButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.ic_menu_share);
	}

	public static CommonNavbarButton createFavoriteButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.star_off);
	}

	public static CommonNavbarButton createFilterButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.ic_menu_sort_by_size);
	}

	public static CommonNavbarButton createNextButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.ic_media_next);
	}

	public static CommonNavbarButton createPreviousButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.ic_media_previous);
	}

	public static CommonNavbarButton createOkButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.checkbox_on_background);
	}

	public static CommonNavbarButton createSettingsButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.ic_menu_preferences);
	}

	public static CommonNavbarButton createSettingsFilledButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.ic_menu_manage);
	}

	public static CommonNavbarButton createSpamButton(Context context, String sectionId) {
		return create(context, sectionId, android.R.drawable.ic_dialog_alert);
	}

	/**
	 * Text-only button: the icon is null, so initUI hides it. textSizeSp is applied in scaled
	 * pixels, so 14 gives 14sp and follows the user's font scale.
	 */
	public static CommonNavbarButton createTextButton(Context context, String sectionId, String text, int textSizeSp) {
		CommonNavbarButton button = new CommonNavbarButton(context);
		button.initUI(text, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
		button.mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		return button;
	}
}
