/*
 * Non-cancelable progress dialog shown as a DialogFragment, so it survives rotation; show() and
 * hide() find it by tag in the given FragmentManager.
 */
package com.calvemex.njoud.chatUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getSimpleName();
    private static final String ARG_MESSAGE_ID = "message_id";

    public static void show(FragmentManager fragmentManager, @StringRes int messageId) {
        // Only one progress dialog at a time.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_MESSAGE_ID, messageId);
            fragment.setArguments(args);
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            try {
                // Added at once, so that a hide() right after finds it.
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                // Already executing transactions: the add runs with them.
            }
        }
    }

    public static void hide(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        int messageId = getArguments() == null ? 0 : getArguments().getInt(ARG_MESSAGE_ID);
        if (messageId != 0) {
            dialog.setMessage(getString(messageId));
        }
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }
}
