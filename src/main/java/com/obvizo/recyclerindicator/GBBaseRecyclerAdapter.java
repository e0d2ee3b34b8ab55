/*
 * Keeps a flat list of indicators, one per row, and maps each to a view type by its class and UI
 * parameters id, remembering one indicator per type to create cells. Binding looks up the row's
 * indicator, its cached UI parameters and its grid column, then lets the indicator fill the cell.
 * A grid of 60 spans, sized by each indicator's width, serves both orientations. Cells that
 * implement OnActivityLifecycleMethod are tracked from creation or binding until recycling, so
 * lifecycle calls can be forwarded to them.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of a GBRecyclerView: it holds a list of indicators (one per item), gives each kind of
 * indicator its own view type, keeps the UI parameters per getUIParamsId and lets the indicators
 * create and bind the cells.
 *
 * @param <T> the type of the data given to addListData
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder<?>> {

    /**
     * Spans of a row: a cell takes getViewWidth() of them (at most 1 / getGBColumnsCount()).
     */
    static final int SPANS = 60;

    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT
    }

    public enum ActivityLifeCycleMethod {
        ONCREATE, ONSTART, ONRESUME, ONPAUSE, ONSTOP, ONDESTROY, ONSAVEINSTANCESTATE, ONLOWMEMORY
    }

    /**
     * A cell that needs the activity lifecycle (a map view...).
     */
    public interface OnActivityLifecycleMethod {
        void onActivityMethodCalled(ActivityLifeCycleMethod method, Bundle bundle);
    }

    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
    }

    private final GBBaseAdapterConfigs mConfigs;
    private final String mSectionId;
    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
    /**
     * Maps the class name plus the UI parameters id to the view type given to that pair.
     */
    private final Map<String, Integer> mViewTypes = new HashMap<>();
    /**
     * Maps each view type to the last indicator seen with it, which onCreateViewHolder uses as
     * factory; it is never cleared, so types keep their numbers across resets.
     */
    private final Map<Integer, GBRecyclerViewIndicator> mViewTypeIndicators = new HashMap<>();
    /**
     * UI parameters per getUIParamsId, built once and dropped when the list is replaced or reset.
     */
    private final Map<String, BaseUIParameters> mUIParameters = new HashMap<>();
    /**
     * Created or bound cells that implement OnActivityLifecycleMethod.
     */
    private final List<OnActivityLifecycleMethod> mLifecycleListeners = new ArrayList<>();
    private OnClickRecyclerAdapterViewListener mOnClickListener;

    final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Capped at one column's share; e.g. with 3 columns a width of 1 becomes 1/3, that is
            // 20 of 60 spans, while 0.25 stays at 15 spans.
            float width = Math.min(mIndicators.get(position).getViewWidth(), 1f / getGBColumnsCount());
            // Clamped to 1..SPANS so that a zero or oversized width still gives a valid span.
            return Math.max(1, Math.min(SPANS, Math.round(width * SPANS)));
        }
    };

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        mConfigs = configs;
        mSectionId = sectionId;
    }

    /**
     * Turns the data into indicators and gives them to addGBListIndicators.
     */
    public abstract void addListData(List<T> listData, boolean cleanListBefore);

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    public abstract int getGBColumnsCount();

    /**
     * @param cleanListBefore true to replace the current items, false to append
     */
    public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> indicators, boolean cleanListBefore) {
        // Clearing also drops the cached UI parameters, so the new items get them built again.
        if (cleanListBefore) {
            mIndicators.clear();
            mUIParameters.clear();
        }
        for (GBRecyclerViewIndicator indicator : indicators) {
            // The type the indicator already carries is kept when it is registered to an indicator
            // of the same class.
            GBRecyclerViewIndicator known = mViewTypeIndicators.get(indicator.getViewType());
            if (known == null || known.getClass() != indicator.getClass()) {
                String key = indicator.getClass().getName() + "|" + indicator.getUIParamsId();
                // With reuse off, a fresh type is made, so these cells never share a view holder
                // pool with other indicators.
                Integer viewType = indicator.isViewAllowedReuse() ? mViewTypes.get(key) : null;
                if (viewType == null) {
                    // Types are assigned 1, 2, 3 and so on with no gaps, so size() + 1 is always
                    // unused; e.g. after types 1 and 2, the next new key gets 3.
                    viewType = mViewTypeIndicators.size() + 1;
                    mViewTypes.put(key, viewType);
                }
                indicator.setViewType(viewType);
            }
            // Overwrites the previous factory for this type with this indicator.
            mViewTypeIndicators.put(indicator.getViewType(), indicator);
            mIndicators.add(indicator);
        }
        notifyDataSetChanged();
    }

    public void removeListIndicatorsAtIndex(int index, boolean notify) {
        // An index out of range throws; with notify false, the caller must notify the change
        // itself.
        mIndicators.remove(index);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void resetContent() {
        mIndicators.clear();
        mUIParameters.clear();
        notifyDataSetChanged();
    }

    public int getGBItemsCount() {
        return mIndicators.size();
    }

    public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
        return mIndicators.get(position);
    }

    /**
     * @return the index in the indicators list of an adapter position (the same: the adapter adds
     * no rows of its own)
     */
    public int getGBListIndicatorPosition(int adapterPosition) {
        return adapterPosition;
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Forwards an activity lifecycle call to the created cells that need it.
     */
    public void callActivityLifecycleMethodListeners(ActivityLifeCycleMethod method, Bundle bundle) {
        // Only tracked cells, that is cells created or bound and not yet recycled, get the call.
        for (OnActivityLifecycleMethod listener : mLifecycleListeners) {
            listener.onActivityMethodCalled(method, bundle);
        }
    }

    RecyclerView.LayoutManager createLayoutManager(Context context) {
        // A plain list is this grid with every cell taking all SPANS spans.
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPANS, mConfigs.mLayoutManagerOrientation, false);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        return layoutManager;
    }

    @SuppressWarnings("unchecked")
    private BaseUIParameters getUIParameters(GBRecyclerViewIndicator indicator) {
        String id = indicator.getUIParamsId();
        // Cached by id: the first indicator seen with an id builds the parameters for all
        // indicators with that id in this section.
        BaseUIParameters parameters = mUIParameters.get(id);
        if (parameters == null) {
            parameters = indicator.getUIParameters(mSectionId);
            mUIParameters.put(id, parameters);
        }
        return parameters;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GBRecyclerViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mViewTypeIndicators.get(viewType);
        // Built by the type's registered indicator, which may differ from the one later bound to
        // the cell.
        View view = indicator.getViewCell(parent.getContext(), parent);
        if (view.getLayoutParams() == null) {
            // Cells fill the list width (or, in a horizontal list, the page).
            boolean vertical = mConfigs.mLayoutManagerOrientation == RecyclerView.VERTICAL;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (view instanceof OnActivityLifecycleMethod) {
            mLifecycleListeners.add((OnActivityLifecycleMethod) view);
        }
        GBRecyclerViewHolder<View> holder = new GBRecyclerViewHolder<>(view);
        // initCell runs once per holder with the parameters of the type's indicator; refreshCell
        // below runs on every bind.
        indicator.initCell(holder, getUIParameters(indicator));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull final GBRecyclerViewHolder<?> holder, int position) {
        final GBRecyclerViewIndicator indicator = mIndicators.get(position);
        holder.setCurrentRecyclerViewIndicator(indicator);
        // A recycled cell was dropped from the listeners, so it is added back when bound again;
        // contains avoids a duplicate.
        if (holder.itemView instanceof OnActivityLifecycleMethod && !mLifecycleListeners.contains(holder.itemView)) {
            mLifecycleListeners.add((OnActivityLifecycleMethod) holder.itemView);
        }
        if (mOnClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The indicator is fixed at bind time, but the position is read at click time,
                    // so moves since binding are seen.
                    mOnClickListener.onItemClick(view, indicator, holder.getAdapterPosition());
                }
            });
        }
        BaseUIParameters parameters = getUIParameters(indicator);
        // The start span divided by the cell's span gives the column; e.g. a 20-span cell starting
        // at span 40 is in column 2.
        int column = mSpanSizeLookup.getSpanIndex(position, SPANS) / mSpanSizeLookup.getSpanSize(position);
        indicator.refreshCell(holder, this, parameters, position, column);
        // refreshCell and then onPostRefreshCell, in that order and with the same arguments.
        indicator.onPostRefreshCell(holder, this, parameters, position, column);
    }

    @Override
    public void onViewRecycled(@NonNull GBRecyclerViewHolder<?> holder) {
        super.onViewRecycled(holder);
        if (holder.itemView instanceof OnActivityLifecycleMethod) {
            // Stops lifecycle calls to a cell that no longer shows a row.
            mLifecycleListeners.remove(holder.itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mIndicators.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }
}
