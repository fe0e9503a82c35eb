package com.banking.bankinglibrary.components.errorhandler;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows an error; its button hands the error's action to the listener.
 */
public class ErrorDialogFragment extends DialogFragment {
    private ErrorStatus status;
    private ActionListener listener;

    public interface ActionListener {
        void onAction(ErrorStatus.Action action);
    }

    public static ErrorDialogFragment newInstance(ErrorStatus status, ActionListener listener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.status = status;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog the system recreates gets its status back from the arguments and the host
        // activity as its listener.
        if (status == null) {
            status = (ErrorStatus) requireArguments().getSerializable("status");
        }
        if (listener == null && requireActivity() instanceof ActionListener) {
            listener = (ActionListener) requireActivity();
        }
        return new AlertDialog.Builder(requireContext())
                .setMessage(status.getMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onAction(status.getAction());
                    }
                })
                .create();
    }
}
