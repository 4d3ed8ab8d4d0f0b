/*
 * Callbacks the completion presenter uses to navigate or report errors once the payment-status
 * call finishes; MemberRegistrationCompletionFragment implements them.
 */
package com.lanretix.onezoo.view.login.new_member_registration.member_registration_complete;

public interface MemberRegistrationCompletionView {

    /**
     * トップ画面を開始します。
     */
    void startTop();

    /**
     * ペイメントブラウザを開始します。
     * @param url リクエストURL
     */
    void startPaymentBrowser(String url);

    /**
     * ユーザ登録済み状態取得APIのエラーダイアログを表示します。
     */
    void showUserPaymentStatusApiErrorDialog();

    /**
     * セッションタイムアウトダイアログを表示します。
     */
    void showSessionTimedOutErrorDialog();
}
