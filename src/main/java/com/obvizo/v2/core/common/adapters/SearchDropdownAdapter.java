/*
 * Renders each string of a Spinner list into an inflated search_custom_dropdown row. The first row
 * uses the given text colour and the rest are black, and the localized "all" entry shows the
 * placeholder instead.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

/**
 * Custom list adapter for Spinner widget
 */
public class SearchDropdownAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private int mTextColor;
	private String mPlaceholder;

	public SearchDropdownAdapter(Context context, int textViewResourceId, List<String> objects, int textColor, String placeholder) {
		super(context, textViewResourceId, objects);
		this.mTextColor = textColor;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mPlaceholder=placeholder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses convertView when the spinner supplies one, and inflates only otherwise.
		if (view == null) {
			view = mInflater.inflate(R.layout.search_custom_dropdown, parent, false);
		}
		//Title
		TextView tvTitle = view.findViewById(R.id.spinner_dropdown_text);
		// Only position 0 gets the supplied colour; every later row is black.
		if (position > 0) {
			tvTitle.setTextColor(Color.BLACK);
		} else {
			tvTitle.setTextColor(mTextColor);
		}
		String currentLanguagePlaceholder = getItem(position);
		// An item equal to Languages.getTabText("all") is shown as mPlaceholder; any other item is
		// shown as is.
		tvTitle.setText(currentLanguagePlaceholder.equals(Languages.getTabText("all")) ? mPlaceholder : currentLanguagePlaceholder);

		//Icon
		ImageView ivIcon = view.findViewById(R.id.spinner_dropdown_image);
		// MULTIPLY tints the icon with the same colour as the first row's text.
		ivIcon.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);

		return view;
	}
}
