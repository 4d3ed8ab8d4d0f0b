/*
 * Callbacks the check presenter uses to report the registration outcome back to its fragment.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_check;

interface UserInfoEditingCheckView {
    void showSessionTimedOutErrorDialog();

    void showRegisterUserApiErrorDialog();

    void replaceUserInfoEditingCompleteFragment();
}
