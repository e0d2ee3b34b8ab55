/*
 * A FrameLayout that inflates the load-more layout into itself and lets callers tint its progress
 * spinner.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.lgm2016.R;

public class LoadMoreView extends FrameLayout {

	private ProgressBar mProgressBar;

	public LoadMoreView(Context context) {
		this(context, null);
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this view as root attaches the layout and returns this view, so the
		// lookup below searches the inflated children.
		View loadMoreView = inflate(context, R.layout.view_loadmore, this);
		mProgressBar = (ProgressBar) loadMoreView.findViewById(R.id.loadmore_progressbar);
	}

	/***
	 * Set the color of the progress bar
	 */
	public void setProgressColor(int color) {
		// MULTIPLY combines the color with the drawable's own pixels, and only the indeterminate
		// drawable is tinted.
		mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}
}
