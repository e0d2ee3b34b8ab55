/*
 * Shows a slate menu link whose bullet counter tracks how many items are in the shopping bag. The
 * classic link rendering comes from the parent class. When the element is overridable, the bullet
 * is restyled with the element's own colors and a default text size. When the commerce module is
 * activated, each refresh registers a LiveData observer on the bag's variant list that rewrites
 * the bullet value. The single field keeps the latest observer so the next refresh can unregister
 * it first.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.List;

public class SlateBrowsingEBagLinkIndicator extends SlateBrowsingEClassicLinkIndicator {

    /**
     * Observer from the most recent refresh; it stays null until a refresh runs with the commerce
     * module activated.
     */
    private Observer<List<GBBagVariant>> mBagObserver;

    public SlateBrowsingEBagLinkIndicator(SlateBrowsingElementClassicLink objectData) {
        super(objectData);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEClassicLinkView(context);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<SlateMenuEClassicLinkView> viewHolder,
                            GBBaseRecyclerAdapter adapterDatas, SlateBaseElementUIParams params, int position, int viewType) {

        // The parent sets the title text, font, selection color and gravity first, so this
        // override only adds the bullet.
        super.refreshCell(viewHolder, adapterDatas, params, position, viewType);

        // Only overridable elements restyle the bullet; otherwise the counter keeps whatever
        // styling the view already has.
        if (getObjectData().isOverridable()) {
            int numberBulletTextSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);

            viewHolder.getView().viewBulletCounter.initUI(
                    numberBulletTextSize,
                    getObjectData().bulletColor,
                    getObjectData().bulletBackgroundColor);
        }

        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // The view's context is cast to LifecycleOwner, so the cell must be hosted by a
            // lifecycle-aware activity or the cast throws. Each refresh replaces the observer
            // registered by the previous one, bound to that owner's lifecycle.
            if (mBagObserver != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(mBagObserver);
            }
            mBagObserver = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(@Nullable List<GBBagVariant> gbBagVariants) {
                    // The emitted list is ignored and the count is read back from the bag module,
                    // so the bullet shows getBagVariantsCount rather than the list size.
                    int bagCount = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().viewBulletCounter.setBulletValue(bagCount, false);
                }
            };
            // LiveData hands its current value to a newly added observer once the owner is active,
            // so the bullet is filled soon after binding. It also drops the observer when that
            // owner is destroyed.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), mBagObserver);
        }
    }
}
