/*
 * Wraps the auIdLogin SDK for one Activity and reports every outcome through LoginListener.
 * initialize() runs three synchronous steps in order (SDK init, registering the logout/login
 * listener, asking for required permissions) and stops at the first one whose result code is
 * nonzero. The permission step finishes later: either the SDK reports no permissions, or the
 * Activity forwards onRequestPermissionsResult. Only then does initASTLoginState set the
 * initialized flag. startLogin and the SDK's login event both request a token for the fixed cpid
 * and auth type, and the token or error comes back through the listener.
 */
package com.lanretix.onezoo.model.astcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanretix.android.ast.auIdLogin;

import java.util.ArrayList;

public class ASTaManager {

    private static final String AUTH_TOKEN_TYPE_AUONE_TOKEN = "auone_token";
    private static final String CPID = "YOUR_CPID";
    /**
     * The single cpid and token type pair used by both startLogin and the re-login after an SDK
     * login event.
     */
    private static final CpIdAndAuthTokenType MASTER_CPID = new CpIdAndAuthTokenType(CPID, AUTH_TOKEN_TYPE_AUONE_TOKEN);

    // ASTiaに登録したApp ID
    private static final String SCHEME_ID = "YOUR_SCHEME_ID";
    // ASTiaに登録したClient ID
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * The sync title marks a nonzero code returned directly by an SDK call. The async title marks
     * an error delivered later to a callback's onError.
     */
    private static final String TITLE_SYNC_ERROR = "同期エラー";
    private static final String TITLE_ASYNC_ERROR = "非同期エラー";

    @NonNull
    private final Activity activity;
    @NonNull
    private final LoginListener listener;

    /**
     * The same helper must handle both the request and the result, so that both use its
     * REQUEST_CODE.
     */
    private GetRuntimePermissionUtil mGetRuntimePermissionUtil = new GetRuntimePermissionUtil();
    private auIdLogin mAuIdLogin = new auIdLogin();
    /**
     * Set to true only in initASTLoginState, after the permission step completes. A true return
     * from initialize() does not set it.
     */
    private boolean initialized;

    public interface LoginListener {

        /**
         * 認証トークンの取得に成功
         *
         * @param token     認証トークン
         * @param tokenType トークン種別
         */
        void doUseToken(String token, String tokenType);

        /**
         * ログアウト時に呼び出される。
         */
        void doAppLogout();

        /**
         * logTitle is TITLE_SYNC_ERROR or TITLE_ASYNC_ERROR, depending on where the failure
         * surfaced.
         */
        void showError(String logTitle, auIdLogin.ASTResult result);
    }


    public ASTaManager(@NonNull final Activity activity, @NonNull final LoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.initialized = false;
    }

    /**
     * Returns false at the first step whose code is nonzero, after reporting it. True means all
     * three calls were accepted, not that setup has finished.
     */
    public boolean initialize() {
        {
            final auIdLogin.ASTResult res = mAuIdLogin.init(activity, MASTER_CPID.cpid, SCHEME_ID, CLIENT_ID);
            if (res.getCode() != 0) {
                listener.showError(TITLE_SYNC_ERROR, res);
                return false;
            }
            if (res.getCode() != 0) {
                listener.showError(TITLE_SYNC_ERROR, res);
                return false;
            }
        }
        {
            // An SDK logout ends the app session. An SDK login first ends the app session, then
            // fetches a fresh token through doReAppLogin.
            final auIdLogin.ASTResult res = mAuIdLogin.addASTListener(new auIdLogin.IASTListener() {
                @Override
                public void onLogout() {
                    listener.doAppLogout();
                }

                @Override
                public void onLogin() {
                    doReAppLogin();
                }
            });
            if (res.getCode() != 0) {
                listener.showError(TITLE_SYNC_ERROR, res);
                return false;
            }
        }
        {
            final auIdLogin.ASTResult response = requestPermissions();
            if (response.getCode() != 0) {
                listener.showError(TITLE_SYNC_ERROR, response);
                return false;
            }
        }
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the call's immediate result. The permission list arrives later in the callback.
     */
    private auIdLogin.ASTResult requestPermissions() {
        return mAuIdLogin.getRequiredPermissions(new auIdLogin.IASTPermissionCallback() {
            @Override
            public void onSuccess(ArrayList<String> arrayList) {
                // An empty list skips the system prompt and goes straight to the login-state
                // check.
                if (arrayList.size() > 0) {
                    String[] permissions = arrayList.toArray(new String[arrayList.size()]);
                    mGetRuntimePermissionUtil.requestPermission(activity, permissions);
                } else {
                    initASTLoginState();
                }
            }

            @Override
            public void onError(auIdLogin.ASTResult astResult) {
                listener.showError(TITLE_ASYNC_ERROR, astResult);
            }
        });
    }

    /**
     * Must be called from the Activity's own onRequestPermissionsResult. allGranted treats a
     * request code other than REQUEST_CODE as all granted, so such results also reach
     * initASTLoginState.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!mGetRuntimePermissionUtil.allGranted(requestCode, grantResults)) {
            mGetRuntimePermissionUtil.showPermissionGuideDialog(activity, permissions);
        } else {
            initASTLoginState();
        }
    }

    private void initASTLoginState() {
        // Only USER_DID_LOGOUT ends the app session. Every other state leaves it alone, and the
        // flag is set either way.
        if (mAuIdLogin.getASTLoginState() == auIdLogin.ASTLoginState.USER_DID_LOGOUT) {
            listener.doAppLogout();
        }
        initialized = true;
    }

    private void checkASTLoginState() {
        mAuIdLogin.checkASTLoginState();
    }

    public void startLogin(final boolean tokenMayRefresh) {
        getAuthToken(MASTER_CPID.cpid, MASTER_CPID.authType, tokenMayRefresh);
    }

    /**
     * The token is requested with the given refresh flag. A nonzero returned code is reported with
     * the sync title, while the token or an async error arrives in the callback.
     */
    private void getAuthToken(final String cpId, final String authType, final boolean tokenMayRefresh) {
        auIdLogin.ASTResult response = mAuIdLogin.getAuthToken(activity, cpId, authType, tokenMayRefresh, new auIdLogin.IASTTokenCallback() {
            @Override
            public void onSuccess(String accessToken, String tokenType) {
                listener.doUseToken(accessToken, tokenType);
            }

            @Override
            public void onError(auIdLogin.ASTResult astResult) {
                listener.showError(TITLE_ASYNC_ERROR, astResult);
            }
        });
        if (response.getCode() != 0) {
            listener.showError(TITLE_SYNC_ERROR, response);
        }
    }

    public void logoutByUserAction() {
        mAuIdLogin.logoutByUserAction();
    }

    // アプリ側をログアウトしてからメインスレッドでトークンを取り直す
    private void doReAppLogin() {
        listener.doAppLogout();
        // Posting to the main looper runs the token request on the main thread, whatever thread
        // delivered onLogin. The request never forces a refresh.
        new Handler(Looper.getMainLooper()).post(() -> {
            getAuthToken(MASTER_CPID.cpid, MASTER_CPID.authType, false);
        });
    }

    /**
     * Only LOGINED and USER_DID_LOGIN count as logged in. Every other state returns false.
     */
    private boolean isLogin(final auIdLogin.ASTLoginState loginState) {
        switch (loginState) {
            case LOGINED:
            case USER_DID_LOGIN:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for result code 1. Every other code, including 0, returns false.
     */
    public boolean shouldShowError(auIdLogin.ASTResult astResult) {
        return astResult.getCode() == 1;
    }

    public boolean isASTiaLogin() {
        return isLogin(this.mAuIdLogin.getASTLoginState());
    }
}
