/*
 * Fills a TwitterListPhotoCell with one tweet: author, content, age and picture. Params come from
 * the section through getUIParameters and are applied in initCell. refreshCell binds the data and
 * picks the borders and divider from the row's position.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell.TwitterListPhotoCellUIParams;

/**
 * Binds one tweet to a TwitterListPhotoCell: author, text, age and the author's picture.
 */
public class TwitterListPhotoIndicator extends GBRecyclerViewIndicator<TwitterListPhotoCell, GBTwitter, TwitterListPhotoCellUIParams> {

    public TwitterListPhotoIndicator(GBTwitter tweet) {
        super(tweet);
    }

    @Override
    public TwitterListPhotoCell getViewCell(Context context, ViewGroup parent) {
        return new TwitterListPhotoCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TwitterListPhotoCell> holder, TwitterListPhotoCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TwitterListPhotoCell> holder, GBBaseRecyclerAdapter adapter, TwitterListPhotoCellUIParams params, int position, int columnPosition) {
        TwitterListPhotoCell cell = holder.getView();
        GBTwitter tweet = getObjectData();
        cell.getAuthorView().setText(tweet.getAuthor());
        cell.getPostContentView().setText(tweet.getContent());
        cell.getDateView().setText(tweet.getAgoString());
        // Unlike the classic row, the picture here is always loaded, with mDefaultBitmap as the
        // default image.
        DataManager.instance().loadItemImage(tweet.getThumbnail(), cell.getThumbnailView(), params.mDefaultBitmap);
        // Example: a single row is both first and last, so with top and bottom margins it shows
        // both borders and, by the next line, no divider.
        cell.showBorders(params.mMarginLeft > 0, position == 0 && params.mMarginTop > 0, params.mMarginRight > 0, position == adapter.getGBItemsCount() - 1 && params.mMarginBottom > 0);
        cell.showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public TwitterListPhotoCellUIParams getUIParameters(String sectionId) {
        return new TwitterListPhotoCellUIParams().generateParameters(sectionId);
    }
}
