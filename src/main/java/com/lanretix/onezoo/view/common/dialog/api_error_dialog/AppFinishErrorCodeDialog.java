/*
 * Shows a non-cancelable alert whose text is the app_finish_error_message string followed by an
 * error code, with a single OK button that restarts the app's task on MainActivity. newInstance
 * stores the code in the fragment arguments, which the framework keeps across recreation.
 * onCreateDialog reads the code back when it builds the alert, and the OK handler calls appFinish.
 */
package com.lanretix.onezoo.view.common.dialog.api_error_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.top.MainActivity;

public class AppFinishErrorCodeDialog extends DialogFragment {

    public static final String DLG_TAG = "CommonMessageDialog";
    private static final String TAG = "AppFinishErrorCodeDialog";
    public static final String KEY_ERROR_CODE = "KEY_ERROR_CODE";

    /**
     * The code is appended with no separator, so "100" gives the message text immediately followed
     * by 100.
     */
    public static AppFinishErrorCodeDialog newInstance(String code) {
        AppFinishErrorCodeDialog fragment = new AppFinishErrorCodeDialog();
        Bundle args = new Bundle();
        args.putString(KEY_ERROR_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        Bundle args = getArguments();
        String msg = getString(R.string.app_finish_error_message);
        if (args != null) {
            msg += args.getString(KEY_ERROR_CODE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        // With cancel disabled, back presses and outside taps are ignored, so OK is the only way
        // out and appFinish always runs when the alert closes.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            appFinish();
        });
        return builder.create();
    }

    /**
     * アプリ終了
     */
    private void appFinish() {
        Context context = getContext();
        // These key and value strings are local literals, so MainActivity must read the same
        // "INTENT_FLAG_FINISH_APP" key to see the "finish" value.
        final String FLAG_FINISH_APP = "finish";
        final String INTENT_FLAG_FINISH_APP = "INTENT_FLAG_FINISH_APP";

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INTENT_FLAG_FINISH_APP, FLAG_FINISH_APP);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task before
        // MainActivity starts, so the user cannot go back to the screen that failed.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
