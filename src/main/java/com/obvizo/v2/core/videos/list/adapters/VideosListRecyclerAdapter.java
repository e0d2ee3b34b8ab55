/*
 * Turns a batch of loaded objects into video cells for a single-column linear list, picking each
 * cell from the template given at construction. addListData first filters the batch down to
 * GBVideo instances, then makes one indicator per video. Under the slideshow template a fresh list
 * instead opens with one indicator holding its leading videos, which passes taps to the slideshow
 * listener. The indicators then go, with cleanListBefore, to the base adapter.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicUneIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell1Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell2Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowCell1Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowCell2Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListVisuelCellIndicator;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the vertical video lists: the template decides the cell of each video. The "une"
 * templates give the first video a headline cell, the slideshow puts the first three in one
 * slideshow cell.
 */
public class VideosListRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Upper bound on the videos grouped into the opening slideshow; a shorter list puts all of its
     * videos in it.
     */
    private static final int SLIDESHOW_COUNT = 3;

    private SettingsConstants.TemplateType mTemplateType;
    private CommonListSlideshowCell.OnSlideshowClickListener mSlideshowListener;

    public VideosListRecyclerAdapter(Context context, String sectionId, SettingsConstants.TemplateType templateType, CommonListSlideshowCell.OnSlideshowClickListener slideshowListener) {
        super(context, sectionId);
        mTemplateType = templateType;
        mSlideshowListener = slideshowListener;
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBVideo> videos = new ArrayList<>();
        for (Object object : list) {
            if (object instanceof GBVideo) {
                videos.add((GBVideo) object);
            }
        }
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        int first = 0;
        // The slideshow is built only when the list is replaced and holds at least one video. A
        // batch appended later therefore never opens a second slideshow, and all of its videos get
        // single slideshow cells.
        if (mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_SLIDESHOW && cleanListBefore && !videos.isEmpty()) {
            // Example: 5 videos give first = 3, so videos 0 to 2 fill the slideshow and the loop
            // starts at 3; with 2 videos first is 2 and the loop adds nothing.
            first = Math.min(videos.size(), SLIDESHOW_COUNT);
            // The sublist is copied into a new list, so the indicator does not keep a view backed
            // by the local videos list.
            indicators.add(new VideoListSlideshowCell1Indicator(new ArrayList<>(videos.subList(0, first)), mSlideshowListener));
        }
        for (int i = first; i < videos.size(); i++) {
            GBVideo video = videos.get(i);
            switch (mTemplateType) {
                case VIDEO_LIST_CLASSIC_UNE:
                    // Index 0 of this call's filtered videos gets the headline cell; every later
                    // one gets a classic cell.
                    indicators.add(i == 0 ? new VideoListClassicUneIndicator(video) : new VideoListClassicIndicator(video));
                    break;
                case VIDEO_LIST_GRID_CLASSIC:
                    indicators.add(new VideoListGridCellIndicator(video));
                    break;
                case VIDEO_LIST_UNEGRID:
                    indicators.add(i == 0 ? new VideoListGridUneCell1Indicator(video) : new VideoListGridUneCell2Indicator(video));
                    break;
                case VIDEO_LIST_VISUELS:
                    indicators.add(new VideoListVisuelCellIndicator(video));
                    break;
                case VIDEO_LIST_SLIDESHOW:
                    indicators.add(new VideoListSlideshowCell2Indicator(video));
                    break;
                default:
                    // Templates without a case, such as VIDEO_LIST_CLASSIC, give every video the
                    // classic cell.
                    indicators.add(new VideoListClassicIndicator(video));
                    break;
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
