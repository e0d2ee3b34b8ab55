/*
 * Shows an empty-list state for coupons: a background, a title, a subtitle and an icon, inflated
 * into a FrameLayout at construction. setupUI applies the colours and fonts, and the two text
 * setters fill in the strings.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class CouponingListEmptyView extends FrameLayout
{
	private ViewGroup		viewBackground;
	private GBTextView		viewTVTitle;
	private GBTextView		viewTVSubtitle;
	private ImageView		viewIVIcon;

	public CouponingListEmptyView(Context pContext)
	{
		super(pContext);
		initUI(pContext);
	}

	public CouponingListEmptyView(Context pContext, AttributeSet pAttrs)
	{
		super(pContext, pAttrs);
		initUI(pContext);
	}

	public CouponingListEmptyView(Context pContext, AttributeSet pAttrs, int pDefStyle)
	{
		super(pContext, pAttrs, pDefStyle);
		initUI(pContext);
	}

	private void initUI(Context pContext)
	{
		LayoutInflater.from(pContext).inflate(R.layout.couponing_list_empty_layout, this, true);
		viewBackground = (ViewGroup) findViewById(R.id.frameCouponingListEmptyBackground);
		viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListEmptyTitle);
		viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListEmptySubtitle);
		viewIVIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
	}

	/**
	 * Applies the background colour, both fonts and an optional icon tint. Null fonts are still
	 * passed to the text views.
	 */
	public void setupUI(GBSettingsFont pTitleFont, GBSettingsFont pSubtitleFont, Integer pIconColor, int pBackgroundColor)
	{
		viewBackground.setBackgroundColor(pBackgroundColor);

		if (pTitleFont != null)
		{
			// This sets the size on the caller's own font object, so the change is still there
			// after this call returns.
			pTitleFont.setSize(0);
		}

		viewTVTitle.setGBSettingsFont(pTitleFont);

		if (pSubtitleFont != null)
		{
			pSubtitleFont.setSize(0);
		}

		viewTVSubtitle.setGBSettingsFont(pSubtitleFont);

		// The icon is tinted with MULTIPLY only when a colour is given; otherwise it keeps the
		// layout's own colours.
		if (pIconColor != null)
		{
			viewIVIcon.setColorFilter(pIconColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * A null value is ignored, so the text from the layout or from an earlier call stays.
	 * setSubtTitleText below works the same way.
	 */
	public void setTitleText(String pTitle)
	{
		if (pTitle != null)
		{
			viewTVTitle.setText(pTitle);
		}
	}
	
	public void setSubtTitleText(String pSubTitle)
	{
		if (pSubTitle != null)
		{
			viewTVSubtitle.setText(pSubTitle);
		}
	}
}
