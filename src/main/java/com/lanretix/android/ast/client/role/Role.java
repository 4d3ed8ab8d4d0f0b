/*
 * Contract the login facade calls on whichever role RoleFactory.createRole picks: ALMLRole when
 * the app is not core, ParentRole when the parent package is this app, ChildRole otherwise.
 * Requests that take an ILoginCallback return an auIdLogin.ASTResult and also hand the callback a
 * RoleCallbackData.
 */
package com.lanretix.android.ast.client.role;

import android.app.Activity;

import com.lanretix.android.ast.auIdLogin;
import com.lanretix.android.ast.client.command.GetTokenOption;

import java.util.ArrayList;

/** What the facade asks of the library in the role this app plays (parent or child). */
public interface Role {
    /**
     * The RoleCallbackData given here carries a token and secret only for token requests; other
     * requests use its result-only form.
     */
    interface ILoginCallback {
        void onFinish(RoleCallbackData data);
    }

    ArrayList<String> getRequiredPermissions(String cpId);

    void cancelLoginSequence();

    void checkASTLoginState(String masterCpId);

    boolean judgeAndUpdateAppLogin();

    boolean isALML();

    auIdLogin.ASTResult getAuthToken(String masterCpId, Activity activity, String cpId, String authTokenType,
                                     boolean refresh, GetTokenOption option, ILoginCallback callback);

    auIdLogin.ASTResult showSettingMenu(String masterCpId, Activity activity, ILoginCallback callback);

    auIdLogin.ASTResult registerId(String masterCpId, Activity activity, ILoginCallback callback);

    auIdLogin.ASTResult verifyCustomerId(String masterCpId, Activity activity, boolean pinPrefer, ILoginCallback callback);

    void logoutByUserAction(String masterCpId);

    void setAppLogout();
}
