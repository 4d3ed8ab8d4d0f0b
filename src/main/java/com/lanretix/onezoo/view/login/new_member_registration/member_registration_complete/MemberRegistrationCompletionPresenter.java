/*
 * Mediates between the completion screen and the login repository: both navigation requests run
 * the user-payment API first and navigate only on success. StartType records which navigation was
 * asked for, and the url travels in the success callback's closure. A session timeout leads to the
 * timeout dialog; any other error type, and the third failure callback, show the generic error
 * dialog.
 */
package com.lanretix.onezoo.view.login.new_member_registration.member_registration_complete;

import com.lanretix.onezoo.model.ILoginRepository;

class MemberRegistrationCompletionPresenter {

    private enum StartType{
        MovieType,
        DefaultBrowserType
    }

    private MemberRegistrationCompletionView view;
    private ILoginRepository repository;

    MemberRegistrationCompletionPresenter(MemberRegistrationCompletionView view, ILoginRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    void startTop(){
        getUserPayment(StartType.MovieType, null);
    }

    void startPaymentBrowser(String url){
        getUserPayment(StartType.DefaultBrowserType, url);
    }

    /**
     * The payment model returned on success is not examined, so success alone lets navigation go
     * ahead. startTop passes a null url because the MovieType branch never reads it.
     */
    private void getUserPayment(StartType startType, String url){
        repository.connectUserPayment(model -> {
            switch (startType){
                case MovieType:
                    view.startTop();
                    break;
                case DefaultBrowserType:
                    view.startPaymentBrowser(url);
                    break;
                default:
                    break;
            }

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

}
