/*
 * A LinearLayout declared in XML that inflates nothing itself, so its children come from the
 * layout that declares it. getBackButton finds navbar_back_button among them on each call and
 * returns null if it is absent.
 */
package com.obvizo.redux.companionapp.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.redux.R;

/**
 * Navbar of the companion screens: a back button and a title (R.id.navbar_title).
 */
public class CompanionNavbarView extends LinearLayout {

    public CompanionNavbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getBackButton() {
        return findViewById(R.id.navbar_back_button);
    }
}
