/*
 * Base cell for widgets that may be drawn under the navbar. initUI must run before
 * setupUnderNavbar, because the section id it stores is what the collapsed navbar height is looked
 * up by. initNavbarRules records the mode and hands the layout to the subclass's
 * initUnderNavbarMode or initStandardMode.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Widget cell that can begin under the navbar: each refresh calls initUnderNavbarMode or
 * initStandardMode, whichever the item asks for.
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

    /** Section whose navbar the cell may begin under */
    protected String mSectionId;

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetUnderNavbarCommonCell(Context context) {
        super(context);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        // Kept so that setupUnderNavbar can look up this section's collapsed navbar height; it
        // stays null until initUI runs.
        mSectionId = uiParameters.mSectionId;
    }

    public void initNavbarRules(boolean isUnderNavbar) {
        // Stored in the inherited field before the subclass hook runs, so the hook can read it.
        mIsUnderNavbar = isUnderNavbar;
        if (isUnderNavbar) {
            initUnderNavbarMode();
        } else {
            initStandardMode();
        }
    }

    /**
     * Gives the view its height, plus the collapsed navbar height when it begins under the navbar.
     */
    protected void setupUnderNavbar(View view, int height, boolean isUnderNavbar) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Example: a height of 200 with a collapsed navbar of 56 gives 256 under the navbar and
        // 200 otherwise. The view must already have layout params.
        layoutParams.height = isUnderNavbar ? height + NavbarUtils.getCollapsedNavbarHeight(mSectionId) : height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * @return the colour of a card and of its split triangle: the cell colour, or the widget
     * background colour when the cell has none
     */
    protected int getSplitCardColor(WidgetCommonBaseUIParameters uiParameters) {
        // A fully transparent cell colour (alpha 0) counts as no colour, so the widget background
        // colour is used instead.
        return Color.alpha(uiParameters.mCellBackgroundColor) == 0 ? uiParameters.mWidgetBackgroundColor : uiParameters.mCellBackgroundColor;
    }

    public abstract void initUnderNavbarMode();

    public abstract void initStandardMode();
}
