/*
 * Extends the classic link cell with a live bag counter. After the parent's rendering, it styles
 * the bullet counter for overridable elements. When the commerce module is active, it observes the
 * bag's live variant list and writes the bag count into the bullet on each change. A static weak
 * map keyed by cell view remembers the observer last registered for that view. When a recycled
 * cell is bound again, its old observer is removed before a new one is added, so observers don't
 * pile up on the same view.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LittleSwipeBrowsingEBagLinkIndicator extends LittleSwipeBrowsingEClassicLinkIndicator {

	/**
	 * WeakHashMap holds its keys weakly. The values are wrapped in WeakReference because each
	 * observer captures the view holder, and so the view. A strongly held value that reaches its
	 * own key would keep that entry from ever being cleared.
	 */
	private static final Map<View, WeakReference<Observer<List<GBBagVariant>>>> BAG_OBSERVERS = new WeakHashMap<>();

	public LittleSwipeBrowsingEBagLinkIndicator(LittleSwipeBrowsingElementClassicLink objectData) {
		super(objectData);
	}

	public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		return new LittleSwipeMenuEClassicLinkView(context);
	}
	
	public void refreshCell(final GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> viewHolder, GBBaseRecyclerAdapter adapter,
            LittleSwipeBaseElementUIParams uiParameters, int pos, int viewType) {

		super.refreshCell(viewHolder, adapter, uiParameters, pos, viewType);
		// Only overridable elements get their own bullet colors; the text size always comes from
		// the shared dimension resource.
		if(getObjectData().isOverridable())
		{
			int textSize = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
			viewHolder.getView().viewBulletCounter.initUI(textSize, getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
		}
		
		if(GBCommerceModuleManager.getInstance().isModuleActivated())
		{
			// The view's context is cast to LifecycleOwner, so the cell must live in such a host.
			// Each refresh replaces the observer previously bound to this cell's view; the current
			// one is removed when that owner's lifecycle ends.
			WeakReference<Observer<List<GBBagVariant>>> previousRef = BAG_OBSERVERS.get(viewHolder.getView());
			// The reference may already be cleared if the observer was collected. In that case
			// there is nothing left to remove.
			Observer<List<GBBagVariant>> previous = previousRef == null ? null : previousRef.get();
			if(previous != null)
			{
				GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().removeObserver(previous);
			}
			final Observer<List<GBBagVariant>> bagObserver = new Observer<List<GBBagVariant>>() {
						@Override
						public void onChanged(List<GBBagVariant> gbBagVariants) {
							// The list passed in is not used; the count is read from the bag
							// module on each change.
							int value = GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getBagVariantsCount();
							viewHolder.getView().viewBulletCounter.setBulletValue(value, false);
							// The visibility passed in is whatever the counter has right after
							// setBulletValue, so the cell's bullet follows the counter's own
							// state.
							viewHolder.getView().toggleBulletVisibility((viewHolder.getView().viewBulletCounter.getVisibility() == View.VISIBLE));
						}
					};
			// Stored before observe so that the next refresh of this same view finds this observer
			// and removes it.
			BAG_OBSERVERS.put(viewHolder.getView(), new WeakReference<Observer<List<GBBagVariant>>>(bagObserver));
			// LiveData delivers its latest value, if one has been set, once the owner is at least
			// started, so the bullet is filled without waiting for a change to the bag.
			GBCommerceModuleManager.getInstance().getBridgeImplementation().getBagModule().getLiveBagListVariants().observe(
					(LifecycleOwner)viewHolder.getView().getContext(),
					bagObserver
            );
				
			}
		}
}
