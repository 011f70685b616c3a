/*
 * Shows an OK/Cancel alert whose message is a string resource id, reporting the choice to a
 * listener. newInstance stores the message id in the arguments and the listener in a field;
 * onCreateDialog reads the id back and maps OK to true and Cancel to false.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;

/**
 * A popup that shows a status message and reports whether the user confirmed it.
 */
public class StatusDialogPopupFragment extends AbstractDialogFragment<MainNavigationView> {

    public interface StatusDialogListener {
        void onStatusDialogClosed(boolean confirmed);
    }

    private static final String ARG_MESSAGE_ID = "status_dialog_message_id";

    /**
     * Held only in this field, not in the arguments.
     */
    private StatusDialogListener mListener;

    public static StatusDialogPopupFragment newInstance(StatusDialogListener listener, int messageId) {
        StatusDialogPopupFragment fragment = new StatusDialogPopupFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Closing by back press or an outside touch triggers neither button lambda, so the
        // listener hears nothing in that case.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(ARG_MESSAGE_ID))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> notifyClosed(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyClosed(false))
                .create();
    }

    private void notifyClosed(boolean confirmed) {
        // No listener makes the button tap only close the dialog.
        if (mListener != null) {
            mListener.onStatusDialogClosed(confirmed);
        }
    }
}
