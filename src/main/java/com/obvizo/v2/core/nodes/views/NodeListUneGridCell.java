/*
 * Shows one grid row split into two halves. Each half is a sub cell that reports taps to a
 * NodeGridUneListener as a target string. A caller first picks a mode with initUI
 * (NodeListUneGridSubCell halves) or initUIColorMode (NodeListUneGridColorSubCell halves); that
 * call builds the halves, sizes their containers and stores the listener. The caller then fills
 * the row with the matching refresh or refreshColorMode. Each mode touches only its own pair of
 * fields, so refresh must follow initUI and refreshColorMode must follow initUIColorMode. A null
 * right target leaves the right half as it was.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter.NodeGridUneListener;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridCell extends CommonCell2 {

	/**
	 * Assigned by initUI or initUIColorMode and called from every click listener that the refresh
	 * methods install.
	 */
	private NodeGridUneListener mClickListener;
	
	/**
	 * Halves used by initUI and refresh; rightCell is created only when hideImage is false.
	 */
	private NodeListUneGridSubCell leftCell;
    private NodeListUneGridSubCell rightCell;
    
    /**
     * Halves used by initUIColorMode and refreshColorMode; colorRightCell is created only when
     * hideImage is false.
     */
    private NodeListUneGridColorSubCell colorLeftCell;
    private NodeListUneGridColorSubCell colorRightCell;
    
	/**
	 * Each constructor inflates the row layout into mContent; that layout holds the sx and dx
	 * containers and the grid_separator that the init methods look up.
	 */
	public NodeListUneGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent,true);
	}

	public NodeListUneGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent,true);
	}

	public NodeListUneGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent,true);
	}
    /**
     * Sx arguments go to the left half and Dx arguments to the right. Each half gets a new click
     * listener that reports its own captured target, so binding a reused row again replaces the
     * earlier targets.
     */
    public void refreshColorMode(String titleLeft, int textColorSx, int backgroundColorSx, float opacitySx, Drawable iconSx, 
			String titleRight, int textColorDx, int backgroundColorDx, float opacityDx, Drawable iconDx, 
			final String targetLeftCell, final String targetrightCell){
		
		colorLeftCell.refresh(titleLeft, textColorSx, backgroundColorSx, opacitySx, iconSx);
		colorLeftCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	mClickListener.onClickItem(targetLeftCell);
            }
        });
		
		// When targetrightCell is null the right half is neither refreshed nor given a new
		// listener, so it keeps its earlier text, colours and click target.
		if (targetrightCell!=null){
			colorRightCell.refresh(titleRight, textColorDx, backgroundColorDx, opacityDx, iconDx);
	        colorRightCell.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	mClickListener.onClickItem(targetrightCell);
	            }
	        });
		}
	}

    /**
     * Same flow as refreshColorMode but for the image-mode halves: subtitle and icon pass straight
     * to NodeListUneGridSubCell.refresh, and the targets are captured as final for the listeners.
     */
    public void refresh(String titleLeft, int textColorSx, String subTitleSx, Drawable iconSx, String titleRight, int textColorDx, String subTitleDx, Drawable iconDx, final String targetLeftCell, final String targetrightCell){

        leftCell.refresh(titleLeft, textColorSx, subTitleSx, iconSx);
        leftCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(targetLeftCell);
            }
        });
        
        // Skipped for a null right target, as in refreshColorMode.
        if (targetrightCell!=null){
	        rightCell.refresh(titleRight, textColorDx, subTitleDx, iconDx);
	        rightCell.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                mClickListener.onClickItem(targetrightCell);
	            }
	        });
        }

    }
    
    /**
     * Builds the image-mode halves. effectImage and the display flags go unchanged to each sub
     * cell's initUI, while hideImage decides whether the row shows one half or two.
     */
    public void initUI(NodeGridUneListener clickListener, Typeface font, int textSize, int separatorColor, EffectImage effectImage, boolean showIcon, boolean showTitleWhenIcon, VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean hideImage, boolean showDescription){
    	super.initUI(separatorColor, SeparatorType.PLAIN,0);
        showDivider(false);
        
        mClickListener = clickListener;
       
        final FrameLayout sxContainer = (FrameLayout)findViewById(R.id.sx);
        final FrameLayout dxContainer = (FrameLayout)findViewById(R.id.dx);
        View separator = findViewById(R.id.grid_separator);     
        separator.setBackgroundColor(separatorColor);
        
        leftCell = new NodeListUneGridSubCell(getContext());    
        leftCell.initUI(font, textSize, effectImage, showIcon, showTitleWhenIcon, verticalAlign, horizontalAlign, showDescription);
        // Two-half layout: each container gets width widthPixels / 2 with integer division. For
        // example, 1080 px gives 540 px each, and 1081 px also gives 540, leaving one pixel over.
        if (!hideImage){    	
        	RelativeLayout.LayoutParams paramSx = (RelativeLayout.LayoutParams) sxContainer.getLayoutParams();
            paramSx.width = (getResources().getDisplayMetrics().widthPixels)/2;
            sxContainer.setLayoutParams(paramSx);
            sxContainer.addView(leftCell);
                            
            rightCell = new NodeListUneGridSubCell(getContext());   
            rightCell.initUI(font, textSize, effectImage, showIcon, showTitleWhenIcon, verticalAlign, horizontalAlign, showDescription);
            RelativeLayout.LayoutParams paramDx = (RelativeLayout.LayoutParams) dxContainer.getLayoutParams();
            paramDx.width = (getContext().getResources().getDisplayMetrics().widthPixels)/2;
            dxContainer.setLayoutParams(paramDx);
            dxContainer.addView(rightCell);            
        }else{
        	sxContainer.addView(leftCell);
        	dxContainer.setVisibility(View.GONE);
        	separator.setVisibility(View.GONE);
        }        
    }
    
    /**
     * Mirrors initUI using colour sub cells, which take no effectImage argument.
     */
    public void initUIColorMode(NodeGridUneListener clickListener, Typeface font, int textSize, int separatorColor, boolean showIcon, boolean showTitleWhenIcon, VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean hideImage, boolean showDescription){
    	super.initUI(separatorColor, SeparatorType.PLAIN,0);
    	showDivider(false);
    	
    	mClickListener = clickListener;
    	
    	final FrameLayout sxContainer = (FrameLayout)findViewById(R.id.sx);
    	final FrameLayout dxContainer = (FrameLayout)findViewById(R.id.dx);
    	View separator = findViewById(R.id.grid_separator);     
    	separator.setBackgroundColor(separatorColor);
    	
    	colorLeftCell = new NodeListUneGridColorSubCell(getContext());    
    	colorLeftCell.initUI(font, textSize, showIcon, showTitleWhenIcon, verticalAlign, horizontalAlign, showDescription);
    	// Same half-width sizing as initUI; each container computes widthPixels / 2 on its own.
    	if (!hideImage){    	
    		RelativeLayout.LayoutParams paramSx = (RelativeLayout.LayoutParams) sxContainer.getLayoutParams();
    		paramSx.width = (getResources().getDisplayMetrics().widthPixels)/2;
    		sxContainer.setLayoutParams(paramSx);
    		sxContainer.addView(colorLeftCell);
    		
    		colorRightCell = new NodeListUneGridColorSubCell(getContext());   
    		colorRightCell.initUI(font, textSize, showIcon, showTitleWhenIcon, verticalAlign, horizontalAlign, showDescription);
    		RelativeLayout.LayoutParams paramDx = (RelativeLayout.LayoutParams) dxContainer.getLayoutParams();
    		paramDx.width = (getContext().getResources().getDisplayMetrics().widthPixels)/2;
    		dxContainer.setLayoutParams(paramDx);
    		dxContainer.addView(colorRightCell);            
    	}else{
    		sxContainer.addView(colorLeftCell);
    		dxContainer.setVisibility(View.GONE);
    		separator.setVisibility(View.GONE);
    	}        
    }


}
