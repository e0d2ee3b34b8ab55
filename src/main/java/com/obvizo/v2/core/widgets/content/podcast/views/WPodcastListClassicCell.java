/*
 * Builds a classic podcast list cell: a title, a colored play label and icon, and an optional left
 * thumbnail. The constructors inflate the classic layout into the cell_content container, and
 * findViews looks up the children. initUI styles them from a WPodcastListClassicCellUIParameters,
 * whose generateWidgetParameters reads the play color from the widget settings. The getters expose
 * the views so item data can be bound from outside.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * WPodcastListClassicCell represents a Podcast Classic Cell.
 * This cell is responsible for initializing and holding the UI elements of the WPodcastListClassicCell widget.
 * It shouldn't contain any other logic apart from managing its UI.
 */
public class WPodcastListClassicCell extends WidgetCommonCell {

    private ViewGroup viewLayoutLeftContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextPlay;
    private GBImageView viewImagePlayIcon;
    private GBImageView viewImageThumb;
    private LinearLayout viewPlayContainer;

    public WPodcastListClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The container is looked up in the views the superclass constructor created, and the
        // classic layout is nested inside it.
        ViewGroup mainContainer = this.findViewById(R.id.cell_content);

        // Inflate the custom cell layout in the container.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_layout, mainContainer, true);
    }

    public WPodcastListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup mainContainer = this.findViewById(R.id.cell_content);

        // Inflate the custom cell layout in the container.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_layout, mainContainer, true);
    }

    public WPodcastListClassicCell(Context context) {
        super(context);

        ViewGroup mainContainer = this.findViewById(R.id.cell_content);

        // Inflate the custom cell layout in the container.
        LayoutInflater.from(context).inflate(R.layout.widget_podcast_list_classic_layout, mainContainer, true);
    }

    @Override
    protected void findViews() {
        viewLayoutLeftContainer = (ViewGroup) findViewById(R.id.layoutWPodcastListClassicLeftContainer);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastListClassicTitle);
        viewTextPlay = (GBTextView) findViewById(R.id.tvWPodcastListClassicPlayTxt);
        viewImageThumb = (GBImageView) findViewById(R.id.ivWPodcastListClassicLeftThumb);
        viewImagePlayIcon = (GBImageView) findViewById(R.id.ivWPodcastListClassicPlayIcon);
        viewPlayContainer = (LinearLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    /**
     * Intializes the fonts
     *
     * @param widgetParams the widget's UI parameters
     */
    public void initUI(WPodcastListClassicCellUIParameters widgetParams) {
        super.initUI(widgetParams);

        // Initialize the fonts.
        mItemTitleView.initWidgetUI(widgetParams.mWidgetId);
        mItemTitleView.getTitleView().setGBSettingsFont(widgetParams.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // The label and the icon share one play color. On the icon, MULTIPLY tints its white parts
        // to that color and leaves dark parts dark.
        viewTextPlay.setTextColor(widgetParams.playColor);
        viewTextPlay.setText(Languages.getPlay());
        viewImagePlayIcon.setColorFilter(widgetParams.playColor, PorterDuff.Mode.MULTIPLY);
        // The left container is set visible on every initUI call, so only the thumbnail inside it
        // depends on the settings.
        viewLayoutLeftContainer.setVisibility(View.VISIBLE);

        // Show the thumbnail only when the widget settings ask for it.
        if (widgetParams.mShowThumb) {
            viewImageThumb.setVisibility(View.VISIBLE);
        }
        else {
            viewImageThumb.setVisibility(View.GONE);
        }
    }

    public GBImageView getViewImageThumb() {
        return viewImageThumb;
    }

    public ViewGroup getViewLayoutLeftContainer() {
        return viewLayoutLeftContainer;
    }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public GBTextView getViewTextPlay() {
        return viewTextPlay;
    }

    public LinearLayout getViewPlayContainer() {
        return viewPlayContainer;
    }


    /**
     * The widget's parameters UI holder
     */
    public static class WPodcastListClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        /**
         * White is the value until generateWidgetParameters runs, which always overwrites it with
         * the widget's configured play color.
         */
        public int playColor = Color.WHITE;

        @Override
        public WPodcastListClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The super call fills the base fields that initUI relies on, such as the widget id,
            // title font and thumbnail flag.
            super.generateWidgetParameters(sectionId, widgetId);

            playColor = WidgetsSettings.getGbsettingsWidgetsPlayColor(widgetId);

            return this;
        }
    }
}
