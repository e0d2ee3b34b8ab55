/*
 * Inflates a login-row layout in every constructor. initUI then finds the container, profile image
 * and title, sets the image radius and picks a background color from the params according to where
 * the element sits. The getters return null until initUI has run, so it must be called before they
 * are used.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Login View - Indicator for Little Swipe Menu
 */
public class LittleSwipeMenuELoginView extends RelativeLayout {

    /**
     * Assigned only by initUI; null before that call.
     */
    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;

    public LittleSwipeMenuELoginView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    /** S'occupe d'initialiser la vue avec les jui params et l'emplacement de l'élément **/
    public void initUI(final LittleSwipeBaseElementUIParams juiParams, final GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation) {

        // The casts assume the inflated layout declares these ids with these view types.
        viewRootContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);

        viewImageProfile.setImageRadius(1f);

        // The two checks are independent, but a location matches at most one, so at most one color
        // applies; any other location, or null, leaves the background unchanged.
        if (elementLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER)
            setBackgroundColor(juiParams.mHeaderBackgroundcolor);

        if (elementLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER)
            setBackgroundColor(juiParams.mFooterBackgroundcolor);
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
