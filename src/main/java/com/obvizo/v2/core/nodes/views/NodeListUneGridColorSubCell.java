/*
 * Draws one coloured half of a grid row: a title and an optional icon over a background colour
 * with opacity, as a RelativeLayout holding its own inflated layout. initUI picks the title view
 * and stores the show flags. refresh then writes text, colour and icon only where those flags
 * allow, so initUI must come first. getTitleAlign turns the alignment settings into a gravity mask
 * that is used only when no icon is shown.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridColorSubCell extends RelativeLayout {
	
	private TextView mTitle;
	private ImageView mIcon;
	/**
	 * Set only in initUI; mShowTitle is false only when displayIcon is true and
	 * displayTitleWhenIcon is false.
	 */
	private boolean mShowTitle, mShowIcon;	

	public NodeListUneGridColorSubCell(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this,true);
	}
	
	public NodeListUneGridColorSubCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this,true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this,true);
    }
    
    /**
     * The background colour is set on every call. Title text and icon are skipped when their flags
     * are off, and a null icon keeps the last drawable.
     */
    public void refresh(String title, int textColor, int backgroundColor, float opacityColor, Drawable icon){
    	
    	if(mShowTitle){
        	mTitle.setText(title);
            mTitle.setTextColor(textColor);
        }
    	
    	setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacityColor));
    
    	if (mShowIcon){
    		if (icon!=null){
            	mIcon.setImageDrawable(icon);
            }
    	}       
    	               
    }
    
    /**
     * A hidden title goes GONE so it takes no space. Without an icon, the icon view also goes GONE
     * and the title is aligned by getTitleAlign.
     */
    public void initUI(Typeface font, int textSize, boolean displayIcon, boolean displayTitleWhenIcon, VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean hideImage){       
    	
    	mTitle = (TextView)findViewById(displayIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
        
        
        mShowTitle = (displayIcon && !displayTitleWhenIcon)?false:true;
        mShowIcon = displayIcon;
        
        
        //Title
        if (mShowTitle){
        	mTitle.setTypeface(font);
            mTitle.setTextSize(textSize);
        }else{
        	mTitle.setVisibility(View.GONE);
        }
        
        if (!mShowIcon){
        	int titleAlignNoIcon = getTitleAlign(verticalAlign, horizontalAlign);
        	mIcon.setVisibility(View.GONE);
        	mTitle.setGravity(titleAlignNoIcon);
        }
     
    }
    
    /**
     * For example, TOP with LEFT gives Gravity.TOP | Gravity.LEFT. Any vertical value other than
     * TOP or CENTER keeps BOTTOM, and a null argument makes the enum switch throw
     * NullPointerException.
     */
    private int getTitleAlign(VerticalAlign verticalAlign, HorizontalAlign titleAlign){
		int layout_gravity = Gravity.BOTTOM;
		
		switch (verticalAlign) {
		case TOP:
			layout_gravity = Gravity.TOP;
			break;
		case CENTER:
			layout_gravity = Gravity.CENTER_VERTICAL;
			break;
		default:
			break;
		}
		
		switch (titleAlign) {
		case CENTER:
			layout_gravity = layout_gravity | Gravity.CENTER_HORIZONTAL;
			break;
		case RIGHT:
			layout_gravity = layout_gravity | Gravity.RIGHT;
			break;
		default:
			layout_gravity = layout_gravity | Gravity.LEFT;
			break;
		}
		
		return layout_gravity;
	}

}
