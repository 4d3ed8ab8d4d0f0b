package com.lanretix.onezoo.view.login.new_member_registration.member_registration;

/**
 * Callbacks the first-step presenter uses to show validation dialogs, start the request and move
 * to the next step.
 */
interface MemberRegistrationView {
    void getCommentList();

    void showEmptyNickNameAlertDialog();

    void showUnselectedIconAlertDialog();

    void showCommentListApiErrorDialog();

    void replaceMemberCheckFragment();
}
