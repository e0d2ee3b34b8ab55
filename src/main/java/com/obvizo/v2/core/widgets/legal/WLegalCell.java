/*
 * Cell for the legal widget: each constructor inflates the legal cell layout into the base cell's
 * content container, and the cell exposes the title text view and separator found there for the
 * caller to fill.
 */
package com.obvizo.v2.core.widgets.legal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WLegalCell extends WidgetCommonCell {

	private GBTextView mTextView;
	private View mSeparator;

	public WLegalCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Every constructor inflates the same layout into mContent, so the views looked up in
		// findViews exist whichever one is used.
		LayoutInflater.from(context).inflate(R.layout.widget_legal_cell_layout, mContent, true);
	}

	public WLegalCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_legal_cell_layout, mContent, true);
	}

	public WLegalCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_legal_cell_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		// Both lookups rely on the ids defined in the inflated legal cell layout.
		mTextView = (GBTextView) findViewById(R.id.link_title);
		mSeparator = findViewById(R.id.link_separator);
	}

	public GBTextView getTextView() {
		return mTextView;
	}

	public View getSeparator() {
		return mSeparator;
	}
}
