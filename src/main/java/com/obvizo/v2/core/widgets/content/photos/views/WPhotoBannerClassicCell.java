/*
 * A widget cell for the classic photo banner style. Each constructor inflates the banner layout
 * into the inherited mContent container, findViews stores the image view, and initUI sets padding
 * after the base setup. The image is exposed through a getter so other code can bind a photo into
 * it.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * View for the Photos's widget of style "Banner classic"
 *
 * This cell based on {@link WidgetCommonCell} which is a common implementation of widget's cell.
 */
public class WPhotoBannerClassicCell extends WidgetCommonCell {

    private GBImageView viewImage;

    public WPhotoBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attach set to true adds the layout's views as children of mContent. All
        // three constructors repeat this step so every way of creating the cell gets the same
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_photo_banner_classic_layout, mContent, true);
    }

    public WPhotoBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_photo_banner_classic_layout, mContent, true);
    }

    public WPhotoBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_photo_banner_classic_layout, mContent, true);
    }

    //==============================================================================================
    //  Override
    //==============================================================================================

    @Override
    protected void findViews() {
        // The field stays null until this hook runs, and getViewImage returns whatever is stored
        // here.
        viewImage = (GBImageView) findViewById(R.id.ivWPhotoBannerClassicImage);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);

        final int paddingBase = getResources().getDimensionPixelSize(R.dimen.widget_photo_banner_classic_cell_padding);
        // Integer division halves the base padding for the sides: a base of 15 px gives 7 px left
        // and right and 15 px top and bottom.
        final int paddingSide = paddingBase / 2;
        // Runs after super.initUI, so this padding replaces any padding the base set on the cell.
        setPadding(paddingSide, paddingBase, paddingSide, paddingBase);
    }


    //==============================================================================================
    //  GETTERS / SETTERS
    //==============================================================================================
    public GBImageView getViewImage() {
        return viewImage;
    }
}
