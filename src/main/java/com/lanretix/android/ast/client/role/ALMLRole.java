package com.lanretix.android.ast.client.role;

import static com.lanretix.android.ast.client.auLoginInternalError.createASTResult;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretix.android.ast.auIdLogin.ASTResult;
import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.alml.ALMLRuntimePermissionActivity;
import com.lanretix.android.ast.client.alml.ALMLSetupAccountVisibilityService;
import com.lanretix.android.ast.client.alml.ALMLWrapper;
import com.lanretix.android.ast.client.alml.RuntimePermissionResponse;
import com.lanretix.android.ast.client.alml.SetupAccountVisibilityResponse;
import com.lanretix.android.ast.client.auLoginInternalError.ResultCode;
import com.lanretix.android.ast.client.auLoginManager;
import com.lanretix.android.ast.client.command.GetTokenOption;
import com.lanretix.android.ast.client.common.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The role on a device where the ID settings app holds the sign-in (ALML): tokens come from the
 * device's ID account through ALMLWrapper, after the permissions it needs
 * (ALMLRuntimePermissionActivity) and the account's visibility to this app
 * (ALMLSetupAccountVisibilityService). The app counts as logged in from its first token until
 * the user logs out or the account leaves the device. One token request at a time.
 */
class ALMLRole implements Role {
    private static final String PREFS = "astacore_alml";
    private static final String KEY_APP_LOGIN = "appLogin";
    /** ALMLSetupAccountVisibilityService's codes: below O, no settings app (ALML by the model), no ID account. */
    private static final int VISIBILITY_UNSUPPORTED_VERSION = -2;
    private static final int VISIBILITY_NO_SETTINGS_APP = -3;
    private static final int VISIBILITY_NO_ACCOUNT = 17;
    private static final int ALML_NO_ACCOUNT = -40;

    private final Context mContext;
    private final String mClientId;
    private final ALMLWrapper mWrapper = new ALMLWrapper();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private ILoginCallback mTokenCallback;

    ALMLRole(Context context, String clientId) {
        mContext = context;
        mClientId = clientId;
    }

    /** The accounts permission from M to N when not granted; from O on the settings app shows the account. */
    @Override
    public ArrayList<String> getRequiredPermissions(String cpId) {
        return new ArrayList<>(Arrays.asList(getDeniedPermissions()));
    }

    private String[] getDeniedPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new String[0];
        }
        return PermissionUtil.getDeniedPermissions(mContext, new String[]{Manifest.permission.GET_ACCOUNTS});
    }

    /** Closes the permission screen (it listens for the cancel command) and ends a pending request. */
    @Override
    public void cancelLoginSequence() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("intent.action.CANCEL_COMMAND"));
        finishToken(createASTResult(ResultCode.CANCEL_COMMAND), null);
    }

    @Override
    public void checkASTLoginState(String masterCpId) {
        if (judgeAndUpdateAppLogin()) {
            auLoginManager.getInstance().notifyAppLogin();
        } else {
            auLoginManager.getInstance().notifyAppLogout();
        }
    }

    /** Logged in since the last token, while the device still holds an ID account. */
    @Override
    public boolean judgeAndUpdateAppLogin() {
        if (!Util.isStringValid(Util.getAuidAliasForALML(mContext))) {
            setAppLogout();
        }
        return prefs().getBoolean(KEY_APP_LOGIN, false);
    }

    @Override
    public boolean isALML() {
        return true;
    }

    /**
     * With an activity the permission screen and the authenticator's own screen may be shown;
     * without one the token is asked for silently. The ID's own token (auone_token) is asked for.
     */
    @Override
    public ASTResult getAuthToken(String masterCpId, Activity activity, String cpId, String authTokenType,
                                  boolean refresh, GetTokenOption option, ILoginCallback callback) {
        if (cpId == null || authTokenType == null || callback == null) {
            return createASTResult(ResultCode.ERR_PARAM);
        }
        String[] denied = getDeniedPermissions();
        if (denied.length > 0 && activity == null) {
            return createASTResult(ResultCode.ERR_NEED_ACTIVITY);
        }
        mActivity = activity;
        mTokenCallback = callback;
        if (denied.length > 0) {
            activity.startActivity(new Intent(activity, ALMLRuntimePermissionActivity.class)
                    .putExtra("runtimePermissions", denied)
                    .putExtra("runtimePermissionResponse", new RuntimePermissionResponse(new RuntimePermissionResponse.Listener() {
                        @Override
                        public void onGrant() {
                            setupAccountVisibility();
                        }

                        @Override
                        public void onDeny() {
                            finishToken(createASTResult(ResultCode.USER_CANCEL), null);
                        }
                    })));
        } else {
            setupAccountVisibility();
        }
        return createASTResult(ResultCode.NO_ERROR);
    }

    private void setupAccountVisibility() {
        mContext.startService(new Intent(mContext, ALMLSetupAccountVisibilityService.class)
                .putExtra("setupAccountVisibilityResponse", new SetupAccountVisibilityResponse(new SetupAccountVisibilityResponse.Listener() {
                    @Override
                    public void onSuccess() {
                        requestToken();
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (errorCode == VISIBILITY_UNSUPPORTED_VERSION || errorCode == VISIBILITY_NO_SETTINGS_APP) {
                            requestToken();
                        } else if (errorCode == VISIBILITY_NO_ACCOUNT) {
                            finishToken(toResult(ALML_NO_ACCOUNT), null);
                        } else {
                            finishToken(createASTResult(ResultCode.ERR_OTHER, "ALML visibility " + errorCode), null);
                        }
                    }
                })));
    }

    private void requestToken() {
        ALMLWrapper.IALMLTokenCallback callback = (ret, token, uid, errobj) -> mHandler.post(() -> {
            if (ret == 0) {
                setAppLoginState(true);
                auLoginManager.getInstance().notifyAppLogin();
            }
            finishToken(toResult(ret), token);
        });
        if (mActivity != null) {
            mWrapper.getAuOneToken(mActivity, mClientId, false, callback);
        } else {
            mWrapper.getAuOneTokenSilent(mContext, mClientId, false, callback);
        }
    }

    /**
     * ALMLWrapper's answer as the facade's: its own codes (positive) are input errors; the
     * accounts' -4 needs the user (whose screen was started when there was an activity), -6 no
     * network, -40 no ID account, -41 no authenticator, -99 any other.
     */
    private ASTResult toResult(int ret) {
        switch (ret) {
            case 0:
                return createASTResult(ResultCode.NO_ERROR);
            case -4:
                return createASTResult(mActivity == null ? ResultCode.ERR_NEED_ACTIVITY : ResultCode.ERR_INTERRUPT_LOGIN);
            case -6:
                return createASTResult(ResultCode.ERR_NOT_REACHABLE, "ALML -6 : no network");
            case ALML_NO_ACCOUNT:
                return createASTResult(ResultCode.ERR_OTHER, "ALML -40 : no ID account on this device");
            case -41:
                return createASTResult(ResultCode.ERR_OTHER, "ALML -41 : no ID authenticator on this device");
            default:
                return createASTResult(ret > 0 ? ResultCode.ALML_INPUT_ERROR : ResultCode.ERR_OTHER, "ALML " + ret);
        }
    }

    private void finishToken(ASTResult result, String token) {
        ILoginCallback callback = mTokenCallback;
        mTokenCallback = null;
        mActivity = null;
        if (callback != null) {
            callback.onFinish(new RoleCallbackData(result, token, null, false));
        }
    }

    /** The settings app's menu, registration and customer check are not offered here. */
    @Override
    public ASTResult showSettingMenu(String masterCpId, Activity activity, ILoginCallback callback) {
        return createASTResult(ResultCode.ERR_UNSUPPORTED_API);
    }

    @Override
    public ASTResult registerId(String masterCpId, Activity activity, ILoginCallback callback) {
        return createASTResult(ResultCode.ERR_UNSUPPORTED_API);
    }

    @Override
    public ASTResult verifyCustomerId(String masterCpId, Activity activity, boolean pinPrefer, ILoginCallback callback) {
        return createASTResult(ResultCode.ERR_UNSUPPORTED_API);
    }

    /** The app logs out; the device's ID account stays (it is the settings app's). */
    @Override
    public void logoutByUserAction(String masterCpId) {
        setAppLogout();
        auLoginManager.getInstance().setLogoutByUserActionInCore(mContext);
        auLoginManager.getInstance().notifyAppLogout();
    }

    @Override
    public void setAppLogout() {
        setAppLoginState(false);
    }

    private void setAppLoginState(boolean login) {
        prefs().edit().putBoolean(KEY_APP_LOGIN, login).apply();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
