/*
 * Builds an alert from texts stored in the fragment's argument bundle and from click listeners set
 * on the instance. newInstance stores the title, message and button texts under fixed keys.
 * onCreateDialog reads them back and attaches whichever listeners the fields hold at that moment.
 * Listeners live only in fields, not in the bundle. They must therefore be set before the dialog
 * is built, and a fragment rebuilt from its arguments alone has none.
 */
package com.obvizo.v2.core.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Alert with a title, a message and up to three buttons; the neutral one only when it has a text.
 */
public class DefaultDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener mOnPositiveButtonClickListener;
    private DialogInterface.OnClickListener mOnNegativeButtonClickListener;
    private DialogInterface.OnClickListener mOnNeutralButtonClickListener;

    public static DefaultDialogFragment newInstance(String title, String message, String positiveText, String negativeText) {
        // Passes a null neutral text, so a dialog made this way gets only the positive and
        // negative buttons.
        return newInstance(title, message, positiveText, negativeText, null);
    }

    public static DefaultDialogFragment newInstance(String title, String message, String positiveText, String negativeText, String neutralText) {
        DefaultDialogFragment fragment = new DefaultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive", positiveText);
        bundle.putString("negative", negativeText);
        bundle.putString("neutral", neutralText);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        mOnPositiveButtonClickListener = listener;
    }

    public void setOnNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        mOnNegativeButtonClickListener = listener;
    }

    public void setOnNeutralButtonClickListener(DialogInterface.OnClickListener listener) {
        mOnNeutralButtonClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(bundle.getString("title"))
                .setMessage(bundle.getString("message"))
                .setPositiveButton(bundle.getString("positive"), mOnPositiveButtonClickListener)
                .setNegativeButton(bundle.getString("negative"), mOnNegativeButtonClickListener);
        // A null neutral text, such as the four-argument newInstance gives, leaves the neutral
        // button out. The positive and negative buttons are set unconditionally.
        if (bundle.getString("neutral") != null) {
            builder.setNeutralButton(bundle.getString("neutral"), mOnNeutralButtonClickListener);
        }
        return builder.create();
    }
}
