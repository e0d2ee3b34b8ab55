/*
 * Displays one date as three text rows: a day number, a weekday and a month/year label. The cell
 * fills a container that its CommonCell2 parent supplies. initUI must run once before refresh,
 * because initUI looks up the three TextViews and stores the two background colours. refresh then
 * formats a date string into the rows and marks the cell as selected or not. Selection switches
 * both the text colours, through the ColorStateLists, and the background.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2
{
    protected TextView mNumber;
    protected TextView mDay;
    protected TextView mMonthYear;

    /**
     * Both background colours are kept after initUI so that setSelectedDisplay can switch between
     * them on every refresh.
     */
    private int mCellBackgroundColor;
    private int mCellSelectedBackgroundColor;

    public EventListExpandableDateCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The layout goes into mContent, the container CommonCell2 provides, and not into the cell
        // itself. Child views are looked up later, in initUI.
        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    /**
     * Until this runs, mNumber, mDay and mMonthYear are null, so calling refresh first fails. The
     * super call applies the separator settings before this class styles its own views.
     */
    public void initUI(Typeface dateNumberFontFamily, int dateLabelColor, int dateLabelSelectedColor, Typeface dateLabelFontFamily, int dateNumberColor, int dateNumberSelectedColor, int cellBackgroundColor, int cellSelectedBackgroundColor, int separatorColor, SettingsConstants.SeparatorType separatorType, int separatorHeight)
    {
        super.initUI(separatorColor, separatorType, separatorHeight);
        mNumber = (TextView)this.findViewById(R.id.event_number_day);
        mDay = (TextView)this.findViewById(R.id.event_day);
        mMonthYear = (TextView)this.findViewById(R.id.event_month_year);

        int padding = this.getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
        this.setCustomPadding(padding, padding, padding, padding);

        mCellBackgroundColor = cellBackgroundColor;
        mCellSelectedBackgroundColor = cellSelectedBackgroundColor;
        setBackgroundColor(mCellBackgroundColor);

        // ColorStateList uses the first spec that matches, so the negated state_selected entry
        // covers every unselected state and the second entry covers the selected state.
        ColorStateList colorLabel = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}
                },
                new int[]{
                        dateLabelColor,
                        dateLabelSelectedColor
                }
        );

        ColorStateList colorNumber = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}
                },
                new int[]{
                        dateNumberColor,
                        dateNumberSelectedColor
                }
        );

        mNumber.setTextColor(colorNumber);
        mNumber.setTypeface(dateNumberFontFamily);
        // The weekday row uses the number's colour list and typeface, not the label's, so it
        // changes colour together with the day number.
        mDay.setTextColor(colorNumber);
        mDay.setTypeface(dateNumberFontFamily);
        mMonthYear.setTextColor(colorLabel);
        mMonthYear.setTypeface(dateLabelFontFamily);
    }

    /**
     * The same raw date string goes through three formatters. WordUtils.capitalize upper-cases the
     * first letter of each whitespace-separated word, so "monday" becomes "Monday".
     */
    public void refresh(String date, boolean isSelected) {
        mNumber.setText(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, date));
        mDay.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, date)));
        mMonthYear.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, date)));

        setSelectedDisplay(isSelected);
    }

    private void setSelectedDisplay(boolean isSelected)
    {
        // Selecting the children makes their ColorStateLists show the selected colour. The
        // background is then picked from the two stored colours.
        mNumber.setSelected(isSelected);
        mDay.setSelected(isSelected);
        mMonthYear.setSelected(isSelected);
        if (isSelected) {
            setBackgroundColor(mCellSelectedBackgroundColor);
        } else {
            setBackgroundColor(mCellBackgroundColor);
        }
    }
}
