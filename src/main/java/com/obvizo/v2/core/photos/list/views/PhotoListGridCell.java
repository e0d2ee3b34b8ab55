/*
 * A grid cell holding one photo image. Each constructor inflates the layout into the inherited
 * mContent. initUI, which must run before getImageView, finds the image and styles the cell from
 * precomputed parameters.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class PhotoListGridCell extends CommonCell2 {

	public PhotoListGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.photo_grid_cell, mContent, true);
	}

	public PhotoListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.photo_grid_cell, mContent, true);
	}

	public PhotoListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.photo_grid_cell, mContent, true);
	}

    /**
     * Public and null until initUI has run.
     */
    public ImageView mImage;

    public void initUI(final PhotoListGridCellUIParameters params) {
        mImage = (ImageView) findViewById(R.id.photo_icon);

        super.initUI(params.mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0);
        // The cell background shows through the padding set below, which forms a colored frame
        // around the image.
        setBackgroundColor(params.mCellBackgroundColor);
        final int spacing = getResources().getDimensionPixelSize(R.dimen.photo_grid_spacing);
        // Equal padding on every side, so two neighbouring cells are 2 × spacing apart. For
        // example, a 2px spacing gives a 4px gap.
        this.setPadding(spacing, spacing, spacing, spacing);
	}

    public ImageView getImageView() {
        return mImage;
    }

    /**
     * Returns this with its own type, so generateParameters can feed initUI directly without a
     * cast.
     */
    public static class PhotoListGridCellUIParameters extends CommonListCellBaseUIParameters {
        @Override
        public PhotoListGridCellUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            return this;
        }
    }
}
