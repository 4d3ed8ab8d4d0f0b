/*
 * Runs the sign-up sequence for the check step as three chained repository calls: register the
 * user with the stored access token, then log in, then fetch payment status. Each success starts
 * the next call, and only the last one moves the view to the completion step.
 */
package com.lanretix.onezoo.view.login.new_member_registration.member_registration_check;

import com.lanretix.onezoo.model.ILoginRepository;

class MemberRegistrationCheckPresenter {
    private MemberRegistrationCheckView view;
    private ILoginRepository repository;

    MemberRegistrationCheckPresenter(MemberRegistrationCheckView view, ILoginRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    void registerUserInfo(final String userName, final String userIconId) {
        // Name and icon are stored in the repository before the request, so they stay set even if
        // registration fails.
        repository.setUserName(userName);
        repository.setUserIcon(userIconId);
        repository.connectRegisterUser(
                repository.getAccessToken(),
                response -> loginOnezoo(),
                sessionUserRegisterApiError -> {
                    // Only a session timeout gets its own dialog; every other register error shows
                    // the generic one.
                    switch (sessionUserRegisterApiError) {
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

    private void getUserPayment() {
        repository.connectUserPayment(
                response -> view.replaceCompletionRegistrationFragmentWithAnimation(),
                sessionUserPaymentApiError -> {
                    // Same split as in registration: only a session timeout is handled separately.
                    switch (sessionUserPaymentApiError) {
                        case SessionTimedOut:
                            view.showSessionTimedOutErrorDialog();
                            break;
                        default:
                            view.showUserPaymentStatusApiErrorDialog();
                            break;
                    }
                },
                () -> view.showUserPaymentStatusApiErrorDialog()
        );
    }

    private void loginOnezoo() {
        repository.connectLoginUser(
                response -> {
                    getUserPayment();
                },
                sessionUserLoginApiError -> view.showLoginOnezooApiErrorDialog(),
                () -> view.showLoginOnezooApiErrorDialog()
        );
    }

    String getLoginStatus() {
        return repository.getUserLoggedInStatus();
    }
}
