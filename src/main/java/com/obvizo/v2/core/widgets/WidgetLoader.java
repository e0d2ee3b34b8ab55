/*
 * Base for loaders that turn one widget's settings into a list of GBWidgetItem and report the
 * result to a listener. The full constructor stores the id, listener and context, reads the parent
 * section id, and then calls selfInit; Java runs subclass field initializers only after it
 * returns, so selfInit cannot rely on them. Subclasses build items in buildGBWidgetItems and
 * report through notifyDataRefreshed or notifyDataNotRetrieved, which do nothing without a
 * listener. addHeaderWidgetItem prepends a header item whose click navigates to the parent
 * section.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public abstract class WidgetLoader {

    protected String mWidgetId;
    protected WidgetLoaderListener mWidgetWidgetLoaderListener;
    /**
     * Zero until a subclass sets it, typically in selfInit.
     */
    protected int mNbItems = 0;
    protected String mParentSectionWidgetId;
    protected boolean mIsFirstWidget = false;
    /**
     * Starts true, so cells follow the translucent navbar rule unless told otherwise.
     */
    protected boolean mIsNavbarTranslucent = true;
    /**
     * This list object itself is handed to the listener, so the listener sees later changes made
     * by the loader.
     */
    protected List<GBWidgetItem> mWidgetItems = new ArrayList<GBWidgetItem>();
    protected Context mContext;
    /**
     * Starts true; subclasses may recompute it in selfInit.
     */
    protected boolean mStandalone = true;

    /**
     * Leaves id, listener and context null and does not call selfInit.
     */
    public WidgetLoader() {
        super();
    }

    public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
        super();
        mWidgetId = widgetId;
        mWidgetWidgetLoaderListener = listener;
        mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
        mContext = context;
        // Called last so the subclass can read the id, listener, context and parent section id set
        // above.
        selfInit();
    }

    protected void notifyDataRefreshed() {
        if(mWidgetWidgetLoaderListener != null){
            mWidgetWidgetLoaderListener.onWidgetItemsBuilt(mWidgetItems, mWidgetId);
        }
    }

    protected void notifyDataNotRetrieved() {
        if(mWidgetWidgetLoaderListener != null){
            mWidgetWidgetLoaderListener.onWidgetItemsNotRetrieved(mWidgetId);
        }
    }

    public void startActivityWithAnim(Intent intent,int animationEntering,int animationExiting){
        mContext.startActivity(intent);
        // A context that is not an Activity starts the intent but gets no transition animation.
        if(mContext instanceof Activity){
            ((Activity)mContext).overridePendingTransition(animationEntering,animationExiting);
        }
    }

    /**
     * Indicate if this widget is the first one of the list
     * @param isFirstWidget true if it's the first widget, false otherwise
     */
    public void setIsFirstWidget(boolean isFirstWidget){
        mIsFirstWidget = isFirstWidget;
    }

    /**
     * Indicate if the cells shall follow the "begin under the navbar" rule of a translucent navbar
     * @param isNavbarTranslucent true if the navbar is considered translucent
     */
    public void setIsNavbarTransparent(boolean isNavbarTranslucent){
        mIsNavbarTranslucent = isNavbarTranslucent;
    }

    public boolean isStandalone(){
        return mStandalone;
    }

    /**
     * Adds the header of the widget at the top of the list of widgets
     * @param onlyVerticalMargins if true, only the vertical margins are applied to the header
     */
    protected void addHeaderWidgetItem(boolean onlyVerticalMargins){
        List<GBWidgetItem> widgetItems = mWidgetItems;

        // Inserted at index 0 so the header comes before every item; each call adds another header
        // and nothing checks for an existing one.
        widgetItems.add(0, new GBWidgetHeader.Builder(mWidgetId,1)
                .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(mWidgetId))
                .setOnlyVerticalMargins(onlyVerticalMargins)
                .setSpanWidth(1f)
                .setShowBorderTop(applyTopBorderToHeader())
                .setShoulApplyMarginTop(true)
                .setId("Header_"+mWidgetId)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click does nothing unless the parent section id is valid and header
                        // clicks are enabled for this widget.
                        if (Utils.isStringValid(mParentSectionWidgetId) && WidgetsSettings.getGbsettingsWidgetsHeaderClickenabled(mWidgetId)) {
                            String subSectionId = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(mWidgetId);

                            // Builds a deep link of the form scheme +
                            // "section=<parent>&cat=<index>" and passes the same section and index
                            // to navigation.
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + getWidgetSubCategoryIndex(subSectionId), null), mParentSectionWidgetId, getWidgetSubCategoryIndex(subSectionId));

                        }
                    }
                })
                .build());
    }

    /**
     * Returns the position of the subsection whose category_index equals subSectionId; with three
     * subsections where only the third matches, the result is "2". The loop never breaks, so the
     * last match wins, and with no match or no subsections the result is "0".
     */
    private String getWidgetSubCategoryIndex(String subSectionId){
        String categoryIndex = "0";
        String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
        JsonNode subsections = Settings.getGbsettingsSectionsSubsections(sectionId);
        if(subsections != null){
            int size = subsections.size();
            for(int i = 0; i < size; i++){
                String gbsettingsSubsectionsIndex = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, i).getParams().get("category_index");
                if (gbsettingsSubsectionsIndex != null && gbsettingsSubsectionsIndex.equals(subSectionId)) {
                    categoryIndex = Integer.toString(i);
                }
            }
        }
        return categoryIndex;
    }

    public abstract void buildGBWidgetItems();

    /**
     * Invoked from the full constructor, before any subclass constructor body runs.
     */
    public abstract void selfInit();

    /**
     * Decides whether the header item shows a top border.
     */
    protected abstract boolean applyTopBorderToHeader();

    /**
     * Receives either the built items or a failure signal, each tagged with the widget id.
     */
    public interface WidgetLoaderListener {
        void onWidgetItemsBuilt(List<GBWidgetItem> widgetItems, String widgetId);
        void onWidgetItemsNotRetrieved(String widgetId);
    }

}
