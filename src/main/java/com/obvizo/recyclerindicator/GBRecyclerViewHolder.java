/*
 * Wraps one RecyclerView cell view of type V and records which GBRecyclerViewIndicator it was last
 * bound to. The setter is package-private, so only classes of this package can change that link.
 * Callers outside the package can only read it.
 */
package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one cell view and the indicator it was last bound to.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private GBRecyclerViewIndicator mCurrentRecyclerViewIndicator;

    public GBRecyclerViewHolder(V view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        return (V) itemView;
    }

    public GBRecyclerViewIndicator getCurrentRecyclerViewIndicator() {
        return mCurrentRecyclerViewIndicator;
    }

    void setCurrentRecyclerViewIndicator(GBRecyclerViewIndicator indicator) {
        mCurrentRecyclerViewIndicator = indicator;
    }
}
