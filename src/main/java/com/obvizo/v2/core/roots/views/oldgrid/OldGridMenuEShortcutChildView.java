/*
 * One tappable shortcut in the old-grid shortcut bar. initUI stores the link and click listener,
 * sets the title text and font, and loads the icon bitmap through DataManager. Icons flagged as
 * colored are shown as loaded; others are tinted with the params' icon color via
 * UiUtils.createColoredBitmap. The view registers itself as its own click listener and forwards
 * each tap, with the stored link, to the given listener.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class OldGridMenuEShortcutChildView extends LinearLayout implements View.OnClickListener{
	
	private ImageView viewImageIcon;
	private GBTextView viewTextTitle;
	
	/**
	 * Set by initUI and handed back to the listener on each click.
	 */
	private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;
	private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

	public OldGridMenuEShortcutChildView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
	}

	public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
	}

	public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_shortcut_child_layout, this, true);
	}
	
	/**
	 * Init the UI 
	 * @param uiParams UI Params of this shortcut
	 * @param elementShortcutLink Object data
	 */
	public void initUI( OldGridMenuEShortcutView.OldGridShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation ){
		this.elementShortcutLink = elementShortcutLink;
		this.onElementIndicatorClickListener = onElementIndicatorClickListener;
		
		this.viewImageIcon = (ImageView) findViewById(R.id.browsing_element_icon);
		this.viewTextTitle = (GBTextView) findViewById(R.id.browsing_element_title);
		
		viewTextTitle.setGBSettingsFont(uiParams.shortcutsTitleFont);
		
		viewTextTitle.setText(elementShortcutLink.getTitle());
		
		Bitmap bitmap = null; 
		// Colored icons keep their own colors; the rest are recolored with shortcutsIconColor from
		// the params.
		if( elementShortcutLink.getIcon().isColored() ){
			bitmap = DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl());
		} else{
			Bitmap bitmapNoColor = DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl());
			bitmap = UiUtils.createColoredBitmap(bitmapNoColor, uiParams.shortcutsIconColor);
		}
		
		viewImageIcon.setImageBitmap(bitmap);
		
		// Registered last, so a tap can only arrive once the link and listener are stored.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps are forwarded only for this view itself; with no listener set, a tap does nothing.
		if(v == this){
			if(onElementIndicatorClickListener != null){
				onElementIndicatorClickListener.onClick(elementShortcutLink);
			}
		}
	}
}
