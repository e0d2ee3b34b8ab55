/*
 * Swipe menu login row. The constructor only inflates the layout. initUI looks up the photo and
 * two name texts, one below the photo and one to its right, gives both the title font, and marks
 * the right-hand one as the displayed name. The getters return null until initUI has run.
 * setViewTextProfileNameDisplayed lets a caller switch which name text is current.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * Swipe menu login: photo, and the name either below it or on its right.
 */
public class SwipeMenuELoginView extends RelativeLayout {

    /**
     * Container of the photo and the names; it is looked up in initUI.
     */
    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextProfileNameBottom;
    private GBTextView viewTextProfileNameRight;
    /**
     * Points to whichever name text is current; it is the right-hand one after initUI.
     */
    private GBTextView viewTextProfileNameDisplayed;

    public SwipeMenuELoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
    }

    public void initUI(SwipeBaseElementUIParams uiParams) {
        viewRootContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
        viewTextProfileNameBottom = (GBTextView) findViewById(R.id.tv_browsing_element_user_name_bottom);
        viewTextProfileNameRight = (GBTextView) findViewById(R.id.tv_browsing_element_user_name_right);
        // Both name texts get the same font, so switching the displayed one does not change the
        // font.
        viewTextProfileNameBottom.setGBSettingsFont(uiParams.mOverridableTitleFont);
        viewTextProfileNameRight.setGBSettingsFont(uiParams.mOverridableTitleFont);
        // The right-hand name is the default until a caller picks the other one.
        viewTextProfileNameDisplayed = viewTextProfileNameRight;
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextProfileNameBottom() {
        return viewTextProfileNameBottom;
    }

    public GBTextView getViewTextProfileNameRight() {
        return viewTextProfileNameRight;
    }

    public GBTextView getViewTextProfileNameDisplayed() {
        return viewTextProfileNameDisplayed;
    }

    public void setViewTextProfileNameDisplayed(GBTextView viewTextProfileNameDisplayed) {
        // Only the reference changes; showing or hiding the two texts is left to the caller.
        this.viewTextProfileNameDisplayed = viewTextProfileNameDisplayed;
    }
}
