/*
 * Callbacks UserInfoEditingPresenter uses to show validation alerts, API error and session-timeout
 * dialogs, and the confirmation screen; UserInfoEditingFragment implements them.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing;

public interface UserInfoEditingView {

    /**
     * ニックネーム未入力のアラートダイアログを表示します。
     */
    void showEmptyNickNameAlertDialog();

    /**
     * アイコン未選択のアラートダイアログを表示します。
     */
    void showUnselectedIconAlertDialog();

    /**
     * ユーザ登録済み状態取得APIのエラーダイアログを表示します。
     */
    void showUserPaymentStatusApiErrorDialog();

    /**
     * コメント一覧取得APIのエラーダイアログを表示します。
     */
    void showCommentListApiErrorDialog();

    /**
     * セッションタイムアウトダイアログを表示します。
     */
    void showSessionTimedOutErrorDialog();

    /**
     * 会員登録アカウント情報確認画面を表示します。
     */
    void replaceCheckFragment();

}
