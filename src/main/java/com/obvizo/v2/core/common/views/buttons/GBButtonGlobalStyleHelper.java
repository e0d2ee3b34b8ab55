package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;

import java.lang.ref.WeakReference;

/**
 * Helper to allow different usages of buttons.
 * Works either on a {@link GBButton} or on a {@link GBButtonIcon}.
 */
public class GBButtonGlobalStyleHelper {

    private static final String TAG = GBButtonGlobalStyleHelper.class.getSimpleName();
    /**
     * Only one of the two references is set, depending on which factory built the helper; the
     * other stays null. Weak references let the helper be kept without holding the view alive.
     */
    private WeakReference<GBButton> button;
    private WeakReference<GBButtonIcon> buttonIcon;

    private GBButtonGlobalStyleHelper(GBButtonIcon b) {
        buttonIcon = new WeakReference<>(b);
    }
    private GBButtonGlobalStyleHelper(GBButton b) {
        button = new WeakReference<>(b);
    }

    /**
     * Each call builds a new helper with no shared state, so the result can be used for one chain
     * of calls and then dropped.
     */
    public static GBButtonGlobalStyleHelper startHelperButton(GBButtonIcon b) {
        return new GBButtonGlobalStyleHelper(b);
    }
    public static GBButtonGlobalStyleHelper startHelperButton(GBButton b) {
        return new GBButtonGlobalStyleHelper(b);
    }

    /**
     * Sizes and paddings are applied before the settings, so a font set from the settings can
     * override the level's text size.
     */
    public GBButtonGlobalStyleHelper styleButtonWithLevel(int level, GBSettingsButton settingsButton) {
        applyLevelDesign(level);
        // An invalid or null settings object falls back to the app-wide settings for the same
        // level.
        GBSettingsButton usedButton = (settingsButton != null && settingsButton.isSettingsValid()) ? settingsButton : Settings.getGbsettingsButtonLevelObject(level);
        setGBSettingsButton(usedButton);
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(int level, GBSettingsButton settingsButton, int icon, int iconSize, boolean isVectorIcon) {
        styleButtonWithLevel(level, settingsButton);
        // This repeats the fallback choice of styleButtonWithLevel, because that method does not
        // return the settings object it used.
        GBSettingsButton usedButton = (settingsButton != null && settingsButton.isSettingsValid()) ? settingsButton : Settings.getGbsettingsButtonLevelObject(level);
        // setGBSettingsButton has just hidden the icon, so the icon has to be styled after the
        // level styling or it would stay hidden.
        if (getButtonIcon() != null) {
            styleButtonIcon(usedButton, icon, iconSize, isVectorIcon);
        } else {
            GBLog.e(TAG, "Tried to setup the Button with an icon, but the button instance doesn't support icon");
        }
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(int level, GBSettingsButton settingsButton, Drawable d, int iconSize) {
        styleButtonWithLevel(level, settingsButton);
        GBSettingsButton usedButton = (settingsButton != null && settingsButton.isSettingsValid()) ? settingsButton : Settings.getGbsettingsButtonLevelObject(level);
        if (getButtonIcon() != null) {
            styleButtonIcon(usedButton, d, iconSize);
        } else {
            GBLog.e(TAG, "Tried to setup the Button with an icon, but the button instance doesn't support icon");
        }
        return this;
    }

    /**
     * An icon id of -1 hides the icon. The tint comes from the title font colour, so
     * settingsButton and its title font must not be null.
     */
    public GBButtonGlobalStyleHelper styleButtonIcon(GBSettingsButton settingsButton, int icon, int iconSize, boolean isVectorIcon) {
        if(getButtonIcon() != null) {
            if(icon != -1) {
                getButtonIcon().setVisibilityIcon(View.VISIBLE);
                getButtonIcon().setButtonIcon(icon, settingsButton.getTitleFont().getColor(), true, isVectorIcon);
                // A width of -1 keeps the icon width as wrap_content, so only the height is
                // forced.
                getButtonIcon().setIconSize(-1, iconSize);
            } else {
                getButtonIcon().setVisibilityIcon(View.GONE);
            }
        }
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonIcon(GBSettingsButton settingsButton, Drawable d, int iconSize) {
        if(getButtonIcon() != null) {
            // A null drawable hides the icon. As with the resource variant, the tint uses the
            // title font colour.
            if(d != null) {
                getButtonIcon().setVisibilityIcon(View.VISIBLE);
                getButtonIcon().setButtonIcon(d, settingsButton.getTitleFont().getColor(), true);
                getButtonIcon().setIconSize(-1, iconSize);
            } else {
                getButtonIcon().setVisibilityIcon(View.GONE);
            }
        }
        return this;
    }

    /**
     * Set the legacy background to the view
     * DO NOT USE FOR NEW STYLES BASED ON SETTINGS DYNAMIC !!!
     * @param bgColor bg color
     * @param bgGradient bg gradient
     * @param textColor text color
     * @param style style
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonOldStyle(int bgColor, GBSettingsGradient bgGradient, int textColor, SettingsConstants.ButtonStyle style) {
        // The light styles use the background colour for the text, presumably because their
        // background is drawn light, not filled with that colour.
        final SettingsConstants.ButtonStyle usedStyle = (style != null) ? style : Settings.getGbsettingsButtonstyle();
        getButtonView().setBackground(UiUtils.createStyledBackground(getContext(), bgColor, bgGradient, true, usedStyle));
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        // For the three light styles the text takes bgColor; for every other style it takes
        // textColor.
        int color =  (usedStyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT || usedStyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || usedStyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT) ? bgColor : textColor;
        setTextColor(color);
        return this;
    }

    /**
     * Set the legacy background with an icon to the view
     * DO NOT USE FOR NEW STYLES BASED ON SETTINGS DYNAMIC !!!
     * Same as using styleButtonOldStyleWithIcon with iconSize = -1
     * @param bgColor bg color
     * @param bgGradient bg gradient
     * @param textColor text color
     * @param style style
     * @param iconId icon id
     * @param tinted set the tint
     * @param isVectorIcon set if the icon is a vector
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonOldStyleWithIcon(int bgColor, GBSettingsGradient bgGradient, int textColor, SettingsConstants.ButtonStyle style, int iconId, boolean tinted, boolean isVectorIcon) {
        // An iconSize of -1 leaves the icon size unchanged.
        styleButtonOldStyleWithIcon(bgColor, bgGradient, textColor, style, iconId, tinted, isVectorIcon, -1);
        return this;
    }

    /**
     * Set the legacy background with an icon to the view
     * DO NOT USE FOR NEW STYLES BASED ON SETTINGS DYNAMIC !!!
     * @param bgColor bg color
     * @param bgGradient bg gradient
     * @param textColor text color
     * @param style style
     * @param iconId icon id
     * @param tinted set the tint
     * @param isVectorIcon set if the icon is a vector
     * @param iconSize icon size
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonOldStyleWithIcon(int bgColor, GBSettingsGradient bgGradient, int textColor, SettingsConstants.ButtonStyle style, int iconId, boolean tinted, boolean isVectorIcon, int iconSize) {
        final SettingsConstants.ButtonStyle usedStyle = (style != null) ? style : Settings.getGbsettingsButtonstyle();
        styleButtonOldStyle(bgColor, bgGradient, textColor, usedStyle);
        // This must match the colour rule in styleButtonOldStyle so that the icon tint and the
        // text colour agree.
        int clr = (usedStyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT || usedStyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || usedStyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT) ? bgColor : textColor;
        styleButtonIconOldStyle(clr, iconId, tinted, isVectorIcon, iconSize);
        return this;
    }

    /**
     * Set the legacy icon on the view
     * DO NOT USE FOR NEW STYLES BASED ON SETTINGS DYNAMIC !!!
     * @param color tint color
     * @param icon icon id
     * @param tinted set the tint
     * @param isVectorIcon set if the icon is a vector
     * @param iconSize icon size
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonIconOldStyle(int color, int icon, boolean tinted, boolean isVectorIcon, int iconSize) {
        if(getButtonIcon() != null) {
            // An icon id of -1 hides the icon. Otherwise its visibility is left as it was and is
            // not forced visible.
            if(icon != -1) {
                getButtonIcon().setButtonIcon(icon, color, tinted, isVectorIcon);
                // A size <= 0 keeps the default icon size of the GBButtonIcon
                if(iconSize > 0)
                    getButtonIcon().setIconSize(-1, iconSize);
            } else {
                getButtonIcon().setVisibilityIcon(View.GONE);
            }
        } else {
            GBLog.e(TAG, "Tried to setup a button with icon in a Button that doesn't support icons");
        }
        return this;
    }

    /**
     * Applies the default sizes and paddings of the given button level
     * @param level level button
     */
    private void applyLevelDesign(int level) {
        // Levels other than 1, 2 and 3 change nothing, and the padding read here is then unused.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_padding);
        switch (level) {
            case 1:
                getButtonView().setMinimumWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_width));
                getButtonView().setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height));
                setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_font_size));
                getButtonView().setPadding(padding, padding, padding, padding);
                break;
            case 2:
                getButtonView().setMinimumWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_min_width));
                getButtonView().setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_min_height));
                setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_font_size));
                getButtonView().setPadding(padding, padding, padding, padding);
                break;
            case 3:
                // Level 3 sets no minimum size and removes all padding, so it is laid out like a
                // text link.
                setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl3_font_size));
                getButtonView().setPadding(0, 0, 0, 0);
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // INNER basic function use to construct the shape of button, icon, background, etc
    ///////////////////////////////////////////////////////////////////////////////////////
    // region button methods
    private GBButtonGlobalStyleHelper setTextColor(int color) {
        // A GBButtonIcon is checked first; its text lives in an inner GBTextView, not on the view
        // itself.
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setTextColor(color);
        } else if (getButton() != null) {
            getButton().setTextColor(color);
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setTextSize(int size) {
        if (getButtonIcon() != null) {
            // The size is a pixel value from getDimensionPixelSize, so the PX unit keeps it from
            // being scaled again as sp.
            getButtonIcon().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            // Unlike the other setters, there is no null check here: if both references have been
            // cleared, this throws.
            getButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setMaxLines(int lines) {
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setMaxLines(lines);
        } else if (getButton() != null) {
            getButton().setMaxLines(lines);
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setEllipsize(TextUtils.TruncateAt position) {
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setEllipsize(position);
        } else if (getButton() != null) {
            getButton().setEllipsize(position);
        }
        return this;
    }

    /**
     * Set the gbsettings button to the button
     * @param sb gbsettings button
     */
    public GBButtonGlobalStyleHelper setGBSettingsButton(GBSettingsButton sb) {
        // A null or invalid settings object leaves the button untouched.
        if(sb != null && sb.isSettingsValid()) {
            getButtonView().setBackground(UiUtils.createStyledBackground(getContext(), sb));
            // An invalid title leaves the current text in place.
            setText(sb.getTitle());
            setGBSettingsFont(sb.getTitleFont());
            setAllCaps(sb.isUppercase());
            getButtonView().setVisibility(sb.isDisplay() ? View.VISIBLE : View.GONE);
            // Settings styling always hides the icon; callers that want an icon must set it
            // afterwards.
            if(getButtonIcon() != null) getButtonIcon().setVisibilityIcon(View.GONE);
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setText(String text) {
        if (Utils.isStringValid(text)) {
            if (getButtonIcon() != null) {
                getButtonIcon().setText(text);
            } else if (getButton() != null) {
                getButton().setText(text);
            }
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setGBSettingsFont(GBSettingsFont font) {
        if (font != null) {
            if (getButtonIcon() != null) {
                getButtonIcon().setGBSettingsFont(font);
            } else if (getButton() != null) {
                getButton().setGBSettingsFont(font);
            }
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setAllCaps(boolean isAllCaps) {
        if (getButtonIcon() != null) {
            getButtonIcon().setAllCaps(isAllCaps);
        } else if (getButton() != null) {
            getButton().setAllCaps(isAllCaps);
        }
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // GETTER
    ///////////////////////////////////////////////////////////////////////////////////////
    private Context getContext() {
        // This throws if neither view is still alive, which is why the GBButtonIcon wrappers catch
        // exceptions.
        return getButtonView().getContext();
    }

    private GBButtonIcon getButtonIcon() {
        return (buttonIcon != null && buttonIcon.get() != null) ? buttonIcon.get() : null;
    }

    private GBButton getButton() {
        return (button != null && button.get() != null) ? button.get() : null;
    }

    public View getButtonView() {
        // When both references are null or cleared, this returns null.
        return (getButtonIcon() != null) ? getButtonIcon() : getButton();
    }
}
