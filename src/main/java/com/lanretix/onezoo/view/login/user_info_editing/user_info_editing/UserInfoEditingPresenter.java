/*
 * Holds the editing screen's input checks and its network sequence. Each empty check shows the
 * matching alert and returns the result. getUserPaymentStatus leads, on success only, into
 * getCommentList, whose success alone calls replaceCheckFragment. A session timeout from the
 * payment call shows the timeout dialog; other payment failures and any comment-list failure show
 * the generic error dialog. The getters pass stored user values through from the repository.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing;

import com.lanretix.onezoo.model.ILoginRepository;

class UserInfoEditingPresenter {

    private UserInfoEditingView view;
    private ILoginRepository repository;

    UserInfoEditingPresenter(UserInfoEditingView view, ILoginRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * ニックネームの未入力チェックを行います。
     * @param nickName ニックネーム
     * @return true:未入力、false:入力済み
     */
    boolean isEmptyNickName(String nickName) {
        // Only a zero-length string counts as empty: "" shows the alert and returns true, while "
        // " passes as entered.
        if (nickName.isEmpty()) {
            view.showEmptyNickNameAlertDialog();
        }
        return nickName.isEmpty();
    }

    /**
     * アイコンの未選択チェックを行います。
     * @param iconName アイコン名
     * @return true:未選択、false:選択済み
     */
    boolean isUnselectedIcon(String iconName) {
        if(iconName.isEmpty()){
            view.showUnselectedIconAlertDialog();
        }
        return iconName.isEmpty();
    }

    void getUserPaymentStatus() {
        // The payment model is not used; success only opens the way to the comment-list call.
        repository.connectUserPayment(model -> {
        getCommentList();

        }, type -> {
            switch (type){
                case SessionTimedOut:
                    view.showSessionTimedOutErrorDialog();
                    break;
                default:
                    view.showUserPaymentStatusApiErrorDialog();
            }
        }, () ->{
            view.showUserPaymentStatusApiErrorDialog();
        });
    }

    private void getCommentList(){
        // The comment list itself is not used here, and its error type is not checked, so every
        // failure, a session timeout included, gets the generic error dialog.
        repository.connectCommentList(model -> {
            view.replaceCheckFragment();
        }, errorType -> {
            view.showCommentListApiErrorDialog();
        });
    }

    String getUserName(){
        return this.repository.getUserName();
    }

    String getUserIcon(){
        return this.repository.getUserIcon();
    }

    /**
     * ユーザ状態を取得します。
     * @return ユーザ状態
     */
    String getUserLoggedInStatus() {

        return this.repository.getUserLoggedInStatus();
    }
}
