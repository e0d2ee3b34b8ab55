/*
 * Supplies ViewPager pages of LivePlusClassicCell views. There is one page per MetadataList entry
 * when history is enabled and the list is not empty, and a single page otherwise. The last
 * position is the now-playing cell: it is tagged, its play button forwards to the fragment's
 * onPlayClicked, and it is kept as mCurrentSongCell so that refreshCurrentSongCellUI can push
 * playing and loading states to it. Created cells are tracked by position in mViews so that
 * refresh can update their duration labels and cover images in place.
 */
package com.obvizo.v2.core.live.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.views.LivePlusClassicCell;

import java.util.ArrayList;
import java.util.List;

public class LiveplusClassicInfosCellAdapter extends PagerAdapter {
    private static final String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    /**
     * Holds a copy of the entries; refresh clears and refills this list rather than replacing the
     * reference.
     */
    private MetadataList mItems;
    private List<View> mViews;
    /**
     * Set only for the page at the last position and cleared when that page is destroyed; null
     * while no now-playing cell exists.
     */
    private LivePlusClassicCell mCurrentSongCell;
    /**
     * The last playing and loading flags are remembered so that a cell created later gets the same
     * state.
     */
    private boolean mIsPlaying, mIsLoading;
    private LivePlusRadioClassicFragment livePlusFragment;
    private int mBackgroundColor = 0;
    private int mPlayerColor;
    private Typeface mInfosTypeface;
    private int mInfosColor;
    private int mInfosSize;
    private String mLiveDefaultThumb;
    private boolean mHistoryEnabled;

    private int mMaxItemsAllowedInSlidePager;

    public LiveplusClassicInfosCellAdapter(LivePlusRadioClassicFragment fragment, int playerColor,
                                           int infosSize, Typeface infosTypeface,
                                           boolean historyEnabled, String liveDefaultThimb,
                                           int maxItemAllowed) {
        super();
        livePlusFragment = fragment;
        mViews = new ArrayList<>();
        mPlayerColor = playerColor;
        mIsPlaying = false;
        mIsLoading = false;
        mInfosTypeface = infosTypeface;
        mInfosSize = infosSize;
        // Info text uses the player colour at 0.4 opacity rather than a separate colour setting.
        mInfosColor = UiUtils.addOpacity(mPlayerColor, .4f);
        mLiveDefaultThumb = liveDefaultThimb;
        mHistoryEnabled = historyEnabled;
        mMaxItemsAllowedInSlidePager = maxItemAllowed;
        mItems = new MetadataList(mMaxItemsAllowedInSlidePager);
    }

    /**
     * Does not call notifyDataSetChanged, so the page count changes only when the caller triggers
     * it.
     */
    public void refresh(MetadataList items) {
        mItems.clear();
        mItems.addAll(items);
        if(mCurrentSongCell != null)
            mCurrentSongCell.stopSpinning();

        // Bounded by both sizes: with 5 entries but 3 tracked cells, only positions 0 to 2 are
        // updated. A positive duration shows the timer text and reloads the cover; otherwise the
        // label is hidden but keeps its space.
        for(int x = 0; x < mItems.size() && x < mViews.size() ; x++){
            View cellView = mViews.get(x);
            TextView duration = cellView.findViewById(R.id.liveplus_cell_duration);
            if(mItems.get(x).getDuration() > 0){
                GBLog.d(TAG, "duration for i item "+ x + " is " + mItems.get(x).getDuration());
                duration.setVisibility(View.VISIBLE);
                duration.setText(Utils.milliSecondsToTimer(mItems.get(x).getDuration()));
                ImageView thumbnail = cellView.findViewById(R.id.liveplus_cell_jacket_picture);
                DataManager.instance().loadItemImage(
                        mItems.get(x).getCoverartUrl(),
                        thumbnail,
                        BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina),
                        true,
                        false,
                        false);
            } else {
                duration.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        // Only the now-playing cell carries this tag; clearing the reference stops later state
        // updates from reaching a removed view.
        if(view.getTag() != null && view.getTag().equals("firstView")){
            mCurrentSongCell.stopSpinning();
            mCurrentSongCell = null;
            GBLog.d(TAG, "destroying item");
        }

        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LivePlusClassicCell cellView = new LivePlusClassicCell(container.getContext());
        // With no entries the cell gets null metadata; otherwise the position indexes mItems
        // directly, and getCount keeps it in range.
        if(mItems.size() != 0) {
            cellView.initUI(mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, mItems.get(position), this, mLiveDefaultThumb);
        } else {
            cellView.initUI(mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, null, this, mLiveDefaultThumb);
        }
        container.addView(cellView);

        // Example: with history on and 5 entries, positions 0 to 3 hide the play button and
        // position 4 becomes the now-playing cell.
        if(position != getCount() - 1)
        {
            cellView.getPlayButton().setVisibility(View.INVISIBLE);

        }else{
            //It's the now playing
            cellView.setTag("firstView");

            cellView.getPlayButton().setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    livePlusFragment.onPlayClicked();
                }
            });

            mCurrentSongCell = cellView;
        }

        // Applies the remembered flags so that a newly created now-playing cell shows the current
        // state at once.
        refreshCurrentSongCellUI(mIsPlaying, mIsLoading);

        //Keep track on the instantiateItem creation
        if (mViews.size() > position) {
            // replace the view already tracked at this position instead of adding another
            mViews.remove(position);
        }

        // List.add at an index past the end throws. For example, with 2 tracked cells and position
        // 4, the exception is logged and the cell stays untracked, so refresh will not update it.
        try {
            mViews.add(position,cellView);
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());
        }

        return cellView;
    }

    @Override
    public int getCount() {
        // A single page is shown when there are no entries or history is disabled; in the latter
        // case that page shows the first entry.
        return  mItems.size() != 0 && mHistoryEnabled ? mItems.size() : 1;
    }

    public void refreshCurrentSongCellUI(boolean isPlaying, boolean isLoading){
        mIsPlaying = isPlaying;
        mIsLoading = isLoading;
        if(mCurrentSongCell != null)
            mCurrentSongCell.refreshUI(isPlaying, isLoading);

    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all
        // pages, including the now-playing cell.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
