/*
 * Renders one full-width coloured tile: a title, an optional icon and an optional subtitle over a
 * background colour with opacity. initUI chooses which title view to use and stores the show flags
 * that refresh later checks, so initUI must run before refresh. The alignment settings apply only
 * when no icon is shown, through the gravity mask from getTitleAlign. setCustomCellHeight resizes
 * only the plain title view.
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
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridColorCoverCell extends CommonCell2 {

	private TextView mTitle;
	private TextView mSubtitle;    
	/**
	 * Copied from displaySubtitle in initUI; subtitle text is written only if the icon is also
	 * shown.
	 */
	private boolean mDisplaySubtitle;
	private ImageView mIcon;
	/**
	 * mShowTitle is false only when displayIcon is true and displayTitleWhenIcon is false;
	 * mShowIcon copies displayIcon.
	 */
	private boolean mShowTitle, mShowIcon;
	
	 public NodeListUneGridColorCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent,true);
	}

	public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent,true);
	}

	public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent,true);
	}

    /**
     * top becomes the top padding of the whole cell, and left, right and bottom padding are reset
     * to 0 on every call.
     */
    public void refresh(String title, int color, String subtitle,
			int backgroundColor, float backgroundOpacity, Drawable icon, int top){
		setPadding(0, top, 0,0);
		        
        if(mShowTitle){
        	mTitle.setText(title);
            mTitle.setTextColor(color);
        }
        
        if (mShowIcon){
        	// A null icon leaves the previously set drawable in place.
        	if (icon!=null){
        		mIcon.setImageDrawable(icon);
        	}
        }
                        
        if (mDisplaySubtitle && mShowIcon){
        	mSubtitle.setText(subtitle);
        }
                
        // Applied on every refresh whatever the show flags are, using the colour
        // UiUtils.addOpacity returns for backgroundColor and backgroundOpacity.
        setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));
	}
	
	public void initUI(Typeface fontTitle, int textSizeTitle, Typeface fontSubtitle,
			int textSizeSubtitle, int textColorSubtitle , int separatorColor, boolean displayIcon,
			boolean displayTitleWhenIcon, boolean displaySubtitle , VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean hideImage){
        
		super.initUI(separatorColor, SeparatorType.PLAIN,0);
        showDivider(false);
        
        // With an icon, the title is the with-icon view; otherwise it is node_une_grid_title.
        // mTitle refers to only one of the two.
        mTitle = (TextView)findViewById(displayIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mSubtitle = (TextView)findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
        
        mShowTitle = (displayIcon && !displayTitleWhenIcon)?false:true;
        mShowIcon = displayIcon;
        mDisplaySubtitle = displaySubtitle;
                
        //Title
        if (mShowTitle){
        	mTitle.setTypeface(fontTitle);
            mTitle.setTextSize(textSizeTitle);
        }else{
        	mTitle.setVisibility(View.GONE);
        }
        
        // Without an icon, the icon view goes GONE and the title text takes the computed gravity;
        // with an icon, the alignment arguments are not used.
        if (!mShowIcon){
        	int titleAlignNoIcon = getTitleAlign(verticalAlign, horizontalAlign);
        	mIcon.setVisibility(View.GONE);
        	mTitle.setGravity(titleAlignNoIcon);
        }
        
        // The subtitle view is made visible and styled only when both subtitle and icon are on,
        // the same condition refresh checks before writing subtitle text.
        if (mDisplaySubtitle && mShowIcon){
        	mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setTypeface(fontSubtitle);
            mSubtitle.setTextSize(textSizeSubtitle);
            mSubtitle.setTextColor(textColorSubtitle);
        }
	}
	
	/**
	 * The vertical part defaults to BOTTOM and is replaced for TOP or CENTER; the horizontal part
	 * is OR-ed in, with LEFT for anything but CENTER or RIGHT. For example, CENTER and RIGHT give
	 * Gravity.CENTER_VERTICAL | Gravity.RIGHT. A null argument makes the enum switch throw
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


	/**
	 * Gives node_une_grid_title new RelativeLayout params, MATCH_PARENT wide and of the given
	 * height, which drops any rules or margins its previous params carried. The with-icon title
	 * view is not resized.
	 */
	public void setCustomCellHeight(int height) {
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		findViewById(R.id.node_une_grid_title).setLayoutParams(titleParams);
	}
}
