/*
 * Controls app start-up for au PAW users before handing over to SplashActivity. onCreate either
 * starts the ALML license check or goes straight to launchSplashActivity. The license result comes
 * back through onAuthorizeLicenseResult to LaunchPresenter, which calls back into this class
 * through LaunchView: postApis to register or log the user in, setUserData to store the returned
 * profile and continue, or one of the error dialogs. Each error dialog hides the progress bar,
 * logs an analytics event, and closes only through OK, which finishes the activity.
 */
package com.lanretix.onezoo.view.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lanretix.market.alml.lib.ALMLClient;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityLaunchBinding;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionSmartPassUserLoginModel;
import com.lanretix.onezoo.util.GATracker;

import java.util.Map;

/**
 * au PAW連携用のActivity
 */
public class LaunchActivity extends Activity implements ALMLClient.IALMLClientCallback, LaunchView {
    /** ライセンス認証で利用するシード */
    public static final String SEED = "YOUR_LICENSE_SEED";
    /** View */
    private ActivityLaunchBinding binding;
    /** Library */
    private ALMLClient almlClient;
    /** Presenter */
    private LaunchPresenter presenter;
    /** エラーダイアログ表示用のHandler */
    private Handler showErrorDialogHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_launch);
        binding.progressBar.setVisibility(View.VISIBLE);
        // The presenter holds this activity as its view, so its results come back into the
        // LaunchView methods below; the repository is the shared singleton.
        presenter = new LaunchPresenter(this, LaunchRepository.getInstance());
        almlClient = new ALMLClient();
        if ("googlePlay".equals("auMarket")) {
            // bind returns 0 on success and any other code is turned into a message by
            // showBindErrorDialog; after a successful bind the license result arrives in
            // onAuthorizeLicenseResult, and SEED is passed so the presenter can check the signed
            // reply against it.
            int errorCode = almlClient.bind(this);
            if (errorCode == 0) {
                almlClient.authorizeLicense(getPackageName(), this, SEED);
            } else {
                // 接続失敗
                showBindErrorDialog(errorCode);
            }
        } else {
            launchSplashActivity();
        }
    }

    /**
     * SplashActivityに遷移する
     */
    private void launchSplashActivity() {
        binding.progressBar.setVisibility(View.GONE);
        // 外部ブラウザからonezooアプリを起動している場合は条件分岐
        Intent intent = getIntent();
        String action = intent.getAction();
        Intent splashIntent = new Intent(LaunchActivity.this, SplashActivity.class);
        if (!Intent.ACTION_VIEW.equals(action)) {
            startActivity(splashIntent);
            // Each of the four paths calls finish after starting SplashActivity, so back
            // navigation does not return to this screen.
            finish();
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            // 引数なしで起動された場合
            startActivity(splashIntent);
            finish();
            return;
        }
        // URL解析
        String host = uri.getHost();
        if (host == null) {
            // 取得できない場合
            startActivity(splashIntent);
            finish();
            return;
        }
        splashIntent.setData(uri);
        splashIntent.setAction(Intent.ACTION_VIEW);
        startActivity(splashIntent);
        finish();
    }

    @Override
    public void postApis() {
        // au PAWユーザー登録/ログインAPIを呼ぶ
        UserInfoSharedPreference preference = UserInfoSharedPreference.getInstance(getApplicationContext());
        // readSmartPassUserId must return a non-null string, because isEmpty is called on it
        // directly below.
        boolean isLoggedIn = preference.isLoggedIn();
        String smartPassUserId = preference.readSmartPassUserId();
        // SharedPrefに「au PAW経由でのログイン」という情報があるか否かで呼ぶAPIを識別
        if (isLoggedIn && !smartPassUserId.isEmpty()) {
            // ログインAPIを呼ぶ
            presenter.validateSmartPassUser(smartPassUserId);
        } else {
            // 新規ユーザー登録APIを呼ぶ
            presenter.registerSmartPassUser();
        }
    }

    /**
     * Every field is written before launchSplashActivity, so SplashActivity starts with the full
     * stored profile, including the au PAW user ID that postApis checks on the next launch.
     */
    @Override
    public void setUserData(SessionSmartPassUserLoginModel model) {
        // SharedPreferencesにユーザーIDを保存
        UserInfoSharedPreference preference = UserInfoSharedPreference.getInstance(getApplicationContext());
        // auPAW経由ログイン情報をセット
        preference.changeToLoggedInState();
        // onezooユーザーID
        preference.writeUserId(model.getId());
        // 課金情報
        preference.writeUserPayment(model.getUserPaymentFlag());
        // ユーザー名
        preference.writeUserName(model.getUserName());
        // アイコン画像
        preference.writeUserIconName(model.getUserIcon());
        // プレイ可能な最大時間を保持
        preference.writePlayMaxTime(model.getMaxPlayTime());
        // auPAWユーザーID
        preference.writeSmartPassUserId(model.getSmartPassUserId());
        // SplashActivityを起動する
        launchSplashActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ALML client created in onCreate when this activity instance is destroyed.
        almlClient.unbind();
    }

    @Override
    public void onAuthorizeLicenseResult(int status, String signedData, String packageName, Map<String, Object> extra) {
        // Hands the raw ALML result to the presenter, which chooses between postApis and the error
        // dialogs.
        presenter.checkAuthorizeLicense(status, signedData, packageName, extra);
    }

    /**
     * Register failures and the login failures below both use showApiErrorDialog, so they show the
     * same message and send the same analytics event.
     */
    @Override
    public void showRegisterUserErrorDialog() {
        // ユーザー登録エラーを表示
        showApiErrorDialog();
    }

    @Override
    public void showValidateUserErrorDialog() {
        // ユーザーログインエラーを表示
        showApiErrorDialog();
    }

    /**
     * Receives either a nonzero ALML status or, when the signature checked out but apassStatus was
     * not 1, that apassStatus value. The event is sent at once, but the dialog and the hiding of
     * the progress bar wait 1000 ms on a handler created with the activity.
     */
    @Override
    public void showAuthErrorDialog(final int errorCode) {
        // GA「スマパス認証エラーダイアログ」表示
        GATracker.getInstance().sendEvent(
                "【other】スマパス認証エラーダイアログ",
                "ライセンス認証エラー",
                String.valueOf(errorCode)
        );
        // 少し遅らせてダイアログを表示する
        showErrorDialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.progressBar.setVisibility(View.GONE);
                AuthErrorType[] authErrorTypes = AuthErrorType.values();
                // Falls back to alml_error_default when no AuthErrorType matches; the codes are
                // unique, so at most one entry replaces it. Example: -3 picks
                // alml_error_maintenance, apassStatus 0 picks alml_apass_status_error, and -50
                // keeps the default.
                int messageId = R.string.alml_error_default;
                for (AuthErrorType type : authErrorTypes) {
                    if (type.getCode() == errorCode) {
                        messageId = type.getMessageId();
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                builder.setMessage(messageId);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ダイアログを閉じてアプリを閉じる
                        dialog.dismiss();
                        // GA「スマパス認証エラーダイアログOKボタン押下」送信
                        GATracker.getInstance().sendEvent(
                                "【click】スマパス認証エラーダイアログ",
                                "OKボタン押下",
                                "OK"
                        );
                        finish();
                    }
                });
                // 未認証では復帰させない
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                // Together with setCancelable(false), this leaves OK, which finishes the activity,
                // as the only way to close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }, 1000);
    }

    @Override
    public void showLicenseErrorDialog() {
        // Unlike showAuthErrorDialog, this shows at once; it is reached when the status was 0 but
        // the signed data did not verify.
        binding.progressBar.setVisibility(View.GONE);
        // GA「ライセンス検証エラー」送信
        GATracker.getInstance().sendEvent(
                "【other】スマパス認証エラーダイアログ",
                "ライセンス検証エラー",
                ""
        );
        // ライセンス検証エラーを表示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.apass_check_license_error);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ダイアログを閉じてアプリを閉じる
                dialog.dismiss();
                // GA「ライセンス検証エラーOKボタン押下」送信
                GATracker.getInstance().sendEvent(
                        "【click】スマパス認証エラーダイアログ",
                        "OKボタン押下",
                        "OK"
                );
                finish();
            }
        });
        // 未認証では復帰させない
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * au PAWとの接続に失敗した場合のダイアログを表示
     */
    private void showBindErrorDialog(int errorCode) {
        binding.progressBar.setVisibility(View.GONE);
        BindErrorType[] bindErrorTypes = BindErrorType.values();
        // Default message when the bind code matches no BindErrorType. Example: -99 (written
        // -0x63) selects apass_bind_error_application, while -3 keeps the default.
        int messageId = R.string.apass_bind_error_default;
        for (BindErrorType type : bindErrorTypes) {
            if (type.getCode() == errorCode) {
                messageId = type.getMessageId();
            }
        }
        // GA「スマパス認証エラーダイアログ」表示
        GATracker.getInstance().sendEvent(
                "【other】スマパス認証エラーダイアログ",
                "ALML接続エラー",
                String.valueOf(errorCode)
        );
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ダイアログを閉じてアプリを閉じる
                dialog.dismiss();
                // GA「ALML接続エラーOKボタン押下」送信
                GATracker.getInstance().sendEvent(
                        "【click】スマパス認証エラーダイアログ",
                        "OKボタン押下",
                        "OK"
                );
                finish();
            }
        });
        // 未認証では復帰させない
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * au PAW利用者登録APIの失敗ダイアログを表示
     */
    private void showApiErrorDialog() {
        binding.progressBar.setVisibility(View.GONE);
        // GA「au PAW API エラー」送信
        GATracker.getInstance().sendEvent(
                "【other】スマパスAPIエラーダイアログ",
                "ユーザー登録/ログインエラー",
                ""
        );
        /// au PAW利用者登録/ログインAPIの失敗ダイアログ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One fixed message covers both register and login failures, because the repository's
        // failure callback passes no error details.
        builder.setMessage(R.string.register_smart_pass_user_error_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // GA「au PAW APIエラーOKボタン押下」送信
                GATracker.getInstance().sendEvent(
                        "【click】スマパスAPIエラーダイアログ",
                        "OKボタン押下",
                        "OK"
                );
                finish();
            }
        });
        // 未認証では復帰させない
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * au PAWとのバインドエラー定義
     */
    private enum BindErrorType {
        /**
         * The codes are written in hex: -0x01 is -1, -0x02 is -2 and -0x63 is -99, compared with
         * the int returned by ALMLClient.bind.
         */
        TYPE01(-0x01, R.string.apass_bind_error_nothing),
        TYPE02(-0x02, R.string.apass_bind_error_permission),
        TYPE03(-0x63, R.string.apass_bind_error_application);

        int code;
        int messageId;

        BindErrorType(int code, int messageId) {
            this.code = code;
            this.messageId = messageId;
        }

        int getCode() {
            return code;
        }

        int getMessageId() {
            return messageId;
        }
    }

    /**
     * スマートパスライセンス認証エラー定義
     */
    private enum AuthErrorType {
        /**
         * Codes 0 and 2 share one message. A status of 0 never reaches the dialog by itself, so
         * code 0 comes only from an apassStatus that is not 1.
         */
        TYPE01(0,  R.string.alml_apass_status_error),
        TYPE02(2,  R.string.alml_apass_status_error),
        TYPE03(-1, R.string.alml_error_connect),
        TYPE04(-2, R.string.alml_error_server),
        TYPE05(-3, R.string.alml_error_maintenance),
        TYPE06(-4, R.string.alml_error_auth),
        TYPE07(-5, R.string.alml_error_updating),
        TYPE08(-6, R.string.alml_error_version_up),
        TYPE09(-7, R.string.alml_error_illegal),
        TYPE10(-8, R.string.alml_error_input),
        TYPE11(-9, R.string.alml_error_captcha),
        TYPE12(-40, R.string.alml_error_setup),
        TYPE13(-93, R.string.alml_error_disabled),
        TYPE14(-98, R.string.alml_error_disconnect);

        int code;
        int messageId;

        AuthErrorType(int code, int messageId) {
            this.code = code;
            this.messageId = messageId;
        }

        int getCode() {
            return code;
        }

        int getMessageId() {
            return messageId;
        }
    }
}
