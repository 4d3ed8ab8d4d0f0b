package com.lanretix.onezoo.view.splash;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionSmartPassUserLoginModel;

/**
 * au PAWの起動に関するロジック
 */
public interface LaunchView {
    /**
     * Apiを叩く
     */
    void postApis();

    /**
     * SharedPreferencesに値をセットする
     * @param model ユーザー情報
     */
    void setUserData(SessionSmartPassUserLoginModel model);

    /**
     * SmartPassAPIのuserRegister唯一のエラーダイアログ
     */
    void showRegisterUserErrorDialog();

    /**
     * SmartPassAPIのvalidateUser唯一のエラーダイアログ
     */
    void showValidateUserErrorDialog();

    /**
     * ライセンス認証エラー
     * @param errorCode ALML認証エラー(しかるべきエラータイプにして返される)
     */
    void showAuthErrorDialog(int errorCode);

    /**
     * 検証エラーダイアログ
     */
    void showLicenseErrorDialog();
}
