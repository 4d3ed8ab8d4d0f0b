/*
 * Classifies the change between a stored login snapshot and a newer one as a LoginStateChange.
 * getLoginStateChange reduces each snapshot's state to logged-in or not through isAuIDSetting.
 * When both sides are logged in, it uses isChangedLoginDate to tell a changed login from an
 * unchanged one. The name and service-type checks compare against the same stored snapshot, and
 * the LoginRequest is only stored and returned.
 */
package com.lanretix.android.ast.client.login;

import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;

import java.util.Date;

public class LoginStateManager {

    public enum LoginStateChange {
        LOGOUT_TO_LOGOUT,
        LOGOUT_TO_LOGIN,
        LOGIN_TO_LOGOUT,
        LOGIN_TO_LOGIN_CHANGED,
        LOGIN_TO_LOGIN,
        ;
    }

    public enum LoginRequest {
        SHOW_SETTING_MENU,
        GET_AUTH_TOKEN,
        REGISTER_ID,
        VERIFY_CUSTOMER_ID,
    }

    /**
     * This is the snapshot every comparison uses, and it may be null. The package-private
     * constructor leaves mLoginRequest null.
     */
    private aSTLoginInfo mLoginInfo;
    private LoginRequest mLoginRequest;

    LoginStateManager(aSTLoginInfo loginInfo) {
        mLoginInfo = loginInfo;
    }

    public LoginStateManager(LoginRequest loginRequest, aSTLoginInfo loginInfo) {
        mLoginRequest = loginRequest;
        mLoginInfo = loginInfo;
    }

    public LoginRequest getLoginRequest() {
        return mLoginRequest;
    }

    /** Whether the given login state means an au ID is set.
     *
     * @return true for states 2 and 3, false for states 0, 1, 4 and 5.
     * @throws IllegalStateException for any other state
     */
    private boolean isAuIDSetting(int loginState) {
        switch (loginState) {
            case aSTLoginInfo.NO_INIT:
            case aSTLoginInfo.USER_LOGIN:
            case aSTLoginInfo.LOGGING:
            case aSTLoginInfo.NO_LOGIN:
                return false;

            case aSTLoginInfo.ID_LOGIN:
            case aSTLoginInfo.FULL_LOGIN:
                return true;

            default:
                throw new IllegalStateException();
        }

    }

    /**
     * A null stored date against a null new date counts as unchanged, and a null against a date
     * counts as changed. Two dates differ when compareTo is nonzero. This method reads mLoginInfo
     * without a null check, so it needs a stored snapshot.
     */
    boolean isChangedLoginDate(Date newLoginDate) {
        final Date loginDate = mLoginInfo.getLoginDate();
        if (loginDate == null) {
            return (newLoginDate != null);
        }else {
            return newLoginDate == null || mLoginInfo.getLoginDate().compareTo(newLoginDate) != 0;
        }
    }

    boolean isChangedName(aSTLoginInfo newLoginInfo) {
        if (newLoginInfo == null) throw new IllegalArgumentException();

        // With no stored snapshot there is nothing to compare, so neither the name nor the service
        // type counts as changed.
        if (mLoginInfo == null) {
            return false;
        }else {
            if (mLoginInfo.getName() == null) {
                return newLoginInfo.getName() != null;
            }else{
                return newLoginInfo.getName() == null || !mLoginInfo.getName().equals(newLoginInfo.getName());
            }
        }
    }

    boolean isChangedLoginServiceType(aSTLoginInfo newLoginInfo) {
        if (newLoginInfo == null) throw new IllegalArgumentException();

        if (mLoginInfo == null) {
            return false;
        }else {
            return mLoginInfo.getServiceType() != newLoginInfo.getServiceType();
        }
    }

    public LoginStateChange getLoginStateChange(aSTLoginInfo newLoginInfo) {
        if (newLoginInfo == null) throw new IllegalArgumentException();

        try {
            // A null stored snapshot falls through to the logout branches. Example: a stored
            // ID_LOGIN and a new FULL_LOGIN with equal dates give LOGIN_TO_LOGIN, while a new
            // NO_LOGIN gives LOGIN_TO_LOGOUT.
            if (mLoginInfo != null && isAuIDSetting(mLoginInfo.getLoginState())) {
                if (isAuIDSetting(newLoginInfo.getLoginState())) {
                    if (isChangedLoginDate(newLoginInfo.getLoginDate())) {
                        return LoginStateChange.LOGIN_TO_LOGIN_CHANGED;
                    }else{
                        return LoginStateChange.LOGIN_TO_LOGIN;
                    }
                } else {
                    return LoginStateChange.LOGIN_TO_LOGOUT;
                }
            } else {
                if (isAuIDSetting(newLoginInfo.getLoginState())) {
                    return LoginStateChange.LOGOUT_TO_LOGIN;
                }else {
                    return LoginStateChange.LOGOUT_TO_LOGOUT;
                }
            }
        }catch(IllegalStateException e){
            throw new IllegalStateException();
        }
    }
}
