/*
 * Maps request page types and login states to the HTML page file names that the login flow loads,
 * keeping every file name in the private LoginPage enum. The getLoginPage overloads switch on a
 * page-type string and either pick a page themselves or pass the type on to getLoginPageForLogin,
 * while small getters cover single flows. Many branches first ask the OidcParam singleton whether
 * isSchemaFromOidc is set and, if it is, return the LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC page
 * instead, so the result depends on that flag at the moment of the call. getLoginPageBaseUrl
 * builds the html directory path under the resource path.
 */
package com.lanretix.android.ast.client.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanretix.android.ast.client.login.oidc.OidcParam;
import com.lanretix.android.ast.client.resource.ResourceManager;

/**
 * ログインページを管理
 */
public class LoginPageManager {

    /**
     * Each constant holds one bare HTML file name, and the names are not unique:
     * LOGIN_CANT_USE_ID, LOGIN_ERROR_SIGNATURE and LOGIN_ERROR_AUID_LOCKED share one file, as do
     * LOGIN_ERROR_PASSWORD_CHECK and LOGIN_ERROR_AUID_TOKEN_EXPIRED, so a file name cannot be
     * mapped back to a single constant.
     */
    private enum LoginPage {
        LOGIN                                             ("Common.AutoLogin.callFromNative.html"),
        LOGIN_FOR_MANUAL                                  ("GetAuthToken.ManualLogin.callFromNative.html"),
        LOGIN_FOR_OIDC                                    ("Common.OidcLogin.callFromNative.html"),
        LOGIN_CANT_USE_ID                                 ("Common.OidcLoginAnotherId.callFromNative.html"),
        LOGIN_ERROR_SIGNATURE                             ("Common.OidcLoginAnotherId.callFromNative.html"),
        LOGIN_ERROR_PASSWORD_CHECK                        ("GetAuthToken.AutoLoginForTokenExpired.callFromNative.html"),
        LOGIN_ERROR_AUID_LOCKED                           ("Common.OidcLoginAnotherId.callFromNative.html"),
        LOGIN_ERROR_AUID_TOKEN_EXPIRED                    ("GetAuthToken.AutoLoginForTokenExpired.callFromNative.html"),
        LOGIN_ERROR_WOWID_TOKEN_EXPIRED                   ("GetAuthToken.AutoLoginForTokenExpiredWowId.callFromNative.html"),
        ALIAS_NOT_EMAIL                                   ("Contract.ServiceCanceledError.callFromNative.html"),
        LOGIN_AGREEMENT                                   ("Common.GetIdShareLoginAccept.callFromNative.html"),
        LOGIN_WITH_ANOTHER_ID                             ("Common.LoginWithAnotherId.callFromNative.html"),
        SHOW_SETTING                                      ("ConfigureMenu..callFromNative.html"),
        SHOW_SETTING_ALREADY_LOGGED                       ("ConfiguredMenu..callFromNative.html"),
        SCHEME_PASSWORD_RECOVERY                          ("ConfigureMenu.AutoLogin.callFromNative.html"),
        SCHEME_PASSWORD_RECOVERY_ALREADY_LOGGED           ("ConfiguredMenu.ClearAcceptForChangePassword.callFromNative.html"),
        EMAIL_AUTHENTICATION_NEW_REGISTRATION             ("Common.EmailAuthenticationNewRegistration.callFromNative.html"),
        EMAIL_AUTHENTICATION_NEW_REGISTRATION_ALREADY_LOGGED("Common.ClearAcceptForNewRegistration.callFromNative.html"),
        EMAIL_AUTHENTICATION_CHANGE_PASSWORD              ("Common.EmailAuthenticationChangePassword.callFromNative.html"),
        EMAIL_AUTHENTICATION_CHANGE_PASSWORD_ALREADY_LOGGED("Common.ClearAcceptForChangePassword.callFromNative.html"),
        RUNTIME_PERMISSION_REQUEST                        ("Common.PermissionGuide.callFromNative.html"),
        CHURN_IN                                          ("ChurnIn.ServiceCanceledError.callFromNative.html"),
        CHURN_OUT                                         ("ChurnOut.ServiceCanceledError.callFromNative.html"),
        CONFIRM_PASSWORD                                  ("GetAuthToken.ManualLoginForConfirmPassword.callFromNative.html"),
        LOGIN_FOR_MANUAL_WITH_CAPTCHA                     ("GetAuthToken.ManualLoginWithInputCaptcha.callFromNative.html"),
        VERIFY_CUSTOMER_ID_BY_PIN                         ("Common.VerifyCustomerIDByPin.callFromNative.html"),
        VERIFY_CUSTOMER_ID_BY_PASSWORD                    ("Common.VerifyCustomerIDByPassword.callFromNative.html"),
        PAGE_ROUTING                                      ("GetAuthToken.PageRouting.callFromNative.html"),
        LOADING                         ("Common.Loading.callFromNative.html"),
        LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC                ("GetAuthToken.AutoLoginForOIDC.callFromNative.html"),
        PPM_AGREE_FOR_SHARE_LOGIN                         ("Common.AgreeToTermForShareLoginAccept.callFromNative.html"),
        PPM_AGREE_FOR_CONFIGURE_MENU                      ("ConfiguredMenu.AgreeToTerm.callFromNative.html");

        /**
         * Set only by the constructor and never reassigned in this class, so each constant's page
         * stays fixed.
         */
        private String mPage;
        
        public String getPage() {
            return this.mPage;
        }

        private LoginPage(String page) {
            this.mPage = page;
        }
    }

    /**
     * Returns the ResourceManager resource path with "/html/" appended; for a resource path P the
     * result is P/html/, ending in a slash so a bare page file name can be joined directly.
     */
    static String getLoginPageBaseUrl(Context context) {
        ResourceManager resourceManager = ResourceManager.getInstance(context);

        return resourceManager.getResourcePath(context) + "/html/";
    }

    @NonNull
    private static String getLoginPageForLogin(@NonNull  String pageType, boolean useHtmlVal) {
        String loginPage="";

            switch (pageType) {
                case "cantUseId":
                    if(OidcParam.getInstance().isSchemaFromOidc()) {
                        loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                        break;
                    }else {
                        loginPage = LoginPage.LOGIN_CANT_USE_ID.getPage();
                        break;
                    }
                case "signatureError":
                    if(OidcParam.getInstance().isSchemaFromOidc()) {
                        loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                        break;
                    } else {
                        loginPage = LoginPage.LOGIN_ERROR_SIGNATURE.getPage();
                        break;
                    }
                case "passwordCheckError":
                    loginPage = LoginPage.LOGIN_ERROR_PASSWORD_CHECK.getPage();
                    break;

                case "auidLockedError":
                    if(OidcParam.getInstance().isSchemaFromOidc()) {
                        loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                        break;
                    } else {
                        loginPage = LoginPage.LOGIN_ERROR_AUID_LOCKED.getPage();
                        break;
                    }
                case "tokenExpired":
                    loginPage = LoginPage.LOGIN_ERROR_AUID_TOKEN_EXPIRED.getPage();
                    break;

                // Three-way choice for token requests, OIDC flag first and useHtmlVal second; for
                // example, flag unset and useHtmlVal true gives
                // Common.OidcLogin.callFromNative.html, while both false gives
                // Common.AutoLogin.callFromNative.html.
                case "getAuthToken":
                case "getAuthTokenFromScheme":
                case "getAuidToken":
                    if(OidcParam.getInstance().isSchemaFromOidc()) {
                        loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                        break;
                    }else if (useHtmlVal) {
                        loginPage = LoginPage.LOGIN_FOR_OIDC.getPage();
                        break;
                    } else {
                        loginPage = LoginPage.LOGIN.getPage();
                        break;
                    }

                case "confirmPassword":
                    loginPage = LoginPage.CONFIRM_PASSWORD.getPage();
                    break;

                case "agreement":
                case "agreementFromScheme":
                    loginPage = LoginPage.LOGIN_AGREEMENT.getPage();
                    break;

                case "churnIn":
                    loginPage = LoginPage.CHURN_IN.getPage();
                    break;

                case "churnOut":
                    loginPage = LoginPage.CHURN_OUT.getPage();
                    break;
                case "aliasNotEmail":
                    loginPage = LoginPage.ALIAS_NOT_EMAIL.getPage();
                    break;
                default:
                    break;
            }
        return loginPage;
    }

    /**
     * Chooses between the two setting-menu pages by login state only; the OIDC check for this flow
     * is made by getLoginPage before it calls here.
     */
    @NonNull
    static String getLoginPageForShowSetting(boolean isAlreadyLogged) {
        if (isAlreadyLogged) {
            return LoginPage.SHOW_SETTING_ALREADY_LOGGED.getPage();
        } else {
            return LoginPage.SHOW_SETTING.getPage();
        }
    }

    /**
     * Unlike the change-password variant below, this checks the OIDC flag first, and a set flag
     * overrides isAlreadyLogged.
     */
    @NonNull
    public static String getLoginPageForEmailAuthenticationNewRegistration(boolean isAlreadyLogged) {
        if(OidcParam.getInstance().isSchemaFromOidc()){
            return LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
        }else if (isAlreadyLogged) {
            return LoginPage.EMAIL_AUTHENTICATION_NEW_REGISTRATION_ALREADY_LOGGED.getPage();
        } else {
            return LoginPage.EMAIL_AUTHENTICATION_NEW_REGISTRATION.getPage();
        }
    }

    /**
     * Chooses by isAlreadyLogged alone; the OIDC flag is not consulted here, even when this is
     * reached through getLoginPage.
     */
    @NonNull
    public static String getLoginPageForEmailAuthenticationChangePassword(boolean isAlreadyLogged) {
        if (isAlreadyLogged) {
            return LoginPage.EMAIL_AUTHENTICATION_CHANGE_PASSWORD_ALREADY_LOGGED.getPage();
        } else {
            return LoginPage.EMAIL_AUTHENTICATION_CHANGE_PASSWORD.getPage();
        }
    }

    /**
     * Picks one of the two recovery pages by login state; getLoginPage applies the OIDC check
     * before calling it.
     */
    @NonNull
    private static String getLoginPageForSchemePasswordRecovery(boolean isAlreadyLogged){
        if(isAlreadyLogged){
            return LoginPage.SCHEME_PASSWORD_RECOVERY_ALREADY_LOGGED.getPage();
        } else {
            return LoginPage.SCHEME_PASSWORD_RECOVERY.getPage();
        }

    }

    @NonNull
    public static String getLoginPageForRuntimePermissionRequest() {
        return LoginPage.RUNTIME_PERMISSION_REQUEST.getPage();
    }

    // 戻り値のページのみ使用する
    @NonNull
    public static String getLoginPage(@NonNull String pageType, boolean isAlreadyLogged, boolean useHtmlVal, boolean onSettingMenu) {
        String loginPage;

            // Handles the setting, recovery, registration, change-password and another-ID types
            // here and passes every other type, with useHtmlVal, to getLoginPageForLogin;
            // isAlreadyLogged and onSettingMenu matter only for the cases handled in this switch.
            // For example, getAuthToken with useHtmlVal true and the flag unset goes to the
            // default branch and returns Common.OidcLogin.callFromNative.html.
            switch (pageType) {
                case "showSettingMenu":
                case "showSettingMenuFromScheme":
                    // onSettingMenu is tested before the OIDC flag, so when it is true the plain
                    // auto-login page is returned even if isSchemaFromOidc is set; only when both
                    // are false does isAlreadyLogged pick a settings page.
                    if(onSettingMenu)
                        loginPage = LoginPage.LOGIN.getPage();
                    else if (OidcParam.getInstance().isSchemaFromOidc())
                        loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                    else
                        loginPage = getLoginPageForShowSetting(isAlreadyLogged);
                    break;
                // For recovery from a scheme the OIDC flag wins; otherwise isAlreadyLogged picks
                // between the two recovery pages.
                case "passwordRecoveryFromScheme":
                    if(OidcParam.getInstance().isSchemaFromOidc()) {
                        loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                        break;
                    }else{
                        loginPage = getLoginPageForSchemePasswordRecovery(isAlreadyLogged);
                        break;
                    }
                // Both registration types share one path, whose OIDC check lives inside the
                // helper.
                case "registerId":
                case "emailAuthenticationNewRegistration":
                    loginPage = getLoginPageForEmailAuthenticationNewRegistration(isAlreadyLogged);
                    break;

                case "emailAuthenticationChangePassword":
                    loginPage = getLoginPageForEmailAuthenticationChangePassword(isAlreadyLogged);
                    break;

                // With the flag unset this returns LOGIN_WITH_ANOTHER_ID; the one-argument
                // overload returns that page without this check.
                case "loginWithAnotherIdViaAgreement":
                    if(OidcParam.getInstance().isSchemaFromOidc()) {
                        loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                        break;
                    }else {
                        loginPage = LoginPage.LOGIN_WITH_ANOTHER_ID.getPage();
                        break;
                    }
                default: {
                    loginPage = getLoginPageForLogin(pageType, useHtmlVal);
                    break;
                  }
                }

        return loginPage;
    }

    // 戻り値のページのみ使用する
    @NonNull
    public static String getLoginPage(@NonNull String pageType, String loginAuthType) {
        String loginPage;

        // Only getAuthToken and getAuidToken produce a page here; every other type,
        // getAuthTokenFromScheme included, returns an empty string.
        switch (pageType) {
            case "getAuthToken":
            case "getAuidToken":
                if(OidcParam.getInstance().isSchemaFromOidc()) {
                    loginPage = LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
                    break;
                }
                // Reached only when the OIDC flag is unset. loginAuthType must be non-null here,
                // because switching on a null String throws NullPointerException; any value other
                // than loginAuthTypeManual, unknown ones included, yields the auto-login page.
                switch(loginAuthType) {
                    case "loginAuthTypeManual":
                        loginPage = LoginPage.LOGIN_FOR_OIDC.getPage();
                        break;
                    case "loginAuthTypeAuto":
                    default:
                        loginPage = LoginPage.LOGIN.getPage();
                        break;
                }
                break;

            default: {
                loginPage = "";
                break;
              }
            }

        return loginPage;
    }

    @NonNull
    public static String getLoginPage(@NonNull String pageType) {
        String loginPage;

        // loginWithAnotherIdViaAgreement returns its page with no OIDC check, and every other type
        // goes to getLoginPageForLogin with useHtmlVal false, so token types get either the
        // auto-login page or the OIDC-token page from this overload, never LOGIN_FOR_OIDC.
        switch (pageType) {
            case "loginWithAnotherIdViaAgreement":
                loginPage = LoginPage.LOGIN_WITH_ANOTHER_ID.getPage();
                break;
            default: {
                loginPage = getLoginPageForLogin(pageType, false);
                break;
                }
            }

        return loginPage;
    }

    @NonNull
    public static String getLoginPageForOidcLogin() { return LoginPage.LOGIN_FOR_OIDC.getPage(); }

    @NonNull
    public static String getLoginPageForAstAuoneTokenOidc(){return LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();}

    /**
     * Returns the OIDC-token page when the flag is set, otherwise the churn-in page; getChurnOut
     * below follows the same rule for churn-out.
     */
    @NonNull
    public static String getChurnIn(){
        if(OidcParam.getInstance().isSchemaFromOidc()){
            return LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
        }else {
            return LoginPage.CHURN_IN.getPage();
        }
    }
    public static String getChurnOut(){
        if(OidcParam.getInstance().isSchemaFromOidc()){
            return LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
        }else {
            return LoginPage.CHURN_OUT.getPage();
        }

    }
    /**
     * This getter and the three that follow return one fixed page each, whatever the OIDC flag.
     */
    @NonNull
    public static String getPpmAgreeForShareLoginPage() { return LoginPage.PPM_AGREE_FOR_SHARE_LOGIN.getPage();}
    @NonNull
    public static String getPpmAgreeForConfiguredMenuPage() { return LoginPage.PPM_AGREE_FOR_CONFIGURE_MENU.getPage();}
    @NonNull
    public static String getLoadingPage() { return LoginPage.LOADING.getPage(); }
    @NonNull
    public static String getRoutingPage(){return LoginPage.PAGE_ROUTING.getPage();}
    @NonNull
    public static String getLoginPageForAliasIsNotEmailTypeError(){ return LoginPage.ALIAS_NOT_EMAIL.getPage();}
    /**
     * return PIN未設定の場合:Common.VerifyCustomerIDByPassword.callFromNative.html を返す
     *        PIN設定済の場合:Common.VerifyCustomerIDByPin.callFromNative.html を返す
     * @param isRegisteredPin 利用PINが登録済みかどうか
     */
    @NonNull
    public static String getLoginPageForVerifyCustomerID(boolean isRegisteredPin){
        return isRegisteredPin ? LoginPage.VERIFY_CUSTOMER_ID_BY_PIN.getPage() :LoginPage.VERIFY_CUSTOMER_ID_BY_PASSWORD.getPage();
    }

    /**
     * Returns the same file as the tokenExpired type in getLoginPageForLogin when the flag is
     * unset, but unlike that branch it applies the OIDC override.
     */
    @NonNull
    public static String getLoginPageForAuIDTokenExpired(){
        if(OidcParam.getInstance().isSchemaFromOidc()){
            return LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
        }else {
            return LoginPage.LOGIN_ERROR_AUID_TOKEN_EXPIRED.getPage();
        }
    }

    /**
     * No page type in the getLoginPage overloads leads to LOGIN_ERROR_WOWID_TOKEN_EXPIRED, so this
     * getter is the only route to that page in this class.
     */
    @NonNull
    public static String getLoginPageForWowIDTokenExpired(){
        if(OidcParam.getInstance().isSchemaFromOidc()){
            return LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
        } else {
            return LoginPage.LOGIN_ERROR_WOWID_TOKEN_EXPIRED.getPage();
        }
    }

    /**
     * With the flag unset this returns the LOGIN_FOR_OIDC page, not the CONFIRM_PASSWORD page that
     * the confirmPassword type yields through getLoginPage.
     */
    @NonNull
    public static String getLoginPageForConfirmPassword(){
        if(OidcParam.getInstance().isSchemaFromOidc()){
            return LoginPage.LOGIN_FOR_GET_AST_AUONE_TOKEN_OIDC.getPage();
        }else {
            return LoginPage.LOGIN_FOR_OIDC.getPage();
        }

    }
}
