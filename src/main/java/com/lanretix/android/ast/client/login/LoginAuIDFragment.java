/*
 * Handles the native API requests that the login web page raises, choosing a handler from the
 * request's "api" value. Each handler finishes the login with a result code, loads another page,
 * opens an external app, or fills in the reply object. The "loadURLForExternal" request drives a
 * second WebView: it loads a page, fills in the ID and password, and watches navigation for a
 * callback URL before reporting back through a listener. The WebView clients read mLoginInfo and
 * mTargetUrl, which the request handlers set. A client is installed on that WebView before any URL
 * is loaded into it.
 */
package com.lanretix.android.ast.client.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestJsResultCode;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestResult;
import com.lanretix.android.ast.client.nativeapirequest.response.NativeAPIRequestResponseLoadURLForExternal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginAuIDFragment extends LoginFragment {

    /**
     * Tag string that getFragmentTag returns.
     */
    private static final String LOGIN_AU_ID_FRAGMENT = "LOGIN_AU_ID_FRAGMENT";
    /**
     * Script body filled by String.format: the first %s becomes the login ID and the second the
     * password, both passed through escapeForJsString first. A field whose element is absent is
     * skipped, and the body ends by returning a number.
     */
    private static final String AUTO_FILL_TEMPLATE = "" +
            "  var input_id = document.getElementById(\"loginAliasId\");\n" +
            "  if (input_id) input_id.value = \"%s\";\n" +
            "  var input_pass = document.getElementById(\"loginAuonePwd\");\n" +
            "  if (input_pass) input_pass.value = \"%s\";\n" +
            "  return 100;";
    /**
     * Wraps the filled body in an immediately invoked function behind a "javascript:" prefix, so
     * that loadUrl runs it in the page already loaded.
     */
    private static final String AUTO_FILL_TEMPLATE_WRAPPER = "javascript:(function(){\n%s\n})()";

    /**
     * Appended directly to the default manual-login URL, so the result is correct only when that
     * URL carries no query string of its own.
     */
    private static final String QUERY_KEY_TARGET_URL = "?targeturl=";
    private static final String QUERY_KEY_EASY_LOGIN_OFF = "&atloginseq=off";

    /**
     * Cleared at the start of every didNativeAPIRequest call and set only by doLoadURLForExternal.
     * The WebView clients read it to check the request name and to fetch the credentials and the
     * reply object.
     */
    private LoginInfo mLoginInfo;
    /**
     * Callback prefix chosen by build mode in loadDefaultURL; hookUrl catches any navigation whose
     * URL starts with it.
     */
    private String mTargetUrl;

    /**
     * Created lazily and reused across requests, then cleaned up in clearWebView.
     */
    private LoadURLForExternalWebViewClient mLoadURLForExternalWebViewClient;
    private LoginWebViewPasswordUnregisteredClient mLoginWebViewPasswordUnregisteredClient;

    public static LoginAuIDFragment newInstance() {
        return new LoginAuIDFragment();
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Builds the client on first use and returns the same instance after that, so at most one
     * exists per fragment.
     */
    private LoadURLForExternalWebViewClient createLoadURLForExternalWebViewClient() {
        if (mLoadURLForExternalWebViewClient == null) {
            mLoadURLForExternalWebViewClient = new LoadURLForExternalWebViewClient();
        }
        return mLoadURLForExternalWebViewClient;
    }

    private LoginWebViewPasswordUnregisteredClient createLoginWebViewPasswordUnregisteredClient() {
        if (mLoginWebViewPasswordUnregisteredClient == null) {
            mLoginWebViewPasswordUnregisteredClient = new LoginWebViewPasswordUnregisteredClient();
        }
        return mLoginWebViewPasswordUnregisteredClient;
    }

    /**
     * Must run before any loadUrl on this WebView, because page callbacks go to whichever client
     * is installed at that moment.
     */
    private void setWebViewClientForWebViewForLoadURLForExternal(WebViewClient client) {
        mWebViewForLoadURLForExternal.setWebViewClient(client);
    }

    @Override
    protected LoginResult setNativeAPIRequestParamsForLoginInfo(aSTLoginInfo loginInfo) {
        try {
            String aliasId = "";
            if (LoginManager.getInstance().isAlreadyLogged(loginInfo)) {
                aliasId = loginInfo.getName();
            }
            mLoginRequestManager.setNativeAPIRequestInfo("id", aliasId);
            mLoginRequestManager.setNativeAPIRequestInfo("isSetAuID", !aliasId.equals(""));
        } catch (IllegalStateException e) {
            return LoginResult.UNKNOWN_ERROR;
        }
        return LoginResult.SUCCESS;
    }

    @Override
    boolean didNativeAPIRequest(Map<String, String> queryInfo, NativeAPIRequestResult requestResult) {
        // Reset first so that a later hookUrl match cannot use credentials or a reply object left
        // over from an earlier request.
        mLoginInfo = null;
        String api = queryInfo.get("api");
        if (api == null) {
            finishLogin(LoginResult.INVALID_VALUE, null);
            return false;
        }
        switch (api) {
            case "saveAuID":
                String ret = requestResult.getResult();
                // When the saveAuID result equals the PPM agreement page value, that page is
                // loaded and SAVE_AU_ID state is not recorded.
                if (LoginPageManager.getPpmAgreeForShareLoginPage().equals(ret)) {
                    doRequestPpmUrl(requestResult);
                    return false;
                }
                mLoginState = LoginState.SAVE_AU_ID;
                break;
            case "applicationContinue":
                doApplicationContinue();
                break;
            case "requestMDNAuth":
                doRequestMDNAuth(queryInfo, requestResult);
                break;
            case "cancel":
                doCancel(mLoginRequest, queryInfo);
                break;
            case "requestResolveURL":
                doRequestResolveUrl(requestResult);
                break;
            case "openURL":
                doOpenUrl(queryInfo);
                break;
            case "auIDLogin":
                doAuIDLogin();
                break;
            case "sendCommand":
                doSendCommand(queryInfo);
                break;
            case "loadURLForExternal":
                doLoadURLForExternal(queryInfo, requestResult);
                // The reply is filled in later by onFinishRequest, once the callback URL is
                // reached.
                return false;
            case "fallbackAuIDLogin":
                doFallbackAuIDLogin();
                break;
            case "getSendSmsType":
                doGetSendSMSType(requestResult);
                break;
            case "finish":
                doFinish();
                break;
            case "retAgreeToTermForShareLogin":
                doRetAgreeToTermForShareLogin();
                break;
            case "requestAgreeToTermForShareLogin":
            // Both request names share one check; if neither condition holds, control falls out of
            // the switch and the method returns true.
            case "requestAgreeToTerm":
                if (LoginHelper.isTokenExpiredRequest(requestResult.getResult()) ||
                        LoginHelper.isPasswordCheckErrorRequest(requestResult.getResult())) {
                    doGetRulesAcptStatSecondaryAction(requestResult.getResult());
                    return false;
                }
        }
        return true;
    }

    private void doRetAgreeToTermForShareLogin() {
        // Requests that came in through a scheme go to the agreement screen; all others finish
        // successfully with an empty bundle.
        if (mRequestFromScheme) {
            doShowAgreementScreenForScheme();
        } else {
            Bundle data = new Bundle();
            finishLogin(LoginResult.SUCCESS, data);
        }
    }

    private void doApplicationContinue() {
        // Requests that came in through a scheme skip the request-name switch. An agreement
        // request fetches the token here, and any other request finishes successfully with no
        // data.
        if (mRequestFromScheme) {
            if (LoginHelper.isAgreementFromSchema(mLoginRequest)) {
                getAuthToken();
                return;
            } else {
                finishLogin(LoginResult.SUCCESS, null);
                return;
            }
        }
        try {
            switch (mLoginRequest) {
                case "getAuthToken":
                case "passwordCheckError":
                case "tokenExpired":
                case "cantUseId":
                case "signatureError":
                case "auidLockedError":
                case "churnIn":
                case "churnOut":
                case "confirmPassword":
                case "aliasNotEmail":
                    // When the client package matches this app's package, the token is fetched
                    // here. Otherwise the caller receives needsGetAuthToken=true and fetches it
                    // itself.
                    if (LoginHelper.isLoginRequestFromSelf(getPackageName(), mClientPackageName)) {
                        getAuthToken();
                    } else {
                        Bundle data = new Bundle();
                        data.putBoolean("needsGetAuthToken", true);
                        finishLogin(LoginResult.SUCCESS, data);
                    }
                    return;
                case "agreement":
                    LoginManager loginManager = LoginManager.getInstance();
                    aSTLoginInfo loginInfo = new aSTLoginInfo();
                    // Reads the current login state into a fresh aSTLoginInfo. A nonzero code ends
                    // the login with that core result; zero goes on to fetch the token.
                    aSTCoreResult coreResult = loginManager.getLoginState(getApplicationContext(), loginInfo);
                    if (coreResult.getCode() != 0) {
                        finishLogin(coreResult, LoginHelper.createResultInfo(coreResult));
                    } else {
                        getAuthToken();
                    }
                    return;
                case "loginWithAnotherIdViaAgreement":
                    didChangeIDViaAgreement();
                    return;
                default:
                    // Unlisted request names leave the switch and reach the plain success finish
                    // at the end.
                    break;
            }
        } catch (IllegalStateException ise) {
            finishLogin(LoginResult.ILLEGAL_STATE_FUNCTION_CALL, null);
            return;
        }
        finishLogin(LoginResult.SUCCESS, null);
    }

    private void didChangeIDViaAgreement() {
        // The flag is set before either branch, so it holds whether the token is fetched here or
        // by the caller.
        setAuIdChangedViaAgreement(true);
        if (LoginHelper.isLoginRequestFromParent(getApplicationContext(), mClientPackageName)) {
            getAuthToken();
        } else {
            Bundle data = new Bundle();
            data.putBoolean("auIdChangedShowSettingMenuViaAgreement", true);
            data.putBoolean("needsGetAuthToken", true);
            finishLogin(LoginResult.SUCCESS, data);
        }
    }

    private void doOpenUrl(Map<String, String> queryInfo) {
        String url = queryInfo.get("URL");
        if (url == null) {
            finishLogin(LoginResult.INVALID_VALUE, null);
            return;
        }
        try {
            // The URL arrives percent-encoded and is decoded once before parsing, so "a%20b"
            // becomes "a b".
            Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed because the intent may be started from outside an activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (UnsupportedEncodingException uee) {
            LogUtil.printStackTrace(uee);
            finishLogin(LoginResult.INVALID_VALUE, null);
        } catch (ActivityNotFoundException anfe) {
            LogUtil.printStackTrace(anfe);
            finishLogin(LoginResult.APPLICATION_NOT_FOUND, null);
        }
    }

    private void doRequestMDNAuth(Map<String, String> queryInfo, NativeAPIRequestResult requestResult) {
        // Only core code 5 together with type "SendSMSAuth" rewrites the reply to
        // RUNTIME_PERMISSION_DENY. Any other code or type leaves the result unchanged.
        if (requestResult.getASTCoreResult() != null && requestResult.getASTCoreResult().getCode() == 5) {
            String loginType = queryInfo.get("type");
            if (loginType.equals("SendSMSAuth")) {
                requestResult.setResult(LoginManager.createResult(NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY, ""));
            }
        }
    }

    private void doCancel(String requestName, Map<String, String> queryInfo) {
        // In the setting-menu requests, a cancel during a permission operation ends the login;
        // otherwise the settings top page is reloaded.
        switch (requestName) {
            case "showSettingMenu":
            case "showSettingMenuFromScheme":
                if (isPermissionOperationInProgress()) {
                    finishLogin(LoginResult.USER_CANCEL, null);
                } else {
                    loadTopPageForShowSetting();
                }
                break;
            case "verifyCustomerId":
                // A "reason" from the page is passed back as loginRequestCancelReason with
                // CANCEL_REQUEST instead of USER_CANCEL.
                if (queryInfo.containsKey("reason")) {
                    Bundle data = new Bundle();
                    data.putString("loginRequestCancelReason", queryInfo.get("reason"));
                    finishLogin(LoginResult.CANCEL_REQUEST, data);
                } else {
                    finishLogin(LoginResult.USER_CANCEL, null);
                }
                break;
            default:
                finishLogin(LoginResult.USER_CANCEL, null);
                break;
        }
    }

    private void doRequestResolveUrl(NativeAPIRequestResult requestResult) {
        // The result holds a path that getFullPathUrl turns into a full URL before it is loaded in
        // the login view.
        loadLoginPage(getFullPathUrl(requestResult.getResult()));
    }

    private void doRequestPpmUrl(NativeAPIRequestResult requestResult) {
        loadLoginPage(getFullPathUrl(requestResult.getResult()));
    }

    private void doAuIDLogin() {
        switchLoginView();
    }

    private void doSendCommand(Map<String, String> queryInfo) {
        String command = queryInfo.get("command");
        if (command == null) {
            finishLogin(LoginResult.INVALID_VALUE, null);
            return;
        }
        // Unrecognised commands end the login with UNKNOWN_ERROR.
        switch (command) {
            case "loginWithAnotherId":
                loadLoginWithAnotherId("loginWithAnotherIdViaAgreement");
                break;
            case "showAppInfo":
                launchApplicationDetailsSettings();
                break;
            default:
                finishLogin(LoginResult.UNKNOWN_ERROR, null);
                break;
        }
    }

    private void doLoadURLForExternal(Map<String, String> queryInfo, NativeAPIRequestResult requestResult) {
        // Stored before the load starts, because the WebView client reads it when the callback URL
        // is matched.
        mLoginInfo = new LoginInfo(queryInfo, requestResult);
        startLoadURLForExternal(requestResult, new ExternalRequestListener() {
            @Override
            public void onFinishRequest(LoginInfo loginInfo) {
                // Posted to the main looper so that loadLoginPage, which touches a WebView, runs
                // on the main thread whichever thread calls the listener.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadLoginPage(getFullPathUrl(((NativeAPIRequestResponseLoadURLForExternal) loginInfo.getResponse()).getNextURL()));
                    }
                });
            }
        });
    }

    private void startLoadURLForExternal(NativeAPIRequestResult requestResult, ExternalRequestListener externalRequestListener) {
        // Both WebViews must exist, because the flow hides one and shows the other.
        if (mWebViewForLogin == null || mWebViewForLoadURLForExternal == null) {
            finishLogin(LoginResult.UNKNOWN_ERROR, null);
            return;
        }
        NativeAPIRequestResponseLoadURLForExternal loadURLForExternal = (NativeAPIRequestResponseLoadURLForExternal) requestResult.getResponse();
        String url = loadURLForExternal.getURL();

        // A null or empty URL loads the default manual-login page, using the client that
        // auto-fills and watches for the callback. A given URL uses the plain client, which never
        // registers the listener, so that path never loads a next page through it.
        if (url == null || url.equals("")) {
            setWebViewClientForWebViewForLoadURLForExternal(createLoginWebViewPasswordUnregisteredClient());
            // Called after the client is installed and before loading, so that a reused client
            // clears isRequestFinished and takes the new listener.
            mLoginWebViewPasswordUnregisteredClient.init(externalRequestListener);
            loadDefaultURL();
        } else {
            setWebViewClientForWebViewForLoadURLForExternal(createLoadURLForExternalWebViewClient());
            loadURL(url);
        }
    }

    private void loadURL(String url) {
        // Any URL that does not begin with "http" ends the login instead of loading.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            finishLogin(LoginResult.UNKNOWN_ERROR, null);
            return;
        }
        mWebViewForLoadURLForExternal.loadUrl(url);
    }

    private void loadDefaultURL() {
        String url = LoginHelper.getManualLoginForPasswordUnregisteredUrl(getApplicationContext());
        if (url == null) {
            finishLogin(LoginResult.UNKNOWN_ERROR, null);
            return;
        }

        // Picks the callback prefix that hookUrl watches for from the build mode.
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("release", "http://login-callback.example");
        urlMap.put("test_k1", "http://test.login-callback.example");
        urlMap.put("test_k3", "http://test.login-callback.example");

        String buildMode = LoginManager.getBuildMode(getApplicationContext());
        if (buildMode == null) {
            finishLogin(LoginResult.UNKNOWN_ERROR, null);
            return;
        }
        mTargetUrl = urlMap.get(buildMode);

        try {
            // Produces base + "?targeturl=" + encoded target + "&atloginseq=off". The target is
            // form-encoded, so its colon and slashes become %3A and %2F.
            mWebViewForLoadURLForExternal.loadUrl(url +
                    QUERY_KEY_TARGET_URL +
                    URLEncoder.encode(mTargetUrl, "UTF-8") +
                    QUERY_KEY_EASY_LOGIN_OFF);
        } catch (UnsupportedEncodingException e) {
            finishLogin(LoginResult.UNKNOWN_ERROR, null);
        }
    }

    private void doFallbackAuIDLogin() {
        switchLoginView();
    }

    private void doGetSendSMSType(NativeAPIRequestResult requestResult) {
        // The reply carries a single key/value pair, "sendSmsType", with the type read from the
        // app context.
        requestResult.setResult(LoginManager.createResult(
                NativeAPIRequestJsResultCode.SUCCESS,
                null,
                new String[][]{{"sendSmsType",
                        LoginManager.getSendSMSTypeInSendSMSAuth(getApplicationContext())}}));
    }

    private void doFinish() {
        finishLogin(LoginResult.USER_CANCEL, null);
    }
    /**
     * Client for the default manual-login page. Each finished load fills in the credentials and
     * switches views until the callback prefix is seen, and then it reports once through the
     * listener.
     */
    private class LoginWebViewPasswordUnregisteredClient extends LoginWebViewClient {
        /**
         * Set once the callback has been matched, so that later page loads neither refill the form
         * nor switch views.
         */
        private boolean isRequestFinished;
        private ExternalRequestListener mExternalRequestListener;

        void init(ExternalRequestListener listener) {
            this.isRequestFinished = false;
            this.mExternalRequestListener = listener;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("#debug#", "LoginWebViewPasswordUnregisteredClient.onPageFinished()  @-- url = " + url);
            if (isRequestFinished) {
                return;
            }
            // Drops every pending message on mHandler before the views are switched.
            mHandler.removeCallbacksAndMessages(null);
            setupLoginIdAndPassword(url);
            // Passes the two WebViews in the opposite order, and the opposite flag, to the call
            // made when hookUrl matches.
            switchLoginView(mWebViewForLoadURLForExternal, mWebViewForLogin, false);
        }

        @Override
        boolean hookUrl(WebView view, String url) {
            LogUtil.d("#debug#", "LoginWebViewPasswordUnregisteredClient.hookUrl()  @-- url = " + url);

            // Matches only when mLoginInfo is null or came from loadURLForExternal, and the URL
            // starts with the target. With a target of "T", "T/done?x=1" matches and "S/T" does
            // not.
            if ((mLoginInfo == null || mLoginInfo.getRequestName().equals("loadURLForExternal")) &&
                    mTargetUrl != null && url.startsWith(mTargetUrl)) {
                LogUtil.i("#debug#", "LoginWebViewPasswordUnregisteredClient.hookUrl() ***** match TargetUrl ***** ");
                switchLoginView(mWebViewForLogin, mWebViewForLoadURLForExternal, true);
                // A match with no pending request info has nothing to reply to, so the login ends
                // with UNKNOWN_ERROR.
                if (mLoginInfo != null) {
                    onFinishRequest();
                } else {
                    finishLogin(LoginResult.UNKNOWN_ERROR, null);
                }
                return true;
            }
            return false;
        }

        private void onFinishRequest() {
            // Marked finished first so that any page load that follows is ignored. The listener is
            // cleared after use, so it fires at most once for each init.
            isRequestFinished = true;
            mLoginInfo.getResult().setResult(LoginManager.createResult(NativeAPIRequestJsResultCode.SUCCESS, null));
            if (mExternalRequestListener != null) {
                mExternalRequestListener.onFinishRequest(mLoginInfo);
                mExternalRequestListener = null;
            }
        }

        // Fills the login form's ID and password fields on the manual login page.
        private void setupLoginIdAndPassword(String url) {
            String targetUrl = LoginHelper.getManualLoginForPasswordUnregisteredUrl(getApplicationContext());
            // Injects only on pages whose URL starts with the manual-login URL, and only while a
            // loadURLForExternal request is pending.
            if (mLoginInfo != null && targetUrl != null && url.startsWith(targetUrl)) {
                NativeAPIRequestResponseLoadURLForExternal loadURLForExternal = (NativeAPIRequestResponseLoadURLForExternal) mLoginInfo.getResponse();
                // Fills the template with the escaped ID and password, then wraps it into a
                // javascript: URL.
                String script = String.format(AUTO_FILL_TEMPLATE_WRAPPER, String.format(AUTO_FILL_TEMPLATE,
                        escapeForJsString(loadURLForExternal.getLoginID()),
                        escapeForJsString(loadURLForExternal.getLoginPassword())));
                mWebViewForLoadURLForExternal.loadUrl(script);
            }
        }

        // Escapes a value for use inside a double-quoted JavaScript string literal.
        private String escapeForJsString(String value) {
            // A null value returns null, which String.format then writes into the script as the
            // text "null".
            if (value == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c < 128 && Character.isLetterOrDigit(c)) {
                    builder.append(c);
                } else {
                    builder.append(String.format("\\u%04x", (int) c));
                }
            }
            return builder.toString();
        }
    }

    /**
     * Client for an explicit external URL: it shows that WebView when each page finishes and never
     * intercepts navigation.
     */
    private class LoadURLForExternalWebViewClient extends LoginWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("#debug#", "LoadURLForExternalWebViewClient.onPageFinished()  @-- url = " + url);
            mHandler.removeCallbacksAndMessages(null);
            switchLoginView(mWebViewForLoadURLForExternal,
                    mWebViewForLogin, false);
        }

        @Override
        boolean hookUrl(WebView view, String url) {
            LogUtil.d("#debug#", "LoadURLForExternalWebViewClient.hookUrl()  @-- url = " + url);

            return false;
        }
    }

    /**
     * Callback through which the password-unregistered client hands back the request info once the
     * target URL is reached.
     */
    interface ExternalRequestListener {
        void onFinishRequest(LoginInfo loginInfo);
    }

    @Override
    protected void clearWebView() {
        super.clearWebView();
        if (mLoginWebViewPasswordUnregisteredClient != null) {
            mLoginWebViewPasswordUnregisteredClient.cleanup();
        }
        if (mLoadURLForExternalWebViewClient != null) {
            mLoadURLForExternalWebViewClient.cleanup();
        }
    }

    @Override
    String getFragmentTag() {
        return LOGIN_AU_ID_FRAGMENT;
    }
}
