/*
 * A header cell that inflates its own layout and binds a title and a divider. It styles them from
 * header UI parameters: the title font, the divider color, and a horizontal alignment that sets
 * both the gravity and the text alignment of the title.
 */
package com.obvizo.v2.core.widgets.common.header.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WHeaderCell extends WidgetCommonCell
{
    public GBTextView mTitle;
    public View mDivider;

    @Override
    protected void findViews()
    {
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mDivider = findViewById(R.id.cell_divider);
    }

    public WHeaderCell(Context context)
    {
        super(context);
        // This constructor inflates into mContent. The two attribute-based constructors inflate
        // into the cell itself, so where the title and divider end up depends on which constructor
        // built the view.
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, mContent, true);
    }

    public WHeaderCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, this, true);
    }

    public WHeaderCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, this, true);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params)
    {
        super.initUI(params);
        mTitle.setGBSettingsFont(params.mTitleFont);
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setBackgroundColor(params.mDividerColor);

        // Both values start at start alignment. They stay that way if mHorizontalAlign matches
        // none of the cases, because the switch has no default.
        int horizontalAlignGravity = Gravity.START
                , horizontalAlignTextAlignment = View.TEXT_ALIGNMENT_VIEW_START;

        // params must be a WidgetHeaderUIParameters, or the cast throws ClassCastException. A null
        // mHorizontalAlign makes the enum switch throw NullPointerException.
        switch (((WidgetHeaderUIParameters)params).mHorizontalAlign)
        {
            case LEFT:
                horizontalAlignGravity = Gravity.START;
                horizontalAlignTextAlignment = View.TEXT_ALIGNMENT_VIEW_START;
                break;
            case CENTER:
                horizontalAlignGravity = Gravity.CENTER_HORIZONTAL;
                horizontalAlignTextAlignment = View.TEXT_ALIGNMENT_CENTER;
                break;
            case RIGHT:
                horizontalAlignGravity = Gravity.END;
                horizontalAlignTextAlignment = View.TEXT_ALIGNMENT_VIEW_END;
                break;
        }

        // START, END, VIEW_START and VIEW_END follow the layout direction, so in a right-to-left
        // layout LEFT places the title on the right edge.
        mTitle.setGravity(horizontalAlignGravity);
        mTitle.setTextAlignment(horizontalAlignTextAlignment);
    }


}
