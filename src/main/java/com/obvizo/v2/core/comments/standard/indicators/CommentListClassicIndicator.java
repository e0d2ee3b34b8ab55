/*
 * Tells the recycler base adapter how to show one comment: getViewCell creates the
 * CommentListCell, initCell applies the UI parameters built by getUIParameters, and refreshCell
 * fills the cell with the wrapped comment and those parameters.
 */
package com.obvizo.v2.core.comments.standard.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.views.CommentListCell;
import com.obvizo.v2.core.comments.standard.views.CommentListCell.CommentsListCellUIParameters;
import com.obvizo.v2.core.data.models.content.GBComment;

/**
 * Binds one comment to a CommentListCell.
 */
public class CommentListClassicIndicator extends GBRecyclerViewIndicator<CommentListCell, GBComment, CommentsListCellUIParameters> {

    public CommentListClassicIndicator(GBComment comment) {
        super(comment);
    }

    @Override
    public CommentListCell getViewCell(Context context, ViewGroup parent) {
        return new CommentListCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommentListCell> holder, CommentsListCellUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommentListCell> holder, GBBaseRecyclerAdapter adapter, CommentsListCellUIParameters uiParams, int position, int columnPosition) {
        // getObjectData gives the comment passed to the constructor; position and column are not
        // used.
        holder.getView().refresh(getObjectData(), uiParams);
    }

    @Override
    public CommentsListCellUIParameters getUIParameters(String sectionId) {
        CommentsListCellUIParameters params = new CommentsListCellUIParameters();
        // The parameters are filled from the settings of the given section before being returned.
        params.generateParameters(sectionId);
        return params;
    }
}
