/*
 * Shows a live bag item count on a bottom tab bar link, on top of the plain link rendering it
 * inherits. initCell styles the bullet counter with the tab bar colors from uiParams. refreshCell
 * restyles it with the element's own bullet colors when the element is overridable. When the
 * commerce module is active, refreshCell then swaps in a new LiveData observer, kept in the one
 * field, that writes the bag count into the bullet each time the bag list changes.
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
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class TabBarBottomBagClassicLinkIndicator extends TabBarBottomClassicLinkIndicator {

    /**
     * Holds the observer registered by the most recent refreshCell, so the next refresh can detach
     * it. It is null until the first refresh that runs with the commerce module active.
     */
    private Observer<List<GBBagVariant>> bagObserver;

    public TabBarBottomBagClassicLinkIndicator(TabBarBrowsingElementClassicLink objectData) {
        super(objectData);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TabBarBottomMenuItemView> holder, final TabBarBaseElementUIParams uiParams) {
        // The base initCell calls initUI on the view before the bullet counter is styled here.
        super.initCell(holder, uiParams);
        int bulletTextSize = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
        holder.getView().getViewBulletCounter().initUI(bulletTextSize,uiParams.bulletColor,uiParams.bulletBackgroundColor);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<TabBarBottomMenuItemView> viewHolder, GBBaseRecyclerAdapter adapter, final TabBarBaseElementUIParams uiParams, int position, int numberOfItems) {
        super.refreshCell(viewHolder, adapter, uiParams, position, numberOfItems);

        // refreshCell runs after initCell, so for overridable elements the element's bullet colors
        // replace the uiParams colors that initCell applied.
        if(getObjectData().isOverridable()){
            int bulletTextSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
            viewHolder.getView().getViewBulletCounter().initUI(bulletTextSize,getObjectData().bulletColor,getObjectData().bulletBackgroundColor);
        }

        // Keep the bullet counter in sync with the number of items in the bag
        if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // The cast assumes the view's context is a LifecycleOwner; a plain context throws
            // ClassCastException. Each refresh replaces the observer registered by the previous one.
            if (bagObserver != null) {
                // Without this removal, observers would pile up, one per refresh, each still
                // writing to the holder it captured.
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(bagObserver);
            }
            bagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(@Nullable List<GBBagVariant> gbBagVariantsList) {
                    // The delivered list is ignored; the count is read from the bag module
                    // instead.
                    final int count = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().getViewBulletCounter().setBulletValue(count, false);
                }
            };
            // LiveData sends its latest value to a new observer once the owner is at least
            // started, so the bullet fills in right after registration. The observer is dropped
            // automatically when that owner is destroyed.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), bagObserver);
        }

    }

}
