/*
 * Fills one classic bookmark row from a GBItem. It sets the title, an optional info subtitle, a
 * thumbnail with a badge for the media type, borders and the divider, and for videos and sounds a
 * download overlay. refreshCell populates the cell and then hands it to manageDownloadUIWithItem.
 * That method records this indicator as the cell's current binder in a static weak map, cancels
 * its own pending poll and, if the item is queued, starts refreshProgressBarWithDownloadReference.
 * The poll rereads progress every 800 ms on one shared daemon Timer and posts text changes to the
 * UI thread. It stops on 100, -2 or -1, or once the cell has been bound to another indicator.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell.BookmarkListClassicCellUIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * Wraps the single GBItem passed to the constructor, read back through getObjectData.
 */
public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator<BookmarkListClassicCell, GBItem, BookmarkListClassicCellUIParams>
{
    /**
     * One timer shared by every indicator for its progress polls; polls run on its background
     * daemon thread, not the UI thread.
     */
    private static final Timer mTimer = new Timer("progress", true);

    /** The indicator last bound to each cell; polls of any other indicator for that cell stop. */
    private static final Map<BookmarkListClassicCell, BookmarkListClassicIndicator> sBoundIndicators = new WeakHashMap<>();

    /** The pending progress poll of this indicator, or null. */
    private TimerTask mPollTask;

    /**
     * True only while this indicator is the last one that ran manageDownloadUIWithItem for pView.
     * The map is read from the timer thread and written from refreshCell, and WeakHashMap has no
     * locking of its own, so every access synchronizes on it.
     */
    private boolean isBoundTo(BookmarkListClassicCell pView)
    {
        synchronized (sBoundIndicators)
        {
            return sBoundIndicators.get(pView) == this;
        }
    }

    public BookmarkListClassicIndicator(GBItem pObjectData)
    {
        super(pObjectData);
    }

    @Override
    public BookmarkListClassicCell getViewCell(Context pContext, ViewGroup pContainer)
    {
        return new BookmarkListClassicCell(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<BookmarkListClassicCell> pHolder, BookmarkListClassicCellUIParams pData)
    {
        // Section-level setup: initUI looks up the child views that every getter used by
        // refreshCell returns, so it must run on the cell before refreshCell.
        pHolder.getView().initUI(pData);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<BookmarkListClassicCell> pHolder, GBBaseRecyclerAdapter pAdapter, BookmarkListClassicCellUIParams pData, int pPosition, int pFlags)
    {
        final BookmarkListClassicCell mView = pHolder.getView();
        GBItem mItemData = getObjectData();

        if(mItemData.isAvailableForSubscription())
        {
            mView.getItemTitleView().configureItem(pData.mTitleFont.getSize(), mItemData.getTitle());
        }
        else
        {
            mView.getItemTitleView().configureItem(mItemData.getTitle());
        }

        if(pData.mShowInfos)
        {
            // The section's info template is fetched with the item's posted-on string and then
            // passed through the item's own tag replacement before display.
            mView.getSubtitleView().setText(mItemData.replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(pData.mSectionId, mItemData.getPostedOnString())));
            mView.getSubtitleView().setVisibility(View.VISIBLE);
        }
        else
        {
            mView.getSubtitleView().setVisibility(View.GONE);
        }

        // The limiter is built after the subtitle branch above because that branch decides whether
        // the subtitle is GONE. A hidden subtitle gets no rule.
        TextLinesLimiterHandler.TextLinesLimiterBuilder mBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        mBuilder.setObservedView(mView);
        mBuilder.addRule(mView.getTitleView(), 0, 3);
        mBuilder.setMaxLines(4);
        if(mView.getSubtitleView().getVisibility() != View.GONE)
        {
            mBuilder.addRule(mView.getSubtitleView(), 1, 2);
        }
        mBuilder.build();

        // Each content type supplies its own thumbnail URL and badge. Articles explicitly clear
        // the badge so a recycled cell does not keep the previous item's badge. An item of any
        // other type leaves mUrl null and does not touch the badge.
        if(pData.mShowThumb)
        {
            mView.getIconView().setVisibility(View.VISIBLE);

            String mUrl = null;

            if(mItemData instanceof  GBArticle)
            {
                mUrl = ((GBArticle)mItemData).getThumbnail();
                mView.getIconMediaView().setImageDrawable(null);
            }
            else if(mItemData instanceof GBPhoto)
            {
                mUrl = ((GBPhoto)mItemData).getPhotoImage().getUrl();
                Drawable mDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_photo);
                mView.getIconMediaView().setImageDrawable(mDrawable);
            }
            else if(mItemData instanceof  GBVideo)
            {
                mUrl = ((GBVideo)mItemData).getThumbnail();
                Drawable mDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_video);
                mView.getIconMediaView().setImageDrawable(mDrawable);
            }
            else if(mItemData instanceof  GBSound)
            {
                mUrl = ((GBSound)mItemData).getThumbnail();
                Drawable mDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_son);
                mView.getIconMediaView().setImageDrawable(mDrawable);
            }
            else if(mItemData instanceof  GBEvent)
            {
                mUrl = ((GBEvent)mItemData).getThumbnail();
                Drawable mDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_event);
                mView.getIconMediaView().setImageDrawable(mDrawable);
            }
            else if(mItemData instanceof  GBMaps)
            {
                mUrl = ((GBMaps)mItemData).getThumbnail();
                Drawable mDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_map);
                mView.getIconMediaView().setImageDrawable(mDrawable);
            }

            // The default bitmap is passed only for the SQUARE thumbnail format; other formats
            // load with null.
            DataManager.instance().loadItemImage(mUrl, mView.getIconView(), pData.mThumbFormat == SettingsConstants.ThumbFormat.SQUARE ? pData.mDefaultBitmap : null);
        }

        // Left and right borders depend only on their margins. The top border appears only on the
        // first row and the bottom only on the last: with 5 items and a positive top margin, only
        // position 0 shows a top border, and only position 4 a bottom one. The divider is likewise
        // dropped on the last row.
        pHolder.getView().showBorders(pData.mMarginLeft > 0, pData.mMarginTop > 0 && pPosition == 0, pData.mMarginRight > 0, pData.mMarginBottom > 0 && pPosition == pAdapter.getGBItemsCount() - 1);
        pHolder.getView().showDivider((pPosition == pAdapter.getGBItemsCount() - 1) ? false : true);

        //On gère la gestion du Download en fonction de l'item et pas du cell param
        mView.getIconContainerView().setVisibility(pData.mShowThumb || mItemData instanceof GBPhoto ? View.VISIBLE : View.GONE);
        // Runs last so the download overlay is decided after the icon container's visibility.
        manageDownloadUIWithItem(mView, mItemData);

    }

    /**
     * The binding is recorded before anything else so that any older indicator's poll for this
     * cell, and any runnable it already posted, sees it is no longer bound and stops. This
     * indicator's own pending poll is cancelled so at most one poll per indicator stays scheduled
     * before a new one may start below.
     */
    private void manageDownloadUIWithItem(final BookmarkListClassicCell pView, GBItem pItemAsked)
    {
        synchronized (sBoundIndicators)
        {
            sBoundIndicators.put(pView, this);
        }
        synchronized (this)
        {
            if(mPollTask != null)
            {
                mPollTask.cancel();
                mPollTask = null;
            }
        }
        // Only videos and sounds show download state; every other item hides the progress, overlay
        // and download icon, which also resets views left visible by a previous item in a recycled
        // cell.
        if(!(pItemAsked instanceof GBVideo) && !(pItemAsked instanceof GBSound))
        {
            //Pas d'overlay
            pView.getProgressContainerView().setVisibility(View.INVISIBLE);
            pView.getOverlayView().setVisibility(View.INVISIBLE);
            pView.getDownloadIconView().setVisibility(View.INVISIBLE);
        }
        else
        {
            long reference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(pItemAsked);

            // The overlay is shown here while queued and hidden when the item is absent from the
            // queue.
            if(reference != -1)
            {
                pView.getProgressContainerView().setVisibility(View.VISIBLE);
                pView.getOverlayView().setVisibility(View.VISIBLE);
                refreshProgressBarWithDownloadReference(reference, pView);
            }
            else
            {
                pView.getProgressContainerView().setVisibility(View.INVISIBLE);
                pView.getOverlayView().setVisibility(View.INVISIBLE);
            }

            // The download icon is decided separately from the queue overlay, so an item already
            // downloaded keeps its icon after leaving the queue.
            if (GBDownloadManager.instance().isItemDownloadedOrDownloading(pItemAsked))
            {
                pView.getDownloadIconView().setVisibility(View.VISIBLE);
            }
            else
            {
                pView.getDownloadIconView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called first on the binding thread from refreshCell and then on the timer thread from each
     * scheduled task. At 100 it hides progress and overlay; at -2 it hides only the progress
     * container and leaves the overlay; at -1 it does nothing and schedules nothing. Any other
     * value updates bar and text and schedules the next poll.
     */
    private void refreshProgressBarWithDownloadReference(final long pDownloadReference, final BookmarkListClassicCell pView)
    {
        // Stops the chain once the cell has been rebound, which is how a recycled row's old poll
        // ends.
        if(!isBoundTo(pView))
        {
            return;
        }
        final int progress = GBDownloadManager.instance().getDownloadProgress(pDownloadReference);

        if (progress == 100)
        {
            // UI changes are posted only when the cell's context is an Activity; otherwise the
            // hide is skipped. Each posted runnable rechecks the binding because the cell may be
            // rebound between posting and running.
            if(pView.getContext() instanceof Activity)
            {
                ((Activity) pView.getContext()).runOnUiThread(new Runnable() {
                    public void run()
                    {
                        if(!isBoundTo(pView)) return;
                        pView.getProgressContainerView().setVisibility(View.INVISIBLE);
                        pView.getOverlayView().setVisibility(View.INVISIBLE);
                    }
                });
            }
            // purge drops cancelled tasks from the shared timer's queue.
            mTimer.purge();
        }
        else if(progress == -2)
        {
            if(pView.getContext() instanceof Activity)
            {
                ((Activity) pView.getContext()).runOnUiThread(new Runnable() {
                    public void run()
                    {
                        if(!isBoundTo(pView)) return;
                        pView.getProgressContainerView().setVisibility(View.INVISIBLE);
                    }
                });
                mTimer.purge();
            }
        }
        else if (progress != -1)
        {
            pView.getProgressBarView().setProgress(progress);
            if(pView.getContext() instanceof Activity)
            {
                ((Activity) pView.getContext()).runOnUiThread(new Runnable() {
                    public void run()
                    {
                        if(!isBoundTo(pView)) return;
                        pView.getProgressTextView().setText(progress + "%");
                    }
                });
            }

            // Each poll schedules one task; a cell whose download never reaches 100 or -2 keeps
            // polling while it stays bound to this indicator.
            TimerTask mTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // A task that is no longer this indicator's mPollTask was cancelled or
                    // replaced by a rebind, so it exits. Clearing the field under the same lock
                    // that sets it lets the next poll register its own task.
                    synchronized (BookmarkListClassicIndicator.this)
                    {
                        if(mPollTask != this)
                        {
                            return;
                        }
                        mPollTask = null;
                    }
                    mTimer.purge();
                    refreshProgressBarWithDownloadReference(pDownloadReference, pView);
                }
            };
            // Assignment and scheduling share the lock, so the task's own check can never see the
            // field before it is set.
            synchronized (this)
            {
                mPollTask = mTask;
                mTimer.schedule(mTask, 800L);
            }
        }
    }

    @Override
    public BookmarkListClassicCellUIParams getUIParameters(String sectionId)
    {
        BookmarkListClassicCellUIParams mParams = new BookmarkListClassicCellUIParams();
        mParams.generateParameters(sectionId);

        return mParams;
    }
}
