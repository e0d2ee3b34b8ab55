/*
 * Gives detail fragments shared text-size preferences and forwards their scroll to a navbar when
 * one is set.
 */
package com.obvizo.v2.core.searchv4.activities;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;

/**
 * Host of the detail pages opened from search results, as the detail fragments see it: the shared
 * article text size, and a navbar following their scroll. Nothing in the app opens it yet, so it
 * has no navbar of its own.
 */
public class SearchDetailActivity extends FragmentActivity {

    protected CommonNavbar mNavbar;

    /**
     * @return the text size chosen in any detail screen, -1 when none was chosen
     */
    public int getmArticleTextSize() {
        // The preferences file name starts with the sandbox prefix, so each sandbox keeps its own
        // size. The default is -1 when no size was saved.
        return getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", MODE_PRIVATE).getInt("textSize", -1);
    }

    public void onScroll(float l, float t) {
        if (mNavbar != null) {
            // t is passed first and l second, both truncated. For example, (3.7, 120.9) becomes
            // (120, 3, 0).
            mNavbar.notifyScrollChanged((int) t, (int) l, 0);
        }
    }

    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }

    /**
     * Photo pages call this when their navbar visibility changes; there are no neighbouring photo
     * pages to refresh here.
     */
    public void refreshUI() {
    }
}
