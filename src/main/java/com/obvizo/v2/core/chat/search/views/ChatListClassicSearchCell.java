/*
 * A list row that shows one chat user's name and, depending on the section template, an avatar
 * image. The constructors only inflate the row layout into the parent cell's content area. initUI
 * must run once before refresh, because it looks up the name and icon views and applies the base
 * cell styling, RTL direction and fonts. refresh then fills in a user and loads the photo only
 * while the icon is visible, so rows built with the no-picture template never load images.
 */
package com.obvizo.v2.core.chat.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class ChatListClassicSearchCell extends CommonCell2 {

	public RoundedImageView mIcon;
    protected TextView mName;
    SettingsConstants.TemplateType templateType;
	
	public ChatListClassicSearchCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.chat_user_list_cell, mContent, true);
	}

	public ChatListClassicSearchCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.chat_user_list_cell, mContent, true);
	}

	public ChatListClassicSearchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_user_list_cell, mContent, true);
	}
	
	public void initUI(Typeface nameTypeface, int nameSize, int nameColor, int backgroundColor, int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, SettingsConstants.TemplateType templateType){
		// Base styling comes first, and its argument order differs from this method's, with the
		// background color passed last.
		super.initUI(borderColor, dividerType, dividerColor, sectionId, backgroundColor);
		mName = (TextView)findViewById(R.id.user_name);
        mIcon = (RoundedImageView)findViewById(R.id.user_icon_round);
        ((GBRelativeLayout)findViewById(R.id.user_container_cell)).setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));
        
        this.templateType = templateType;
        // Each template sets the icon once per row: hidden, radius 1 with a resized icon and left
        // padding, radius 0, or radius 1 for any other template.
        switch (templateType) {
		case CHAT_LIST_NO_PIC:
			mIcon.setVisibility(View.GONE);
			break;
		case CHAT_LIST_ROUNDED:
			mIcon.setImageRadius(1);
			setRoundedImageDimensions();
			break;
		case CHAT_LIST_SQUARE:
			mIcon.setImageRadius(0);
			break;	
		default:
			mIcon.setImageRadius(1);
			break;
		};
        
        mName.setTextColor(nameColor);
        mName.setTypeface(nameTypeface);
        mName.setTextSize(nameSize);
	}
	
	private void setRoundedImageDimensions() {
		// Adds left padding from the common padding dimension, then forces the icon square at the
		// rounded icon size by rewriting its existing RelativeLayout params, so mIcon must already
		// sit inside a RelativeLayout.
		setCustomPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
		int iconSize = getResources().getDimensionPixelSize(R.dimen.chat_list_cell_rounded_icon_size);
		RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
		iconParams.height = iconSize;
		iconParams.width = iconSize;
		mIcon.setLayoutParams(iconParams);
	}

	public void refresh(GBUserChat user, Bitmap defaultIcon) {
        // A null user leaves the row unchanged, so a recycled row keeps showing whichever user it
        // showed before.
        if(user != null) {
        	mName.setText(user.getName());
        	
        	// Only the no-picture template hides the icon, so this check skips image loading for
        	// those rows; defaultIcon is passed to the loader along with the photo URL.
        	if (mIcon.getVisibility() == View.VISIBLE)
           		 DataManager.instance().loadItemImage(user.getUrlPhoto(), mIcon, defaultIcon);
        }
	}
}
