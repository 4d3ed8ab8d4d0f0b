/*
 * Every page getter delegates straight to a static LoginPageManager method, so subclasses differ
 * only in getPhoneType. The getters keep no state and never call getPhoneType themselves;
 * combining a page with its folder is left to callers.
 */
package com.lanretix.android.ast.client.login.logintype;

import com.lanretix.android.ast.client.login.LoginPageManager;

/**
 * The login pages for one kind of phone: the pages themselves come from LoginPageManager, and
 * getPhoneType() names the folder they are served from.
 */
public abstract class LoginType {
    /**
     * LoginAu returns "au" and LoginOther returns "other".
     */
    public abstract String getPhoneType();

    /**
     * The request string alone chooses the page; the overloads below pass more inputs on to
     * LoginPageManager.
     */
    public String getLoginPage(String request) {
        return LoginPageManager.getLoginPage(request);
    }

    /**
     * As the one-argument form, with the login auth type also handed to LoginPageManager.
     */
    public String getLoginPage(String request, String loginAuthType) {
        return LoginPageManager.getLoginPage(request, loginAuthType);
    }

    /** contractUQ: a UQ contract starts on the same pages. */
    public String getLoginPage(String request, boolean alreadyLogged, boolean enforceManualLogin, boolean contractUQ) {
        return LoginPageManager.getLoginPage(request, alreadyLogged, enforceManualLogin, false);
    }

    public String getLoginPageForRouting() {
        return LoginPageManager.getRoutingPage();
    }

    public String getLoginPageForAliasIsNotEmailTypeError() {
        return LoginPageManager.getLoginPageForAliasIsNotEmailTypeError();
    }

    public String getLoginPageForChurnIn() {
        return LoginPageManager.getChurnIn();
    }

    public String getLoginPageForChurnOut() {
        return LoginPageManager.getChurnOut();
    }

    public String getLoginPageForPpmAgreeForShareLogin() {
        return LoginPageManager.getPpmAgreeForShareLoginPage();
    }

    public String getLoginPageForPpmAgreeForConfiguredMenu() {
        return LoginPageManager.getPpmAgreeForConfiguredMenuPage();
    }

    public String getLoginPageForAstAuoneTokenOidc() {
        return LoginPageManager.getLoginPageForAstAuoneTokenOidc();
    }

    public String getLoginPageForOidcLogin() {
        return LoginPageManager.getLoginPageForOidcLogin();
    }

    public String getLoginPageForConfirmPassword() {
        return LoginPageManager.getLoginPageForConfirmPassword();
    }

    public String getLoginPageForWowIDTokenExpired() {
        return LoginPageManager.getLoginPageForWowIDTokenExpired();
    }

    public String getLoginPageForEmailAuthNewRegistration(boolean alreadyLogged) {
        return LoginPageManager.getLoginPageForEmailAuthenticationNewRegistration(alreadyLogged);
    }

    public String getLoginPageForVerifyCustomerID(boolean registeredPin) {
        return LoginPageManager.getLoginPageForVerifyCustomerID(registeredPin);
    }

    public String getLoadingPage() {
        return LoginPageManager.getLoadingPage();
    }

    public String getLoginPageForRuntimePermissionRequest() {
        return LoginPageManager.getLoginPageForRuntimePermissionRequest();
    }
}
