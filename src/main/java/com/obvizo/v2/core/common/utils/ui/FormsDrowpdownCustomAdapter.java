/*
 * Adapts a list of strings for a spinner, drawing the closed spinner and its dropdown rows from
 * two different layouts. The closed view uses the caller's text color, size and typeface. It can
 * show the first item as gray hint text and can show an arrow tinted to match. Text and arrow
 * positions are mirrored when isRTL is set. Dropdown rows reuse recycled views and can hide the
 * first item.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;

import java.util.List;

public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String> {

	private boolean mShowArrow = true;
	private boolean mShowFirstChoiceAsHint = false;
	private boolean mShowEmptyFirstChoice = false;
	private int mTextColor;
	private int mTextSize;
	private boolean mIsRTL;
	private int mHintColor = Color.GRAY;
	private Typeface mTextTypeface;
	private LayoutInflater inflater;

	public FormsDrowpdownCustomAdapter(Context context, int resource, int textViewResourceId, List<String> objects, int textColor,
			int textSize, Typeface typeface, boolean showArrow, boolean isRTL) {
		super(context, resource, textViewResourceId, objects);
		mTextColor = textColor;
		mTextSize = textSize;
		mTextTypeface = typeface;
		mShowArrow = showArrow;
		mIsRTL = isRTL;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public FormsDrowpdownCustomAdapter(Context context, int textViewResourceId, List<String> objects, int textColor, int textSize,
			Typeface typeface, boolean showArrow, boolean isRTL) {
		super(context, textViewResourceId, objects);
		mTextColor = textColor;
		mTextSize = textSize;
		mTextTypeface = typeface;
		mShowArrow = showArrow;
		mIsRTL = isRTL;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Inflates a new row on each call, so no state from an earlier row carries over.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View row = inflater.inflate(R.layout.form_custom_dropdown, parent, false);
		TextView label = (TextView) row.findViewById(R.id.spinner_dropdown_text);
		label.setTextColor(mTextColor);
		// setTextSize with one argument reads mTextSize as scaled pixels.
		label.setTextSize(mTextSize);
		label.setTypeface(mTextTypeface);
		// Hint mode leaves the text empty and shows the first item as gray hint text instead. It
		// stays off until setShowFirstChoiceAsHint(true) is called.
		if (position == 0 && mShowFirstChoiceAsHint) {
			label.setHintTextColor(mHintColor);
			label.setHint(getItem(position));
		} else {
			label.setText(getItem(position));
		}

		if (mShowArrow) {
			ImageView arrow = (ImageView) row.findViewById(R.id.spinner_dropdown_image);
			// MULTIPLY tints the arrow image toward the text color.
			arrow.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);
		} else {
			row.findViewById(R.id.spinner_dropdown_image).setVisibility(View.GONE);
		}

		// Mirror the text and arrow positions for right-to-left layouts
		RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) label.getLayoutParams();
		// addRule with one argument turns a rule on, and with 0 it clears the rule. With isRTL
		// true, the text aligns to the parent's right, the left alignment and LEFT_OF are cleared,
		// and RIGHT_OF points at the arrow.
		textLp.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
		textLp.addRule(!mIsRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
		textLp.addRule(RelativeLayout.LEFT_OF, !mIsRTL ? R.id.spinner_dropdown_image : 0);
		textLp.addRule(RelativeLayout.RIGHT_OF, mIsRTL ? R.id.spinner_dropdown_image : 0);
		label.setLayoutParams(textLp);
		label.setGravity(mIsRTL ? Gravity.RIGHT : Gravity.LEFT);
		
		View arrow = row.findViewById(R.id.spinner_dropdown_image);
		RelativeLayout.LayoutParams arrowLp = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
		// The arrow takes the side opposite the text, and the other side's alignment is cleared.
		arrowLp.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowLp.addRule(!mIsRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		arrow.setLayoutParams(arrowLp);

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    
	    // Black text is applied only when a row is first inflated, and recycled rows keep it.
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.gb_spinner_dropdown_item, null, false);
	        
	        ((CheckedTextView)convertView.findViewById(R.id.spinner_item_textview)).setTextColor(Color.BLACK);
	    }

	    // Visibility and padding are set in both branches because a recycled row may have been
	    // hidden earlier for position 0.
	    if (position == 0 && mShowEmptyFirstChoice) {
	        ((CheckedTextView)convertView.findViewById(R.id.spinner_item_textview)).setPadding(0, 0, 0, 0);
	        ((CheckedTextView)convertView.findViewById(R.id.spinner_item_textview)).setVisibility(View.GONE);
	        convertView.setVisibility(View.GONE);
	    } else {
	        // Restores vertical padding from the gb_spinner_dropdown_item_padding dimension for
	        // each visible row.
	        final int customPadding = getContext().getResources().getDimensionPixelSize(R.dimen.gb_spinner_dropdown_item_padding);
	        ((CheckedTextView)convertView.findViewById(R.id.spinner_item_textview)).setPadding(0, customPadding, 0, customPadding);
	        ((CheckedTextView)convertView.findViewById(R.id.spinner_item_textview)).setVisibility(View.VISIBLE);
	        convertView.setVisibility(View.VISIBLE);
	    }
	        
	    ((CheckedTextView)convertView.findViewById(R.id.spinner_item_textview)).setText(getItem(position));

	    return convertView;
	}

	public void setShowFirstChoiceAsHint(boolean showFirstChoiceAsHint) {
	    mShowFirstChoiceAsHint = showFirstChoiceAsHint;
	}
}
