/*
 * Builds an AlertDialog whose two buttons both report to this fragment's onClick. The negative one
 * dismisses the dialog, and the positive one opens the system notification settings for this app.
 */
package com.lanretix.onezoo.view.common.dialog.setting_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.onezoo.R;

/**
 * Asks the user to allow the app's notifications and offers the app's notification settings.
 */
public class NotificationDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Title and message are fixed strings rather than resources, so they do not change with the
     * device language.
     */
    private static final String TITLE = "通知が許可されていません";
    private static final String MESSAGE = "音声ガイドやお知らせを受け取るには、設定からアプリの通知を許可してください。";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(TITLE);
        alertDialogBuilder.setMessage(MESSAGE);
        alertDialogBuilder.setCancelable(false);
        // As in LocationDialog: the positive button opens the settings, the negative one is OK.
        alertDialogBuilder.setPositiveButton(R.string.setting, this);
        alertDialogBuilder.setNegativeButton(android.R.string.ok, this);
        return alertDialogBuilder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons share this listener, so which tells them apart; any other value does
        // nothing.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // EXTRA_APP_PACKAGE names whose settings to open; requireContext() throws if the
            // fragment is no longer attached.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
            startActivity(intent);
        }
    }
}
