/*
 * Cell for the HTML widget: each constructor inflates the custom cell layout into the base cell's
 * content container, and the cell exposes the webview found in it. Its parameters class only runs
 * the base parameter generation and returns itself.
 */
package com.obvizo.v2.core.widgets.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.WidgetHtmlWebview;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WHtmlClassicCell extends WidgetCommonCell {
	
	private WidgetHtmlWebview mWebview;

	public WHtmlClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// All three constructors inflate the same layout into mContent, so the webview exists
		// whichever one the caller uses.
		LayoutInflater.from(context).inflate(R.layout.widget_custom_cell, mContent, true);
	}

	public WHtmlClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_custom_cell, mContent, true);
	}

	public WHtmlClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_custom_cell, mContent, true);
	}
	
	@Override
	protected void findViews() {
		mWebview = (WidgetHtmlWebview) findViewById(R.id.widget_custom_webview);
	}
	
	public WidgetHtmlWebview getWebView(){
		return mWebview;
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);
		// A fully transparent background lets the cell's own background show behind the HTML.
		mWebview.setBackgroundColor(0x00000000);

	}
	

	public static class WCustomUIParameters extends WidgetCommonBaseUIParameters {

		/**
		 * Returns this so the caller can create and fill the parameters in one expression.
		 */
		public WCustomUIParameters generateWidgetParameters(String sectionId,String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			return this;
		}
	}
}
