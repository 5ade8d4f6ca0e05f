/*
 * A DialogFragment that shows an AlertDialog with a title, a tappable list and a negative button.
 * newInstance stores the three texts in the fragment's arguments Bundle, and onCreateDialog reads
 * them back from there, so the texts outlive a recreation of the fragment. A tap on a row passes
 * the row's zero-based index to the listener given through setListener.
 */
package com.calvemex.njoud.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A list of choices with a title and a cancel button; the chosen position goes to the listener.
 */
public class BottomListDialog extends DialogFragment {

    public interface OnClickListener {
        void click(int position);
    }

    private static final String TITLE = "title";
    private static final String CANCEL = "cancel";
    private static final String ITEMS = "items";

    /**
     * Held only in memory, not in the arguments. While it is null, a tap on a row just closes the
     * dialog.
     */
    private OnClickListener listener;

    public static BottomListDialog newInstance(String title, String cancel, String[] items) {
        BottomListDialog dialog = new BottomListDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CANCEL, cancel);
        args.putStringArray(ITEMS, items);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setItems(getArguments().getStringArray(ITEMS), (dialog, which) -> {
                    if (listener != null) {
                        listener.click(which);
                    }
                })
                .setNegativeButton(getArguments().getString(CANCEL), null)
                .create();
    }
}
