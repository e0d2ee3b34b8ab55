/*
 * Base for the menu element indicators: it keeps an element and a browsing mode, and every
 * parameter lookup goes through that mode. getUIParameters ignores the section id and uses the
 * mode instead. refreshCell sets or clears the click handler on each bind. getStaticView builds a
 * view holder and its parameters once, then refreshes them on every call. Subclasses read the
 * clickable, selected and last-in-group flags during refresh, so these flags must be set before
 * the cell is bound or refreshed.
 */
package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Indicator of a menu element. It is either bound in a menu list or, through getStaticView, gives
 * a view of its own to a menu container; a click on the cell reports its element to the listener.
 */
public abstract class GBBaseBrowsingElementIndicator<V extends View, E extends GBBaseBrowsingElementItem, P extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> extends GBRecyclerViewIndicator<V, E, P> {

    /**
     * Receives the indicator's element, which can be null for an indicator built without one, such
     * as the list gap.
     */
    public interface OnElementIndicatorClickListener {
        void onClick(GBBaseBrowsingElementItem item);
    }

    /**
     * UI parameters of the menu cells, built from the browsing settings of a mode.
     */
    public abstract static class AbsBrowsingIndicatorUIParameters extends BaseUIParameters {
    }

    /**
     * Fixed at construction and used by every parameter lookup; the gap indicator passes null.
     */
    private final BrowsingSettings.GBBrowsingModeType mBrowsingModeType;
    protected OnElementIndicatorClickListener onElementIndicatorClickListener;
    /**
     * Read only inside refreshCell, so a change takes effect at the next bind or refresh.
     */
    private boolean mIsClickable = true;
    private boolean mIsSelected;
    private boolean mIsTheLastInTheGroup;
    /**
     * Both stay null until the first getStaticView call, and refreshStaticView does nothing before
     * that.
     */
    private GBRecyclerViewHolder<V> mStaticViewHolder;
    private P mStaticUIParameters;

    public GBBaseBrowsingElementIndicator(E objectData, BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(objectData);
        mBrowsingModeType = browsingModeType;
    }

    /**
     * Subclasses build the cell parameters for one mode here; the section-based overload below
     * forwards to it.
     */
    public abstract P getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType);

    /**
     * Typed again so that code holding a raw indicator still sees an element.
     */
    @Override
    public E getObjectData() {
        return super.getObjectData();
    }

    @Override
    public P getUIParameters(String sectionId) {
        // The section id is ignored, so every section gets the parameters of the mode given at
        // construction.
        return getUIParameters(mBrowsingModeType);
    }

    /**
     * Header, body and footer cells of one kind get their own parameters.
     */
    @Override
    public String getUIParamsId() {
        // The location is appended in its string form; with a null element an empty string is
        // appended, so all such cells of one class share the bare class name as their id.
        return getClass().getName() + (getObjectData() != null ? getObjectData().getBrowsingElementLocation() : "");
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter adapter, P uiParameters, int position, int rankSection) {
        // The listener is replaced on every bind because holders are reused; a non-clickable cell
        // gets null, so a recycled view never keeps the handler of a previous cell.
        viewHolder.getView().setOnClickListener(!mIsClickable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, not at bind time, so a listener set after
                // binding still receives clicks.
                if (onElementIndicatorClickListener != null) {
                    onElementIndicatorClickListener.onClick(getObjectData());
                }
            }
        });
    }

    /**
     * @return the view of this element outside of a list, built on the first call.
     */
    public V getStaticView(Context context) {
        // The first call builds the holder with a null parent, takes the parameters for the mode
        // and initializes the cell; later calls reuse all three.
        if (mStaticViewHolder == null) {
            mStaticViewHolder = new GBRecyclerViewHolder<>(getViewCell(context, null));
            mStaticUIParameters = getUIParameters(mBrowsingModeType);
            initCell(mStaticViewHolder, mStaticUIParameters);
        }
        refreshStaticView(context);
        return mStaticViewHolder.getView();
    }

    public void refreshStaticView(Context context) {
        if (mStaticViewHolder != null) {
            // A null adapter and section rank 0 are passed, so any subclass refreshCell used here
            // must not depend on the adapter.
            refreshCell(mStaticViewHolder, null, mStaticUIParameters, getRankPositionList(), 0);
        }
    }

    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener listener) {
        onElementIndicatorClickListener = listener;
    }

    public void setClickable(boolean clickable) {
        mIsClickable = clickable;
    }

    public boolean isSelectedItem() {
        return mIsSelected;
    }

    public void setSelectedElement(boolean selected) {
        // Only stored; callers refresh the cell afterwards so that a subclass can show the change.
        mIsSelected = selected;
    }

    public boolean isTheLastInTheGroup() {
        return mIsTheLastInTheGroup;
    }

    public void setTheLastInTheGroup(boolean isTheLastInTheGroup) {
        // Subclasses read this during refresh, for example to hide the bottom separator of a
        // group's last row.
        mIsTheLastInTheGroup = isTheLastInTheGroup;
    }
}
