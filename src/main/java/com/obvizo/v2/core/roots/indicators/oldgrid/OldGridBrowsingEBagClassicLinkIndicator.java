/*
 * Adds a bag counter bullet to the classic link cell in the old grid browsing mode. The parent
 * class first draws the icon and title. refreshCell then styles the bullet when the element is
 * overridable. If the commerce module is activated, it also subscribes to the bag's live variant
 * list, and each change writes the current variant count into the bullet. One observer field is
 * kept across refreshes so the previous subscription can be dropped before the next is made.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class OldGridBrowsingEBagClassicLinkIndicator extends OldGridBrowsingEClassicLinkIndicator {

    /**
     * Observer registered by the latest refreshCell. It is the only handle kept for removing that
     * subscription.
     */
    private Observer<List<GBBagVariant>> mBagObserver;

    public OldGridBrowsingEBagClassicLinkIndicator(OldGridBrowsingElementClassicLink elementToAdapt) {
        super(elementToAdapt);

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> viewHolder, GBBaseRecyclerAdapter parentAdapter, OldGridBaseElementUIParams UIParams, int position, int type) {
        super.refreshCell(viewHolder, parentAdapter, UIParams, position, type);

        // Only overridable elements restyle the bullet here; for other elements this method leaves
        // the bullet's size and colors as they were.
        if (getObjectData().isOverridable()) {
            int mBulletSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            viewHolder.getView().getViewBulletCounter().initUI(mBulletSize, getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
        }
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // The context is cast to LifecycleOwner, so this cell must be hosted in a
            // lifecycle-aware context or the cast fails. The observer from the previous refresh
            // is removed before a new one is added.
            if (mBagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(mBagObserver);
            }
            // The observer captures this viewHolder, so its updates go to the holder it was
            // created for.
            mBagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> gbBagVariants) {
                    // The count is read from the bag module, not taken from the list passed in.
                    int bagVariantsCount = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().getViewBulletCounter().setBulletValue(bagVariantsCount, false);
                }
            };
            // With a LifecycleOwner, LiveData delivers changes only while that owner is active,
            // and it removes the observer when the owner is destroyed.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), mBagObserver);
        }

    }


}
