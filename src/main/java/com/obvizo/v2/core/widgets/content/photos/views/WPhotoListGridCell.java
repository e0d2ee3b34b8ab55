/*
 * Builds a grid cell that shows a single photo. Unlike the other cells, its constructors look up a
 * container by the id cell_content and inflate the grid layout into it. findViews caches the one
 * image view, and initUI adds nothing beyond the base setup, so callers bind the photo through
 * getImageView.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoListGridCell extends WidgetCommonCell
{
    private GBImageView imageView;

    public WPhotoListGridCell(Context context)
    {
        super(context);
        // The inflate target is found by id after super returns, so the base constructor must
        // already have placed a view with id cell_content in this cell. Otherwise the root is null
        // and the grid layout is never attached.
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.widget_photo_list_grid_cell, content, true);
    }

    public WPhotoListGridCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.widget_photo_list_grid_cell, content, true);
    }

    public WPhotoListGridCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.widget_photo_list_grid_cell, content, true);
    }

    @Override
    protected void findViews()
    {
        // The only view this cell caches. getImageView returns null until this has run.
        imageView = (GBImageView)findViewById(R.id.ivPhotoListGridClassicCellView);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters)
    {
        super.initUI(uiParameters);
    }

    public GBImageView getImageView()
    {
        return imageView;
    }
}
