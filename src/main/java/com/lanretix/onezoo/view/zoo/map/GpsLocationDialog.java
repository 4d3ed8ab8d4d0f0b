/*
 * A non-cancelable alert dialog with an OK button and a location-settings button. Both clicks come
 * into onClick and are passed to an optional ButtonListener set with setCallBack. The settings
 * button also opens the system location source settings screen.
 */
package com.lanretix.onezoo.view.zoo.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.onezoo.R;

/**
 * ロケーション設定用ダイアログ
 */
public class GpsLocationDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * MapFragment reuses this tag when it shows its LocationDialog.
     */
    public static final String DLG_TAG = "CommonMessageDialog";

    public interface ButtonListener {
        void onOk();
        void onConfig();
    }

    /**
     * This may stay null, and onClick checks it before each call.
     */
    public ButtonListener callBack;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.route_entrance_dialog_title); // ダイアロｈタイトル
        builder.setMessage(R.string.route_entrance_dialog_message); // 本文
        // This is set on the fragment rather than the builder, so the back key and outside touches
        // do not dismiss the dialog.
        setCancelable(false);
        builder.setPositiveButton(R.string.gps_setting, this); // 位置情報設定
        builder.setNegativeButton(android.R.string.ok, this); // OK

        return builder.create();
    }

    /**
     * Returns this so creation and assigning the callback can be chained before show.
     */
    public GpsLocationDialog setCallBack(ButtonListener listener){
        callBack = listener;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button carries the OK label: it notifies onOk, then dismisses the fragment
        // explicitly.
        if(which == DialogInterface.BUTTON_NEGATIVE){
            if(callBack != null){
                callBack.onOk();
            }
            this.dismiss();

        }else if(which == DialogInterface.BUTTON_POSITIVE){
            if (callBack != null) {
                callBack.onConfig();
            }
            // After onConfig, the system location source settings activity is started from this
            // fragment.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }
}
