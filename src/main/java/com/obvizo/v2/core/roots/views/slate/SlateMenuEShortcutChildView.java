/*
 * Displays one shortcut link as an icon with an optional title, and passes taps on itself to a
 * listener along with that link. The constructors only inflate the layout. initUI must run after
 * the view has been added to a LinearLayout parent, because it casts getLayoutParams() to
 * LinearLayout.LayoutParams and reads the child views. In the footer the title is shown, and the
 * icon sits on top when centered or on the left otherwise. Everywhere else only the top icon is
 * shown. The icon bitmap comes from DataManager and is tinted with the params color unless the
 * icon is marked as colored.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts.ElementShortcutLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener;

public class SlateMenuEShortcutChildView extends RelativeLayout implements OnClickListener
{

    //----------------------------------------------------------------------------------------
    // Field section
    //----------------------------------------------------------------------------------------
    private ImageView                               viewImageIconTop;
    private ImageView                               viewImageIconLeft;
    private GBTextView                              viewTextTitle;

    /**
     * The link this view stands for; it is set by initUI and passed to the listener in onClick.
     */
    private ElementShortcutLink                     elementShortcutLink;
    private OnElementIndicatorClickListener         onElementIndicatorClickListener;

    //----------------------------------------------------------------------------------------
    // Constructs section
    //----------------------------------------------------------------------------------------
    public SlateMenuEShortcutChildView(Context context) {
        super(context);
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById in initUI can reach them.
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
    }

    public SlateMenuEShortcutChildView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);

    }

    public SlateMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);

    }

    //----------------------------------------------------------------------------------------
    // interface entry section
    //----------------------------------------------------------------------------------------
    public void initUI(SlateMenuEShortcutView.SlateShortcutUIParams params, ElementShortcutLink link,
            OnElementIndicatorClickListener listener, BrowsingElementLocation location) {

        elementShortcutLink = link;
        onElementIndicatorClickListener = listener;

        // The child views are looked up here, not in the constructors, so these fields stay null
        // until initUI has run.
        viewImageIconTop = (ImageView) findViewById(R.id.iv_browsing_element_icon_top);
        viewImageIconLeft= (ImageView) findViewById(R.id.iv_browsing_element_icon_left);
        viewTextTitle    = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewTextTitle.setGBSettingsFont(params.shortcutsTitleFont);
        viewTextTitle.setText(link.getTitle());

        ImageView viewIcon;
        if (location == BrowsingElementLocation.FOOTER) {
            viewTextTitle.setVisibility(View.VISIBLE);
            // Only an exact CENTER_HORIZONTAL gets the top icon; LEFT, RIGHT or any other value
            // gets the left icon beside the title.
            if (params.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL) {
                viewImageIconTop.setVisibility(View.VISIBLE);
                viewImageIconLeft.setVisibility(View.GONE);
                viewIcon = viewImageIconTop;
            } else {
                viewImageIconTop.setVisibility(View.GONE);
                viewImageIconLeft.setVisibility(View.VISIBLE);
                viewIcon = viewImageIconLeft;
            }
        } else {
            // Outside the footer the title is hidden and only the top icon is shown, whatever the
            // alignment.
            viewImageIconTop.setVisibility(View.VISIBLE);
            viewImageIconLeft.setVisibility(View.GONE);
            viewTextTitle.setVisibility(View.GONE);
            viewIcon = viewImageIconTop;
        }

        int iconMargin = getResources().getDimensionPixelSize(R.dimen.browsing_slate_shortcut_icon_margin);
        // The cast needs a LinearLayout parent and a view that is already attached;
        // getLayoutParams() is null before addView, which is why addShortcutChild adds the child
        // before calling initUI.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        // With LEFT gravity only a right margin is set, shrinking to a quarter when there is no
        // title; with iconMargin 16 that gives 16 with a title and 4 without.
        if (params.horizontalAlignGravity == Gravity.LEFT) {
            if (Utils.isStringValid(link.getTitle())) {
                layoutParams.rightMargin = iconMargin;
            } else {
                layoutParams.rightMargin = iconMargin/4;
            }
            
            setLayoutParams(layoutParams);
        } else {
            // Other gravities split the margin evenly, so 16 becomes 8 on each side; integer
            // division truncates, so an odd 15 gives 7 and 7.
            layoutParams.leftMargin = iconMargin / 2;
            layoutParams.rightMargin = iconMargin / 2;
            setLayoutParams(layoutParams);
        }

        Bitmap coloredBitmap;
        // Colored icons are shown as stored, while monochrome ones are recolored with
        // shortcutsIconColor.
        if (elementShortcutLink.getIcon().isColored()) {
            coloredBitmap = DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl());
        }
        else {
            coloredBitmap = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()), params.shortcutsIconColor);
        }

        viewIcon.setImageBitmap(coloredBitmap);
        // The click listener is attached last, so a tap cannot reach onClick before the link and
        // listener are assigned.
        this.setOnClickListener(this);
    }

    //----------------------------------------------------------------------------------------
    // Internal methods
    //----------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Only clicks on this view itself are forwarded, and nothing happens if no listener was
        // given.
        if (v == this) {
            if (onElementIndicatorClickListener != null) {
                onElementIndicatorClickListener.onClick(elementShortcutLink);
            }
        }
    }
}
