/*
 * Vertical container for one titled group of classic settings rows. Each constructor inflates a
 * layout holding the title view into this LinearLayout, and initContainer then colours the group
 * and styles the title.
 */
package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;

/**
 * Titled container of a classic settings list
 */

public class SettingsListClassicCellContainer extends LinearLayout {

	private TextView mTitleTextView;

	public SettingsListClassicCellContainer(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.settings_list_classic_subpart, this, true);

		mTitleTextView = (TextView) findViewById(R.id.settings_list_classic_infos_title_textview);
		
		setOrientation(VERTICAL);
	}
	
	/**
	 * Used when the view is declared in XML; it performs the same inflation and orientation setup
	 * as the code constructor.
	 */
	public SettingsListClassicCellContainer(Context context,AttributeSet atts) {
		super(context,atts);
		
		LayoutInflater.from(context).inflate(R.layout.settings_list_classic_subpart, this, true);

		mTitleTextView = (TextView) findViewById(R.id.settings_list_classic_infos_title_textview);
		
		setOrientation(VERTICAL);
	}
	
	/**
	 * isRTL is unboxed, so passing null throws a NullPointerException. When it is true the title
	 * is right-aligned; otherwise the gravity from the layout stays. The title background is made
	 * transparent so the container colour shows through, and long titles are cut to one line with
	 * an ellipsis.
	 */
	public void initContainer(int bgcolor, String titre, int textColor, int textSize, Typeface typeface, Boolean isRTL){
		
		setBackgroundColor(bgcolor);
		if (isRTL){
			mTitleTextView.setGravity(Gravity.RIGHT);
		}
		mTitleTextView.setText(titre);
		mTitleTextView.setTextColor(textColor);
		mTitleTextView.setTextSize(textSize);
		mTitleTextView.setTypeface(typeface);
		mTitleTextView.setBackgroundColor(Color.TRANSPARENT);
		mTitleTextView.setSingleLine();
		mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	
}
