/*
 * Horizontally scrolling strip of subsection tabs for one section, built from Settings once initUI
 * is called. initUI reads the colours, background drawables, font and subsection titles for the
 * section id. It creates one CircleBandItem per title, puts a 1-pixel separator between
 * neighbours, and widens the items so that a short strip spans the whole screen. Each item gets a
 * listener that marks it selected and reports its index, and selectSubsection does the same
 * selection from outside and scrolls the tab into view. mItems holds the items in subsection
 * order, so a list index equals a subsection index.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleBand extends HorizontalScrollView
{
    private static final String TAG = CircleBand.class.getSimpleName();

    private LinearLayout        container;

    private Drawable            drawableBackgroundOff;
    private Drawable            drawableBackgroundOn;

    /**
     * Null until initUI runs; a selectSubsection call before that ends in its catch and only logs.
     */
    private List<CircleBandItem> mItems;

    public CircleBand(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }

    public CircleBand(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }

    public CircleBand(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }


    /**
     * Meant to run once after inflation; nothing removes earlier children, so a second call would
     * append another full set of items and separators.
     */
    @SuppressLint("NewApi")
    public void initUI(Context mContext, final String sectionId, RootActivity.SubsectionChangeListener listener)
    {
        container = (LinearLayout)findViewById(R.id.circle_band_container);

        setFadingEdgeLength(0);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        int circlebandBordercolor = Settings.getGbsettingsSectionsCategoriesCircleBordercolor(sectionId);

        int circlebandBackgroundColor = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionId);
        this.drawableBackgroundOff = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionId),
                circlebandBackgroundColor);
        // The container carries the normal background, and unselected items draw a transparent
        // one, so this drawable shows through behind them and only the selected item paints
        // backgroundOn.
        container.setBackground(this.drawableBackgroundOff);

        int circlebandBackgroundcolorOn = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionId);
        //If backgroundColorOn is not set in administration, set this one as the one of normal background
        if(circlebandBackgroundcolorOn == 0)
            circlebandBackgroundcolorOn = circlebandBackgroundColor;
        this.drawableBackgroundOn = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionId),
                circlebandBackgroundcolorOn);

        int circlebandTextColorOn = Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionId);
        int circlebandTextColorOff = Settings.getGbsettingsSectionsCategoriesCircleTitlefontColor(sectionId);

        int circlebandTextSize = Settings.getGbsettingsSectionsCategoriesCircleTitlefontSize(sectionId);

        String circlebandFontUrl = Settings.getGbsettingsSectionsCategoriesCircleTitlefontUrl(sectionId);
        Typeface circlebandTypeface = DataManager.instance().getTypeface(circlebandFontUrl);

        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        int totalWidth = 0;
        mItems = new ArrayList<CircleBandItem>(count);
        for(int i = 0; i < count; i++)
        {
            String title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);
            CircleBandItem item = new CircleBandItem(mContext);

            item.initUI(title, drawableBackgroundOn, drawableBackgroundOff, circlebandTextColorOn, circlebandTextColorOff, circlebandTextSize, circlebandTypeface);
            // Reads the width that CircleBandItem.initUI fixed from the measured title, so each
            // item must be initialised before it is summed.
            totalWidth += item.getLayoutParams().width;

            OnClickListener clickListener = new CircleClickListener(i, listener);
            item.setOnClickListener(clickListener);

            item.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            container.addView(item);
            mItems.add(item);

            // Separators go only between items, so count items get count-1 one-pixel separators,
            // and totalWidth++ adds each of those pixels.
            if(i < count -1)
            {
                View separator = new View(mContext);
                separator.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                separator.setBackgroundColor(circlebandBordercolor);
                totalWidth++;
                container.addView(separator);
            }
        }

        int screenWidth = GBApplication.getAppResources().getDisplayMetrics().widthPixels;

        //increase every items width to fill the screen width
        if(totalWidth < screenWidth && !mItems.isEmpty())
        {
            // The free space is split evenly with integer division, and the last item takes
            // whatever is left so the row ends exactly at screenWidth. Example: screenWidth 1080
            // and items 200, 200 and 301 give totalWidth 703 with two separators, extraWidth 377/3
            // = 125 and totalScreenWidth 1078, so the items become 325, 325 and 1078 - 650 = 428,
            // and 325+325+428+2 = 1080.
            int extraWidth = (screenWidth - totalWidth) / mItems.size();
            // Screen width minus the one pixel of each separator, which is the space the items
            // themselves must fill.
            int totalScreenWidth = screenWidth - ((mItems.size()-1) * 1);
            int totalItemWidth = 0;

            for(int i = 0; i < mItems.size(); i++)
            {
                TextView item = mItems.get(i);
                int itemWidth = item.getLayoutParams().width + extraWidth;
                if(i == count - 1)
                    itemWidth = totalScreenWidth - totalItemWidth;
                totalItemWidth += itemWidth;
                item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void selectSubsection(int position)
    {
        try
        {
            for(CircleBandItem item : mItems)
            {
                // Every selection is cleared first, so at most one item is selected at a time.
                if(item.isSelected())
                    item.setSelected(false);
            }

            mItems.get(position).setSelected(true);
            // Scrolls so the selected item's left edge sits circleband_animation_left_edge pixels
            // from the strip's left edge; smoothScrollTo clamps to the scrollable range, so items
            // near the end may stop short of that offset.
            smoothScrollTo(mItems.get(position).getLeft() - this.getResources().getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0);
        }
        catch(Exception e)
        {
            GBLog.w(TAG, "Impossible to select category " + position);
        }
    }

    /**
     * One instance per item, holding that item's index, so the reported index is fixed when the
     * band is built rather than looked up from the clicked view.
     */
    private class CircleClickListener implements OnClickListener
    {
        int mSubsectionIndex;
        RootActivity.SubsectionChangeListener mListener;

        public CircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener)
        {
            this.mSubsectionIndex = subsectionIndex;
            this.mListener = listener;
        }

        @Override
        public void onClick(View v)
        {
            // Compares by identity with the clicked view, so exactly the clicked item is selected
            // before the listener hears about the change.
            for(CircleBandItem item : mItems)
                item.setSelected(item == v);
            mListener.notifyChangeSubsection(this.mSubsectionIndex);
        }
    }
}
