/*
 * Adds a live bag count bullet to a fullscreen tab bar link, on top of the inherited link
 * rendering. On each refresh, overridable elements get the bullet restyled with their own colors.
 * When the commerce module is active, the refresh replaces a single stored LiveData observer, and
 * that observer copies the bag variant count into the bullet whenever the bag list changes.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class TabBarFullscreenBagClassicLinkIndicator extends TabBarFullscreenClassicLinkIndicator {

    /**
     * This is the only observer this indicator keeps registered. It is null until a refresh runs
     * with the commerce module active.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    public TabBarFullscreenBagClassicLinkIndicator(TabBarBrowsingElementClassicLink objectData) {
        super(objectData);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<TabBarFullscreenElementView> viewHolder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParams, int position, int numberOfItems) {
        super.refreshCell(viewHolder, adapter, uiParams, position, numberOfItems);

        // Unlike the bottom variant, this class has no initCell override. The bullet colors are
        // set here, and only for overridable elements.
        if(getObjectData().isOverridable()){
            int bulletTextSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
            viewHolder.getView().getViewBulletCounter().initUI(bulletTextSize,getObjectData().bulletColor,getObjectData().bulletBackgroundColor);
        }

        // Keep the bullet counter in sync with the number of items in the bag
        if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // The view's context must be a LifecycleOwner or the cast throws. Each refresh replaces
            // the observer registered by the previous refresh.
            if (bagObserver != null) {
                // Detaching first keeps at most one observer from this indicator on the bag list.
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(@Nullable List<GBBagVariant> gbBagVariantsList) {
                    // The count comes from the bag module, not from the size of the delivered
                    // list.
                    final int count = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().getViewBulletCounter().setBulletValue(count, false);
                }
            };
            // Once the owner is active, LiveData pushes its current value to the new observer, so
            // the bullet shows the count at once.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), bagObserver);
        }

    }

}
