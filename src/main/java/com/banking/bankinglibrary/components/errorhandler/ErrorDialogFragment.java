package com.banking.bankinglibrary.components.errorhandler;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows an error; its button hands the error's action to the listener.
 */
public class ErrorDialogFragment extends DialogFragment {
    private ActionListener listener;

    public interface ActionListener {
        void onAction(ErrorStatus.Action action);
    }

    public static ErrorDialogFragment newInstance(ErrorStatus status, ActionListener listener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The status lives in the arguments, which a dialog the system recreates keeps; such a
        // dialog takes the host activity as its listener.
        ErrorStatus status = (ErrorStatus) requireArguments().getSerializable("status");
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
