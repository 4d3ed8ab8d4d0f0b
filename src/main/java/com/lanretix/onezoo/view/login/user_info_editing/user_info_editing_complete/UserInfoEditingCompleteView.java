/*
 * Callbacks the complete presenter uses to report the payment status request's outcome.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_complete;

interface UserInfoEditingCompleteView {
    void showUserPaymentStatusApiErrorDialog();
    void showSessionTimedOutErrorDialog();
    void startMovie();
}
