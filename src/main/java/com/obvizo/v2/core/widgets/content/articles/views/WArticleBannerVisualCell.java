/*
 * Visual banner cell: it inflates its layout into mContent and binds the title, subtitle, image
 * and an infos container. initUI sizes the content to 90% of the screen width and styles the title
 * and subtitle from the shared base parameters. The padding on the infos container depends on the
 * cell background colour.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleBannerVisualCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    public ViewGroup mInfosContainer;

    public WArticleBannerVisualCell(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }

    public WArticleBannerVisualCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }

    public WArticleBannerVisualCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters UIParams) {
        super.initUI(UIParams);
        final Context context = getContext();
        // The int cast truncates the product. For example, a 1080 px wide screen gives 972, and a
        // 1081 px screen also gives 972 (972.9 truncated).
        final int cellWidth = (int) (UiUtils.getScreenDimensions(context).x * 0.9);
        final ViewGroup.LayoutParams params = mContent.getLayoutParams();
        // This needs mContent's parent to be a FrameLayout for the cast to succeed; only the width
        // changes here.
        final FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) params;
        contentParams.width = cellWidth;
        mContent.setLayoutParams(contentParams);
        invalidate();
        
        // The title is start-aligned, capped at two lines with an end ellipsis, and set to size 18
        // before its font is applied.
        mItemTitleView.initWidgetUI(UIParams.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setGBSettingsFont(UIParams.mTitleFont);
        mSubtitle.setGBSettingsFont(UIParams.mSubtitleFont);
        // The image is never hidden here; it is only shown when mShowThumb is true.
        if (UIParams.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
        }
        final int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // No left padding when the cell has no background color
        if (UIParams.mCellBackgroundColor == 0) {
            // A colour of 0 takes this branch. For example, if the dimension resolves to 16 px,
            // the container gets padding (0, 16, 16, 16); otherwise it gets 16 on all four sides.
            mInfosContainer.setPadding(0, padding, padding, padding); 
        } else {
            mInfosContainer.setPadding(padding, padding, padding, padding);
        }
        
    }

}
