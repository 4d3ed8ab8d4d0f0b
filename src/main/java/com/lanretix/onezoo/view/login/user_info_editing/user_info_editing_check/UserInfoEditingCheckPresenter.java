/*
 * Saves the edited nickname and icon in the login repository, then sends a registration request
 * and maps its outcome onto the check view. Success replaces the view with the complete screen,
 * and SessionTimedOut shows the timeout dialog. Any other error type, and the third no-argument
 * callback, go to showRegisterUserApiErrorDialog.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_check;

import com.lanretix.onezoo.model.ILoginRepository;

class UserInfoEditingCheckPresenter {
    private ILoginRepository repository;
    private UserInfoEditingCheckView view;

    UserInfoEditingCheckPresenter(UserInfoEditingCheckView view, ILoginRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    void registerUserInfo(String nickName, String choiceIcon) {
        // Name and icon are stored before the request is sent, so they stay set in the repository
        // even if the request then fails.
        repository.setUserName(nickName);
        repository.setUserIcon(choiceIcon);
        // 端末IDは空文字で登録する
        repository.connectRegisterUser(
                "",
                model -> {
                    // 成功時は完了画面に遷移する
                    view.replaceUserInfoEditingCompleteFragment();
                },
                errorType -> {
                    // 失敗
                    switch (errorType) {
                        case SessionTimedOut:
                            view.showSessionTimedOutErrorDialog();
                            break;
                        default:
                            view.showRegisterUserApiErrorDialog();
                            break;
                    }
                },
                () -> view.showRegisterUserApiErrorDialog()
        );
    }

    String getUserLoggedInStatus() {
        return repository.getUserLoggedInStatus();
    }
}
