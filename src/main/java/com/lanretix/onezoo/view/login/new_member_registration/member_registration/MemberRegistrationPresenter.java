/*
 * Validates the registration inputs and drives the comment-list request for the first registration
 * step, reporting each outcome back through the view interface. It also exposes the repository's
 * login status for analytics.
 */
package com.lanretix.onezoo.view.login.new_member_registration.member_registration;

import com.lanretix.onezoo.model.ILoginRepository;

class MemberRegistrationPresenter {
    private MemberRegistrationView view;
    private ILoginRepository repository;

    MemberRegistrationPresenter(MemberRegistrationView view, ILoginRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    void validateInputUserInfo(String userName, String iconName) {
        // Both checks run before either result is tested, so an empty nickname and an empty icon
        // name show two dialogs in one click. A non-empty pair goes on to the request.
        boolean isEmptyNickName = isEmptyNickName(userName);
        boolean isUnSelectedIcon = isUnselectedIcon(iconName);
        if (isEmptyNickName || isUnSelectedIcon) {
            return;
        }
        view.getCommentList();
    }

    private boolean isEmptyNickName(String userName) {
        if (userName.isEmpty()) {
            view.showEmptyNickNameAlertDialog();
        }
        return userName.isEmpty();
    }

    private boolean isUnselectedIcon(String iconName) {
        if (iconName.isEmpty()) {
            view.showUnselectedIconAlertDialog();
        }
        return iconName.isEmpty();
    }

    void getCommentList() {
        repository.connectCommentList(
                response -> view.replaceMemberCheckFragment(),
                ngCommentApiError -> view.showCommentListApiErrorDialog()
        );
    }

    String getLoginStatus() {
        return repository.getUserLoggedInStatus();
    }
}
