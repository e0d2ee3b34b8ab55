/*
 * A list row that shows one push's message with its formatted date beside it. Each constructor
 * inflates the row layout into the base cell's mContent. initUI must run before refresh because it
 * looks up the two TextViews and styles them, and it also mirrors the layout for right-to-left
 * sections.
 */
package com.obvizo.v2.core.users.v1.push.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class ProfilePushsListClassicCell extends CommonCell2 {
	
	protected TextView mMessage;
	protected TextView mDate;
	
	private String mSectionId;
	/**
	 * Each of the three constructors inflates the same row layout.
	 */
	public ProfilePushsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public ProfilePushsListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}
	
	public ProfilePushsListClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.profile_pushs_list_classic_cell, mContent, true);
	}

	public void initUI(Typeface tf, int textSize, int textColor, Typeface repTf,int repColor, int repTextSize, int bgColor, int dividerColor,
			SettingsConstants.SeparatorType separator, int topPadding, String sectionId) {
		// The base cell applies the divider, separator, top padding and background.
		super.initUI(dividerColor, separator, topPadding, sectionId, bgColor);
		mSectionId = sectionId;
		
		mMessage= (TextView) findViewById(R.id.push_message);
		mDate= (TextView) findViewById(R.id.push_date);

		
		mMessage.setTextColor(textColor);
		mMessage.setTypeface(tf);
		mMessage.setTextSize(textSize);
		
		mDate.setTextColor(repColor);
		mDate.setTypeface(repTf);
		mDate.setTextSize(13);

		// This must come after the findViewById calls, since it edits those views' layout params.
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId));
	}

	/**
	 * Call only after initUI, because mMessage and mDate are null until then.
	 */
	public void refresh(GBPush push) {
		mMessage.setText(push.getMessage());

		mDate.setText(push.getFormattedDate(GBApplication.getAppContext()));
	}

	/**
	 * Puts the date on one parent edge and the message beside it, with a 24dp gap on the side
	 * facing the date. In RTL the date sits at the left and the message to its right,
	 * right-aligned. In LTR the date sits at the right and the message to its left.
	 */
	private void setupLayoutDirection(boolean isRtl) {
		RelativeLayout.LayoutParams dateLayoutParams = (RelativeLayout.LayoutParams) mDate.getLayoutParams();
		dateLayoutParams.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		// Passing 0 removes the opposite edge rule, so only one alignment is left whatever the
		// layout file set.
		dateLayoutParams.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
		mDate.setLayoutParams(dateLayoutParams);

		RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mMessage.getLayoutParams();
		messageLayoutParams.addRule(isRtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.push_date);
		messageLayoutParams.addRule(!isRtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, 0);
		messageLayoutParams.leftMargin = isRtl ? UiUtils.convertDpToPixel(24) : 0;
		messageLayoutParams.rightMargin = !isRtl ? UiUtils.convertDpToPixel(24) : 0;
		mMessage.setLayoutParams(messageLayoutParams);

		mMessage.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
	}

}
