/*
 * Vertical, centered link tile whose layout (title text, icon and bullet counter) is inflated by
 * every constructor. initUI must then be called to look up the child views and to size and color
 * the bullet counter from the given UI params. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/*
 * View containing a title, an icon and a bullet counter
 */
public class OldGridBrowsingEClassicLinkView extends LinearLayout {

	/**
	 * Null until initUI resolves it from the inflated layout.
	 */
	private GBTextView viewTextTitle;
	private ImageView viewIcon;
	private BulletCounterView viewBulletCounter;
	
	public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateUI();
	}
	
	public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateUI();
	}

	public OldGridBrowsingEClassicLinkView(Context context) {
		super(context);
		inflateUI();
	}
	
	/*
	 * inflate UI
	 */
	private void inflateUI(){
		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		// The layout is attached to this view so that initUI can find its children.
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_oldgrid_classic_link, this, true);
	}
	
	/*
	 * Init UI
	 */
	public void initUI( OldGridBaseElementUIParams uiParams ){
		viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
		viewIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
		viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
		
		// The bullet text size comes from a fixed dimension; only its colors vary with the params.
		int bulletSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
		viewBulletCounter.initUI(bulletSize, uiParams.bulletColor, uiParams.bulletBackgroundColor);
	}
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public ImageView getViewIcon() {
		return viewIcon;
	}
	
	public BulletCounterView getViewBulletCounter() {
		return viewBulletCounter;
	}
}
