/*
 * Shows a system date picker opened on a given day and passes the picked day on as a Calendar. The
 * two-argument constructor keeps the listener in a field and the starting date in the fragment
 * arguments. onCreateDialog reads that date back to seed the dialog, and the dialog then calls
 * onDateSet, which builds the result and forwards it.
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

    private OnDateListener mListener;

    public GBDatePickerFragment() {
    }

    public GBDatePickerFragment(OnDateListener listener, Calendar displayedDate) {
        mListener = listener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("displayedDate", displayedDate);
        setArguments(bundle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based, as is the month DatePickerDialog takes, so it passes
        // through unchanged. requireArguments throws when the fragment was made with the
        // no-argument constructor and never given arguments.
        Calendar displayedDate = (Calendar) requireArguments().getSerializable("displayedDate");
        return new DatePickerDialog(requireActivity(), this, displayedDate.get(Calendar.YEAR),
                displayedDate.get(Calendar.MONTH), displayedDate.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar chosenDate = Calendar.getInstance();
        // clear() drops the time fields that getInstance filled in, so the result is midnight of
        // the chosen day in the default time zone.
        chosenDate.clear();
        chosenDate.set(year, month, dayOfMonth);
        // A picker recreated by the system has lost the field that opened it.
        if (mListener != null)
            mListener.onDateSet(chosenDate);
    }
}
