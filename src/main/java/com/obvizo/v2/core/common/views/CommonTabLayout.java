/*
 * Both setup methods loop over the tabs present when they are called, so they must run after the
 * tabs are added; tabs added later keep the default look. setupTabs puts a GBTextView title in
 * each tab, and setTabBackgroundColor colors one tab's view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * TabLayout whose tabs show their title in a settings font and can each get a background color.
 */
public class CommonTabLayout extends TabLayout {

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The tabs fill the bar, without padding, so that their whole area takes their background.
     */
    public void init() {
        // GRAVITY_FILL spreads the tabs over the whole width of the bar.
        setTabGravity(GRAVITY_FILL);
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Shows each title in the font, with the tab text colors, on tabs at least tabWidth wide (0
     * keeps the default width).
     */
    public void setupTabs(GBSettingsFont font, int tabWidth) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            // The custom view replaces the default label, so the tab's text is copied into it.
            GBTextView title = new GBTextView(getContext());
            title.setGBSettingsFont(font);
            // The color state list is passed whole, so the title still switches between its
            // selected and unselected colors.
            title.setTextColor(getTabTextColors());
            title.setText(tab.getText());
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(1);
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tab.setCustomView(title);
            if (tabWidth > 0) {
                tab.view.setMinimumWidth(tabWidth);
            }
        }
    }

    public void setTabBackgroundColor(int position, int color) {
        // TabLayout gives null for a position out of range, and nothing is colored then.
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.view.setBackgroundColor(color);
        }
    }
}
