/*
 * Fetches the user's payment status for the complete screen and maps the outcome onto its view.
 * Success starts the main screen, and SessionTimedOut shows the timeout dialog. Any other error
 * type, and the third no-argument callback, show the error code dialog. It also passes through the
 * logged-in status used in the analytics events.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_complete;

import com.lanretix.onezoo.model.ILoginRepository;

class UserInfoEditingCompletePresenter {
    private UserInfoEditingCompleteView view;
    private ILoginRepository repository;

    UserInfoEditingCompletePresenter(UserInfoEditingCompleteView view, ILoginRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    void getUserPaymentStatus() {
        repository.connectUserPayment(
                model -> {
                    // 成功時は動画トップへ遷移する
                    view.startMovie();
                },
                errorType -> {
                    // 失敗
                    switch (errorType) {
                        case SessionTimedOut:
                            view.showSessionTimedOutErrorDialog();
                            break;
                        default:
                            // それ以外のエラーはErrorCode100を出す
                            view.showUserPaymentStatusApiErrorDialog();
                            break;
                    }
                },
                () -> view.showUserPaymentStatusApiErrorDialog()
        );
    }

    String getUserLoggedInStatus() {
        return repository.getUserLoggedInStatus();
    }
}
