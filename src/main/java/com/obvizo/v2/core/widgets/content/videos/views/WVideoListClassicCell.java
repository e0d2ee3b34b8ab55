/*
 * Builds the classic list cell for a video, with a title, a subtitle, an optional thumbnail and a
 * duration label. initUI applies padding, title styling, fonts and the thumbnail size. It also
 * picks which duration view to use and registers the cell as a pre-draw listener on the title.
 * When isDataChanged is set, onPreDraw splits a four-line budget between the title and the
 * subtitle, and the subtitle gets whatever the title leaves.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WVideoListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener {

	/****************
	 * Members
	 ****************/
	
	public ItemTitleView mItemTitleView;
	public GBImageView   mImage;
	public GBTextView    mSubtitle;
	/**
	 * Points at one of two duration views chosen in initUI, and stays null until initUI runs.
	 */
	public TextView      mDuration;

	/**
	 * Gate for onPreDraw. It is cleared after one adjustment, so each time it is set the subtitle
	 * lines are recomputed only once.
	 */
	private boolean isDataChanged = false;

	/****************
	 * Constructors
	 ****************/

	public WVideoListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_video_list_classic_cell, mContent, true);
		// Views are looked up right after inflation, so the fields are filled before initUI uses
		// them.
		findViews();
	}


	public WVideoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_video_list_classic_cell, mContent, true);
		findViews();

	}

	public WVideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_video_list_classic_cell, mContent, true);
		findViews();
	}

	
	/**
	 * Show / Hide the presence of a thumbnail in the cell
	 * 
	 * @param parameters : UI parameters to set
	 */
	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters) {
		super.initUI(parameters);

        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        // The same padding is applied on all four sides of the content.
        mContent.setPadding(dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset);
	    mItemTitleView.initWidgetUI(parameters.mWidgetId);

	    mItemTitleView.getTitleView().setMaxLines(3);
	    mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
	    mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
	    // The float overload takes sp, so the title is 20sp and bold before the configured font is
	    // applied.
	    mItemTitleView.getTitleView().setTextSize(20.0F);
	    mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

	    mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
	    mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

	    ViewGroup.LayoutParams params = mImage.getLayoutParams();
	    if (parameters.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
            Resources resources = getResources();
            // SQUARE uses one size for both sides and WIDE uses a separate width and height. Any
            // other format keeps the size from the layout.
            switch (parameters.mThumbFormat) {
                case SQUARE:
                    params.width  = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    params.height = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    break;
                case WIDE:
                    params.width  = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
                    params.height = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);
                    break;
                default:
                    break;
            }
            mImage.setLayoutParams(params);
            // The duration view depends on whether a thumbnail is shown, so callers can always
            // write to mDuration whichever layout is in use.
            mDuration = findViewById(R.id.cell_duration_bottom);
	    } else {
	        // On this path the image visibility is not changed, so it keeps whatever state it
	        // already had.
	        mDuration = findViewById(R.id.cell_duration_no_thumb);
        }

        // Listening on the title's view tree lets onPreDraw read the title's line count after it
        // has been laid out.
        mItemTitleView.getTitleView().getViewTreeObserver().addOnPreDrawListener(this);
	}

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mImage = findViewById(R.id.cell_image);
    }

    @Override
    public boolean onPreDraw() {
        if (isDataChanged && mItemTitleView != null && mSubtitle != null) {
            // Example: a two-line title leaves 4 - 2 = 2 subtitle lines, and a title at its
            // three-line cap leaves 1.
            int titleMaxLines = 4;
            int currentLineCount = mItemTitleView.getTitleView().getLineCount();
            int subtitleMaxLines = titleMaxLines - currentLineCount;

            if (subtitleMaxLines <= 0) // At least one line, then the ellipsize properties should do the trick
                subtitleMaxLines = 1;

            // maxLines is only touched when it changes, which avoids invalidating the subtitle on
            // every frame.
            if (subtitleMaxLines != mSubtitle.getMaxLines()) {
                mSubtitle.setMaxLines(subtitleMaxLines);
                mSubtitle.invalidate();
            }

            isDataChanged = false;
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
