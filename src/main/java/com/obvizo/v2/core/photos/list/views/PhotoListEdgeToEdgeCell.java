/*
 * A full-width photo cell whose constructors inflate its layout into the inherited mContent.
 * initUI must run before any getter. It applies the base parameters, binds the image, date, title
 * and background frame, and styles them from the section's settings. The nested parameters class
 * only delegates to the base generation and returns itself.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

/**
 * Cell for the Photo content
 *
 */
public class PhotoListEdgeToEdgeCell extends CommonCell2 {

    public PhotoListEdgeToEdgeCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.photo_list_edge_to_edge_cell, mContent, true);
    }

    public PhotoListEdgeToEdgeCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.photo_list_edge_to_edge_cell, mContent, true);
    }

    public PhotoListEdgeToEdgeCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.photo_list_edge_to_edge_cell, mContent, true);
    }

    /**
     * All four views stay null until initUI has run.
     */
    private ImageView viewIvImage;
    private GBTextView viewTvDate, viewTvTitle;
    private ViewGroup viewFrameBackground;

    public void initUI(final PhotoListEdgeToEdgeCellUIParameters params) {
        super.initUI(params);

        viewIvImage = (ImageView) findViewById(R.id.ivPhotoListEdgeToEdgeImage);
        viewTvDate = (GBTextView) findViewById(R.id.tvPhotoListEdgeToEdgeDateText);
        viewTvTitle = (GBTextView) findViewById(R.id.tvPhotoListEdgeToEdgeTitle);
        viewFrameBackground = (ViewGroup) findViewById(R.id.framePhotoListEdgeToEdgeBackground);

        // Fonts come from the settings of params.mSectionId, so the parameters must have been
        // generated for the same section.
        viewTvDate.setGBSettingsFont(Settings.getGbsettingsSectionsDatefont(params.mSectionId));
        viewTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(params.mSectionId));

        viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(params.mSectionId));
        viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(params.mSectionId));

        // GONE removes the frame from the layout, while its color and alpha stay set for any later
        // change of visibility.
        viewFrameBackground.setVisibility(View.GONE);
    }

    public GBTextView getTitleView() {
        return viewTvTitle;
    }

    public GBTextView getDateView() {
        return viewTvDate;
    }

    public ImageView getImageView() {
        return viewIvImage;
    }

    /**
     * Returns this with the subclass type, so a call such as initUI(new
     * PhotoListEdgeToEdgeCellUIParameters().generateParameters(id)) compiles without a cast.
     */
    public static class PhotoListEdgeToEdgeCellUIParameters extends CommonListCellBaseUIParameters {
        @Override
        public PhotoListEdgeToEdgeCellUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
    }
}
