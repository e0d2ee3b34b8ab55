/*
 * Binds one event to a visual banner cell and sizes the cell according to the widget's border
 * settings. getViewCell and initCell create and style the WEventBannerVisualCell, and refreshCell
 * then loads the image, sets the title, address, date bullet and time, and finally computes widths
 * and padding. When both top and bottom borders are on, the outer content is stretched to the
 * screen width and the padding becomes symmetric. getUIParameters keys its parameters by the
 * inherited widgetItem's id.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerVisualCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerVisualIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiCellParameters, int viewType, int index) {
        // The base bind must run first, because the inherited date, time and bullet fields are
        // read further down.
        super.refreshCell(viewHolder, adapter, uiCellParameters, viewType, index);
        WEventBannerVisualCell eventCell = (WEventBannerVisualCell)viewHolder.itemView;
        GBEvent event = getObjectData().getGbEvent();
        //Image
        GBImageLoader imageLoaderBuilder = GBImageLoader.Companion.init();
        imageLoaderBuilder.url(event.getXLargeThumbnailByDensity());
        imageLoaderBuilder.displayInto(eventCell.mImage);
        imageLoaderBuilder.defaultBitmap(uiCellParameters.mDefaultBitmap);
        imageLoaderBuilder.useCache();
        imageLoaderBuilder.addImagePlugin(new FadeDisplayImagePlugin());
        // loadImage is the final call, after the target, cache and fade plugin have been set.
        imageLoaderBuilder.loadImage();
        String title;
        //Title
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            eventCell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                // For subscribable events the configured title font size is used, falling back to
                // 18 when it is not positive: 0 gives 18, and 16 stays 16.
                int titleFontSize = uiCellParameters.mTitleFont.getSize() > 0 ? uiCellParameters.mTitleFont.getSize() : 18;
                title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
                eventCell.getItemTitleView().configureItem(titleFontSize, title);
            }
            else {
                title = new SpannableString(getObjectData().getGbEvent().getTitle()).toString();
                eventCell.getItemTitleView().configureItem(title);
            }
        }
        else {
            eventCell.getItemTitleView().setVisibility(View.GONE);
        }

        //Address
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiCellParameters.mShowInfos) {
            eventCell.getViewAddressContainer().setVisibility(View.VISIBLE);
            eventCell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
        }
        else {
            eventCell.getViewAddressContainer().setVisibility(View.GONE);
        }

        //Bullet
        eventCell.setDateText(dayEvent, monthEvent, timeText,  mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        //Time
        if (Utils.isStringNonNull(eventTime)) {
            eventCell.getViewTextTexts().setVisibility(View.VISIBLE);
            eventCell.getViewTextTexts().setText(eventTime);
        }
        else {
            eventCell.getViewTextTexts().setVisibility(View.GONE);
        }

        //Borders
        int rightMargin = eventCell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int leftMargin = eventCell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int verticalPadding = eventCell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);
        // Border case: the inner content fills its parent while the outer container is forced to
        // the full screen width; both views have their layout params reassigned so the new width
        // takes effect.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int screenWidth = UiUtils.getScreenDimensions(eventCell.getContext()).x;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) eventCell.getContent().getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            eventCell.getContent().setLayoutParams(params);
            eventCell.invalidate();
            FrameLayout.LayoutParams paramsOuter = (FrameLayout.LayoutParams) eventCell.getWidgetContent().getLayoutParams();
            paramsOuter.width = screenWidth;
            eventCell.getWidgetContent().setLayoutParams(paramsOuter);
            eventCell.invalidate();
            // Within this branch showBorderTop is true, so the left padding is always leftMargin,
            // and the right padding also uses leftMargin, giving (leftMargin, vp, leftMargin, vp).
            eventCell.setWidgetPadding(widgetItem.showBorderTop() ? leftMargin : 0, verticalPadding, leftMargin, verticalPadding);
        }
        else {
            // Without both borders, the right side uses rightMargin, and the left side uses
            // leftMargin only when the top border is shown: top only gives (leftMargin, vp,
            // rightMargin, vp), while bottom only or none gives (0, vp, rightMargin, vp).
            eventCell.setWidgetPadding(widgetItem.showBorderTop() ? leftMargin : 0, verticalPadding, rightMargin, verticalPadding);
        }
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String section) {
        // The id comes from the inherited widgetItem, and the returned object is cast to
        // WEventBannerVisualCell.UIParameters in initCell.
        WEventBannerVisualCell.UIParameters uiParameters = new WEventBannerVisualCell.UIParameters();
        uiParameters.generateWidgetParameters(section, widgetItem.getWidgetId());
        return uiParameters;
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WEventBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiCellParameters) {
        ((WEventBannerVisualCell) viewHolder.itemView).initUI((WEventBannerVisualCell.UIParameters) uiCellParameters);
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Narrows the inherited data object to GBWidgetEvent for the getGbEvent calls above.
        return (GBWidgetEvent) super.getObjectData();
    }
}
