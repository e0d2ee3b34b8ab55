/*
 * Turns a section's users into single-column rows for the shared recycler adapter base.
 * addListData keeps only GBUser objects, wraps each one in a UserRowIndicator and hands them to
 * the base. The base then asks each indicator for its cell view and tells it to fill that view.
 * Every fill reads the section's fonts and colors from Settings, so a settings change shows on the
 * next bind.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of a section as rows: round picture, name and the infos line of the section.
 */
public class UsersListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * The section whose settings style every row; it is passed on to each indicator.
     */
    private final String mSectionId;

    public UsersListClassicRecyclerAdapter(Context context, String sectionId, String sortingName) {
        super(context, sectionId);
        mSectionId = sectionId;
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Anything that isn't a GBUser is skipped, so a mixed list adds rows for its users only;
        // an empty list still reaches the base.
        for (Object object : list) {
            if (object instanceof GBUser) {
                indicators.add(new UserRowIndicator((GBUser) object, mSectionId));
            }
        }
        // The cleanListBefore flag is forwarded unchanged to the base along with the new rows.
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    /**
     * The row of one user, also used by the search results.
     */
    public static class UserRowIndicator extends GBRecyclerViewIndicator<View, GBUser, BaseUIParameters> {

        /**
         * Kept per row because a static nested class cannot reach the adapter's own section field.
         */
        private final String mSectionId;

        public UserRowIndicator(GBUser user, String sectionId) {
            super(user);
            mSectionId = sectionId;
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            // Inflated with attachToRoot set to false, because the recycler attaches the cell
            // itself.
            return LayoutInflater.from(context).inflate(R.layout.users_list_classic_cell, parent, false);
        }

        /**
         * Nothing is set up once here; all styling happens in refreshCell on every bind.
         */
        @Override
        public void initCell(GBRecyclerViewHolder<View> viewHolder, BaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int columnPosition) {
            // Every bind sets every property of the cell, so a recycled cell shows nothing left
            // over from the user it held before.
            View cell = viewHolder.getView();
            GBSettingsFont nameFont = Settings.getGbsettingsSectionsNamefont(mSectionId);
            GBSettingsFont infosFont = Settings.getGbsettingsSectionsInfosfont(mSectionId);
            cell.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            TextView name = cell.findViewById(R.id.users_cell_name);
            name.setTypeface(nameFont.getTypeFace());
            name.setTextSize(nameFont.getSize());
            name.setTextColor(nameFont.getColor());
            name.setText(getObjectData().getDisplayName());
            TextView infos = cell.findViewById(R.id.users_cell_infos);
            infos.setTypeface(infosFont.getTypeFace());
            infos.setTextSize(infosFont.getSize());
            infos.setTextColor(infosFont.getColor());
            // The section's infos content type setting chooses what the subtitle shows, and the
            // user object formats it.
            infos.setText(getObjectData().formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfosContentType(mSectionId)));
            RoundedImageView avatar = cell.findViewById(R.id.users_cell_avatar);
            avatar.setImageRadius(1f);
            // The photo URL goes to the shared DataManager, which fills the round avatar view.
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), avatar, null);
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            // Default parameters; neither initCell nor refreshCell reads them.
            return new BaseUIParameters();
        }
    }
}
