/*
 * Binds a GBWidgetUser to a WUserBannerClassicCell. getViewCell creates the cell, initCell styles
 * it with the thumbnail format given at construction, and refreshCell fills the name, info
 * subtitle, distance and photo and sets the padding. getUIParameters builds the
 * WUsersBannerClassicCellUIParameters for the widget id of the current data, which is the type
 * initCell casts its parameters to.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUserBannerClassicCell;

public class GBWidgetUserBannerClassicIndicator extends WidgetBaseIndicator {

    /**
     * Passed to the cell's initUI together with the UI parameters. It is set once in the
     * constructor and stays the same for every cell this indicator styles.
     */
    private int mThumbFormat;

    public GBWidgetUserBannerClassicIndicator(GBWidgetItem widgetItem, int thumbFormat) {
        super(widgetItem);
        mThumbFormat = thumbFormat;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WUserBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        WUserBannerClassicCell cell = (WUserBannerClassicCell) holder.itemView;
        // The parameters must be the banner type produced by getUIParameters, or the cast fails.
        cell.initUI((WUserBannerClassicCell.WUsersBannerClassicCellUIParameters)params, mThumbFormat);

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters params, int position, int dataOffset) {
        super.refreshCell(holder, adapter, params, position, dataOffset);
        WUserBannerClassicCell cell = (WUserBannerClassicCell) holder.itemView;
        GBUser user = getObjectData().getGbUser();

        // The title is hidden when the display name fails Utils.isStringNonNull, so a missing name
        // leaves no empty row.
        if (Utils.isStringNonNull(user.getDisplayName())) {
            cell.mTitle.setVisibility(View.VISIBLE);
            cell.mTitle.setText(user.getDisplayName());
        } else {
            cell.mTitle.setVisibility(View.GONE);
        }

        // The subtitle is built by filling the widget's info content-type template with this
        // user's tag values. It is computed even when infos are hidden.
        String subtitle = user.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Only mShowInfos decides whether the subtitle is shown; its content is not checked here.
        if (params.mShowInfos) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(subtitle);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        // The distance needs both infos enabled and a distance string that passes the non-null
        // check. If either is missing, the view is removed from layout.
        if (params.mShowInfos && Utils.isStringNonNull(getObjectData().getGbUser().getDistanceString())) {
            cell.mDistance.setVisibility(View.VISIBLE);
            cell.mDistance.setText(getObjectData().getGbUser().getDistanceString());
        } else {
            cell.mDistance.setVisibility(View.GONE);
        }

        // Sets up the loader with the photo URL, target view, fallback bitmap, cache use and
        // fade-in plugin, with loadImage called last after all these options are set.
        GBImageLoader loader = GBImageLoader.Companion.init();
        loader.url(getObjectData().getGbUser().getUrlPhoto());
        loader.displayInto(cell.mImage);
        loader.defaultBitmap(params.mDefaultBitmap);
        loader.useCache();
        loader.addImagePlugin(new FadeDisplayImagePlugin());
        loader.loadImage();

        int defaultMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        // The first padding value is zero unless the widget shows a top border; the other three
        // always use the margin dimension. For example, with a 16px margin and no top border the
        // values are 0, 16, 16, 16.
        cell.setWidgetPadding(widgetItem.showBorderTop() ? defaultMargin : 0, defaultMargin, defaultMargin, defaultMargin);


    }

    @Override
    public WUserBannerClassicCell.WUsersBannerClassicCellUIParameters getUIParameters(String sectionId) {
        WUserBannerClassicCell.WUsersBannerClassicCellUIParameters params = new WUserBannerClassicCell.WUsersBannerClassicCellUIParameters();
        params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return params;
    }

    @Override
    public GBWidgetUser getObjectData() {
        // Narrows the base data type, so the data bound to this indicator must be a GBWidgetUser.
        return (GBWidgetUser) super.getObjectData();
    }

}
