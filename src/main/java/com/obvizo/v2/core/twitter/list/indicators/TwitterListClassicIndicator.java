/*
 * Fills a TwitterListClassicCell with one tweet. initCell styles the cell with params that
 * getUIParameters builds for the section. refreshCell writes the texts, loads the picture when the
 * params ask for it, and sets the borders and divider from the row's place in the adapter.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell.TwitterListClassicCellUIParams;

/**
 * Binds one tweet to a TwitterListClassicCell: author, text, age and the author's picture.
 */
public class TwitterListClassicIndicator extends GBRecyclerViewIndicator<TwitterListClassicCell, GBTwitter, TwitterListClassicCellUIParams> {

    public TwitterListClassicIndicator(GBTwitter tweet) {
        super(tweet);
    }

    @Override
    public TwitterListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new TwitterListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TwitterListClassicCell> holder, TwitterListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TwitterListClassicCell> holder, GBBaseRecyclerAdapter adapter, TwitterListClassicCellUIParams params, int position, int columnPosition) {
        TwitterListClassicCell cell = holder.getView();
        GBTwitter tweet = getObjectData();
        cell.getAuthorView().setText(tweet.getAuthor());
        cell.getPostContentView().setText(tweet.getContent());
        cell.getDateView().setText(tweet.getAgoString());
        // The picture is loaded only when mShowPhoto is set, with mDefaultBitmap passed as the
        // default image.
        if (params.mShowPhoto) {
            DataManager.instance().loadItemImage(tweet.getThumbnail(), cell.getThumbnailView(), params.mDefaultBitmap);
        }
        // Side borders follow the side margins. The top border shows only on the first row when
        // there is a top margin, and the bottom border only on the last row when there is a bottom
        // margin. Example: with 3 rows and all margins 8, row 0 gets left, top and right, and row
        // 2 gets left, right and bottom.
        cell.showBorders(params.mMarginLeft > 0, position == 0 && params.mMarginTop > 0, params.mMarginRight > 0, position == adapter.getGBItemsCount() - 1 && params.mMarginBottom > 0);
        // Every row but the last gets a divider.
        cell.showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public TwitterListClassicCellUIParams getUIParameters(String sectionId) {
        return new TwitterListClassicCellUIParams().generateParameters(sectionId);
    }
}
