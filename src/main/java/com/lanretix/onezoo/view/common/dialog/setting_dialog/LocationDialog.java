/*
 * Asks the user to turn on location, offering a settings button and an OK button. An optional
 * ButtonListener, set through setCallBack, hears the choice before this dialog acts. OK reports
 * onOk and dismisses; settings reports onConfig and opens the system location settings screen.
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

public class LocationDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String DLG_TAG = "CommonMessageDialog";

    public interface ButtonListener {
        public void onOk();
        public void onConfig();
    }
    /**
     * The listener is kept only in this field, not in the arguments. A fragment recreated by the
     * system therefore starts with null, and the checks in onClick then skip the callback.
     */
    public ButtonListener callBack = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        //アラートダイアログを生成
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.location_dialog_title);          // タイトルを設定
        alertDialogBuilder.setMessage(R.string.location_dialog_message);    // メッセージを設定
        alertDialogBuilder.setCancelable(false);                            // アラートダイアログ以外をタップしても何もさせない
        // The positive slot carries the settings label and the negative slot carries OK, which is
        // why onClick maps NEGATIVE to onOk.
        alertDialogBuilder.setPositiveButton(R.string.setting, this);
        alertDialogBuilder.setNegativeButton(android.R.string.ok, this);
        return alertDialogBuilder.create();
    }

    /**
     * Returns this, so creation, listener and show can be chained in one expression.
     */
    public LocationDialog setCallBack(ButtonListener cb) {
        callBack = cb;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if( which == DialogInterface.BUTTON_NEGATIVE ){
            if (callBack != null) {
                callBack.onOk();
            }
            this.dismiss();
        }else if( which == DialogInterface.BUTTON_POSITIVE ) {
            if (callBack != null) {
                callBack.onConfig();
            }
            // This path makes no explicit dismiss; the alert closes through AlertDialog's default
            // dismiss after any button click.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

    }
}
