/*
 * Binds one store to a list row. The row is a TextView inflated from companion_store_list_cell,
 * and every bind writes the store's id into it.
 */
package com.obvizo.redux.companionapp.core.stores.list.indicators;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.redux.BaseStoreManagement;
import com.obvizo.redux.R;

/**
 * Row of the store list: the store id.
 */
public class StoreListIndicator extends GBRecyclerViewIndicator<TextView, BaseStoreManagement<?, ?>, BaseUIParameters> {

    public StoreListIndicator(BaseStoreManagement<?, ?> store) {
        super(store);
    }

    @Override
    public TextView getViewCell(Context context, ViewGroup parent) {
        // The cast requires the layout's root to be a TextView. parent supplies the layout params,
        // and attachToRoot is false because the RecyclerView adds the cell itself.
        return (TextView) LayoutInflater.from(context).inflate(R.layout.companion_store_list_cell, parent, false);
    }

    /**
     * There is nothing to set up once, since the text depends on the store and is written on every
     * bind.
     */
    @Override
    public void initCell(GBRecyclerViewHolder<TextView> viewHolder, BaseUIParameters uiParameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TextView> viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int columnPosition) {
        viewHolder.getView().setText(getObjectData().getStoreId());
    }

    @Override
    public BaseUIParameters getUIParameters(String sectionId) {
        return new BaseUIParameters();
    }
}
