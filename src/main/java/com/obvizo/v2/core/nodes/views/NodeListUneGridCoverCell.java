/*
 * Renders a full-width cover tile: a background picture loaded by name through DataManager, an
 * optional gradient overlay, a title, an optional icon and an optional subtitle. initUI resolves
 * the views, stores the show flags and effect, and records the target image size. refresh then
 * fills in the text and loads the picture at that size, so it must follow initUI.
 * setCustomCellHeight and setTitleTopMargin adjust the geometry after setup; setTitleTopMargin
 * acts on the title container or on the icon, depending on whether an icon is shown.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridCoverCell extends CommonCell2 {
	
	private TextView mTitle;
	private ImageView mIcon;
	private TextView mSubtitle;
	
	/**
	 * Receives top padding from setTitleTopMargin when no icon is shown.
	 */
	private FrameLayout mTitleContainer;
	
	private ImageView mBackgroundImage;
	private boolean mDisplaySubtitle;
	/**
	 * Size requested from getSettingsDrawable: width is the screen width and height is the
	 * picture's layout height, both read once at the end of initUI.
	 */
	private int mImageViewWidth, mImageViewHeight;

	/**
	 * Only GRADIENT keeps the gradient view visible, and only BLUR gives the title a white
	 * background at 0.30 opacity.
	 */
	private EffectImage mEffectImage;
	private boolean mShowTitle, mShowIcon;
	
	private View mGradient;
	 
	 public NodeListUneGridCoverCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent,true);
	}

	public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent,true); 
	}

	public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent,true);
	}

    /**
     * top becomes the cell's top padding, and the other three sides are set to 0.
     */
    public void refresh(String title, int textColor,
			String subTitle, String image, Drawable icon, int top){
		
		setPadding(0, top, 0,0);
		
		// Setting title text
		if(mShowTitle){
			mTitle.setText(title);
			mTitle.setTextColor(textColor);
		}
		
		// A null or empty image name hides the picture with INVISIBLE, which keeps its space in
		// layout, and skips the DataManager call.
		if (image==null || "".equals(image)) {
			mBackgroundImage.setVisibility(View.INVISIBLE);
		}else{
			// The drawable is requested at mImageViewWidth by mImageViewHeight, so both must
			// already have been set by initUI.
			mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(image, mImageViewWidth, mImageViewHeight));
        }
		
		if (mShowIcon){
        	if (icon!=null){
        		mIcon.setImageDrawable(icon);
        	}
        }
        
        
        // Subtitle text is written only under the same condition that made initUI show the
        // subtitle view.
        if (mDisplaySubtitle && mShowIcon){
        	mSubtitle.setText(subTitle);
        }
       
    }
	
    /**
     * Views are looked up first, then flags are stored, title and icon configured, the effect
     * applied and the subtitle styled; the image size is captured last from the picture view found
     * here.
     */
    public void initUI(Typeface fontTitle, int textSizeTitle, Typeface fontSubtitle,
			int textSizeSubtitle, int textColorSubtitle , int separatorColor, EffectImage effectImage, boolean displayIcon,
			boolean displayTitleWhenIcon, boolean displaySubtitle , VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean hideImage){
        
    	super.initUI(separatorColor, SeparatorType.PLAIN,0);
        showDivider(false);
        
        this.mEffectImage = effectImage;
                
        mTitle = (TextView)findViewById(displayIcon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mSubtitle = (TextView)findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView)findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);
        
        mTitleContainer = (FrameLayout)findViewById(R.id.node_une_grid_cover_title_container);
        
        // As in the colour cells, the title is hidden only when an icon is shown and
        // displayTitleWhenIcon is false.
        mShowTitle = (displayIcon && !displayTitleWhenIcon)?false:true;
        mShowIcon = displayIcon;
        mDisplaySubtitle = displaySubtitle;
                
        //Title
        if (mShowTitle){
        	mTitle.setTypeface(fontTitle);
            mTitle.setTextSize(textSizeTitle);
        }else{
        	// Hidden with INVISIBLE, unlike the colour cells, so the title still takes its space
        	// in layout.
        	mTitle.setVisibility(View.INVISIBLE);
        }
        
        // Without an icon, both the title's gravity inside its FrameLayout container and its text
        // gravity follow the alignment settings; with an icon, both stay as inflated.
        if (!mShowIcon){
        	int titleAlignNoIcon = getTitleAlign(verticalAlign, horizontalAlign);
        	mIcon.setVisibility(View.GONE);
        	setTitleLayoutGravity(verticalAlign);
        	mTitle.setGravity(titleAlignNoIcon);
        }
        
        // Any effect other than GRADIENT, including null, hides the gradient overlay.
        if (mEffectImage!=EffectImage.GRADIENT){
        	mGradient.setVisibility(View.INVISIBLE);
        }
        
        if(mEffectImage==EffectImage.BLUR){
        	mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.30f));
        }
        
        if (mDisplaySubtitle && mShowIcon){
        	mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setTypeface(fontSubtitle);
            mSubtitle.setTextSize(textSizeSubtitle);
            mSubtitle.setTextColor(textColorSubtitle);
        }
        
        // The height is whatever the picture's layout params hold at this point, so a later
        // setCustomCellHeight does not change the size passed to getSettingsDrawable.
        Point dimensions = UiUtils.getScreenDimensions(mTitle.getContext());
        mImageViewWidth = dimensions.x;        
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;
    }
	
    /**
     * Places the title within its FrameLayout container: TOP and CENTER map directly and every
     * other value gives BOTTOM. The cast requires the title's params to be FrameLayout params.
     */
    private void setTitleLayoutGravity(VerticalAlign verticalAlign){
    	FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) mTitle.getLayoutParams();
    	switch (verticalAlign){
    	case TOP:			
    		layoutParams.gravity = Gravity.TOP;
    		break;
    	case CENTER:
    		layoutParams.gravity = Gravity.CENTER_VERTICAL;
    		break;
    	default:
    		layoutParams.gravity = Gravity.BOTTOM;
    		break;
    	}
    	mTitle.setLayoutParams(layoutParams);
    }
	
	/**
	 * Same mapping as in the colour cells. For example, CENTER vertical with CENTER horizontal
	 * gives Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL.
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
	 * The gradient and the picture each get their own new params, MATCH_PARENT wide and of the
	 * given height, replacing any RelativeLayout rules or margins they had.
	 */
	public void setCustomCellHeight(int height) {
		RelativeLayout.LayoutParams gradientParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		
		mGradient.setLayoutParams(gradientParams);
		mBackgroundImage.setLayoutParams(imageParams);
	}
	
    /**
     * With no icon, the title container gets top padding equal to top; with an icon, the icon's
     * top margin is set instead and the container is left unchanged.
     */
    public void setTitleTopMargin(int top){
    	if(!mShowIcon){
    		mTitleContainer.setPadding(0, top, 0, 0);
    	}else{
    		RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
    		logoParams.topMargin = top;

    		mIcon.setLayoutParams(logoParams);
    	}  	
    }
}
