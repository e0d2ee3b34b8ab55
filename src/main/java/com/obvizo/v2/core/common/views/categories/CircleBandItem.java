/*
 * Single tab of the circle band: a one-line centred TextView whose text colour follows the pressed
 * and selected states, and whose background switches on every draw between the selected drawable
 * and a transparent one. initUI also fixes the view's layout width from the measured title, and
 * the band sums these widths to size its row.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * Class which will be the item displayed in the CB
 */
public class CircleBandItem extends TextView
{
    private Drawable backgroundOn;
    private Drawable backgroundOff;

    public CircleBandItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CircleBandItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleBandItem(Context context)
    {
        super(context);
    }

    public void initUI(String title, Drawable on, Drawable off, int colorOn, int colorOff, int size, Typeface typeface)
    {
        backgroundOn = on;
        // the unselected state always uses a transparent background
        backgroundOff = new ColorDrawable(Color.TRANSPARENT);

        // The first matching state set wins, so pressed or selected text uses colorOn. The empty
        // set matches anything and must stay last as the fallback to colorOff.
        setTextColor(new ColorStateList(
                new int[][] {
                        new int[]{
                                android.R.attr.state_pressed
                        },
                        new int[]{
                                android.R.attr.state_selected
                        },
                        new int[]{}
                },
                new int[] {
                        colorOn,
                        colorOn,
                        colorOff
                }
                ));
        // Text, typeface and size are applied before measureText below, so the paint measures with
        // the final font.
        setText(title);
        setTypeface(typeface);
        setTextSize(size);
        setLines(1);
        setGravity(Gravity.CENTER);

        Resources res = getResources();
        
        int padding = res.getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding, padding, padding, padding);

        int minWidth = res.getDimensionPixelSize(R.dimen.circlebanditem_minwidth);
        int textWidth = 0;
        // An invalid title measures as 0 and falls back to minWidth. Otherwise the width is the
        // text width plus padding on both sides: a 150 px title with 16 px padding gives 182,
        // which is kept if it is above minWidth.
        if(Utils.isStringValid(title))
            textWidth = (int) getPaint().measureText(title) + 2 * padding;

        int finalWidth = textWidth > minWidth ? textWidth : minWidth;

        setLayoutParams(new LinearLayout.LayoutParams(finalWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The background is chosen at draw time from isSelected, so setSelected and the redraw
        // that follows are enough to switch it.
        setBackground(isSelected() ? backgroundOn : backgroundOff);
        super.onDraw(canvas);
    }
}
