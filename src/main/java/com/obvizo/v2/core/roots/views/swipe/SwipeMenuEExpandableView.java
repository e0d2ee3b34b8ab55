/*
 * Swipe menu link to a section with categories. initUI builds one text row per subsection of the
 * section; tapping a row opens that category and hides the menu. switchOpenedMenu shows or hides
 * the rows and turns the arrow. A LiveData flag switches the title between its selected and normal
 * colors. The open state lives in this view and survives repeated initUI calls.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;

/**
 * Swipe menu link to a section with categories: a tap unfolds the categories, and a tap on one of
 * them opens it.
 */
public class SwipeMenuEExpandableView extends LinearLayout {

    private ViewGroup viewLayoutContent;
    private ImageView viewImageBackground;
    private SwipeMenuEClassicLinkView viewClassicLink;
    private ImageView viewImageArrow;
    private LinearLayout viewSubitemsContainer;

    /**
     * Set by initUI; the category clicks read it, and isLinkable checks it.
     */
    private String mSectionId;
    /**
     * Not reset by initUI, so a rebind keeps the row open or closed as it was.
     */
    private boolean mMenuIsOpened;

    public SwipeMenuEExpandableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_expandable_layout, this, true);
        viewLayoutContent = (ViewGroup) findViewById(R.id.layout_browsing_element_content);
        viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_expandable_bg);
        viewClassicLink = (SwipeMenuEClassicLinkView) findViewById(R.id.view_browsing_element_link);
        viewImageArrow = (ImageView) findViewById(R.id.iv_browsing_element_arrow);
        viewSubitemsContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_subitems);
    }

    public void initUI(final String sectionId, SwipeBaseElementUIParams uiParams, SwipeBrowsingElementClassicLink element, MutableLiveData<Boolean> isMenuElementSelected) {
        // Stored before the rows are built because each row's click handler reads this field.
        mSectionId = sectionId;
        viewClassicLink.initUI(uiParams);
        // The container is cleared so that a repeated initUI does not add a second set of rows.
        viewSubitemsContainer.removeAllViews();
        // One row is built per subsection; for example, 3 subsections give rows 0 to 2, and a tap
        // on row 1 opens category "1" of the section.
        for (int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(sectionId); i++) {
            // A final copy of the index is needed because the anonymous click handler captures it.
            final int categoryIndex = i;
            // The row is inflated with the container as parent, so it gets the container's layout
            // params, but it is not attached until addView below.
            GBTextView subitem = (GBTextView) LayoutInflater.from(getContext()).inflate(R.layout.browsing_swipe_expandable_subitem_layout, viewSubitemsContainer, false);
            subitem.setGBSettingsFont(uiParams.mOverridableTitleFont);
            subitem.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            subitem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mSectionId is read when the row is clicked; the menu is hidden after the
                    // navigation starts.
                    GBLinkNavigationController.openLinkNavigation(v.getContext(), GBLinkNavigationController.generateSectionLinkNavigation(mSectionId, String.valueOf(categoryIndex)));
                    BrowsingMenuControllerHelper.sendHideMenuAction(v.getContext());
                }
            });
            viewSubitemsContainer.addView(subitem);
        }
        // This reapplies the stored state now that the rows exist, which also sets the arrow's
        // visibility.
        switchOpenedMenu(mMenuIsOpened);
        // The context must be a LifecycleOwner or the cast throws; every initUI call adds one more
        // observer.
        isMenuElementSelected.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                if (selected) viewClassicLink.getViewTextTitle().setSelectedColor();
                else viewClassicLink.getViewTextTitle().setNormalColor();
            }
        });
    }

    /**
     * Overridden links give their own font to their categories.
     */
    public void setSwipeBrowsingElementClassicLink(SwipeBaseElementUIParams uiParams, SwipeBrowsingElementClassicLink element) {
        for (int i = 0; i < viewSubitemsContainer.getChildCount(); i++) {
            ((GBTextView) viewSubitemsContainer.getChildAt(i)).setGBSettingsFont(element.getOverridableTitlefont());
        }
    }

    /**
     * Categories are indented under the icon when the link shows one.
     */
    public void setHasIcon(boolean hasIcon) {
        int indent = hasIcon ? getResources().getDimensionPixelSize(R.dimen.browsing_swipe_expandable_icon_indent) : 0;
        viewSubitemsContainer.setPadding(indent, 0, 0, 0);
    }

    public boolean isExpandable() {
        // A section with no subsections gives no rows, so the view is not expandable and its arrow
        // stays hidden.
        return viewSubitemsContainer.getChildCount() > 0;
    }

    public boolean isLinkable() {
        // True only once initUI has stored a section id that the string check accepts.
        return Utils.isStringValid(mSectionId);
    }

    public void switchOpenedMenu(boolean open) {
        mMenuIsOpened = open;
        viewSubitemsContainer.setVisibility(open ? VISIBLE : GONE);
        // When open, the arrow is rotated 180 degrees to point the other way.
        viewImageArrow.setRotation(open ? 180 : 0);
        // The arrow follows the row count, not the open flag, so it stays hidden when there is
        // nothing to unfold.
        viewImageArrow.setVisibility(isExpandable() ? VISIBLE : GONE);
    }

    public boolean isMenuIsOpened() {
        return mMenuIsOpened;
    }

    public ViewGroup getViewLayoutContent() {
        return viewLayoutContent;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public SwipeMenuEClassicLinkView getViewClassicLink() {
        return viewClassicLink;
    }
}
