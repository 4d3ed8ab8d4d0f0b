package com.lanretix.onezoo.view.login.new_member_registration.member_registration_check;

/**
 * Screen actions the check presenter calls: moving to the completion step with or without
 * animation, and a dialog for each kind of failure.
 */
interface MemberRegistrationCheckView {
    void replaceCompletionRegistrationFragment();
    void replaceCompletionRegistrationFragmentWithAnimation();
    void showRegisterUserApiErrorDialog();
    void showUserPaymentStatusApiErrorDialog();
    void showSessionTimedOutErrorDialog();
    void showLoginOnezooApiErrorDialog();
}
