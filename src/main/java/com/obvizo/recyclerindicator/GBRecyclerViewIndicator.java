/*
 * Describes one adapter item separately from its cell. It carries the item data D and tells the
 * adapter which view type and what part of the row width it needs. It also builds, initialises and
 * refreshes a cell of type V with UI parameters P. For each cell the calls come in order:
 * getViewCell creates the view, initCell runs once on it, then refreshCell and onPostRefreshCell
 * run on every bind. The data is fixed by the constructor, since it has no setter. View type,
 * width and rank are set from outside after construction.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a GBBaseRecyclerAdapter: it holds the item data, creates its cell (V), initialises
 * the cell once with the UI parameters (P) and refreshes it each time it is bound.
 *
 * @param <V> the cell view
 * @param <D> the item data
 * @param <P> the UI parameters of the cell
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P extends BaseUIParameters> {

    private D mObjectData;
    private int mViewType;
    /**
     * Defaults to 1, the full row, so an indicator that never calls setViewWidth takes a whole
     * row.
     */
    private float mViewWidth = 1f;
    private int mRankPositionList;
    private int mRankChildListPosition;
    private String mGroupId;

    public GBRecyclerViewIndicator() {
    }

    public GBRecyclerViewIndicator(D objectData) {
        mObjectData = objectData;
    }

    public abstract V getViewCell(Context context, ViewGroup parent);

    /**
     * Called once, when the cell is created.
     */
    public abstract void initCell(GBRecyclerViewHolder<V> viewHolder, P uiParameters);

    /**
     * Called each time the cell is bound to this indicator.
     *
     * @param position       position in the adapter
     * @param columnPosition column of the cell in its row (0 in a single column list)
     */
    public abstract void refreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter adapter, P uiParameters, int position, int columnPosition);

    /**
     * Called right after refreshCell.
     */
    public void onPostRefreshCell(GBRecyclerViewHolder<V> viewHolder, GBBaseRecyclerAdapter adapter, P uiParameters, int position, int columnPosition) {
    }

    /**
     * Builds the UI parameters; the adapter passes its section id and keeps the result for every
     * indicator with the same getUIParamsId.
     */
    public abstract P getUIParameters(String sectionId);

    /**
     * Defaults to the view type as text, so all indicators of one view type share one set of UI
     * parameters; for example, view type 3 gives the key "3". Override it when the same view type
     * needs different parameters.
     */
    public String getUIParamsId() {
        return String.valueOf(getViewType());
    }

    public D getObjectData() {
        return mObjectData;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /**
     * @return the part of the row width the cell takes (1 = whole row, 0.5 = half)
     */
    public float getViewWidth() {
        return mViewWidth;
    }

    public void setViewWidth(float viewWidth) {
        mViewWidth = viewWidth;
    }

    /**
     * @return false when the cell must not be reused by another indicator
     */
    public boolean isViewAllowedReuse() {
        return true;
    }

    public int getRankPositionList() {
        return mRankPositionList;
    }

    public void setRankPositionList(int rankPositionList) {
        mRankPositionList = rankPositionList;
    }

    public void setRankChildListPosition(int rankChildListPosition) {
        mRankChildListPosition = rankChildListPosition;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }
}
