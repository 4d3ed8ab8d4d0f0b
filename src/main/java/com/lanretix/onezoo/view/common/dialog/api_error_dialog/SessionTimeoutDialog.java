/*
 * Tells the user the session has timed out and offers two choices: log in again or cancel. OK asks
 * the hosting BaseActivity to start the login flow and, in the same click, requests the user's
 * payment status from the server. The reply either updates the stored payment flag and maximum
 * play time, or shows ErrorCodeDialog with code "100" on failure. Cancel only dismisses the dialog
 * and sends no request.
 */
package com.lanretix.onezoo.view.common.dialog.api_error_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.UserApiClient;
import com.lanretix.onezoo.view.base.BaseActivity;

public class SessionTimeoutDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String DLG_TAG = "SessionTimeoutDialog";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.session_timeout_title);          // タイトルを設定
        alertDialogBuilder.setMessage(R.string.session_timeout_msg);          // メッセージを設定
        alertDialogBuilder.setCancelable(false);                        // アラートダイアログ以外をタップしても何もさせない
        // Both buttons route to this fragment's onClick, which tells them apart by the which
        // value.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, this);    // OK
        alertDialogBuilder.setNegativeButton(R.string.session_timeout_cancel, this);    // キャンセル
        return alertDialogBuilder.create();                                 // アラートダイアログのインスタンスを生成
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the host to be a BaseActivity, and any other host throws
        // ClassCastException here. The payment request is issued as soon as startAuIdLogin
        // returns.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ((BaseActivity) getActivity()).startAuIdLogin();
            connectUserPayment();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        }
    }

    /**
     * Without a stored user id there is nothing to query, so the method returns before any request
     * and no error dialog can appear.
     */
    private void connectUserPayment() {
        UserInfoSharedPreference preference = UserInfoSharedPreference.getInstance(getContext());
        String id = preference.readUserId();
        if (id == null) {
            return;
        }

        // The activity's manager, read now: OK dismisses this dialog, which then has no manager
        // when the response arrives. show() after state is saved would throw, hence the checks below.
        final FragmentManager fManager = getActivity().getSupportFragmentManager();
        UserApiClient.getInstance().getUserPayment(id, getActivity(), (response, error) -> {
                    switch (error) {
                        // A SessionTimedOut reply only breaks out of the switch, so it neither
                        // writes preferences nor shows an error dialog.
                        case SessionTimedOut:
                            break;
                        // A Success reply with a null body also ends silently. Only a body whose
                        // isResult() is true writes both values, and a false result gets the same
                        // error dialog as a failed call.
                        case Success:
                            if (response == null) {
                                break;
                            }

                            if (response.isResult()) {
                                // ユーザ有料利用フラグを保存
                                preference.writeUserPayment(response.getUserPaymentFlag());

                                // ユーザ再生時間を保存
                                preference.writePlayMaxTime(response.getMaxPlayTime());
                            } else {
                                //エラーコードダイアログ表示(100)
                                if (fManager != null && !fManager.isStateSaved()) {
                                    ErrorCodeDialog.newInstance("100").show(fManager, ErrorCodeDialog.DLG_TAG);
                                }
                            }
                            break;

                        // Every other error value ends here and shows the generic error dialog
                        // with code "100".
                        default:
                            //エラーコードダイアログ表示(100)
                            if (fManager != null && !fManager.isStateSaved()) {
                                ErrorCodeDialog.newInstance("100").show(fManager, ErrorCodeDialog.DLG_TAG);
                            }
                            break;
                    }
                }
        );
    }
}
