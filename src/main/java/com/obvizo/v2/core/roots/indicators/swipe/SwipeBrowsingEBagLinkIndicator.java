/*
 * Keeps a bag-count bullet on a classic swipe-menu link up to date while the commerce module is
 * active. Each refresh first lets the parent class draw the link, then styles the bullet when the
 * element is overridable. It then swaps the bag observer stored for that view in a static map and
 * registers a new one on the bag module's LiveData. Each bag change then rewrites the bullet from
 * the module's current variant count.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An indicator for a {@link SwipeMenuEClassicLinkView} UI element
 */
public class SwipeBrowsingEBagLinkIndicator extends SwipeBrowsingEClassicLinkIndicator {

    /**
     * Maps each view to its current bag observer so the next refresh can unregister it. The keys
     * are weak, so an entry goes away once its view is collected. The value is a WeakReference, so
     * the map alone does not keep an observer alive; LiveData holds it while the lifecycle owner
     * is active.
     */
    private static final Map<SwipeMenuEClassicLinkView, WeakReference<Observer<List<GBBagVariant>>>> BAG_OBSERVERS = new WeakHashMap<>();

    public SwipeBrowsingEBagLinkIndicator(SwipeBrowsingElementClassicLink objectData) {
        super(objectData);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int position, int rankSection) {
        // The parent draws the title, icon, colours and location layout first; this class only
        // adds the bullet on top.
        super.refreshCell(viewHolder, adapter, uiParams, position, rankSection);

        // Set bullet param
        if(getObjectData().isOverridable()) {
            // The bullet text size and colours are only set for overridable elements; otherwise
            // the counter keeps whatever initUI set.
            int textSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            viewHolder.getView().getViewBulletCounter().initUI(textSize, (getObjectData()).bulletColor, (getObjectData()).bulletBackgroundColor);
        }
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // The cast assumes the view's context is a LifecycleOwner. Each refresh replaces the
            // observer previously registered for the same view.
            WeakReference<Observer<List<GBBagVariant>>> previousRef = BAG_OBSERVERS.get(viewHolder.getView());
            // The reference may be missing on the first refresh of a view, or already cleared, and
            // then there is nothing to remove.
            Observer<List<GBBagVariant>> previous = previousRef != null ? previousRef.get() : null;
            if (previous != null) {
                GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(previous);
            }
            Observer<List<GBBagVariant>> observer = new Observer<List<GBBagVariant>>() {
                @Override
                public void onChanged(List<GBBagVariant> gbBagVariants) {
                    // The count comes from the bag module rather than from the size of the list
                    // passed in.
                    int bulletValue = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
                    viewHolder.getView().getViewBulletCounter().setBulletValue(bulletValue, false);
                }
            };
            BAG_OBSERVERS.put(viewHolder.getView(), new WeakReference<>(observer));
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe((LifecycleOwner) viewHolder.getView().getContext(), observer);


        }
    }
}
