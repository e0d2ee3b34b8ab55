/*
 * Builds a photo list cell that holds a single image, inflating its layout into the base cell's
 * cell_content container in each constructor. Callers generate PhotoListPinterestCellUIParameters
 * for a section and pass them to initUI, which applies the border, background and padding and
 * binds the image view that getImg returns.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class PhotoListPinterestCell extends CommonCell2 {

	public ImageView	img;


	public PhotoListPinterestCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		// The lookup relies on the base constructor having already created a view with id
		// cell_content to serve as the inflation root.
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, contentview, true);
	}

	public PhotoListPinterestCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, contentview, true);
	}

	public PhotoListPinterestCell(Context context) {
		super(context);
		
		ViewGroup contentview = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, contentview, true);
	}
	
	
	public void initUI(PhotoListPinterestCellUIParameters uiParams)
	{
		// Unlike the Instagram cell, the background color is applied here with setBackgroundColor
		// rather than passed to the base initUI.
		super.initUI(uiParams.mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0);
		
		
		// Get references to the different views in our xml
		this.img = (ImageView) this.findViewById(R.id.pinterest_img);
		
		// Apply the UI parameters to those views
		this.setBackgroundColor(uiParams.mCellBackgroundColor);
		
		int padding = this.getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_space);
		// The same pixel dimension goes on all four sides, so the image is inset equally from
		// every cell edge.
		this.setPadding(padding, padding, padding, padding);
		
	}
	
	
	/* GETTERS */
	
	public ImageView getImg()
	{
		return this.img;
	}
	
	
	/* STATIC MEMBER CLASSES */
	
	public static class PhotoListPinterestCellUIParameters extends CommonListCellBaseUIParameters {
		
		@Override
		public PhotoListPinterestCellUIParameters generateParameters(String sectionID)
		{
			super.generateParameters(sectionID);
			
			// Adds no fields of its own, and returning this lets the call be chained and typed as
			// this subclass.
			return this;
		}
	}
}
