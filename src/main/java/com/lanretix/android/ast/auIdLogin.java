package com.lanretix.android.ast;

import static com.lanretix.android.ast.client.auLoginInternalError.createASTResult;

import android.app.Activity;
import android.content.Context;

import com.lanretix.android.ast.client.auLoginInternalError.ResultCode;
import com.lanretix.android.ast.client.auLoginManager;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.role.Role;
import com.lanretix.android.ast.client.role.RoleCallbackData;
import com.lanretix.android.ast.client.role.RoleFactory;
import com.lanretix.android.ast.client.scheme.SchemeUtil;

import java.util.ArrayList;

/**
 * The library's facade for an app: set up with the app's cpid, scheme id and client id, then ask
 * for tokens, read the login state and log out. Work is done by the role that RoleFactory picks.
 */
public class auIdLogin {

    /** Outcome of a call: getCode() 0 = no error, 1 = an error to show (see auLoginInternalError). */
    public static class ASTResult {
        private final int code;
        private final String internalCode;
        private final String message;
        private final String info;

        public ASTResult(int code, String internalCode, String message, String info) {
            this.code = code;
            this.internalCode = internalCode;
            this.message = message;
            this.info = info;
        }

        public int getCode() {
            return code;
        }

        public String getInternalCode() {
            return internalCode;
        }

        public String getMessage() {
            return message;
        }

        /** The server's own message, for server error responses. */
        public String getInfo() {
            return info;
        }

        @Override
        public String toString() {
            return code + " " + internalCode + " : " + message;
        }
    }

    public interface IASTListener {
        void onLogout();

        void onLogin();
    }

    public interface IASTPermissionCallback {
        void onSuccess(ArrayList<String> permissions);

        void onError(ASTResult result);
    }

    public interface IASTTokenCallback {
        void onSuccess(String accessToken, String accessTokenSecret);

        void onError(ASTResult result);
    }

    public enum ASTLoginState {
        /** Logged in for this app. */
        LOGINED,
        /** Logged in for this app by a login that was notified since the last read. */
        USER_DID_LOGIN,
        /** Logged out by the user through the library. */
        USER_DID_LOGOUT,
        /** Not logged in. */
        NOT_LOGINED
    }

    public enum ASTMode {
        CORE_MODE,
        ALML_MODE
    }

    private Context mContext;
    private String mMasterCpId;
    private Role mRole;

    public auIdLogin() {
    }

    public ASTResult init(Activity activity, String cpId, String schemeId, String clientId) {
        if (activity == null || isEmpty(cpId) || isEmpty(schemeId) || isEmpty(clientId)) {
            return createASTResult(ResultCode.ERR_PARAM);
        }
        mContext = activity.getApplicationContext();
        SchemeUtil.setSchemeId(mContext, schemeId);
        auLoginManager.getInstance().setContext(mContext);
        LoginManager.newInstance(mContext, RoleFactory.getParentName(mContext));
        try {
            LoginManager.getInstance().getASTCore();
        } catch (IllegalStateException e) {
            return createASTResult(ResultCode.ERR_ASTCORE_NEW_ERROR);
        }
        mMasterCpId = cpId;
        mRole = RoleFactory.createRole(mContext, clientId);
        return createASTResult(ResultCode.NO_ERROR);
    }

    public ASTResult addASTListener(IASTListener listener) {
        if (listener == null) {
            return createASTResult(ResultCode.ERR_PARAM);
        }
        auLoginManager.getInstance().setListener(this, listener);
        return createASTResult(ResultCode.NO_ERROR);
    }

    public ASTResult getRequiredPermissions(IASTPermissionCallback callback) {
        if (callback == null) {
            return createASTResult(ResultCode.ERR_PARAM);
        }
        if (mRole == null) {
            return createASTResult(ResultCode.ERR_OTHER);
        }
        callback.onSuccess(mRole.getRequiredPermissions(mMasterCpId));
        return createASTResult(ResultCode.NO_ERROR);
    }

    public ASTLoginState getASTLoginState() {
        if (mRole != null && mRole.judgeAndUpdateAppLogin()) {
            return auLoginManager.getInstance().takeUserDidLogin() ? ASTLoginState.USER_DID_LOGIN : ASTLoginState.LOGINED;
        }
        if (mContext != null && auLoginManager.getInstance().isLogoutByUserActionInCore(mContext)) {
            return ASTLoginState.USER_DID_LOGOUT;
        }
        return ASTLoginState.NOT_LOGINED;
    }

    /** Tells the listeners the current state: onLogin when logged in for this app, else onLogout. */
    public void checkASTLoginState() {
        if (mRole != null) {
            mRole.checkASTLoginState(mMasterCpId);
        }
    }

    /**
     * The token arrives through the callback; a non-zero result here means the request did not
     * start and the callback will not be called.
     */
    public ASTResult getAuthToken(Activity activity, String cpId, String authTokenType, boolean refresh,
                                  final IASTTokenCallback callback) {
        if (callback == null) {
            return createASTResult(ResultCode.ERR_PARAM);
        }
        if (mRole == null) {
            return createASTResult(ResultCode.ERR_OTHER);
        }
        return mRole.getAuthToken(mMasterCpId, activity, cpId, authTokenType, refresh, null, new Role.ILoginCallback() {
            @Override
            public void onFinish(RoleCallbackData data) {
                if (data.getResult().getCode() == ResultCode.NO_ERROR.getCode()) {
                    callback.onSuccess(data.getAccessToken(), data.getAccessTokenSecret());
                } else {
                    callback.onError(data.getResult());
                }
            }
        });
    }

    public void logoutByUserAction() {
        if (mRole != null) {
            mRole.logoutByUserAction(mMasterCpId);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
