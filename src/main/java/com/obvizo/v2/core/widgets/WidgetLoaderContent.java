package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Loader whose items come from a content source request; results arrive through ItemsListener.
 */
public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

    protected GBContentSource mContentSource;//Content source du widget
    protected boolean mHeaderOnlyVerticalMargins = false ;

    public WidgetLoaderContent() {
        super();
    }

    public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems(){
        GBContentSource parentSectionContentSource = ContentSourceUtils.INSTANCE.getContentSource(mParentSectionWidgetId, -1);
        GBContentSource contentsource = new GBContentSource(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(mWidgetId), "contentSource"), parentSectionContentSource);
        if (!contentsource.hasPerpageValue()) {
            contentsource.setPerpageValue(mNbItems);
        }

        // The isEmpty flag is true only on the first load, before any items exist.
        WidgetsRequestManager.getInstance().retrieveContentDataFromUrl(contentsource.getRequestStringWithSortReplacement(), this, mParentSectionWidgetId, mWidgetItems.isEmpty(), contentsource.useGeoloc());
    }

    @Override
    protected void notifyDataRefreshed() {
        // if the widget has its header enabled, we add it to the list of widgets
        if(WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)  && !mWidgetItems.isEmpty()){
            addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
        }
        super.notifyDataRefreshed();
    }

    //Implementation of ItemsListener
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer dataList) {
        createGBWidgetItemsFromDataList(dataList.items);
    }

    @Override
    public void itemsNotRetrieved() {
        notifyDataNotRetrieved();
    }

    @Override
    public void selfInit(){
        mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
        mContentSource = WidgetsSettings.getGbsettingsWidgetsContentSourceObject(mWidgetId, mParentSectionWidgetId);
        if(!mContentSource.hasPerpageValue()){
            // When the content source has no per-page value, it takes the widget's item count.
            mContentSource.setPerpageValue(mNbItems);
        }
        // Geolocated content is always standalone, even when the widget allows aggregation.
        mStandalone = WidgetsSettings.getGbsettingsWidgetsNotaggregate(mWidgetId) || mContentSource.useGeoloc();
    }

    /**
     * This method allows the implementing class to specify in which case the cell shall begin under the navbar as
     * it starts at y = 0;
     * @param position position of the cell in its grouping if it is grouped with other cells
     * @return true if it begins under navbar
     */
    protected boolean isUnderNavbarEnabled(int position){
        boolean componentHeaderTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int template = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);
        // For the listed templates the cell starts under the navbar whenever the navbar is
        // translucent. Otherwise it does so only for later positions when there is no header title
        // and the section navbar effect is 1.
        switch (template) {
            case 1:
            case 11:
            case 3:
            case 4:
            case 5:
            case 6:
            case 14:
            case 15:
                return mIsNavbarTranslucent || (!componentHeaderTitleEnabled && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && position > 0);

            default:
                // For other templates only the first cell of the first widget starts under the
                // navbar, and only without a header title.
                return mIsFirstWidget && position == 0 && !componentHeaderTitleEnabled;
        }
    }

    //Tells whether the item at the given position is in the last raw
    public boolean isItemPositionInLastRaw(int position, int numDataItems, int numColumns){

        // Example: 7 items in 3 columns make 3 rows, so positions 6 and up are in the last row if
        // the helper rounds up.
        int totalRaws = Utils.calculateTotalNumberRaws(numDataItems, numColumns);
        int currentRaw = Utils.calculateRawPositionOfItem(position, numColumns);
        if(totalRaws == currentRaw + 1){
            return true;
        }
        return false;
    }

    public GBContentSource getContentSource(){
        return mContentSource;
    }

    public abstract void createGBWidgetItemsFromDataList(List<GBItem> dataList);


}
