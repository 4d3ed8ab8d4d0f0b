/*
 * Shows a non-cancelable alert with a fixed retry-later message followed by an error code. Its OK
 * button only closes it; unlike AppFinishErrorCodeDialog, nothing else happens afterward.
 */
package com.lanretix.onezoo.view.common.dialog.api_error_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ErrorCodeDialog extends DialogFragment {

    public static final String DLG_TAG = "CommonMessageDialog";
    public static final String KEY_ERROR_CODE = "KEY_ERROR_CODE";

    /**
     * The code is kept in the arguments and appended with no separator, so "100" makes the message
     * end with "ください。100".
     */
    public static ErrorCodeDialog newInstance(String code) {
        ErrorCodeDialog fragment = new ErrorCodeDialog();
        Bundle args = new Bundle();
        args.putString(KEY_ERROR_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        String message = "エラーが発生しました。\nしばらくたってから再度お試しください。";

        if (getArguments() != null) {
            message += getArguments().getString(KEY_ERROR_CODE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // Back presses and outside taps are ignored, so the user has to press OK to close the
        // alert.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
