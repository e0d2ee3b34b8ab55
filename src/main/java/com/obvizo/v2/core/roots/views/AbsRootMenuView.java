package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This base view is used to display a menu, the implementation of such menu should be taken care of by subclasses
 */
public abstract class AbsRootMenuView extends RelativeLayout {

    /**
     * Holds the only indicator this view treats as selected, so choosing a new one can clear the
     * previous one first.
     */
    private GBBaseBrowsingElementIndicator mCurrentElementIndicatorSelected;

    protected GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;
    /**
     * Keyed by element id and rebuilt from scratch on every indicator pass, so entries from an
     * earlier pass never survive a refresh.
     */
    protected Map<String, GBBaseBrowsingElementIndicator> mMapBrowsingIndicators;

    public AbsRootMenuView(Context context) {
        super(context);
        // Setting the menu clickable makes it consume touches, so they do not fall through to the
        // views behind it.
        setClickable(true);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    /***
     * Public method to initiate a menu
     * @param onElementIndicatorClickListener : the indicator listener
     */
    public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener) {
        initMenuUI(onElementIndicatorClickListener, true);
    }

    /***
     * Public method to initiate a menu
     * @param onElementIndicatorClickListener : the indicator listener
     * @param forceCreateIndicators : is menu's indicators should be draw again
     */
    public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, boolean forceCreateIndicators) {
        // The listener has to be stored before initMenuIndicators runs, because that pass hands
        // this field to every indicator.
        this.onElementIndicatorClickListener = onElementIndicatorClickListener;
        initUI();
        // With false, the map and indicators from the previous pass stay as they are; before any
        // pass at all, the map is still null.
        if (forceCreateIndicators)
            initMenuIndicators();
    }

    /***
     * This refresh the menu and reinject the indicators
     */
    public void refreshMenu() {
        // Rebuilds the map and re-binds the listener without calling initUI again.
        initMenuIndicators();
    }

    /***
     * Initialize the UI layout
     */
    protected abstract void initUI();

    /***
     * Return the menu mode type which is associated to the instance
     * @return : the menu mode type
     */
    protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();

    /***
     * Callback received when the menu is displayed
     */
    public abstract void onShowMenu();

    /***
     * Callback received when the menu is hidden
     */
    public abstract void onHiddingMenu();

    /***
     * When called, indicators has been instanciated and ready to be injected in the UI
     * @param headerListIndicators : the header indicators
     * @param bodyListIndicators : the body indicators
     * @param footerListIndicators : the footer indicators
     * @param rootListIndicators : the root indicators
     */
    protected abstract void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerListIndicators,
                                               List<GBBaseBrowsingElementIndicator> bodyListIndicators,
                                               List<GBBaseBrowsingElementIndicator> footerListIndicators,
                                               List<GBBaseBrowsingElementIndicator> rootListIndicators);

    /***
     * Whenever a new state is applied on the UI
     */
    protected abstract void onRefreshUIElements();

    /***
     * Method to retrieve indicators for all data types and inject them in the menu UI
     */
    private void initMenuIndicators() {

        // Create mapping between elements
        mMapBrowsingIndicators = new HashMap<>();

        // Indicators - headers
        List<GBBaseBrowsingElementIndicator> headerListIndicators = BrowsingIndicatorsManager.getHeaderListIndicators(getGBBrowsingModeType());
        // The manager may return null or empty lists; they are skipped here but still passed on to
        // onAddingIndicators unchanged.
        if (headerListIndicators != null && !headerListIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator mElementIndicator : headerListIndicators) {
                // Indicators without object data have no element id, so they are never mapped or
                // wired to the listener.
                if (mElementIndicator != null && mElementIndicator.getObjectData() != null) {
                    // Element ids are shared across all four sections, so a later section replaces
                    // an earlier entry with the same id. For example, a root indicator would
                    // replace a header indicator that has the same id.
                    mMapBrowsingIndicators.put(mElementIndicator.getObjectData().getElementId(), mElementIndicator);
                    mElementIndicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        // Indicators - bodies
        List<GBBaseBrowsingElementIndicator> bodyListIndicators = BrowsingIndicatorsManager.getBodyListIndicators(getGBBrowsingModeType());
        if (bodyListIndicators != null && !bodyListIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator mElementIndicator : bodyListIndicators) {
                if (mElementIndicator != null && mElementIndicator.getObjectData() != null) {
                    mMapBrowsingIndicators.put(mElementIndicator.getObjectData().getElementId(), mElementIndicator);
                    mElementIndicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        // Indicators - footers
        List<GBBaseBrowsingElementIndicator> footerListIndicators = BrowsingIndicatorsManager.getFooterListIndicators(getGBBrowsingModeType());
        if (footerListIndicators != null && !footerListIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator mElementIndicator : footerListIndicators) {
                if (mElementIndicator != null && mElementIndicator.getObjectData() != null) {
                    mMapBrowsingIndicators.put(mElementIndicator.getObjectData().getElementId(), mElementIndicator);
                    mElementIndicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        // Indicators - root elements
        List<GBBaseBrowsingElementIndicator> rootListIndicators = BrowsingIndicatorsManager.getRootListIndicators(getGBBrowsingModeType());
        if (rootListIndicators != null && !rootListIndicators.isEmpty()) {
            for (GBBaseBrowsingElementIndicator mElementIndicator : rootListIndicators) {
                if (mElementIndicator != null && mElementIndicator.getObjectData() != null) {
                    mMapBrowsingIndicators.put(mElementIndicator.getObjectData().getElementId(), mElementIndicator);
                    mElementIndicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                }
            }
        }

        // A callback whenever indicators lists are computed by manager and ready to be injected in UI
        onAddingIndicators(headerListIndicators, bodyListIndicators, footerListIndicators, rootListIndicators);
    }

    /***
     * Toggle the indicator state by specify its element id
     * @param elementId : the unique id
     * @param mIsMarketingElement : the selection state to apply to the indicator
     */
    public void changeElementIndicatorSelectionState(String elementId, boolean mIsMarketingElement) {
        // Retrieve the indicator with the specified element Id
        GBBaseBrowsingElementIndicator mNewElementIndicatorSelected = mMapBrowsingIndicators.get(elementId);
        if (mNewElementIndicatorSelected != null && mNewElementIndicatorSelected.getObjectData() != null) {

            // Action links should not be selectable
            if (mNewElementIndicatorSelected.getObjectData().getLinkNavigation() != null
                    && !mNewElementIndicatorSelected.getObjectData().getLinkNavigation().getType().isActionLink()) {

                // The previous indicator is cleared first, so at most one indicator is ever marked
                // selected through this method.
                if (mCurrentElementIndicatorSelected != null)
                    mCurrentElementIndicatorSelected.setSelectedElement(false);

                mCurrentElementIndicatorSelected = mNewElementIndicatorSelected;
                // Passing false clears the mark but keeps this indicator as the current one, so
                // the next call still unselects it.
                if (mCurrentElementIndicatorSelected != null)
                    mCurrentElementIndicatorSelected.setSelectedElement(mIsMarketingElement);
            }
        }

        // Refresh the UI states
        refreshUIElements();
    }

    /***
     * Set the element indicator state
     * @param elementId : the unique id
     */
    public void selectElementIndicator(String elementId) {
        changeElementIndicatorSelectionState(elementId, true);
    }

    /***
     * Refresh the UI elements
     */
    public void refreshUIElements() {

        // Before the first indicator pass, only the subclass hook runs.
        if (mMapBrowsingIndicators != null && !mMapBrowsingIndicators.isEmpty()) {
            // The values are copied into a list, so refreshStaticView can run over a snapshot
            // instead of a live view of the map.
            List<GBBaseBrowsingElementIndicator> listElementsIndicators = new ArrayList<>(mMapBrowsingIndicators.values());
            for (GBBaseBrowsingElementIndicator mIndicator : listElementsIndicators) {
                if (mIndicator != null)
                    mIndicator.refreshStaticView(getContext());
            }
        }

        // This is called even when there are no indicators, so subclasses always receive the
        // refresh.
        onRefreshUIElements();
    }
}
