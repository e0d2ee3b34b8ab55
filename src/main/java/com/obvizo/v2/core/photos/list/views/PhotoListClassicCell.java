/*
 * A cell for classic photo lists that adds no behaviour of its own. Each constructor lets
 * CommonCell2 build the cell, then inflates the photo layout into its cell_content group.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

/**
 * Cell for the Photo content
 *
 */
public class PhotoListClassicCell extends CommonCell2 {

    public PhotoListClassicCell(Context context) {
        super(context);

        // The lookup comes after super(), because cell_content is found in the layout the base
        // constructor builds.
        ViewGroup mainContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.photo_listclassic_cell, mainContent, true);


    }

    public PhotoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup mainContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.photo_listclassic_cell, mainContent, true);
    }

    public PhotoListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup mainContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.photo_listclassic_cell, mainContent, true);
    }

}
