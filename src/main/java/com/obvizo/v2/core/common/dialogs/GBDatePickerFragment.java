/*
 * Shows the platform date picker, preset to a given calendar date, and reports the picked date
 * through a callback. onCreateDialog reads the year, month and day from the stored calendar and
 * registers the fragment itself as the picker's result handler. onDateSet then builds a fresh
 * calendar from the picked values and forwards it to the listener.
 */
package com.obvizo.v2.core.common.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog, opened on the given date, handing the chosen date to the listener.
 */
public class GBDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateListener {
        void onDateSet(Calendar chosenDate);
    }

    private final OnDateListener mListener;
    private final Calendar mDisplayedDate;

    public GBDatePickerFragment(OnDateListener listener, Calendar displayedDate) {
        mListener = listener;
        mDisplayedDate = displayedDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(requireActivity(), this, mDisplayedDate.get(Calendar.YEAR),
                mDisplayedDate.get(Calendar.MONTH), mDisplayedDate.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar chosenDate = Calendar.getInstance();
        // clear() zeroes every field first, so no time of day is carried over from getInstance().
        // For example, month 0 and day 5 give January 5 at 00:00:00.000.
        chosenDate.clear();
        chosenDate.set(year, month, dayOfMonth);
        mListener.onDateSet(chosenDate);
    }
}
