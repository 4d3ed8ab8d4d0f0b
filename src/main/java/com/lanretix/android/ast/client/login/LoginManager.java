/*
 * Keeps one process-wide aSTCore and uses it to set up login, look up ID attributes, fetch auth
 * tokens and run WebView-based CP token flows, either for the parent package or for a child app.
 * init, getIDAttribute and getAuthToken first initialize the core. They do so as parent when the
 * relevant package equals getParentPackageName, and otherwise as a child of that parent. They then
 * call the core, which answers asynchronously. Results go back through two wrapper fields:
 * mLoginInitCallback for init and mLoginAuthTokenCallback for token requests, and each doCallback
 * overload clears the latter after one delivery. newInstance must run before getInstance returns
 * non-null, and a core that fails to construct leaves mASTCore null, so getASTCore and init throw
 * IllegalStateException.
 */
package com.lanretix.android.ast.client.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.webkit.WebView;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreException;
import com.lanretix.android.ast.ASTaCore.aSTCoreInfo;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.ASTaCore.interfaces.IDAttributeCallback;
import com.lanretix.android.ast.ASTaCore.interfaces.authTokenCallback;
import com.lanretix.android.ast.ASTaCore.interfaces.authTokenWebViewCallback;
import com.lanretix.android.ast.ILoginResponse;
import com.lanretix.android.ast.client.ASTCoreOptionalFeature;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.UserAgent;
import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.auLoginManager;
import com.lanretix.android.ast.client.common.MobileNetworkOperatorSimInfo;
import com.lanretix.android.ast.client.common.PermissionUtil;
import com.lanretix.android.ast.client.login.callback.LoginAuthTokenCallback;
import com.lanretix.android.ast.client.login.callback.LoginInitCallback;
import com.lanretix.android.ast.client.login.logintype.LoginAu;
import com.lanretix.android.ast.client.login.logintype.LoginOther;
import com.lanretix.android.ast.client.login.logintype.LoginType;
import com.lanretix.android.ast.client.login.oidc.OidcParam;
import com.lanretix.android.ast.client.loginstatus.auIdAliasName;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestJsResultCode;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestResultHelper;
import com.lanretix.android.ast.client.role.RoleFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginManager {

    /**
     * Single shared instance created by newInstance; it stays null until the first newInstance
     * call, so getInstance returns null before then.
     */
    private static LoginManager mInstance;

    /**
     * Core engine built once in the constructor; it stays null when the aSTCore constructor throws
     * aSTCoreException, which getASTCore and init turn into IllegalStateException.
     */
    private aSTCore mASTCore;

    /**
     * Wraps the InitCallback of the latest init call; setupLoginInfo, its asynchronous attribute
     * callbacks and handleSetupLoginInfoCallback all report through it.
     */
    private LoginInitCallback mLoginInitCallback;
    /**
     * Pending token callback for the current request; each new token or WebView request overwrites
     * it, and each doCallback overload delivers through it once and then sets it to null, so later
     * results for the same request find nothing to notify.
     */
    private LoginAuthTokenCallback mLoginAuthTokenCallback;

    /**
     * Last core result stored by callers through setLastASTCoreResult; the constructor sets it to
     * OK.
     */
    private aSTCoreResult mLastASTCoreResult;

    /**
     * Serial number that the current user's serial is compared against on Android 4.2 up to, but
     * not including, M to decide whether it is the owner user.
     */
    private static final int USER_OWNER = 0;

    /**
     * Recorded only when init runs in the parent package; isReceiveScheme returns its negation.
     */
    private boolean mSelfParent = false;

    /**
     * Static, so it is shared by static and instance code and survives across newInstance calls;
     * null or empty makes getParentPackageName fall back to RoleFactory.
     */
    private static String mParentPackageName = null;

    private LoginManager(final Context context) {
        // Using the application context keeps the long-lived singleton from holding on to an
        // Activity passed in by the caller.
        initASTCore(context.getApplicationContext());
        mLastASTCoreResult = aSTCoreResult.OK;
    }

    public static void newInstance(Context context, String parentPackageName) {

        // The parent name is overwritten on every call, even when the instance already exists, so
        // a later newInstance changes the parent while keeping the same core.
        mParentPackageName = parentPackageName;

        // Creates the instance only on the first call; later calls keep the existing core.
        if (mInstance == null) {
            mInstance = new LoginManager(context);
        }
    }

    private void initASTCore(final Context context) {
        try {
            // UserAgent must be initialized before setupUserAgent reads from it; if the core
            // constructor throws, both steps are skipped and the exception is only logged.
            mASTCore = new aSTCore(context);

            UserAgent.init(context);
            setupUserAgent();
        } catch (aSTCoreException e) {
            LogUtil.printStackTrace(e);
        }
    }

    public void setupUserAgent() {
        // Pushes the user agent string from UserAgent onto the core so that its requests carry it;
        // mASTCore must already be non-null here.
        String userAgent = UserAgent.getUA("");
        mASTCore.setRequestAgent(userAgent);
    }

    public aSTCore getASTCore() {
        // Null guard for the core, so callers using this accessor get IllegalStateException
        // instead of a NullPointerException.
        if (mASTCore == null) {
            throw new IllegalStateException("Instance of aSTCore is null.");
        }
        return mASTCore;
    }

    public static LoginManager getInstance() {
        return mInstance;
    }

    /**
     * Initializes the core as the parent and fills aSTLoginInfo with the active ID state, passing
     * the negated selfParent flag as the core's third argument. An aSTCoreException is logged and
     * leaves UNKNOWN_ERROR as the result.
     */
    public aSTCoreResult doInitAsParent(Context context, String packageName, aSTLoginInfo aSTLoginInfo, boolean selfParent) {
        if (context == null || packageName == null || aSTLoginInfo == null) {
            throw new IllegalArgumentException();
        }
        aSTCoreResult result = aSTCoreResult.UNKNOWN_ERROR;
        try {
            result = mASTCore.initAsParent(context, aSTLoginInfo, !selfParent);
            LogUtil.e("#debug#", "LoginManager.doInitAsParent() aSTCore.initAsParent = " + result);

        } catch (aSTCoreException e) {
            LogUtil.e("#debug#", "LoginManager.doInitAsParent() aSTCore.initAsParent catch aSTCoreException");
        }

        return result;
    }

    /**
     * Initializes the core as a child of the given parent package and fills aSTLoginInfo. An
     * aSTCoreException leaves UNKNOWN_ERROR, and an IllegalArgumentException from the core is
     * turned into INVALID_ARGUMENT instead of propagating.
     */
    public aSTCoreResult doInitAsChild(String packageName, aSTLoginInfo aSTLoginInfo) {
        if (packageName == null || aSTLoginInfo == null) {
            throw new IllegalArgumentException();
        }
        aSTCoreResult result = aSTCoreResult.UNKNOWN_ERROR;
        try {
            result = mASTCore.initAsChild(packageName, aSTLoginInfo);
            LogUtil.e("#debug#", "LoginManager.doInitAsChild() aSTCore.initAsChild = " + result);

        } catch (aSTCoreException e) {
            LogUtil.e("#debug#", "LoginManager.doInitAsChild() aSTCore.initAsChild catch aSTCoreException.");
        } catch (IllegalArgumentException e) {
            LogUtil.e("#debug#", "LoginManager.doInitAsChild() aSTCore.initAsChild catch IllegalArgumentException.");
            result = aSTCoreResult.INVALID_ARGUMENT;
        }
        return result;
    }

    /**
     * Reads the active ID state into aSTLoginInfo, searching only the single candidate that
     * getParentCandidates returns.
     */
    public aSTCoreResult getLoginState(final Context context, aSTLoginInfo aSTLoginInfo) {
        return mASTCore.getLoginState(getParentCandidates(context), aSTLoginInfo);
    }

    /**
     * Starts the init flow and reports through initCallback, either synchronously or later from
     * the core's attribute callback. The returned result covers only the synchronous part; the
     * outcome of an asynchronous lookup arrives in the callback.
     */
    public aSTCoreResult init(final Context context, boolean selfParent, boolean dispLoginIdCount,
                              final LoginRequestManager loginRequestMgr, String loginRequest, final InitCallback initCallback) {

        if (context == null || initCallback == null) {
            throw new IllegalArgumentException();
        }

        if (mASTCore == null) {
            throw new IllegalStateException("Instance of aSTCore is null.");
        }

        // Replaces any earlier init callback, so only the listener of the latest init is notified.
        mLoginInitCallback = new LoginInitCallback(initCallback);

        // Only the parent package initializes the core here; any other package gets an immediate
        // success with no result and no ID info.
        if (isParent(context)) {
            mSelfParent = selfParent;

            aSTLoginInfo aSTLoginInfo = new aSTLoginInfo();
            aSTCoreResult result = initForParent(context, selfParent, aSTLoginInfo);
            // A non-zero init code is returned as is, and the callback is not invoked.
            if (result.getCode() == 0) {

                    // With dispLoginIdCount the attribute lookup is skipped and a placeholder ID
                    // info (empty number, contract value 1, not logged in) is reported at once.
                    if (dispLoginIdCount) {
                        // Call onResult() to notify that isSelectAlias variable was set.
                        // Because processing of the idSwiching require to know if the variable
                        // should already set or not.
                        loginRequestMgr.setNativeAPIRequestInfo("isSetAuID", false);
                        LoginIDInfo loginIDInfo = new LoginIDInfo("", 1, false);
                        mLoginInitCallback.doCallback(LoginInitCallback.CallbackResult.SUCCESS, aSTCoreResult.OK, new InitResultInfo(loginIDInfo), false);
                        return aSTCoreResult.OK;
                    }
                    // Otherwise the outcome depends on the active ID state that initForParent
                    // wrote into aSTLoginInfo.
                    return setupLoginInfo(aSTLoginInfo, loginRequestMgr, loginRequest);
            } else {
                return result;
            }
        } else {
            // Null result and null ID info, so isAlreadyLogged on this object is false and
            // getMdnMain returns an empty string.
            mLoginInitCallback.doCallback(LoginInitCallback.CallbackResult.SUCCESS, aSTCoreResult.OK, new InitResultInfo(null, null), false);
        }

        return aSTCoreResult.OK;
    }

    private aSTCoreResult initForParent(Context context, boolean selfParent, aSTLoginInfo aSTLoginInfo) {
        return doInitAsParent(context, getParentPackageName(context), aSTLoginInfo, selfParent);
    }

    /**
     * When the active ID is in ID_LOGIN or FULL_LOGIN, fetches its attributes asynchronously and
     * reports through handleSetupLoginInfoCallback. Otherwise it stores the active ID in the
     * request manager and reports success with a not-logged-in placeholder. An unknown login state
     * makes isAlreadyLogged throw, which becomes UNKNOWN_ERROR with no callback.
     */
    private aSTCoreResult setupLoginInfo(final aSTLoginInfo activeLoginInfo,
                                         final LoginRequestManager loginRequestMgr,
                                         String loginRequest) {
        try {
            if (isAlreadyLogged(activeLoginInfo)) {
                // The core fills this object before the callbacks run, and each callback reads it
                // afterwards.
                final aSTCore.auIDAttributeInfo auIDAttributeInfo = new aSTCore.auIDAttributeInfo();
                // The core's synchronous result becomes init's return value; the outcome of the
                // lookup itself comes through the callbacks below.
                return mASTCore.getIDAttribute(auIDAttributeInfo, false, new IDAttributeCallback() {

                    @Override
                    public void onSuccess(final String alternativeName) {
                        LogUtil.d("#debug#", "LoginManager.setupLoginInfo() getIDAttribute().onSuccess()");

                        // On success the same attribute object is passed twice: once to build the
                        // ID info and once to be stored with the request. loginRequest is passed
                        // along to choose the agreement branch.
                        handleSetupLoginInfoCallback(activeLoginInfo, auIDAttributeInfo,
                                loginRequestMgr, aSTCoreResult.OK, auIDAttributeInfo, loginRequest);
                    }

                    @Override
                    public void onFailure(aSTCoreResult result) {
                        LogUtil.d("#debug#", "LoginManager.setupLoginInfo() getIDAttribute().onFailure() @-- reason = " + LoginManager.getResult(result));

                        // On failure the core's result is forwarded and no attribute info is
                        // stored for the request; loginRequest is null, so only the OIDC check can
                        // select the agreement branch.
                        handleSetupLoginInfoCallback(activeLoginInfo, auIDAttributeInfo,
                                loginRequestMgr, result, null, null);
                    }

                    @Override
                    public void onEmailList(String[] emailListInfo) {
                        LogUtil.d("#debug#", "LoginManager.setupLoginInfo() getIDAttribute().onEmailList()");

                        printASTLoginInfo(activeLoginInfo);
                        printAuIDAttributeInfo(auIDAttributeInfo);

                        // Builds a server error with code 27 and detail 3061, the pair that
                        // isAliasIsNotEmailTypeError detects and getGetAuthTokenSecondaryAction
                        // maps to "aliasNotEmail".
                        aSTCoreResult result = new aSTCoreResult( 27, 3061, "");

                        handleSetupLoginInfoCallback(activeLoginInfo, auIDAttributeInfo,
                                loginRequestMgr, result, null, null);
                    }
                });
            } else {

                // Not logged in: the request manager receives the active ID without attribute
                // info.
                loginRequestMgr.setNativeAPIRequestInfoForActiveIdInfo(activeLoginInfo, null);

                LoginIDInfo loginIDInfo = new LoginIDInfo("", 1, false);
                mLoginInitCallback.doCallback(LoginInitCallback.CallbackResult.SUCCESS, aSTCoreResult.OK, new InitResultInfo(null, loginIDInfo), false);
            }
        } catch (IllegalStateException e) {
            LogUtil.printStackTrace(e);
            return aSTCoreResult.UNKNOWN_ERROR;
        }

        return aSTCoreResult.OK;
    }

    /**
     * Logs the fetched data, stores the active ID and the request attribute info in the request
     * manager, and reports a LoginIDInfo marked as logged in whatever the result code is. The
     * result itself is forwarded so the listener can tell success from failure.
     */
    private void handleSetupLoginInfoCallback(final aSTLoginInfo activeLoginInfo,
                                              final aSTCore.auIDAttributeInfo auIDAttributeInfo,
                                              final LoginRequestManager loginRequestMgr,
                                              final aSTCoreResult result,
                                              aSTCore.auIDAttributeInfo auIDAttributeInfoForRequest,
                                              String loginRequest) {

        printASTLoginInfo(activeLoginInfo);
        printAuIDAttributeInfo(auIDAttributeInfo);

        loginRequestMgr.setNativeAPIRequestInfoForActiveIdInfo(activeLoginInfo, auIDAttributeInfoForRequest);
        LoginIDInfo loginIDInfo;
        // A non-empty disagreement list selects one of two ID info forms; a null or empty list
        // gives the plain logged-in form.
        if (auIDAttributeInfo.allDisagreeInfolist != null && auIDAttributeInfo.allDisagreeInfolist.length > 0) {

            // For the loginWithAnotherIdViaAgreement request or an OIDC-started schema, the list
            // is not stored and isPpmInfoExist stays false; for any other request the list is
            // stored on the request manager and isPpmInfoExist is true.
            if ((Util.isStringValid(loginRequest) && loginRequest.equals("loginWithAnotherIdViaAgreement")) || OidcParam
                    .getInstance().isSchemaFromOidc()) {
                loginIDInfo = new LoginIDInfo(auIDAttributeInfo.mdnMain, auIDAttributeInfo.cntrctKbn,true);
            } else {
                loginRequestMgr.setPpmAllDisagreeInfoArray(auIDAttributeInfo.allDisagreeInfolist);
                loginIDInfo = new LoginIDInfo(auIDAttributeInfo.mdnMain, auIDAttributeInfo.cntrctKbn,true, true);
            }

        } else {
            loginIDInfo = new LoginIDInfo(auIDAttributeInfo.mdnMain, auIDAttributeInfo.cntrctKbn,true);
        }

        mLoginInitCallback.doCallback(LoginInitCallback.CallbackResult.SUCCESS, result, new InitResultInfo(result, loginIDInfo), true);
    }

    /**
     * ID_LOGIN and FULL_LOGIN count as logged in and the four other known states do not. Any other
     * value throws IllegalStateException, which several callers catch and treat as not logged in.
     */
    boolean isAlreadyLogged(aSTLoginInfo loginInfo) {
        switch (loginInfo.getLoginState()) {
            case aSTLoginInfo.NO_INIT:
            case aSTLoginInfo.LOGGING:
            case aSTLoginInfo.NO_LOGIN:
            case aSTLoginInfo.USER_LOGIN:
                return false;

            case aSTLoginInfo.ID_LOGIN:
            case aSTLoginInfo.FULL_LOGIN:
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Chooses LoginAu only when the SIM operator check passes and the process runs as the device's
     * primary user; every other case, including secondary users, gets LoginOther.
     */
    LoginType getLoginType(Context context) {
        return new MobileNetworkOperatorSimInfo().isKddiOperator(context) && isMasterUser(context)
                ? new LoginAu()
                : new LoginOther();
    }

    /**
     * Decides primary-user status by API level: isSystemUser from Android M, the user serial
     * number compared with USER_OWNER from 4.2, and true below 4.2 where these UserManager calls
     * are unavailable. A missing UserManager counts as not primary.
     */
    private boolean isMasterUser(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M or later
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            return userManager != null && userManager.isSystemUser();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // android 4.2 or later
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            UserHandle userHandle = android.os.Process.myUserHandle();
            return userManager != null && userManager.getSerialNumberForUser(userHandle) == USER_OWNER;
        }

        // Below android 4.2
        return true;
    }

    /**
     * Initializes as parent when packageName equals the parent package, otherwise as a child of
     * that parent, then starts the attribute lookup. A non-zero init code is returned without
     * calling idAttributeCallback; otherwise the lookup's synchronous result is returned and its
     * outcome arrives through the callback.
     */
    aSTCoreResult getIDAttribute(Context context, String packageName, boolean selfParent, aSTCore.auIDAttributeInfo auIDAttributeInfo, boolean refresh, final IDAttributeCallback idAttributeCallback) {

        aSTLoginInfo aSTLoginInfo = new aSTLoginInfo();
        aSTCoreResult result;
        if (isLoginRequestFromParent(context, packageName)) {
            result = doInitAsParent(context, getParentPackageName(context), aSTLoginInfo, selfParent);

        } else {
            result = doInitAsChild(getParentPackageName(context), aSTLoginInfo);
        }
        if (result.getCode() == 0) {
            return getASTCore().getIDAttribute(auIDAttributeInfo, refresh, idAttributeCallback);
        }
        return result;
    }

    /**
     * Token entry point: it initializes as parent or child like getIDAttribute, then requires an
     * active ID. Without one it throws IllegalStateException instead of returning a result.
     */
    aSTCoreResult getAuthToken(String packageName, boolean selfParent, AuthTokenRequestParam requestParam) {

        if (packageName == null || requestParam == null) {
            throw new IllegalArgumentException();
        }

        requestParam.printParams();//debug

        aSTLoginInfo aSTLoginInfo = new aSTLoginInfo();
        aSTCoreResult result;
        if (isLoginRequestFromParent(requestParam.context, packageName)) {
            result = doInitAsParent(requestParam.context, getParentPackageName(requestParam.context), aSTLoginInfo, selfParent);
        } else {
            result = doInitAsChild(getParentPackageName(requestParam.context), aSTLoginInfo);
        }
        if (result.getCode() != 0) {
            return result;
        }

        // isAlreadyLogged can itself throw IllegalStateException for an unknown state before the
        // explicit throw below is reached.
        if (isAlreadyLogged(aSTLoginInfo)) {
            return getAuthToken( requestParam);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Registers the request's callback as the pending one, reads the login state again and asks
     * the core for a token of the given type and CP id. A failing state read returns its result
     * without invoking any callback; after that, the core callback reports through the doCallback
     * overloads.
     */
    private aSTCoreResult getAuthToken(final AuthTokenRequestParam requestParam) {
        mLoginAuthTokenCallback = new LoginAuthTokenCallback(requestParam.callback);

        aSTLoginInfo activeLoginInfo = new aSTLoginInfo();
        // Fills activeLoginInfo, which handleRecommendedEmailAddr later checks to choose its path.
        aSTCoreResult result = getLoginState(requestParam.context, activeLoginInfo);
        if (result.getCode() != 0) {
            return result;
        }

        return getASTCore().getAuthToken(requestParam.refresh, requestParam.authTokenType, requestParam.cpid, new authTokenCallback() {

            // Tokens are masked in the logs, and the core's cache flag is passed on unchanged.
            @Override
            public void onSuccess(final aSTCoreResult result, final String accessToken, final String accessTokenSecret, final boolean isCache) {
                LogUtil.d("#debug#", "LoginManager.getAuthToken() getAuthToken().onSuccess()" + "  @-- result            = " + result);
                LogUtil.d("#debug#", "LoginManager.getAuthToken() getAuthToken().onSuccess()" + "  @-- accessToken       = " + (accessToken != null ? "***" : null));
                LogUtil.d("#debug#", "LoginManager.getAuthToken() getAuthToken().onSuccess()" + "  @-- accessTokenSecret = " + (accessTokenSecret != null ? "***" : null));
                LogUtil.d("#debug#", "LoginManager.getAuthToken() getAuthToken().onSuccess()" + "  @-- useCacheData      = " + isCache);

                doCallback(result, accessToken, accessTokenSecret, isCache);
            }

            // A failure whose detail code needs a secondary action reaches the listener as an
            // action name; for example, code 27 with detail 3052 gives "auidLockedError". Detail
            // 3061 goes through handleRecommendedEmailAddr first. Any other failure is reported
            // with empty token strings.
            @Override
            public void onFailure(aSTCoreResult result) {
                LogUtil.e("#debug#", "LoginManager.getAuthToken() getAuthToken().onFailure()" + "  @-- result = " + LoginManager.getResult(result));

                if (needsGetAuthTokenSecondaryAction(result)) {
                    if (isAliasIsNotEmailTypeError(result)) {
                        handleRecommendedEmailAddr(getASTCore(), result, activeLoginInfo);
                    } else {
                        doGetAuthTokenSecondaryAction(getGetAuthTokenSecondaryAction(result), null);
                    }
                } else {
                    doCallback(result, "", "", false);
                }
            }

            // Same as the one-argument failure, except that a resolve URL on a result needing no
            // secondary action becomes the "resolveURL" action, with the URL text in the
            // "requestResolveURL" extra.
            @Override
            public void onFailure(aSTCoreResult result, URL resolveUrl) {
                LogUtil.e("#debug#", "LoginManager.getAuthToken() getAuthToken().onFailure()" + "  @-- result     = " + LoginManager.getResult(result));
                LogUtil.e("#debug#", "LoginManager.getAuthToken() getAuthToken().onFailure()" + "  @-- resolveUrl = " + resolveUrl);

                if (needsGetAuthTokenSecondaryAction(result)) {
                    if (isAliasIsNotEmailTypeError(result)) {
                        handleRecommendedEmailAddr(getASTCore(), result, activeLoginInfo);
                    } else {
                        doGetAuthTokenSecondaryAction(getGetAuthTokenSecondaryAction(result), null);
                    }
                } else if (resolveUrl != null) {
                    Bundle extras = new Bundle();
                    extras.putString("requestResolveURL", resolveUrl.toString());
                    doGetAuthTokenSecondaryAction("resolveURL", extras);
                } else {
                    doCallback(result, "", "", false);
                }
            }
        });
    }



    /**
     * Handles the alias-not-email error. With an active ID, the action is reported directly.
     * Otherwise the ID attributes are queried, and only an email list lets the action through,
     * while success or failure of that lookup is reported as UNKNOWN_ERROR.
     */
    private void handleRecommendedEmailAddr(final aSTCore astCore,
                                            final aSTCoreResult result,
                                            aSTLoginInfo activeLoginInfo) {

        if (isAlreadyLogged(activeLoginInfo)) {
            doGetAuthTokenSecondaryAction(getGetAuthTokenSecondaryAction(result), null);
            return;
        }

        aSTCore.auIDAttributeInfo auidAttributeInfo = new aSTCore.auIDAttributeInfo();
        aSTCoreResult queryResult = astCore.getIDAttribute(auidAttributeInfo, false, new IDAttributeCallback() {

            @Override
            public void onSuccess(String alternativeName) {
                doCallback(aSTCoreResult.UNKNOWN_ERROR, "", "", false);
            }

            // result here is the outer token failure, so the action is the one for that result,
            // "aliasNotEmail" for detail 3061.
            @Override
            public void onEmailList(String[] emailListInfo) {
                doGetAuthTokenSecondaryAction(getGetAuthTokenSecondaryAction(result), null);
            }

            @Override
            public void onFailure(aSTCoreResult result) {
                doCallback(aSTCoreResult.UNKNOWN_ERROR, "", "", false);
            }
        });
        // A non-zero synchronous result from the query is reported at once; because doCallback
        // clears the pending callback, any later callback from the query then finds nothing to
        // notify.
        if (queryResult.getCode() != 0) {
            doCallback(queryResult, "", "", false);
        }
    }

    /**
     * Runs setWebViewForCPToken on the main thread, posting it there when called from another
     * thread, because Android requires WebView methods to be called on the UI thread. A non-zero
     * synchronous result is reported through the pending token callback.
     */
    void doSetWebViewForCPToken(final Context context, final WebView[] webViews, final String cpid, final URL resolveUrl, final String authTokenType, final AuthTokenCallback authTokenCallback) {

        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Called from another thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    aSTCoreResult result = setWebViewForCPToken(context, webViews, cpid, resolveUrl, authTokenType, authTokenCallback);
                    if (result.getCode() != 0) {
                        doCallback(result, "", "", false);
                    }
                }
            });
        } else {
            // Called from main thread
            aSTCoreResult result = setWebViewForCPToken(context, webViews, cpid, resolveUrl, authTokenType, authTokenCallback);
            if (result.getCode() != 0) {
                doCallback(result, "", "", false);
            }
        }

    }

    /**
     * Requires every argument to be non-null and webViews to hold at least two elements; the first
     * two are passed to the core with the resolve URL, token type and CP id. The callback becomes
     * the pending token callback before the core call, so each core callback can reach it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private aSTCoreResult setWebViewForCPToken(final Context context, final WebView[] webViews, final String cpid, final URL resolveUrl, final String authTokenType, AuthTokenCallback authTokenCallback) {

        if (context == null || webViews == null || cpid == null || resolveUrl == null || authTokenType == null || authTokenCallback == null) {
            throw new IllegalArgumentException();
        }

        mLoginAuthTokenCallback = new LoginAuthTokenCallback(authTokenCallback);
        return getASTCore().setWebViewForCPToken(webViews[0], webViews[1], resolveUrl, authTokenType, cpid, new authTokenWebViewCallback() {

            @Override
            public void onSuccess(aSTCoreResult result, String resultAccessToken, String accessTokenSecret) {
                LogUtil.d("#debug#", "LoginManager.setWebViewForCPToken() setWebViewForCPToken().onSuccess()" + "  @-- result            = " + result);
                LogUtil.d("#debug#", "LoginManager.setWebViewForCPToken() setWebViewForCPToken().onSuccess()" + "  @-- accessToken       = " + (resultAccessToken != null ? "***" : null));
                LogUtil.d("#debug#", "LoginManager.setWebViewForCPToken() setWebViewForCPToken().onSuccess()" + "  @-- accessTokenSecret = " + (accessTokenSecret != null ? "***" : null));
                // Tokens from this flow are reported with the cache flag set to true.
                doCallback(result, resultAccessToken, accessTokenSecret, true);
            }

            @Override
            public void onFailure(aSTCoreResult reason) {
                LogUtil.e("#debug#", "LoginManager.setWebViewForCPToken() setWebViewForCPToken().onFailure()" + "  #-- result = " + reason);
                doCallback(reason, "", "", false);

            }

            // Opens the URL in an external viewer; FLAG_ACTIVITY_NEW_TASK is needed because
            // context need not be an Activity. A failed launch reports APPLICATION_NOT_FOUND with
            // no extras, and a null or empty URL reports UNKNOWN_ERROR. After a successful launch
            // the pending callback stays registered.
            @Override
            public void onOpenURL(String url) {
                LogUtil.e("#debug#", "LoginManager.getAuthToken() getAuthToken().onOpenURL()" + "  #-- url = " + url);
                if (url != null && !url.isEmpty()) {
                    Uri target = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, target);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (RuntimeException e) {
                        doCallback(LoginResult.APPLICATION_NOT_FOUND, null);
                    }

                } else {
                    doCallback(aSTCoreResult.UNKNOWN_ERROR, "", "", false);
                }
            }
        });
    }

    /**
     * Delivers a token result. Like the two overloads below, it does nothing when no callback is
     * pending and clears the field after delivering, so each request is answered once.
     */
    private void doCallback(aSTCoreResult result, String accessToken, String accessTokenSecret, boolean isCache) {
        if (mLoginAuthTokenCallback != null) {
            mLoginAuthTokenCallback.doCallback(result, accessToken, accessTokenSecret, isCache);
            mLoginAuthTokenCallback = null;
        }
    }

    /**
     * Delivers an error as a LoginResult with optional extras.
     */
    private void doCallback(LoginResult result, Bundle extras) {
        if (mLoginAuthTokenCallback != null) {
            mLoginAuthTokenCallback.doCallback(result, extras);
            mLoginAuthTokenCallback = null;
        }
    }

    /**
     * Delivers a secondary action as an action name with optional extras.
     */
    private void doCallback(String action, Bundle extras) {
        if (mLoginAuthTokenCallback != null) {
            mLoginAuthTokenCallback.doCallback(action, extras);
            mLoginAuthTokenCallback = null;
        }
    }

    /**
     * True only when packageFrom is non-null and equals the resolved parent package name.
     */
    private boolean isLoginRequestFromParent(Context context, String packageFrom) {
        return packageFrom != null && packageFrom.equals(getParentPackageName(context));
    }

    /**
     * Compares this app's own package name, not a caller's, with the parent package name.
     */
    private boolean isParent(Context context) {
        return context.getPackageName().equals(getParentPackageName(context));
    }

    /**
     * Decides whether an agreement screen is needed for packageName. A failing login state read
     * forces true, a system app never needs it and a different alias always does. For the same
     * alias, the agreement recorded for this app's own package and the core's logout flag decide.
     */
    public boolean needsShowAgreementScreen(Context context, aSTLoginInfo activeIDInfo, String packageName) {
        if (context == null || activeIDInfo == null || packageName == null) {
            throw new IllegalArgumentException();
        }
        if (getLoginState(context, new aSTLoginInfo()).getCode() != 0) {
            return true;
        }
        if (Util.isSystemApp(context, packageName)) {
            return false;
        }
        if (auIdAliasName.getInstance().isSameAliasName(context, activeIDInfo.getName())) {
            // Same alias: agreement is needed only if not yet agreed and the user logged out
            return !getASTCore().getAccountLoginAgreement(context.getPackageName()) && auLoginManager.getInstance().isLogoutByUserActionInCore(context);
        } else {
            return true;
        }
    }

    boolean  isGrantedRuntimePermission(Context context, String permission){
        return PermissionUtil.isGrantedPermission(context, permission);
    }

    /**
     * True when the phone permission named by PermissionUtil is denied.
     */
    public static boolean  isDeniedRuntimePermissions(Context context){
        return PermissionUtil.getDeniedPermissions(context, new String[]{PermissionUtil.getPhonePermissionName()}).length >0 ;

    }

    /**
     * True when at least one of the given permissions is reported as denied.
     */
    boolean  isDeniedRuntimePermissions(Context context, String[] permissions){
        return PermissionUtil.getDeniedPermissions(context, permissions).length  > 0;

    }


    static boolean getRequestFromApplication(Context context, String permission) {
       return PermissionUtil.isRequestPermissionFromApplication(context, permission);
    }

    public void setLastASTCoreResult(aSTCoreResult aSTCoreResult) {
        mLastASTCoreResult = aSTCoreResult;
    }

    public aSTCoreResult getLastASTCoreResult() {
        return mLastASTCoreResult;
    }

    /**
     * Get【authTokenType】の証明書更新が必要かの判断を行う
     * @param astCoreResult
     * @return 必要なら true
     */
    public static boolean needsGetAuthTokenSecondaryAction(aSTCoreResult astCoreResult) {
        // Only server errors (code 27) qualify. Their detail codes 3007, 3050, 3051, 3052, 3053
        // and 3061 are the same ones getGetAuthTokenSecondaryAction maps to non-empty names, so a
        // true result here always has an action name.
        if (isServerResponseError(astCoreResult)) {
            switch (astCoreResult.getDetailCode()) {
                case  3007:
                case  3050:
                case  3051:
                case  3052:
                case  3053:
                case  3061:
                    return true;
            }
        }
        return false;
    }

    /**
     * 規約の承諾状態Get【 rules-acpt-stat】の証明書更新が必要かの判断を行う
     * @param astCoreResult
     * @return 必要なら true
     */
    public static boolean needsGetRulesAcptStatSecondaryAction(aSTCoreResult astCoreResult) {
        // A narrower set than the token check: only details 3051 and 3053, the two that
        // getRulesAcptStatSecondaryAction names.
        if (isServerResponseError(astCoreResult)) {
            switch (astCoreResult.getDetailCode()) {
                case  3051:
                case  3053:
                    return true;
            }
        }
        return false;
    }

    /**
     * Matches the pair code 27 and detail 3061; a null result gives false.
     */
    public static boolean isAliasIsNotEmailTypeError(aSTCoreResult astCoreResult){
        return isServerResponseError(astCoreResult) && astCoreResult.getDetailCode() == 3061;
    }

    /**
     * Maps a server error detail to the action name the listener receives, for example 3053 to
     * "tokenExpired"; results that are not server errors, and unlisted details, give an empty
     * string.
     */
    public static String getGetAuthTokenSecondaryAction(aSTCoreResult result) {
        if (isServerResponseError(result)) {
            switch (result.getDetailCode()) {
                case 3050:
                    return "signatureError";
                case 3052:
                    return "auidLockedError";
                case 3053:
                    return "tokenExpired";
                case 3007:
                    return "cantUseId";
                case 3051:
                    return "passwordCheckError";
                case 3061:
                    return "aliasNotEmail";
            }
        }
        return "";
    }

    /**
     * The same mapping limited to details 3051 and 3053; anything else gives an empty string.
     */
    public static String getRulesAcptStatSecondaryAction(aSTCoreResult result) {
        if (isServerResponseError(result)) {
            switch (result.getDetailCode()) {
                case 3051:
                    return "passwordCheckError";
                case 3053:
                    return "tokenExpired";
            }
        }
        return "";
    }

    /**
     * Hands the action to the pending token callback.
     */
    private void doGetAuthTokenSecondaryAction(String action, Bundle extras) {
        doCallback(action, extras);
    }

    /**
     * Delivers the action directly when the context's own package is the parent; otherwise it
     * forwards the request to the parent's login screen.
     */
    private void doGetAuthTokenSecondaryAction(final String action, Bundle extras, final AuthTokenRequestParam requestParam) {
        if (isLoginRequestFromParent(requestParam.context, requestParam.context.getPackageName())) {
            doCallback(action, extras);
        } else {
            requestToParent(requestParam, action);
        }
    }

    /**
     * Starts the parent package's LoginActivity in a new task, passing a Binder response object,
     * the request name, the client package, the tracker ID and the view flag. Null arguments make
     * it return without any callback, and a failed launch reports APPLICATION_NOT_FOUND.
     */
    private void requestToParent(final AuthTokenRequestParam requestParam, String loginRequest) {
        if (requestParam == null || loginRequest == null) {
            return;
        }

        ILoginResponse.Stub response = new ILoginResponse.Stub() {

            // When the parent reports success, the token request is retried from the start with
            // the same parameters, which registers the request's callback again. A non-zero
            // synchronous result is reported with empty tokens.
            @Override
            public void onSuccess(String action, Bundle extras) throws RemoteException {
                aSTCoreResult result = getAuthToken(requestParam);
                if (result.getCode() != 0) {
                    doCallback(result, "", "", false);
                }
            }

            // The parent's integer error code is converted to a LoginResult and passed on with the
            // parent's extras.
            @Override
            public void onError(String action, int errCode, Bundle extras) throws RemoteException {
                doCallback(LoginResult.toLoginResult(errCode), extras);
            }
        };

        Intent intent = new Intent();

        // The class name is set explicitly on the parent package, so the login screen opens inside
        // the parent app and not in the caller.
        intent.setClassName(getParentPackageName(requestParam.context), LoginActivity.class.getName());

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Binder stub is wrapped in LoginResponse so that the parent can call back into this
        // process.
        intent.putExtra("loginResponse", new LoginResponse(response));
        intent.putExtra("loginRequest", loginRequest);
        intent.putExtra("loginClientPackageName", requestParam.context.getPackageName());
        intent.putExtra("loginGaTrackerID", requestParam.gaTrackerID);
        intent.putExtra("loginRequestViaView", requestParam.viaView);

        try {
            requestParam.context.startActivity(intent);
        } catch (RuntimeException e) {
            doCallback(LoginResult.APPLICATION_NOT_FOUND, null);
        }


    }

    /**
     * Builds the result structure and serializes it to a JSON string.
     */
    static String createResult(NativeAPIRequestJsResultCode resultCode, String result) {
        return NativeAPIRequestResultHelper.toJson(NativeAPIRequestResultHelper.createResult(resultCode, result));
    }

    /**
     * Same as above, with extra key and value rows passed through params.
     */
    static String createResult(NativeAPIRequestJsResultCode resultCode, String result, String[][] params) {
        return NativeAPIRequestResultHelper.toJson(NativeAPIRequestResultHelper.createResult(resultCode, result, params));
    }

    /**
     * Holds the inputs of one token request. The context drives parent detection and activity
     * launches, and callback becomes the pending token callback when the request runs.
     */
    static class AuthTokenRequestParam {
        Context context;
        String gaTrackerID;
        boolean refresh;
        String authTokenType;
        String cpid;
        WebView[] webViews;
        boolean viaView;
        AuthTokenCallback callback;

        void printParams() {
            LogUtil.d("#debug#", " ------------------------------------------------");
            LogUtil.d("#debug#", "  " + "AuthTokenRequestParam");
            LogUtil.d("#debug#", "     " + "#-- context       = " + context);
            LogUtil.d("#debug#", "     " + "#-- gaTrackerID   = " + gaTrackerID);
            LogUtil.d("#debug#", "     " + "#-- refresh       = " + refresh);
            LogUtil.d("#debug#", "     " + "#-- authTokenType = " + authTokenType);
            LogUtil.d("#debug#", "     " + "#-- cpid          = " + cpid);
            LogUtil.d("#debug#", "     " + "#-- webViews      = " + webViews);
            LogUtil.d("#debug#", "     " + "#-- viaView       = " + viaView);
            LogUtil.d("#debug#", "     " + "#-- callback      = " + callback);
            LogUtil.d("#debug#", " ------------------------------------------------");
        }
    }

    /**
     * Receives init outcomes; the code here reaches it only through LoginInitCallback.
     */
    public interface InitCallback {
        void onResult(aSTCoreResult result, InitResultInfo resultInfo);

        void onError(aSTCoreResult result);
    }

    /**
     * Receives token results: tokens, a secondary action name with extras, or a LoginResult error.
     * It is wrapped by LoginAuthTokenCallback, which the doCallback overloads drive.
     */
    public interface AuthTokenCallback {
        void onResult(aSTCoreResult result, String accessToken, String accessTokenSecret, boolean useCache);

        void onNeedsSecondaryAction(String action, Bundle extras);

        void onError(LoginResult result, Bundle extras);
    }

    /**
     * False only after init ran in the parent package with selfParent true.
     */
    public boolean isReceiveScheme() {
        return !mSelfParent;
    }


    /**
     * Always a one-element list holding the resolved parent package name.
     */
    public List<String> getParentCandidates(Context context) {
        return Collections.singletonList(getParentPackageName(context));
    }

    /**
     * Returns the name set by newInstance or setParentPackageName, falling back to RoleFactory
     * when that name is null or empty.
     */
    public String getParentPackageName(Context context) {
        LogUtil.d("#debug#", "LoginManager.getParentPackageName()  #-- mParentPackageName = " + mParentPackageName);

        if (mParentPackageName == null || mParentPackageName.isEmpty()) {
            return RoleFactory.getParentName(context);
        } else {
            return mParentPackageName;
        }
    }

    public void setParentPackageName(String packageName) {
        mParentPackageName = packageName;
    }

    /**
     * Fills a fresh list from the core's CP id list and checks membership with equals.
     */
    public boolean isValidCpid(String cpid) {
        if (getASTCore() == null) {
            return false;
        }
        List<String> validCpids = new ArrayList<String>();
        getASTCore().getCPIDList(validCpids);
        return validCpids.indexOf(cpid) != -1;
    }

    /**
     * Returns the active ID's name only when the login state read succeeds and the state is
     * ID_LOGIN or FULL_LOGIN; unknown states and every other case give null.
     */
    public String getAuidAlias(Context context) {
        if (getASTCore() == null) {
            return null;
        }

        aSTLoginInfo aSTLoginInfo = new aSTLoginInfo();
        if (getLoginState(context, aSTLoginInfo).getCode() == 0) {
            try {
                if (isAlreadyLogged(aSTLoginInfo)) {
                    return aSTLoginInfo.getName();
                }
            } catch (IllegalStateException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the build mode from a new aSTCoreInfo and returns null when its constructor throws.
     */
    public static String getBuildMode(Context context) {
        try {
            return new aSTCoreInfo(context).getBuildMode();
        } catch (aSTCoreException e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    /**
     * Code 27 marks a server response error; detail codes are interpreted only for these results.
     */
    public static boolean isServerResponseError(aSTCoreResult result) {
        return result != null && 27 == result.getCode();
    }

    public static boolean isServerResponseError(aSTCoreResult result, int detailCode) {
        return isServerResponseError(result) && result.getDetailCode() == detailCode;
    }

    /**
     * Returns "oneself" only when the optional feature value equals the send_sms_oneself constant,
     * and "byUser" for any other value.
     */
    static String getSendSMSTypeInSendSMSAuth(Context context){
        String sendSmsType = ASTCoreOptionalFeature.getSendSmsType(context);
        LogUtil.d("#debug#", "LoginManager.getSendSMSType()  #-- sendSmsType = " + sendSmsType);
        return sendSmsType.equals("astacore.login.auth.send_sms_oneself")?
                "oneself":"byUser";
    }

    /**
     * True when the login state read succeeds and the state is ID_LOGIN or FULL_LOGIN; read
     * failures and unknown states give false.
     */
    public boolean isActiveID(Context context) {
        aSTLoginInfo idInfo = new aSTLoginInfo();
        if (getLoginState(context, idInfo).getCode() != 0) {
            return false;
        }
        try {
            return isAlreadyLogged(idInfo);
        } catch (IllegalStateException e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }

    /**
     * Integer form of isActiveID: 1 for an active ID, 0 otherwise.
     */
    public int getActiveID(Context context) {
        aSTLoginInfo idInfo = new aSTLoginInfo();
        if (getLoginState(context, idInfo).getCode() != 0) {
            return 0;
        }
        try {
            if (isAlreadyLogged(idInfo)) {
                return 1;
            } else {
                return 0;
            }
        } catch (IllegalStateException e) {
            LogUtil.printStackTrace(e);
            return 0;
        }
    }

    /**
     * A null or empty name counts as an invalid alias.
     */
    public static boolean invalidAlias(aSTLoginInfo aSTLoginInfo) {
        return aSTLoginInfo.getName() == null || aSTLoginInfo.getName().isEmpty();
    }


    // #### for debug  ###############################################################################

    public static String getResult(aSTCoreResult astCoreResult) {
        // Server errors include the detail code, for example "27 [3053] : " followed by the
        // description; other results show only the code and the description.
        if (isServerResponseError(astCoreResult)) {
            return "" + astCoreResult.getCode() + " [" + astCoreResult.getDetailCode() + "] : " + astCoreResult.getDescription();
        } else {
            return "" + astCoreResult.getCode() + " : " + astCoreResult.getDescription();
        }
    }

    /**
     * Dumps the active ID's fields, with login state and service type turned into labels; a null
     * argument logs a single line.
     */
    public static void printASTLoginInfo (aSTLoginInfo loginInfo) {

        if (loginInfo == null) {
            LogUtil.d("#debug#", "aSTLoginInfo is null.");
            return;
        }

        LogUtil.d("#debug#", " ------------------------------------------------");
        LogUtil.d("#debug#", "  " + "aSTLoginInfo (Active ID)");
        LogUtil.d("#debug#", "     +-- " + "aSTLoginInfo.getName        = " + loginInfo.getName());
        LogUtil.d("#debug#", "     +-- " + "aSTLoginInfo.getLoginDate   = " + loginInfo.getLoginDate());
        LogUtil.d("#debug#", "     +-- " + "aSTLoginInfo.getLoginState  = " + getStringLoginState(loginInfo.getLoginState()));
        LogUtil.d("#debug#", "     +-- " + "aSTLoginInfo.getServiceType = " + getStringServiceType(loginInfo.getServiceType()));
        LogUtil.d("#debug#", "     +-- " + "aSTLoginInfo.getRootApplicationPackageName = " + loginInfo.getRootApplicationPackageName());

        LogUtil.d("#debug#", " ------------------------------------------------");

    }

    /**
     * Dumps every attribute field and lists the number and address arrays one entry per line; null
     * arrays are logged as null.
     */
    public static void printAuIDAttributeInfo(aSTCore.auIDAttributeInfo auidAttributeInfo) {

        if (auidAttributeInfo == null) {
            LogUtil.d("#debug#", "auIDAttributeInfo is null.");
            return;
        }

        LogUtil.d("#debug#", " ------------------------------------------------");
        LogUtil.d("#debug#", "  " + "auIDAttributeInfo (IF3i)");
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.auid          = " + auidAttributeInfo.auid);
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.birthdate     = " + auidAttributeInfo.birthdate);
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.nickname      = " + auidAttributeInfo.nickname);
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.mdnMain       = " + auidAttributeInfo.mdnMain);
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.ezmailaddr    = " + auidAttributeInfo.ezmailaddr);
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.cntrctKbn     = " + auidAttributeInfo.cntrctKbn + " : " + getCntrctKbnString(auidAttributeInfo.cntrctKbn));
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.loginableaddr = " + auidAttributeInfo.loginableaddr);
        LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.fidoAuthResult = " + auidAttributeInfo.fidoAuthResult);

        if (auidAttributeInfo.mdnNormal != null) {
            LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.mdnNormal[] size : " + auidAttributeInfo.mdnNormal.length);
            for (String mdn : auidAttributeInfo.mdnNormal) {
                LogUtil.d("#debug#", "            +- " + "auIDAttributeInfo.mdnNormal = " + mdn);
            }
        } else {
            LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.mdnNormal[]   = " + null);
        }

        if (auidAttributeInfo.emailaddr != null) {
            LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.emailaddr[] size : " + auidAttributeInfo.emailaddr.length);
            for (String addr : auidAttributeInfo.emailaddr) {
                LogUtil.d("#debug#", "            +- " + "auIDAttributeInfo.emailaddr = " + addr);
            }
        } else {
            LogUtil.d("#debug#", "     +-- " + "auIDAttributeInfo.emailaddr[]   = " + null);
        }

        LogUtil.d("#debug#", " ------------------------------------------------");
    }

    /**
     * Label for the contract value in attribute dumps; values other than 0, 1 and 2 give
     * "unknown".
     */
    private static String getCntrctKbnString(int kbn) {
        switch (kbn) {
            case 0: return "契約なし";
            case 1: return "au回線";
            case 2: return "UQ契約";
        }
        return "unknown";
    }

    /**
     * Numbered label used by LoginIDInfo.printMember; values other than 0, 1 and 2 give "UNKNOWN".
     */
    private static String getStringCntrctKbn(int kbn) {
        switch (kbn) {
            case 0: return "0 : none";
            case 1: return "1 : au";
            case 2: return "2 : UQ";
        }
        return "UNKNOWN";
    }

    /**
     * Gives a label with the number for each of the six known states, and "UNKNOWN" for any other
     * value.
     */
    public static String getStringLoginState(int state) {
        switch (state) {
            case aSTLoginInfo.NO_INIT:      return "0 : NO_INIT";
            case aSTLoginInfo.USER_LOGIN:   return "1 : USER_LOGIN";
            case aSTLoginInfo.ID_LOGIN:     return "2 : ID_LOGIN";
            case aSTLoginInfo.FULL_LOGIN:   return "3 : FULL_LOGIN";
            case aSTLoginInfo.LOGGING:      return "4 : LOGGING";
            case aSTLoginInfo.NO_LOGIN:     return "5 : NO_LOGIN";
            default:                        return "UNKNOWN";
        }
    }

    /**
     * Labels the two known service types; other values give "UNKNOWN".
     */
    private static String getStringServiceType(int type) {
        switch (type) {
            case aSTLoginInfo.SERVICE_TYPE_AUID:    return "0 : SERVICE_TYPE_AUID";
            case aSTLoginInfo.SERVICE_TYPE_WOWID:   return"1 : SERVICE_TYPE_WOWID";
            default:                                return "UNKNOWN";
        }
    }

    /**
     * Result handed to InitCallback: an optional core result and optional ID info. Most accessors
     * return defaults when mLoginIDInfo is null, but getCntrctKbn, isPpmInfoExist and printMember
     * require it to be set.
     */
    public static class InitResultInfo {

        private aSTCoreResult mResult;
        LoginIDInfo mLoginIDInfo;

        InitResultInfo(aSTCoreResult result, LoginIDInfo loginIDInfo) {
            mResult = result;
            mLoginIDInfo = loginIDInfo;
        }

        /**
         * Leaves the result null; the dispLoginIdCount path in init uses this form.
         */
        InitResultInfo(LoginIDInfo loginIDInfo) {
            mResult = null;
            mLoginIDInfo = loginIDInfo;
        }

        boolean isAlreadyLogged() {
            return mLoginIDInfo != null && mLoginIDInfo.alreadyLogged;
        }

        String getMdnMain() {
            return mLoginIDInfo != null ? mLoginIDInfo.mdnMain : "";
        }

        int getCntrctKbn() {
            return mLoginIDInfo.cntrctKbn;
        }

        /**
         * True only for contract value 1, and null ID info gives false; the init placeholder also
         * carries value 1, so it counts here.
         */
        boolean isAuContract() {
            return mLoginIDInfo != null && mLoginIDInfo.cntrctKbn == 1;
        }

        boolean isPpmInfoExist() {
            return mLoginIDInfo.isPpmInfoExist;
        }

        aSTCoreResult getResult() {
            return mResult;
        }


        // #### for debug  ###########################################################################

        void printMember() {
            LogUtil.d("#debug#", "  " + "InitResultInfo");
            LogUtil.d("#debug#", "     +-- " + "mResult      = " + mResult);
            LogUtil.d("#debug#", "     +-- " + "mLoginIDInfo = " + mLoginIDInfo);

            mLoginIDInfo.printMember();
        }
    }

    /**
     * Snapshot of the active ID for init listeners: the main number, the contract value, the
     * logged-in flag and whether disagreement data was stored on the request manager.
     */
    class LoginIDInfo {
        String mdnMain;
        int cntrctKbn;
        boolean alreadyLogged;
        boolean isPpmInfoExist;

        LoginIDInfo(String mdnMain, int cntrctKbn, boolean isLogged, boolean isPpmInfoExist) {
            this.mdnMain = mdnMain;
            this.cntrctKbn = cntrctKbn;
            this.alreadyLogged = isLogged;
            this.isPpmInfoExist = isPpmInfoExist;

        }

        /**
         * Leaves isPpmInfoExist at its default of false.
         */
        LoginIDInfo(String mdnMain, int cntrctKbn, boolean isLogged) {
            this.mdnMain = mdnMain;
            this.cntrctKbn = cntrctKbn;
            this.alreadyLogged = isLogged;
        }

        // #### for debug  #######################################################################

        void printMember() {
            LogUtil.d("#debug#", "  " + "LoginIDInfo");
            LogUtil.d("#debug#", "     +-- " + "mdnMain       = " + mdnMain);
            LogUtil.d("#debug#", "     +-- " + "cntrctKbn     = " + getStringCntrctKbn(cntrctKbn));
            LogUtil.d("#debug#", "     +-- " + "alreadyLogged = " + alreadyLogged);
            LogUtil.d("#debug#", "     +-- " + "isPpmInfoExist = " + isPpmInfoExist);
        }
    }
}
