/*
 * Same flow as the classic list, but with picture tiles. addListData keeps only GBUser objects,
 * wraps each one in a UserTileIndicator and gives them to the base adapter, which inflates and
 * fills the tiles. A fill reads only the section's name font, so tiles get no background color and
 * no infos line.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of a section as a grid of pictures with their names: three columns on wide screens, two
 * otherwise.
 */
public class UsersListGridRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private final String mSectionId;
    /**
     * Chosen by the caller and fixed for the adapter's life; it sets the column count.
     */
    private final boolean mBigItems;

    public UsersListGridRecyclerAdapter(Context context, String sectionId, String sortingName, boolean bigItems) {
        super(context, sectionId);
        mSectionId = sectionId;
        mBigItems = bigItems;
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Entries that aren't GBUser are dropped, and an empty list adds no tile.
        for (Object object : list) {
            if (object instanceof GBUser) {
                indicators.add(new UserTileIndicator((GBUser) object, mSectionId));
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // Example: bigItems true gives 3 tiles per row, false gives 2.
        return mBigItems ? 3 : 2;
    }

    /**
     * The tile of one user, also used by the search results.
     */
    public static class UserTileIndicator extends GBRecyclerViewIndicator<View, GBUser, BaseUIParameters> {

        /**
         * Kept per tile because the static indicator cannot read the adapter's section field.
         */
        private final String mSectionId;

        public UserTileIndicator(GBUser user, String sectionId) {
            super(user);
            mSectionId = sectionId;
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            // Inflated without attaching, because the recycler adds the cell itself.
            return LayoutInflater.from(context).inflate(R.layout.users_list_grid_cell, parent, false);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> viewHolder, BaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int columnPosition) {
            // Every bind rewrites the name text, its font and the picture, so a recycled tile
            // shows only its new user.
            View cell = viewHolder.getView();
            GBSettingsFont nameFont = Settings.getGbsettingsSectionsNamefont(mSectionId);
            TextView name = cell.findViewById(R.id.users_cell_name);
            name.setTypeface(nameFont.getTypeFace());
            name.setTextSize(nameFont.getSize());
            name.setTextColor(nameFont.getColor());
            name.setText(getObjectData().getDisplayName());
            // The picture view is cast to ImageView for the shared DataManager image loader.
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), (ImageView) cell.findViewById(R.id.users_cell_picture), null);
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            return new BaseUIParameters();
        }
    }
}
