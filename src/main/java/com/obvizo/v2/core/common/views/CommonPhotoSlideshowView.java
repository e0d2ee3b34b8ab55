/*
 * Builds a ViewPager and a row of indicator dots laid over its bottom, all in code. initUI gives
 * the pager an adapter over the infos' urls and moves it to the selected photo. Only then does it
 * tie the dots to the pager and apply the infos' colors.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.activities.PhotoSlideshowActivity;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.List;

/**
 * Pages of zoomable photos with their page dots, opened on the selected photo.
 */
public class CommonPhotoSlideshowView extends FrameLayout {

    private final ViewPager mPager;
    private final ViewPagerIndicatorDots mIndicatorDots;

    public CommonPhotoSlideshowView(Context context) {
        this(context, null);
    }

    public CommonPhotoSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorDots = new ViewPagerIndicatorDots(context);
        addView(mIndicatorDots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void initUI(PhotoSlideshowActivity.PhotoSlideshowInfos infos) {
        final List<String> urls = infos.getListUrls();
        // Each page is a TouchImageView created on demand and loaded through DataManager. The view
        // itself is the page key, so isViewFromObject compares identity and destroyItem removes
        // that same view.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TouchImageView image = new TouchImageView(container.getContext());
                DataManager.instance().loadItemImage(urls.get(position), image, null);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // indexOf gives -1 when the selected url is not in the list, and max turns that into the
        // first page.
        mPager.setCurrentItem(Math.max(0, urls.indexOf(infos.getSelectedUrl())));
        // Done after the adapter and the current page are set, so the dots are tied to a pager
        // that already has both.
        mIndicatorDots.setViewPager(mPager, infos.getPagerOnColor());
        mIndicatorDots.setBackgroundColor(infos.getPagerBackgroundColor(), infos.getPagerBackgroundOpacity());
    }
}
