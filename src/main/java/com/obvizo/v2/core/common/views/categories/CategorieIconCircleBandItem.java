/*
 * A TextView used as one icon-above-title entry of the circle band. initUI sets its fixed width, a
 * single-line marquee title, padding and the two icons, and onDraw draws iconOn above the text
 * while the view is selected and iconOff otherwise. Because initUI calls setSelected(true) for the
 * marquee, a new item shows its selected icon until a caller deselects it.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;

public class CategorieIconCircleBandItem extends TextView {
	private Drawable iconOn;
	private Drawable iconOff;

	public CategorieIconCircleBandItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CategorieIconCircleBandItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategorieIconCircleBandItem(Context context) {
		super(context);
	}

	public void initUI(String title, Drawable iconDrawableOn, Drawable iconDrawableOff, int txtColor, int txtSize, Typeface typeFace) {
		setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.categorie_circleband_icon_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		iconOn = iconDrawableOn;
		iconOff = iconDrawableOff;
		setText(title);
		setTypeface(typeFace);
		setTextSize(txtSize);
		setTextColor(txtColor);
		setSingleLine(true);
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setSelected(true); // Required for the auto-scroll title

		setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		setPadding(padding, padding, padding, 0);
		setCompoundDrawablePadding(padding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The top drawable is chosen again on every draw, so the icon follows the current selected
		// state.
		setCompoundDrawablesWithIntrinsicBounds(null, isSelected() ? iconOn : iconOff, null, null);
		super.onDraw(canvas);
	}
}
