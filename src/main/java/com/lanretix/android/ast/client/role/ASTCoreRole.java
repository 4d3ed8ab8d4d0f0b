/*
 * Runs three login requests for a role: getting an auth token, registering an ID and verifying a
 * customer ID. Each is done directly through the core object that LoginManager holds, or by
 * launching a login activity whose intent extras carry the request. Each request saves a parameter
 * object and a pending callback in fields. Results from the core, a login screen or a cancel reach
 * the doCallback overloads, which convert codes to ResultCode, deliver a RoleCallbackData and then
 * clear the callback. After a token succeeds, updateAppLoginState compares the login state
 * captured in mLoginStateManager with the current one and notifies auLoginManager. ActivitySpy
 * waits for the app to come back to the foreground and replays the stored request through
 * loginContinue and reRequest.
 */
package com.lanretix.android.ast.client.role;

import static com.lanretix.android.ast.client.auLoginInternalError.createASTResult;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.ASTaCore.interfaces.authTokenCallback;
import com.lanretix.android.ast.ILoginResponse;
import com.lanretix.android.ast.auIdLogin.ASTResult;
import com.lanretix.android.ast.client.ASTCoreOptionalFeature;
import com.lanretix.android.ast.client.LibraryInfo;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.auLoginInternalError.ResultCode;
import com.lanretix.android.ast.client.auLoginManager;
import com.lanretix.android.ast.client.command.GetTokenOption;
import com.lanretix.android.ast.client.login.BackToChildActivity;
import com.lanretix.android.ast.client.login.LoginActivity;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.login.LoginMyRequestActivity;
import com.lanretix.android.ast.client.login.LoginResponse;
import com.lanretix.android.ast.client.login.LoginResult;
import com.lanretix.android.ast.client.login.LoginStateManager;
import com.lanretix.android.ast.client.login.LoginStateManager.LoginRequest;
import com.lanretix.android.ast.client.loginstatus.auIdAliasName;
import com.lanretix.android.ast.client.screenorientation.ScreenOrientation;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ASTCoreRole implements Role {

    /**
     * Request kinds returned by getRequestAction; reRequest switches on them to decide which extra
     * arguments to rebuild for a replay.
     */
    static final int ACTION_UNKNOWN = 0;
    static final int ACTION_GET_AUTH_TOKEN = 1;
    static final int ACTION_SHOW_SETTING_MENU = 2;
    static final int ACTION_REGISTER_ID = 3;
    static final int ACTION_VERIFY_CUSTOMER_ID = 4;
    /**
     * Copied into the register and verify request parameters and sent to the login screen as the
     * loginParentSelf flag.
     */
    boolean mSelfParent;
    /**
     * Master CP ID of the most recent request; notifyLogin passes it to checkASTLoginState when
     * the state did not change in a way that needs its own notice.
     */
    String mMasterCpId;
    boolean mAuIdChangedViaAgreement = false;
    /**
     * Pending callback for the token flow. Set by getAuthToken, completed and cleared by the
     * doCallback overloads that take token arguments, and cleared early when a request fails
     * before it starts.
     */
    private Role.ILoginCallback mASTTokenCallback;
    /**
     * Request code that getRequestActivityName routes to BackToChildActivity instead of the login
     * activity.
     */
    private static final String WAKE_UP_SELF = "WAKE_UP_SELF";
    /**
     * Saved so loginContinue can replay a register-ID or verify-customer-ID request after the user
     * returns to the app.
     */
    private RequestParam mRegisterIdRequestParam;
    private VerifyCustomerIdRequestParam mVerifyCustomerIdRequestParam;

    /**
     * Snapshot of one request's inputs, kept so reRequest can rebuild the launch intent later;
     * requestApiID holds the hash built by createRequestID.
     */
    class RequestParam {
        Activity activity;
        String request;
        boolean selfParent;
        String masterCpId;
        /**
         * Sent as loginRequestOnlyPermission when reRequest replays the request.
         */
        boolean onlyPermission;
        ILoginCallback callback;
        String requestApiID;
    }

    /**
     * Stops watching activity resumes first, so a cancelled sequence is not replayed by
     * loginContinue. Then tells the login screen to close through a local broadcast and reports
     * CANCEL_COMMAND on both pending callbacks.
     */
    @Override
    public void cancelLoginSequence() {
        if (mActivitySpy != null) {
            mActivitySpy.stop();
        }

        sendCancelCommandBroadcast();

        // The first call completes a register, verify or setting-menu caller through mAstCallback,
        // the second a token caller through mASTTokenCallback; whichever callback is null makes
        // its call a no-op.
        doCallback(ResultCode.CANCEL_COMMAND);
        doCallback(ResultCode.CANCEL_COMMAND, null, null, false);
    }

    /**
     * Adds the token-specific arguments. enforceManualLogin is captured from the optional feature
     * setting at request time, so the hash and any replay use the same value.
     */
    class AuthTokenRequestParam extends RequestParam {
        String cpId;
        String authTokenType;
        boolean refresh;
        GetTokenOption option;
        boolean enforceManualLogin;
    }

    /**
     * Adds the PIN preference, which travels inside a nested Bundle rather than as a flat extra.
     */
    class VerifyCustomerIdRequestParam extends RequestParam {
        boolean pinPrefer;
    }

    /**
     * Shared accessors for the LoginManager singleton and the core object it holds.
     */
    LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    @Override
    public ArrayList<String> getRequiredPermissions(String cpId) {
        ArrayList<String> list = new ArrayList<>();

        LogUtil.dTrace("#debug6#", "CoreRole getRequiredPermissions required=" + list.size());

        return list;
    }

    aSTCore getASTCore() {
        return LoginManager.getInstance().getASTCore();
    }

    void setupUserAgent() {
        LoginManager.getInstance().setupUserAgent();
    }

    /**
     * Pending callback for register, verify and setting-menu requests. Cleared after doCallback
     * delivers to it, or when a finishASTCoreRequest form sees an error.
     */
    ILoginCallback mAstCallback;
    Context mContext;
    /**
     * ActivitySpy.stop sets this back to null, and cancelLoginSequence checks it before stopping
     * the watcher.
     */
    ActivitySpy mActivitySpy;
    AuthTokenRequestParam mAuthTokenRequestParam;
    RequestParam mShowSettingMenuRequestParam;
    /**
     * Request code of the last intent that doLogin started successfully. loginContinue and
     * reRequest switch on it, so it must be set before ActivitySpy fires.
     */
    String mRequest;
    /**
     * Login state captured before a request. updateAppLoginState needs it to detect a change, and
     * notifyLogin sets it back to null after one use.
     */
    LoginStateManager mLoginStateManager;

    /**
     * Records the core result as the last result and converts it; unlike finishASTCoreRequest it
     * leaves both pending callbacks in place.
     */
    ASTResult abortRequest(aSTCoreResult result) {
        LogUtil.e("#debug#", "ASTCoreRole.abortRequest()  @-- result = " + result);
        getLoginManager().setLastASTCoreResult(result);
        return createASTResult(convertResultCode(result), result.toString());
    }

    /**
     * Converts only the given code; it neither records a core result nor clears callbacks.
     */
    ASTResult abortRequest(ResultCode code) {
        LogUtil.e("#debug#", "ASTCoreRole.abortRequest()  @-- result = " + code);
        return createASTResult(code);
    }

    /**
     * Records the core result and turns it into an ASTResult. On any nonzero code both pending
     * callbacks are dropped, so a failed request cannot be completed later by a stray result. For
     * example, core code 6 returns ERR_BUSY and clears both callbacks.
     */
    ASTResult finishASTCoreRequest(aSTCoreResult result) {
        LogUtil.e("#debug#", "ASTCoreRole.finishASTCoreRequest()  @-- result = " + result);
        getLoginManager().setLastASTCoreResult(result);
        if (result.getCode() != 0) {
            mAstCallback = null;
            mASTTokenCallback = null;
        }
        return createASTResult(convertResultCode(result), result.toString());
    }

    /**
     * Same as the ResultCode form below, but attaches a message; checkCpID uses it when the
     * manager instance is missing.
     */
    private ASTResult finishASTCoreRequest(ResultCode code, String msg) {
        LogUtil.e("#debug#", "ASTCoreRole.finishASTCoreRequest()  @-- result = " + code);
        if (code != ResultCode.NO_ERROR) {
            mAstCallback = null;
            mASTTokenCallback = null;
        }
        return createASTResult(code, msg);
    }

    /**
     * NO_ERROR keeps the callbacks pending, which doRegisterId and doVerifyCustomerId rely on
     * because their real answer arrives later through doCallback.
     */
    ASTResult finishASTCoreRequest(ResultCode code) {
        LogUtil.e("#debug#", "ASTCoreRole.finishASTCoreRequest()  @-- result = " + code);
        if (code != ResultCode.NO_ERROR) {
            mAstCallback = null;
            mASTTokenCallback = null;
        }
        return createASTResult(code);
    }

    /**
     * Validates the CP ID, reads the current login state, stores the request and callback, then
     * builds string parameters for the subclass's doGetAuthToken. Returns an error ASTResult
     * early, without storing the callback, if the CP ID is invalid or the state cannot be read. If
     * doGetAuthToken reports a nonzero code the callback is dropped, so only an accepted request
     * waits for doCallback.
     */
    ASTResult getAuthToken(String masterCpId, Activity activity, String cpId, String authTokenType,
                           boolean refresh, GetTokenOption option, boolean selfParent,
                           ILoginCallback callback) {
        ASTResult result = checkCpID(cpId);
        if (result != null) {
            return result;
        }

        mMasterCpId = masterCpId;

        setupUserAgent();

        aSTLoginInfo loginInfo = new aSTLoginInfo();
        aSTCoreResult astCoreResult = getLoginManager().getLoginState(mContext, loginInfo);
        // Code 0 means the state was read; any other code ends the request before the callback or
        // params are stored.
        if (astCoreResult.getCode() != 0) {
            return finishASTCoreRequest(astCoreResult);
        }

        // Set only after the state read succeeds, so a failed read leaves no pending callback
        // behind.
        mASTTokenCallback = callback;

        mAuthTokenRequestParam = new AuthTokenRequestParam();
        mAuthTokenRequestParam.request = "getAuthToken";
        mAuthTokenRequestParam.selfParent = selfParent;
        mAuthTokenRequestParam.masterCpId = masterCpId;
        mAuthTokenRequestParam.activity = activity;
        mAuthTokenRequestParam.cpId = cpId;
        mAuthTokenRequestParam.authTokenType = authTokenType;
        mAuthTokenRequestParam.refresh = refresh;
        mAuthTokenRequestParam.option = option;
        mAuthTokenRequestParam.callback = callback;
        // Read from the feature setting now and kept in the param, so the hash and a later replay
        // see the same value; the params map below reads the setting again.
        mAuthTokenRequestParam.enforceManualLogin = isEnforceManualLoginRequest();
        // Must run after all fields are set, because the hash covers masterCpId,
        // enforceManualLogin, cpId, authTokenType, refresh and the auth type option.
        mAuthTokenRequestParam.requestApiID = createRequestID(
                "getAuthToken", mAuthTokenRequestParam);

        // Values are strings only; setIntentOptionParams later turns the listed flag keys from
        // TRUE or FALSE into boolean extras.
        HashMap<String, String> params = new HashMap<>();
        params.put("loginGaTrackerID", masterCpId);
        params.put("loginParentSelf", selfParent ? "TRUE" : "FALSE");
        params.put("aSTCoreArgCpId", cpId);
        params.put("aSTCoreArgAuthTokenType", authTokenType);
        params.put("aSTCoreArgRefresh", refresh ? "TRUE" : "FALSE");
        params.put("loginRequestApiID", mAuthTokenRequestParam.requestApiID);
        params.put("enforceManualLogin", isEnforceManualLoginRequest() ? "TRUE" : "FALSE");
        // Default value, replaced below only when the option carries an AUTO or MANUAL auth type;
        // any other auth type keeps loginAuthTypeNone.
        params.put("loginAuthType", "loginAuthTypeNone");

        // Both tests require a non-null option that has an auth type.
        if (hasGetAuthTokenOption(mAuthTokenRequestParam) && mAuthTokenRequestParam.option.hasAuthType()) {
            switch (mAuthTokenRequestParam.option.authType) {
                case AUTO:
                    params.put("loginAuthType", "loginAuthTypeAuto");
                    break;
                case MANUAL:
                    params.put("loginAuthType", "loginAuthTypeManual");
                    break;
            }
        }

        ASTResult ret = doGetAuthToken(loginInfo, mAuthTokenRequestParam, params);
        // A rejected request must not keep its callback, or a later unrelated result could be
        // delivered to it.
        if (ret.getCode() != 0) {
            mASTTokenCallback = null;
        }
        return ret;
    }

    abstract ASTResult doGetAuthToken(aSTLoginInfo loginInfo, AuthTokenRequestParam param,
                                      Map<String, String> params);

    /**
     * Asks the core for a token and routes the asynchronous outcome. Throws
     * IllegalArgumentException on a null param. If the login state read fails, that failure is
     * returned and no callback runs. Otherwise the callback finishes the request through
     * doCallback, a secondary login screen or a resolve-URL screen.
     */
    aSTCoreResult getAuthToken(final AuthTokenRequestParam param) {
        if (param == null) {
            throw new IllegalArgumentException();
        }
        printParams(param);

        aSTLoginInfo loginInfo = new aSTLoginInfo();
        aSTCoreResult astCoreResult = getLoginManager().getLoginState(mContext, loginInfo);
        if (astCoreResult.getCode() != 0) {
            // onFailure 不実行
            return astCoreResult;
        }

        // The core's immediate return value goes back to the caller; the result of the token fetch
        // itself arrives later through the callback object below.
        return getASTCore().getAuthToken(
                param.refresh,
                param.authTokenType,
                param.cpId,
                new authTokenCallback() {
                    // Refreshes the app login state before reporting, so login listeners are
                    // notified before the token reaches the caller. The token values are masked in
                    // the logs.
                    @Override
                    public void onSuccess(aSTCoreResult result,
                                          String authToken,
                                          String authTokenSecret,
                                          boolean fromCache) {
                        LogUtil.d("#debug#", "ASTCoreRole.getAuthToken() getAuthToken().onSuccess()  @-- result            = " + result);
                        LogUtil.d("#debug#", "ASTCoreRole.getAuthToken() getAuthToken().onSuccess()  @-- accessToken       = " + (authToken != null ? "***" : null));
                        LogUtil.d("#debug#", "ASTCoreRole.getAuthToken() getAuthToken().onSuccess()  @-- accessTokenSecret = " + (authTokenSecret != null ? "***" : null));
                        LogUtil.d("#debug#", "ASTCoreRole.getAuthToken() getAuthToken().onSuccess()  @-- useCacheData      = " + fromCache);
                        updateAppLoginState();
                        doCallback(result, authToken, authTokenSecret, fromCache);
                    }

                    @Override
                    public void onFailure(aSTCoreResult result) {
                        LogUtil.e("#debug#", "ASTCoreRole.getAuthToken() getAuthToken().onFailure()  @-- result = " + LoginManager.getResult(result));
                        if (LoginManager.needsGetAuthTokenSecondaryAction(result)) {
                            if (param.activity == null) {
                                doCallback(ResultCode.ERR_NEED_ACTIVITY, result, null, null, false);
                                return;
                            }
                            // The caller's callback stays pending; the login screen's result
                            // completes it later.
                            doGetAuthTokenSecondaryAction(result, param);
                        } else {
                            doCallback(result, null, null, false);
                        }
                    }

                    @Override
                    public void onFailure(aSTCoreResult result, URL resolveUrl) {
                        LogUtil.e("#debug#", "ASTCoreRole.getAuthToken() getAuthToken().onFailure()  @-- result     = " + LoginManager.getResult(result));
                        LogUtil.e("#debug#", "ASTCoreRole.getAuthToken() getAuthToken().onFailure()  @-- resolveUrl = " + resolveUrl);
                        if (LoginManager.needsGetAuthTokenSecondaryAction(result)) {
                            if (param.activity == null) {
                                doCallback(ResultCode.ERR_NEED_ACTIVITY, result, null, null, false);
                                return;
                            }
                            doGetAuthTokenSecondaryAction(result, param);
                        } else if (resolveUrl != null) {
                            if (param.activity == null) {
                                doCallback(ResultCode.ERR_NEED_ACTIVITY, result, null, null, false);
                                return;
                            }
                            requestLoginViewForResolveUrl(param, resolveUrl);
                        } else {
                            doCallback(ResultCode.ERR_PARAM, result, null, null, false);
                        }
                    }
                }
        );
    }

    /**
     * Launches the login flow in the parent package with the action name LoginManager derives from
     * the failure. Unlike getAuthToken it sends no loginParentSelf flag and no request API ID.
     */
    private void doGetAuthTokenSecondaryAction(aSTCoreResult result, AuthTokenRequestParam param) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginGaTrackerID", param.masterCpId);
        params.put("aSTCoreArgCpId", param.cpId);
        params.put("aSTCoreArgAuthTokenType", param.authTokenType);
        params.put("aSTCoreArgRefresh", param.refresh ? "TRUE" : "FALSE");

        String action = LoginManager.getGetAuthTokenSecondaryAction(result);
        doLogin(param.activity, RoleFactory.getParentName(mContext), params, action);
    }

    /**
     * Starts the resolve-URL flow in this app's own package. getRequestActivityName maps
     * resolveURL to LoginMyRequestActivity, which reRequest will not replay.
     */
    private void requestLoginViewForResolveUrl(AuthTokenRequestParam param, URL url) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("loginGaTrackerID", param.masterCpId);
        requestParams.put("aSTCoreArgCpId", param.cpId);
        requestParams.put("aSTCoreArgAuthTokenType", param.authTokenType);
        requestParams.put("aSTCoreArgRefresh", param.refresh ? "TRUE" : "FALSE");
        requestParams.put("requestResolveURL", url.toString());

        String resolveURL = "resolveURL";
        doLogin(param.activity, mContext.getPackageName(), requestParams, resolveURL);
    }

    /**
     * Records the request for replay, captures the current login state in a LoginStateManager for
     * later comparison, stores the callback and launches the registerId screen in the parent
     * package. The six listed login states launch the screen; any other state returns ERR_OTHER
     * and drops the callback. NO_ERROR here only means the screen was started.
     */
    ASTResult doRegisterId(aSTLoginInfo loginInfo, String masterCpId, Activity activity, ILoginCallback callback) {
        mMasterCpId = masterCpId;

        mRegisterIdRequestParam = new RequestParam();
        mRegisterIdRequestParam.request = "registerId";
        mRegisterIdRequestParam.selfParent = mSelfParent;
        mRegisterIdRequestParam.masterCpId = masterCpId;
        mRegisterIdRequestParam.activity = activity;
        mRegisterIdRequestParam.callback = callback;
        mRegisterIdRequestParam.requestApiID = createRequestID(
                "registerId", mRegisterIdRequestParam);

        setupUserAgent();

        // Created before the screen starts, so updateAppLoginState later compares against the
        // state captured now.
        mLoginStateManager = new LoginStateManager(LoginRequest.REGISTER_ID, loginInfo);
        mAstCallback = callback;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("loginGaTrackerID", masterCpId);
        requestParams.put("loginParentSelf", mSelfParent ? "TRUE" : "FALSE");
        requestParams.put("loginRequestApiID", mRegisterIdRequestParam.requestApiID);
        LogUtil.d("#debug#", "ASTCoreRole.doRegisterId()  #-- loginInfo.getLoginState() = "
                + LoginManager.getStringLoginState(loginInfo.getLoginState()));


        switch(loginInfo.getLoginState()) {
            case aSTLoginInfo.NO_INIT:
            case aSTLoginInfo.USER_LOGIN:
            case aSTLoginInfo.ID_LOGIN:
            case aSTLoginInfo.FULL_LOGIN:
            case aSTLoginInfo.LOGGING:
            case aSTLoginInfo.NO_LOGIN:
                String action = "registerId";
                doLogin(activity, RoleFactory.getParentName(mContext), requestParams, action);
                // NO_ERROR keeps mAstCallback pending for the screen's own result.
                return finishASTCoreRequest(ResultCode.NO_ERROR);
            default:
                return finishASTCoreRequest(ResultCode.ERR_OTHER);
        }
    }

    /**
     * Same flow as doRegisterId, but it passes a prebuilt Intent because the PIN preference must
     * travel as a nested Bundle, which the string params map cannot hold. For the same reason
     * loginParentSelf is put here as a real boolean.
     */
    ASTResult doVerifyCustomerId(aSTLoginInfo loginInfo, String masterCpId, Activity activity,
                                 boolean pinPrefer, ILoginCallback callback) {
        mMasterCpId = masterCpId;

        mVerifyCustomerIdRequestParam = new VerifyCustomerIdRequestParam();
        mVerifyCustomerIdRequestParam.request = "verifyCustomerId";
        mVerifyCustomerIdRequestParam.selfParent = mSelfParent;
        mVerifyCustomerIdRequestParam.masterCpId = masterCpId;
        mVerifyCustomerIdRequestParam.activity = activity;
        mVerifyCustomerIdRequestParam.pinPrefer = pinPrefer;
        mVerifyCustomerIdRequestParam.callback = callback;
        mVerifyCustomerIdRequestParam.requestApiID = createRequestID(
                "verifyCustomerId", mVerifyCustomerIdRequestParam);

        setupUserAgent();

        mLoginStateManager = new LoginStateManager(LoginRequest.VERIFY_CUSTOMER_ID, loginInfo);
        mAstCallback = callback;

        Bundle extParam = new Bundle();
        extParam.putBoolean("loginRequestVerifyCustomerIdParamPinPrefer", pinPrefer);

        Intent intent = new Intent();
        intent.putExtra("loginRequestVerifyCustomerIdParam", extParam);
        intent.putExtra("loginParentSelf", mSelfParent);
        intent.putExtra("loginGaTrackerID", masterCpId);
        intent.putExtra("loginRequestApiID", mVerifyCustomerIdRequestParam.requestApiID);

        LogUtil.d("#debug#", "ASTCoreRole.doRegisterId()  #-- loginInfo.getLoginState() = "
                + LoginManager.getStringLoginState(loginInfo.getLoginState()));

        switch(loginInfo.getLoginState()) {
            case aSTLoginInfo.NO_INIT:
            case aSTLoginInfo.USER_LOGIN:
            case aSTLoginInfo.ID_LOGIN:
            case aSTLoginInfo.FULL_LOGIN:
            case aSTLoginInfo.LOGGING:
            case aSTLoginInfo.NO_LOGIN:
                // No params map is passed; all request data is already in the intent built above.
                doLogin(activity, RoleFactory.getParentName(mContext), intent, null,
                        "verifyCustomerId");
                return finishASTCoreRequest(ResultCode.NO_ERROR);
            default:
                return finishASTCoreRequest(ResultCode.ERR_OTHER);
        }
    }

    /**
     * Packs the registration-ID feature flag into a Bundle that is sent as the loginFeature extra
     * on every launch.
     */
    private Bundle getLoginFeature() {
        boolean reg = ASTCoreOptionalFeature.isEnabledRegistrationID(mContext);
        LogUtil.d("#debug#", "ASTCoreRole.getLoginFeature()  #-- registrationID = " + reg);

        Bundle ret = new Bundle();
        ret.putBoolean("loginFeatureRegistrationID", reg);
        return ret;
    }

    /**
     * Subclasses decide how the launch happens. The map form carries only string parameters; the
     * intent form lets callers fill in extras first.
     */
    abstract void doLogin(Activity activity, String packageName, Map<String, String> params, String action);

    abstract void doLogin(Activity activity, String packageName, Intent intent, Map<String, String> params, String action);

    /**
     * Builds and starts the login intent. Throws IllegalArgumentException if activity, packageName
     * or action is null. The target class comes from getRequestActivityName(action) in the given
     * package. The params map is copied last, so a map key overwrites a common extra with the same
     * name.
     */
    void doLogin(Activity activity, String packageName, Intent intent, Map<String, String> params, String action,
                 ILoginResponse loginResponse) {
        if (activity == null || packageName == null || action == null) {
            throw new IllegalArgumentException();
        }

        // A null intent is allowed and replaced, so callers that need no custom extras can pass
        // null.
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClassName(packageName, getRequestActivityName(action));
        intent.putExtra("loginResponse", new LoginResponse(loginResponse));
        intent.putExtra("loginRequest", action);
        intent.putExtra("loginParentPackageName", RoleFactory.getParentName(mContext));
        intent.putExtra("loginClientPackageName", activity.getPackageName());
        intent.putExtra("astCoreClientVersion", LibraryInfo.getAstCoreClientVersion(mContext));
        intent.putExtra("loginScreenOrientation", ScreenOrientation.getInstance().getOrientation(mContext));

        intent.putExtra("loginFeature", getLoginFeature());

        intent.putExtra("oidcExtraParam", ASTCoreOptionalFeature.getOidcExtraParam(mContext));
        intent.putExtra("oidcExtraParamRegistrationUrl",
                ASTCoreOptionalFeature.getOidcExtraParamRegistrationUrl(mContext));
        intent.putExtra("oidcExtraParamRegistrationVal",
                ASTCoreOptionalFeature.getOidcExtraParamRegistrationVal(mContext));

        setIntentOptionParams(intent, params);

        try {
            activity.startActivity(intent);
            // mRequest changes only after startActivity returns, so a failed launch keeps the
            // previous request code for loginContinue.
            mRequest = action;
        } catch (RuntimeException e) {
            // startActivity throws a RuntimeException such as ActivityNotFoundException when no
            // activity matches. Only mAstCallback is completed here; a pending token callback is
            // left as is.
            doCallback(ResultCode.ERR_OTHER);
        }
    }

    /**
     * Copies params into extras. Keys in the flag list become booleans, true only for the exact
     * string TRUE, so "true" or "FALSE" both give false; all other keys stay strings. A null map
     * adds nothing.
     */
    private void setIntentOptionParams(Intent intent, Map<String, String> params) {
        if (params == null) {
            return;
        }

        // Flag keys; callers must send TRUE or FALSE for these, because a null value here would
        // throw when equals is called on it.
        String[] booleanParams = {
                "aSTCoreArgRefresh",
                "loginRequestOnlyPermission",
                "loginParentSelf",
                "enforceManualLogin",
                "loginContinue",
                "ppmViaAgreementRequest"
        };

        for (Map.Entry<String, String> e : params.entrySet()) {
            if (Arrays.asList(booleanParams).contains(e.getKey())) {
                intent.putExtra(e.getKey(), e.getValue().equals("TRUE"));
            } else {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Reports a core outcome to the token caller. The result is recorded as the last core result
     * even when no callback is pending. Server-response errors pass the core's description as
     * extra info next to the text from createDescription; other results get only that text.
     */
    void doCallback(aSTCoreResult result, String accessToken, String accessTokenSecret,
                    boolean isFromCache) {
        getLoginManager().setLastASTCoreResult(result);
        if (mASTTokenCallback != null) {
            ASTResult res = isServerResponseError(result) ?
                    createASTResult(convertResultCode(result), result.getDescription(), createDescription(result))
                    : createASTResult(convertResultCode(result), createDescription(result));
            RoleCallbackData data = new RoleCallbackData(res, accessToken, accessTokenSecret, isFromCache);
            mASTTokenCallback.onFinish(data);
            // Cleared after delivery, so a late duplicate result finds no callback and is ignored.
            mASTTokenCallback = null;
        }

    }

    /**
     * Token-callback form for results decided locally, with no core result to describe.
     */
    void doCallback(ResultCode result, String accessToken, String accessTokenSecret, boolean isFromCache) {
        if (mASTTokenCallback != null) {
            RoleCallbackData data = new RoleCallbackData(createASTResult(result), accessToken, accessTokenSecret, isFromCache);
            mASTTokenCallback.onFinish(data);
            mASTTokenCallback = null;
        }

    }

    /**
     * Token-callback form for a login screen's int result code and data. The server message is
     * copied into the LoginResult only when data holds that key; the description then comes from
     * createDescription.
     */
    void doCallback(int resultCode, Bundle data, String accessToken,
                    String accessTokenSecret, boolean isFromCache) {
        if (mASTTokenCallback != null) {
            LoginResult loginResult = LoginResult.toLoginResult(resultCode);
            if (data != null && data.containsKey("resultInfoCocoaServerErrorMessage")) {
                loginResult.setInfo(data.getString("resultInfoCocoaServerErrorMessage"));
            }
            String msg = createDescription(loginResult, data);

            ASTResult res = isServerResponseError(loginResult.getCode()) ?
                    createASTResult(convertResultCode(loginResult), loginResult.getInfo(), msg)
                    : createASTResult(convertResultCode(loginResult), msg);
            RoleCallbackData callbackData = new RoleCallbackData(res, accessToken, accessTokenSecret, isFromCache);
            mASTTokenCallback.onFinish(callbackData);
            mASTTokenCallback = null;
        }
    }

    /**
     * Records the core result that led to a locally chosen code, such as ERR_NEED_ACTIVITY, then
     * reports that code to the token caller.
     */
    private void doCallback(ResultCode result, aSTCoreResult aSTCoreResult,
                            String accessToken, String accessTokenSecret, boolean isFromCache) {
        getLoginManager().setLastASTCoreResult(aSTCoreResult);
        doCallback(result, accessToken, accessTokenSecret, isFromCache);
    }

    /**
     * Completes a register, verify or setting-menu caller with a bare code; does nothing if no
     * such callback is pending.
     */
    void doCallback(ResultCode result) {
        if (mAstCallback != null) {
            RoleCallbackData callbackData = new RoleCallbackData(createASTResult(result));
            mAstCallback.onFinish(callbackData);
            mAstCallback = null;
        }
    }

    /**
     * Converts a login screen result for mAstCallback without the request-specific remapping done
     * by the three-argument form below.
     */
    void doCallback(int resultCode, Bundle data) {
        if (mAstCallback != null) {
            LoginResult loginResult = LoginResult.toLoginResult(resultCode);
            if (data != null) {
                loginResult.setInfo(data.getString("resultInfoCocoaServerErrorMessage"));
            }
            String msg = createDescription(loginResult, data);

            ASTResult res = isServerResponseError(loginResult.getCode()) ?
                    createASTResult(convertResultCode(loginResult), loginResult.getInfo(), msg)
                    : createASTResult(convertResultCode(loginResult), msg);
            RoleCallbackData callbackData = new RoleCallbackData(res);
            mAstCallback.onFinish(callbackData);
            mAstCallback = null;
        }

    }

    /**
     * Handles the result of a finished login screen request. For verifyCustomerId some outcomes
     * are remapped: a cancel whose reason is requestShowSettingMenu becomes
     * NEED_CALL_SHOW_SETTING_MENU, and a core error response with detail code 3061 or any churn
     * error becomes NEED_CALL_GET_TOKEN. All other cases use convertResultCode. If a callback is
     * pending, requestCode must not be null.
     */
    void doCallback(String requestCode, int resultCode, Bundle data) {
        if (mAstCallback == null) {
            return;
        }

        LoginResult loginResult = LoginResult.toLoginResult(resultCode);

        ResultCode code = null;

        // Example: verifyCustomerId with CHURN_OUT_ERROR gives NEED_CALL_GET_TOKEN. registerId
        // with the same result goes through convertResultCode, which has no churn case and so
        // gives ERR_OTHER.
        if (requestCode.equals("verifyCustomerId")) {
            switch (loginResult) {
                case CANCEL_REQUEST:
                    if (data != null) {
                        String reason = data.getString("loginRequestCancelReason");
                        if (reason != null && reason.equals("requestShowSettingMenu")) {
                            code = ResultCode.NEED_CALL_SHOW_SETTING_MENU;
                        }
                    }
                    break;
                case AST_CORE_ERROR_RESPONSE:
                    // containsKey is checked first because Bundle.getInt returns 0 for a missing
                    // key, which would never match.
                    if (data != null && data.containsKey("resultInfoAstCoreErrorDetail_code")
                            && data.getInt("resultInfoAstCoreErrorDetail_code") == 3061) {
                        code = ResultCode.NEED_CALL_GET_TOKEN;
                    }
                    break;
                case CHURN_IN_ERROR:
                case CHURN_OUT_ERROR:
                    code = ResultCode.NEED_CALL_GET_TOKEN;
                    break;
                default:
                    break;
            }
        }

        // Reached when no remap applied, including a cancel with another reason or none.
        if (code == null) {
            code = convertResultCode(loginResult);
        }

        if (data != null) {
            loginResult.setInfo(data.getString("resultInfoCocoaServerErrorMessage"));
        }
        String msg = createDescription(loginResult, data);

        // Only a server error response attaches the server message as separate info. The test uses
        // the raw loginResult even when code was remapped above.
        ASTResult res = isServerResponseError(loginResult.getCode()) ?
                createASTResult(code, loginResult.getInfo(), msg)
                : createASTResult(code, msg);
        RoleCallbackData callbackData = new RoleCallbackData(res);
        mAstCallback.onFinish(callbackData);
        mAstCallback = null;
    }

    /**
     * Uses the core result's own text; for code 27, which convertResultCode maps to
     * ERR_SERVER_RESPONSE_ERROR, the detail code is appended in parentheses. Example: a result
     * printing as X with detail 5 gives "X (5)".
     */
    private String createDescription(aSTCoreResult result) {
        // サーバーエラー応答では詳細コードを付加する。
        if (result.getCode() == 27) {
            return result.toString() +" (" + result.getDetailCode() + ")";
        }
        return result.toString();
    }

    /**
     * Starts from "NAME code : message". If any core error key is present, its detail code and
     * description are appended, but only for a server error response. Otherwise the server error
     * keys are appended, but only for the two listed core error results. Example: a core error
     * response with detail 12 and description d ends in "message(12 : d)". Missing keys print as 0
     * or null.
     */
    private String createDescription(LoginResult result, Bundle data) {
        String msg = result.name() + " " + result.getCode() + " : " + result.getMessage();

        if (data == null) {
            return msg;
        }

        if (data.containsKey("resultInfoAstCoreErrorCode") ||
                data.containsKey("resultInfoAstCoreErrorDescription") ||
                data.containsKey("resultInfoAstCoreErrorDetail_code")) {
            if (isServerResponseError(result.getCode())) {
                msg += ("("+ data.getInt("resultInfoAstCoreErrorDetail_code")
                        +" : " + data.getString("resultInfoAstCoreErrorDescription") + ")");
            }
        } else if (data.containsKey("resultInfoCocoaServerErrorCode") ||
                data.containsKey("resultInfoCocoaServerErrorMessage")) {
            if (result.equals(LoginResult.AST_CORE_UNKNOWN_ERROR) ||
                    result.equals(LoginResult.AST_CORE_REQUEST_ERROR)) {
                msg += ("("+ data.getInt("resultInfoCocoaServerErrorCode")
                        +" : " + data.getString("resultInfoCocoaServerErrorMessage") + ")");
            }
        }

        return msg;
    }

    /**
     * Maps the core's int code to a ResultCode, defaulting to ERR_OTHER_2. Codes 10 and 17 both
     * become ERR_CONNECTION_2. Code 23 is split by its description: "Error:401" gives
     * ERR_SERVER_RESPONSE_401 and anything else gives ERR_SERVER_RESPONSE_NOT_401.
     */
    private ResultCode convertResultCode(aSTCoreResult result) {
        ResultCode res = ResultCode.ERR_OTHER_2;
        switch (result.getCode()) {
            case 0:
                res = ResultCode.NO_ERROR;
                break;
            case 3:
                res = ResultCode.ERR_PARAM_2;
                break;
            case 6:
                res = ResultCode.ERR_BUSY;
                break;
            case 13:
                res = ResultCode.USER_CANCEL;
                break;
            case 10:
            case 17:
                res = ResultCode.ERR_CONNECTION_2;
                break;
            case 27:
                res = ResultCode.ERR_SERVER_RESPONSE_ERROR;
                break;
            case 23:
                if (result.getDescription().equals("Error:401"))
                    res = ResultCode.ERR_SERVER_RESPONSE_401;
                else
                    res = ResultCode.ERR_SERVER_RESPONSE_NOT_401;
                break;
            case 12:
                res = ResultCode.ERR_NOT_REACHABLE_2;
                break;
            default:
                res = ResultCode.ERR_OTHER_2;
        }

        LogUtil.d("#debug#", "ASTCoreRole.convertResultCode()  " + result + " >> " + res);
        return res;
    }

    /**
     * Maps login-screen results. Most internal core failures collapse to ERR_OTHER_2, while local
     * client errors such as SSL failures map to the unsuffixed ERR_CONNECTION. Unlisted results,
     * including the churn errors, fall to ERR_OTHER.
     */
    private ResultCode convertResultCode(LoginResult result) {
        ResultCode res = ResultCode.ERR_OTHER;
        switch (result) {
            case SUCCESS:
                res = ResultCode.NO_ERROR;
                break;
            case GRANT_PERMISSION:
                res = ResultCode.NO_ERROR;
                break;
            case INVALID_VALUE:
                res = ResultCode.ERR_PARAM;
                break;
            case NETWORK_TIMEOUT:
                res = ResultCode.ERR_CONNECTION;
                break;
            case NOT_REACHABLE:
                res = ResultCode.ERR_NOT_REACHABLE;
                break;
            case USER_CANCEL:
                res = ResultCode.USER_CANCEL;
                break;
            case USER_CANCEL_BY_AST_CORE:
                res = ResultCode.USER_CANCEL;
                break;
            case CANCEL_REQUEST:
                res = ResultCode.CANCEL_COMMAND;
                break;
            case AST_CORE_ERROR_RESPONSE:
                res = ResultCode.ERR_SERVER_RESPONSE_ERROR;
                break;
            case AST_CORE_REQUEST_ERROR:
                // Unlike the core overload, the 401 split reads the info text previously set on
                // the LoginResult.
                String code = result.getInfo();
                if (code.equals("Error:401"))
                    res = ResultCode.ERR_SERVER_RESPONSE_401;
                else
                    res = ResultCode.ERR_SERVER_RESPONSE_NOT_401;
                break;
            case AST_CORE_APPLICATION_NOT_FOUND:
            case AST_CORE_NOT_AUTHORIZED:
            case AST_CORE_ILLEGAL_FUNCTION_CALL:
            case AST_CORE_NO_PERMISSION:
            case AST_CORE_INTERNAL_ERROR:
            case AST_CORE_SECURITY_EXCEPTION1:
            case AST_CORE_SECURITY_EXCEPTION2:
            case AST_CORE_UNKNOWN_ERROR:
            case AST_CORE_PASSWORD_UNSETTING:
            case AST_CORE_CANT_LOAD_LIBRARY:
            case AST_CORE_NOW_LOGGING:
            case AST_CORE_CHANGE_PARENTS:
            case AST_CORE_INVALID_STRING1:
            case AST_CORE_INVALID_STRING2:
            case AST_CORE_NO_LOGIN_INFO:
            case AST_CORE_SERVICE_MISMATCH:
            case AST_CORE_NETWORK_LOGIN_ERROR:
                res = ResultCode.ERR_OTHER_2;
                break;
            case AST_CORE_MOBILE_NETWORK_NOT_FOUND:
                res = ResultCode.ERR_CONNECTION_2;
                break;
            case AST_CORE_NOT_REACHABLE:
                res = ResultCode.ERR_NOT_REACHABLE_2;
                break;
            case AST_CORE_NETWORK_TIMEOUT:
                res = ResultCode.ERR_CONNECTION_2;
                break;
            case AST_CORE_INVALID_ARGUMENT:
                res = ResultCode.ERR_PARAM_2;
                break;
            case AST_CORE_BUSY:
                res = ResultCode.ERR_BUSY;
                break;
            case AST_CORE_OK:
                res = ResultCode.NO_ERROR;
                break;
            case AST_CORE_CANCEL:
                res = ResultCode.USER_CANCEL;
                break;
            case INTERRUPT_LOGIN:
                res = ResultCode.ERR_INTERRUPT_LOGIN;
                break;
            case CLIENT_ERROR_CUSTOM_TABS_INVALID:
                res = ResultCode.ERR_CUSTOM_TABS_INVALID;
                break;
            case CLIENT_ERROR_CUSTOM_TABS_OLD_VERSION:
                res = ResultCode.ERR_CUSTOM_TABS_OLD_VERSION;
                break;
            case CLIENT_ERROR_NOT_REACHABLE:
                res = ResultCode.ERR_NOT_REACHABLE;
                break;
            case SSL_AUTHENTICATION_ERROR:
                res = ResultCode.ERR_CONNECTION;
                break;
            default:
                res = ResultCode.ERR_OTHER;
        }

        LogUtil.d("#debug#", "ASTCoreRole.convertResultCode()  " + result + " >> " + res);
        return res;
    }

    /**
     * Without a captured before-state there is nothing to compare, so it returns UNKNOWN_ERROR and
     * notifies no one. Otherwise it reads the current state for the parent package only and
     * updates the stored alias name. On a successful read it notifies listeners through
     * notifyLogin, which uses up mLoginStateManager.
     */
    aSTCoreResult updateAppLoginState() {

        if (mLoginStateManager == null) {
            return aSTCoreResult.UNKNOWN_ERROR;
        }

        aSTLoginInfo loginInfo = new aSTLoginInfo();
        List<String> parents = Collections.singletonList(RoleFactory.getParentName(mContext));
        aSTCoreResult result = getASTCore().getLoginState(parents, loginInfo);

        if (result.getCode() == 0) {
            // OK is passed instead of result; both have code 0, and updateLoginInfo reads only the
            // code.
            updateLoginInfo(aSTCoreResult.OK, loginInfo);
            notifyLogin(loginInfo);
        } else {
            // A null loginInfo is accepted because updateLoginInfo reads it only when the code is
            // 0.
            updateLoginInfo(result, null);
        }

        return result;
    }


    /**
     * Leaves the stored alias alone for codes 10, 12 and 17, which convertResultCode maps to
     * connection and not-reachable errors, and for success without info. Any other failure clears
     * the alias to an empty string, and success stores the login name. Both of those cases also
     * store the parent package name.
     */
    private void updateLoginInfo(aSTCoreResult result, aSTLoginInfo loginInfo) {
        if (result.getCode() == 10
                || result.getCode() == 12
                || result.getCode() == 17
                || (result.getCode() == 0 && loginInfo == null)) {
            return;
        }

        String aliasName = "";
        if (result.getCode() == 0) {
            aliasName = loginInfo.getName();
        }

        auIdAliasName.getInstance().setAliasName(mContext, aliasName);
        auIdAliasName.getInstance().setPackageName(mContext, RoleFactory.getParentName(mContext));
    }

    /**
     * Classifies the change between the captured and current login state and sends the matching
     * notice. If the state manager throws IllegalStateException, UNKNOWN_ERROR is returned and
     * mLoginStateManager is kept. Otherwise it is cleared at the end, whatever the request type.
     */
    private aSTCoreResult notifyLogin(aSTLoginInfo loginInfo) {

        LoginStateManager.LoginStateChange change;

        try {
            change = mLoginStateManager.getLoginStateChange(loginInfo);
        } catch (IllegalStateException e) {
            return aSTCoreResult.UNKNOWN_ERROR;
        }

        LogUtil.d("#debugLogin", "ASTCoreRole.notifyLogin LoginRequest     = " + mLoginStateManager.getLoginRequest());
        LogUtil.d("#debugLogin", "ASTCoreRole.notifyLogin loginStateChange = " + change);

        aSTCoreResult res = aSTCoreResult.UNKNOWN_ERROR;
        // For settings, register and verify requests only a real transition sends a notice; an
        // unchanged state re-checks through checkASTLoginState.
        if (mLoginStateManager.getLoginRequest().equals(LoginRequest.SHOW_SETTING_MENU) ||
                mLoginStateManager.getLoginRequest().equals(LoginRequest.REGISTER_ID) ||
                mLoginStateManager.getLoginRequest().equals(LoginRequest.VERIFY_CUSTOMER_ID)) {

            switch (change) {
                case LOGOUT_TO_LOGIN:
                    res = notifyLoginForApp(true, false);
                    break;
                case LOGIN_TO_LOGOUT:
                    res = notifyLoginForApp(false, false);
                    break;
                case LOGIN_TO_LOGIN_CHANGED:
                    res = notifyLoginForApp(true, true);
                    break;
                case LOGIN_TO_LOGIN:
                case LOGOUT_TO_LOGOUT:
                    // An unchanged state gets no transition notice; checkASTLoginState works out
                    // the app state again and announces it instead.
                    res = aSTCoreResult.OK;
                    checkASTLoginState(mMasterCpId);
                    break;
                default:
                    res = aSTCoreResult.UNKNOWN_ERROR;
                    break;
            }

        } else if (mLoginStateManager.getLoginRequest().equals(LoginRequest.GET_AUTH_TOKEN)) {
            switch (change) {
                case LOGIN_TO_LOGIN:
                case LOGOUT_TO_LOGIN:
                    res = notifyLoginForApp(true, false);
                    break;
                case LOGIN_TO_LOGIN_CHANGED:
                    res = notifyLoginForApp(true, true);
                    break;
                case LOGIN_TO_LOGOUT:
                case LOGOUT_TO_LOGOUT:
                    res = aSTCoreResult.OK;
                    checkASTLoginState(mMasterCpId);
                    break;
                default:
                    res = aSTCoreResult.UNKNOWN_ERROR;
                    break;
            }
        }

        // Makes the captured state single-use; the next request must create a new manager.
        mLoginStateManager = null;
        return res;
    }

    /**
     * Updates the app's own login flag before telling auLoginManager, so listeners see the new
     * state. changed selects notifyAppReLogin instead of notifyAppLogin. Always returns OK.
     */
    private aSTCoreResult notifyLoginForApp(boolean login, boolean changed) {
        if (login) {
            setAppLogin();
            if (changed) {
                auLoginManager.getInstance().notifyAppReLogin();
            } else {
                auLoginManager.getInstance().notifyAppLogin();
            }
        } else {
            setAppLogout();
            auLoginManager.getInstance().notifyAppLogout();
        }
        return aSTCoreResult.OK;
    }

    /**
     * Works out the app login flag again through the subclass and announces the result; masterCpId
     * is only logged.
     */
    @Override
    public void checkASTLoginState(String masterCpId) {
        auLoginManager lm = auLoginManager.getInstance();
        boolean appLogin = judgeAndUpdateAppLogin();
        LogUtil.dTrace("#debugLogin", "ASTCoreRole.checkASTLoginState masterCpId=" + masterCpId +  " appLogin=" + appLogin);
        if (appLogin) {
            lm.notifyAppLogin();
        } else {
            lm.notifyAppLogout();
        }
    }

    @Override
    public boolean judgeAndUpdateAppLogin() {
        return judgeAndUpdateAppLogin_();
    }

    @Override
    public boolean isALML() {
        return false;
    }

    /**
     * Hooks supplied by subclasses; judgeAndUpdateAppLogin forwards to judgeAndUpdateAppLogin_.
     */
    abstract boolean judgeAndUpdateAppLogin_();

    abstract void setAppLogin();

    abstract aSTCoreResult prepareASTCore(aSTLoginInfo loginInfo);

    /**
     * Lifecycle watcher that waits for any activity other than the two login activities to resume,
     * then unregisters itself and replays the stored request through loginContinue. Once
     * registered it sees every activity in the application, not only the one it was built with.
     */
    class ActivitySpy implements Application.ActivityLifecycleCallbacks {

        private final Activity mActivity;

        ActivitySpy(Activity activity) {
            mActivity = activity;
        }

        void start() {
            mActivity.getApplication().registerActivityLifecycleCallbacks(this);
        }

        void stop() {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // Clearing the outer field stops cancelLoginSequence from stopping a watcher that has
            // already stopped.
            mActivitySpy = null;
        }

        /**
         * Resumes of LoginActivity or LoginMyRequestActivity are ignored, so the watcher keeps
         * waiting while a login screen is on top.
         */
        private boolean canDoCallback(Activity activity) {
            String name = activity.getClass().getName();
            boolean isLoginActivity = name.equals(LoginActivity.class.getName());
            boolean isMyRequestActivity = name.equals(LoginMyRequestActivity.class.getName());
            return !isLoginActivity && !isMyRequestActivity;
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {}

        @Override
        public void onActivityStarted(@NonNull Activity activity) {}

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (canDoCallback(activity)) {
                // Stops before posting, so a later resume cannot queue a second replay.
                stop();
                // Posted to the main looper so loginContinue runs after this resume callback has
                // returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loginContinue();
                    }
                });
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivityStopped(@NonNull Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {}
    }


    /**
     * Delivered inside this process through LocalBroadcastManager to receivers registered for the
     * cancel action.
     */
    private void sendCancelCommandBroadcast() {
        Intent intent = new Intent("intent.action.CANCEL_COMMAND");
        intent.setClass(mContext, LoginActivity.class);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Posts a permission-only getAuthToken launch to the main thread. The tracker ID and
     * parent-self flag are added only for token params; loginRequestOnlyPermission is always TRUE.
     */
    void requestPermission(final RequestParam param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();

                if (param instanceof AuthTokenRequestParam) {
                    params.put("loginGaTrackerID", param.masterCpId);
                    params.put("loginParentSelf", param.selfParent ? "TRUE" : "FALSE");
                }
                params.put("loginRequestOnlyPermission", "TRUE");

                doLogin(param.activity, RoleFactory.getParentName(mContext), params,
                        "getAuthToken");
            }
        });
    }

    /**
     * Picks the stored params that match mRequest and replays them only if the matching callback
     * is still pending. Any other request code, such as a secondary action name, replays the token
     * request. A null mRequest would throw NullPointerException from the string switch.
     */
    private void loginContinue() {
        switch(mRequest) {
            case "showSettingMenu":
                if (mAstCallback != null) {
                    reRequest(mShowSettingMenuRequestParam);
                }
                break;
            case "registerId":
                if (mAstCallback != null) {
                    reRequest(mRegisterIdRequestParam);
                }
                break;
            case "verifyCustomerId":
                if (mAstCallback != null) {
                    reRequest(mVerifyCustomerIdRequestParam);
                }
                break;
            default:
                if (mASTTokenCallback != null) {
                    reRequest(mAuthTokenRequestParam);
                }
                break;
        }
    }

    /**
     * Rebuilds the launch for a stored request with loginContinue set to TRUE. Throws
     * IllegalArgumentException on a null param, or when mRequest is a token action but param is
     * not an AuthTokenRequestParam. mRequest is reused as the action, so a secondary action such
     * as tokenExpired is relaunched with the original token arguments.
     */
    private void reRequest(RequestParam param) {
        // This check runs before the null test, so an agreement or resolveURL replay returns
        // quietly even when no params are stored.
        if (getRequestActivityName(mRequest).equals(LoginMyRequestActivity.class.getName())) {
            return;
        }

        if (param == null) {
            throw new IllegalArgumentException();
        }
        printParams(param);

        HashMap<String, String> params = new HashMap<>();
        // These common keys are sent for every type of replayed request.
        params.put("loginGaTrackerID", param.masterCpId);
        params.put("loginParentSelf", param.selfParent ? "TRUE" : "FALSE");
        params.put("loginContinue", "TRUE");
        params.put("loginRequestOnlyPermission", param.onlyPermission ? "TRUE" : "FALSE");
        params.put("loginRequestApiID", param.requestApiID);

        Intent intent = new Intent();
        // Example: mRequest "churnIn" maps to ACTION_GET_AUTH_TOKEN, so the CP ID, token type,
        // refresh and manual-login flags are added. "registerId" maps to ACTION_REGISTER_ID and
        // falls to default with only the common keys.
        switch (getRequestAction(mRequest)) {
            case ACTION_GET_AUTH_TOKEN:
                if(!(param instanceof AuthTokenRequestParam)) {
                    throw new IllegalArgumentException();
                }
                AuthTokenRequestParam authParam = (AuthTokenRequestParam) param;
                params.put("aSTCoreArgCpId", authParam.cpId);
                params.put("aSTCoreArgAuthTokenType", authParam.authTokenType);
                params.put("aSTCoreArgRefresh", authParam.refresh ? "TRUE" : "FALSE");
                params.put("enforceManualLogin", authParam.enforceManualLogin ? "TRUE" : "FALSE");
                // Sends the auth type option again in the same form getAuthToken used.
                if (hasGetAuthTokenOption(authParam) && authParam.option.hasAuthType()) {
                    switch (authParam.option.authType) {
                        case AUTO:
                            params.put("loginAuthType", "loginAuthTypeAuto");
                            break;
                        case MANUAL:
                            params.put("loginAuthType", "loginAuthTypeManual");
                            break;
                    }
                }
                break;
            case ACTION_VERIFY_CUSTOMER_ID:
                Bundle extParam = new Bundle();
                extParam.putBoolean("loginRequestVerifyCustomerIdParamPinPrefer",
                        ((VerifyCustomerIdRequestParam)param).pinPrefer);
                intent.putExtra("loginRequestVerifyCustomerIdParam", extParam);
                break;
            case ACTION_SHOW_SETTING_MENU:
                break;
            default:
                break;
        }

        LogUtil.d("#debug#", "ASTCoreRole.reRequest()  start " + mRequest + " re-request.");
        // The intent carries only the verify Bundle, or nothing; everything else goes through
        // params.
        doLogin(param.activity, RoleFactory.getParentName(mContext), intent, params, mRequest);
    }

    /**
     * Chooses the target activity class by request code; anything not listed, including all token
     * and register actions, opens LoginActivity.
     */
    private String getRequestActivityName(String requestCode) {
        switch (requestCode) {
            case "agreement":
            case "resolveURL":
                return LoginMyRequestActivity.class.getName();
            case WAKE_UP_SELF:
                return BackToChildActivity.class.getName();
            default:
                return LoginActivity.class.getName();
        }
    }

    /**
     * Groups request codes, including secondary actions from login screens, into the ACTION_
     * constants. An unknown code gives ACTION_UNKNOWN, which reRequest treats like the setting
     * menu and adds nothing extra.
     */
    int getRequestAction(String request) {
        switch (request) {
            case "getAuthToken":
            case "getAuidToken":
            case "agreement":
            case "loginWithAnotherIdViaAgreement":
            case "loginPpmViaAgreement":
            case "passwordCheckError":
            case "resolveURL":
            case "tokenExpired":
            case "cantUseId":
            case "signatureError":
            case "auidLockedError":
            case "churnIn":
            case "churnOut":
            case "confirmPassword":
            case "aliasNotEmail":
                return ACTION_GET_AUTH_TOKEN;
            case "showSettingMenu":
            case "showSettingMenuFromScheme":
                return ACTION_SHOW_SETTING_MENU;
            case "registerId":
                return ACTION_REGISTER_ID;
            case "verifyCustomerId":
                return ACTION_VERIFY_CUSTOMER_ID;
            default:
                return ACTION_UNKNOWN;
        }
    }

    /**
     * Returns null when the CP ID is acceptable, otherwise a finished error result; that path goes
     * through finishASTCoreRequest, which clears both pending callbacks.
     */
    private ASTResult checkCpID(String cpId) {
        LoginManager lm = LoginManager.getInstance();
        if (lm == null) {
            return finishASTCoreRequest(ResultCode.ERR_OTHER, "File0002-Err0001");
        }
        if (!lm.isValidCpid(cpId)) {
            return finishASTCoreRequest(ResultCode.ERR_INPUT_ERROR);
        }
        return null;
    }

    /**
     * True only when the configured login auth type is exactly astacore.login.auth_type_manual.
     */
    private boolean isEnforceManualLoginRequest() {
        String strLoginAuthType = ASTCoreOptionalFeature.getLoginAuthType(mContext);
        LogUtil.d("#debug#", "LoginManager.getLoginAuthType()  #-- loginAuthType = " + strLoginAuthType);

        return strLoginAuthType.equals("astacore.login.auth_type_manual");
    }

    /**
     * Removes an auth-type option from the param and the loginAuthType key from the map; an option
     * without an auth type is left as it is.
     */
    void clearGetAuthTokenOption(AuthTokenRequestParam param, Map<String, String> params) {
        if (hasGetAuthTokenOption(param) && param.option.hasAuthType()) {
            param.option = null;

            if (params != null) {
                params.remove("loginAuthType");
            }
        }
    }

    /**
     * True only for a non-null param whose option is non-null and has an auth type.
     */
    private boolean hasGetAuthTokenOption(AuthTokenRequestParam param) {
        if (param == null || param.option == null) {
            return false;
        }

        return param.option.hasAuthType();
    }

    /**
     * Hex SHA-256 digest of the request name, the master CP ID and the fields specific to the
     * type, so identical requests get identical IDs. Values are joined with no separator, and null
     * fields appear as the text null. Example: registerId with master "m" hashes "registerIdm". If
     * SHA-256 is unavailable the ID is an empty string.
     */
    String createRequestID(String requestId, RequestParam param) {
        try {
            String requestKey = requestId + param.masterCpId;
            if (param instanceof VerifyCustomerIdRequestParam) {
                requestKey += ((VerifyCustomerIdRequestParam)param).pinPrefer;
            } else if (param instanceof AuthTokenRequestParam){
                AuthTokenRequestParam authParam = (AuthTokenRequestParam)param;
                requestKey += authParam.enforceManualLogin;
                requestKey += authParam.cpId;
                requestKey += authParam.authTokenType;
                requestKey += authParam.refresh;
                if (hasGetAuthTokenOption(authParam) && authParam.option.hasAuthType()) {
                    // The auth type joins the key as its int value, and only when an option with
                    // an auth type is present.
                    requestKey += String.valueOf(authParam.option.authType.getInt());
                }
            }
            return Util.bytes2hexString(MessageDigest.getInstance("SHA-256").digest(requestKey.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.printStackTrace(e);
        }

        return "";
    }

    /**
     * The core-result form defers to LoginManager; the int form below compares against the code of
     * AST_CORE_ERROR_RESPONSE.
     */
    private boolean isServerResponseError(aSTCoreResult result) {
        return LoginManager.isServerResponseError(result);
    }

    private boolean isServerResponseError(int resultCode) {
        return resultCode == LoginResult.AST_CORE_ERROR_RESPONSE.getCode();
    }

    /**
     * Debug dump of a stored request; the option's auth type is printed only when one is present.
     */
    private void printParams(RequestParam param){
        LogUtil.d("#debug#", " ------------------------------------------------");
        LogUtil.d("#debug#", "  ASTCoreRole (RequestParam)");
        LogUtil.d("#debug#", "     #-- masterCpId         = " + param.masterCpId);
        LogUtil.d("#debug#", "     #-- activity           = " + param.activity);
        if (param instanceof AuthTokenRequestParam) {
            AuthTokenRequestParam p = (AuthTokenRequestParam)param;
            LogUtil.d("#debug#", "     #-- cpId               = " + p.cpId);
            LogUtil.d("#debug#", "     #-- authTokenType      = " + p.authTokenType);
            LogUtil.d("#debug#", "     #-- enforceManualLogin = " + p.enforceManualLogin);
            LogUtil.d("#debug#", "     #-- refresh            = " + p.refresh);
            if (hasGetAuthTokenOption(p)) {
                LogUtil.d("#debug#", "     #-- option.authType    = " + p.option.authType);
            } else {
                LogUtil.d("#debug#", "     #-- option             = " + p.option);
            }
        } else if (param instanceof VerifyCustomerIdRequestParam){
            VerifyCustomerIdRequestParam p = (VerifyCustomerIdRequestParam)param;
            LogUtil.d("#debug#", "     #-- pinPrefer          = " + p.pinPrefer);
        }
        LogUtil.d("#debug#", "     #-- callback           = " + param.callback);
        LogUtil.d("#debug#", " ------------------------------------------------");
    }

    /**
     * Debug dump of the extras a login intent may carry. The response extra is not printed, and
     * missing extras show their defaults: null, false, 0 or -1, and true for the PIN preference.
     */
    private void printIntentValue(Intent intent) {
        LogUtil.d("#debug#", " ------------------------------------------------");
        LogUtil.d("#debug#", "  ASTCoreRole (intent)");
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST                 = " + intent.getStringExtra("loginRequest"));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_ACTION          = " + intent.getStringExtra("loginRequestAction"));
        LogUtil.d("#debug#", "     #--  LOGIN_RESPONSE                = 表示不可");
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_URL             = " + intent.getStringExtra("loginRequestUrl"));
        LogUtil.d("#debug#", "     #--  LOGIN_GA_TRACKER_ID           = " + intent.getStringExtra("loginGaTrackerID"));
        LogUtil.d("#debug#", "     #--  LOGIN_PARENT_PACKAGE_NAME     = " + intent.getStringExtra("loginParentPackageName"));
        LogUtil.d("#debug#", "     #--  LOGIN_CLIENT_PACKAGE_NAME     = " + intent.getStringExtra("loginClientPackageName"));
        LogUtil.d("#debug#", "     #--  REQUEST_RESOLVE_URL           = " + intent.getStringExtra("requestResolveURL"));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_ONLY_PERMISSION = " + intent.getBooleanExtra("loginRequestOnlyPermission", false));
        LogUtil.d("#debug#", "     #--  LOGIN_PARENT_SELF             = " + intent.getBooleanExtra("loginParentSelf", false));
        LogUtil.d("#debug#", "     #--  LOGIN_NEXT_REQUEST            = " + intent.getStringExtra("loginNextRequest"));
        LogUtil.d("#debug#", "     #--  SCHEME_CALLING_FROM_SELF      = " + intent.getStringExtra("schemeCallingFromSelf"));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUESTING              = " + intent.getStringExtra("loginRequesting"));
        LogUtil.d("#debug#", "     #--  ENFORCE_MANUAL_LOGIN          = " + intent.getBooleanExtra("enforceManualLogin", false));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_VIA_VIEW        = " + intent.getStringExtra("loginRequestViaView"));
        LogUtil.d("#debug#", "     #--  LOGIN_CONTINUE                = " + intent.getBooleanExtra("loginContinue", false));
        LogUtil.d("#debug#", "     #--  LOGIN_VIA_REQUEST             = " + intent.getStringExtra("loginViaRequest"));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_API_ID          = " + intent.getStringExtra("loginRequestApiID"));
        LogUtil.d("#debug#", "     #--  AST_CORE_CLIENT_VERSION       = " + intent.getStringExtra("astCoreClientVersion"));
        LogUtil.d("#debug#", "     #--  AST_CORE_ARG_CPID             = " + intent.getStringExtra("aSTCoreArgCpId"));
        LogUtil.d("#debug#", "     #--  AST_CORE_ARG_AUTH_TOKEN_TYPE  = " + intent.getStringExtra("aSTCoreArgAuthTokenType"));
        LogUtil.d("#debug#", "     #--  AST_CORE_ARG_REFRESH          = " + intent.getBooleanExtra("aSTCoreArgRefresh", false));
        LogUtil.d("#debug#", "     #--  LOGIN_SCREEN_ORIENTATION      = " + intent.getIntExtra("loginScreenOrientation", 0));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_ID_TYPE         = " + intent.getIntExtra("loginRequestIDType", -1));
        LogUtil.d("#debug#", "     #--  LOGIN_AUTH_TYPE               = " + intent.getStringExtra("loginAuthType"));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_VERIFY_CUSTOMER_ID_PARAM            = " + intent.getBundleExtra("loginRequestVerifyCustomerIdParam"));
        LogUtil.d("#debug#", "     #--  LOGIN_REQUEST_VERIFY_CUSTOMER_ID_PARAM_PIN_PREFER = " + intent.getBooleanExtra("loginRequestVerifyCustomerIdParamPinPrefer", true));

        LogUtil.d("#debug#", " ------------------------------------------------");
    }
}
