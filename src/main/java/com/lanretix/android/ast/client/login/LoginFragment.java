package com.lanretix.android.ast.client.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.ASTaCore.interfaces.GenericCallback;
import com.lanretix.android.ast.ASTaCore.interfaces.IDAttributeCallback;
import com.lanretix.android.ast.R;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.common.MobileNetworkOperatorSimInfo;
import com.lanretix.android.ast.client.common.PermissionUtil;
import com.lanretix.android.ast.client.ga.GAManager;
import com.lanretix.android.ast.client.login.interfaces.RuntimePermissionResult;
import com.lanretix.android.ast.client.login.logintype.LoginType;
import com.lanretix.android.ast.client.login.oidc.OidcParam;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestJsResultCode;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestParser;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestResult;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.LoginRequestParam;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.RequestParamAuIDLogin;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.RequestParamGetOIDCMetaData;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.RequestParamLoadURLForOIDCAuthzAuReq;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.RequestParamRequestMDNAuth;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.RequestParamSendGAEvent;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ログイン処理を行うフラグメントの抽象クラス。
 *
 */
abstract class LoginFragment extends Fragment {

    /** WebViewのページ読み込みタイムアウト(ms)。 */
    private static final int WEB_VIEW_LOAD_TIME_OUT = 30 * 1000;

    /** インジケータの表示タイミング(ms)。 */
    private static final int SHOW_LOADING_WAIT_TIME = 300;

    // ローカルローディング
    private static final String BACKGROUND_COLOR = "#e7e7e7";

    /**
     * Sentinel value for mRequestID. cleanUp resets the ID to it, and finishLogin returns without
     * reporting while the ID equals it, so nothing more is reported once a request has been torn
     * down.
     */
    private static final int UNKNOWN_REQUEST = -1;

    /** Runtime Permission要求時のリクエストコード */
    private static final int PERMISSIONS_REQUEST_ALL_PERMISSIONS   = 1;
    /**
     * Request code for asking SEND_SMS alone. onRequestPermissionsResult reads only the first
     * grant result for it, and onCancelRuntimePermission asks for it again after a cancelled
     * dialog.
     */
    private static final int PERMISSIONS_REQUEST_SMS_PERMISSIONS   = 2;
    /**
     * Request code used by requestPermission for the phone permission.
     * requestGoogleAnalyticsForPermission has no case for it, so no analytics event is sent for
     * it, and onCancelRuntimePermission does not ask it again.
     */
    private static final int PERMISSIONS_REQUEST_PHONE_PERMISSIONS = 3;
    /**
     * Value of the "permission" parameter of a native request. getManifestPermission maps it to
     * SEND_SMS.
     */
    private static final String SMS   = "sms";
    /**
     * Value of the "permission" parameter that getManifestPermission maps to the platform phone
     * permission. An empty parameter value is treated the same way.
     */
    private static final String PHONE = "phone";

    /** WebのuserAgent・ダミーモデル名 */
    private static final String DUMMY_MODEL_NAME = "aSTaCore";

    /** ログインリクエスト */
    String mLoginRequest;

    /** PPM同意経由のリクエストか */
    private boolean mPpmViaAgreementRequest = false;

    /** クライアントから渡された Google Analytics トラッキングID */
    private String mGaTrackerID;

    /**
     * Bundle read from "loginFeature". Only when LoginHelper.hasLoginOptionalFeature accepts it
     * does its "loginFeatureRegistrationID" flag (default true) become the isRegistrationID
     * request parameter.
     */
    private Bundle mLoginFeature;
    /**
     * Bundle read from "loginRequestVerifyCustomerIdParam". doVerifyCustomerIDRequest ends the
     * login with INVALID_VALUE when it is null, and otherwise reads its PIN preference flag from
     * it.
     */
    private Bundle mVerifyCustomerIDRequestParam;

    /** ログイン認証種別 */
    private String mLoginAuthType;

    /** 電話種別 */
    private String mPhoneType;

    /**
     * Alias read from the arguments. In this class it is only saved to and restored from the
     * instance state.
     */
    private String mAlias;

    /** スキーマからのリクエストの場合true */
    boolean mRequestFromScheme = false;

    /** ログインリクエストURL */
    private String mLoginRequestUrl;

    /** ベースURLは {@link LoginPageManager#getLoginPageBaseUrl(Context)} により取得する */
    private String mBaseUrl;

    /** ログイン用WebViewに設定するWebViewClient */
    private LoginWebViewClient mLoginWebViewClient;

    /** ログイン状態 */
    LoginState mLoginState;

    /** ログイン周り イベントリスナー */
    private LoginFragmentListener mListener;

    /** NativeAPIリクエスト管理 */
    LoginRequestManager mLoginRequestManager;

    /** WebViewを格納するレイアウト */
    private RelativeLayout mWebViewLayout;

    /** ログインに使用するWebView */
    WebView mWebViewForLogin = null;

    /** aSTAuth処理に使用するWebView */
    private WebView mWebViewForASTCore = null;

    /** loadURLForExternalのリクエストを処理するために使用するWebView */
    WebView mWebViewForLoadURLForExternal = null;

    /** 解決対象のURL */
    private String mRequestResolveUrl;

    /** CPID */
    private String mCpId;
    /** Token情報の種類 */
    private String mAuthTokenType;
    /** 自アプリからのスキーマ呼び出しか */
    private boolean mSchemeCallingFromSelf = false;
    /** ログイン済みの状態であっても、強制的にログイン画面を表示させるか */
    private boolean mEnforceManualLogin = false;

    /**
     * リクエストを行っている場合は true
     */
    private boolean mDoingRequest = false;

    /**
     * ID of the request in progress, echoed back in LoginRequestResult. setRequestParams reads it
     * with getInt, which yields 0 when the key is absent, and cleanUp puts it back to
     * UNKNOWN_REQUEST.
     */
    private int mRequestID = UNKNOWN_REQUEST;

    /**
     * Set to true only after the init callback has run startRequest. loadLoginWithAnotherId uses
     * it to decide between loading the new page directly and restarting the whole login.
     */
    private boolean mIsInitialized = false;

    /**
     * 自身が親アプリとして動作している場合true
     */
    boolean mSelfParent = false;

    /**
     * 親アプリのパッケージ名
     */
    private String mParentPackageName;

    /**
     * Client library version taken from the arguments. It is saved, restored and logged, but
     * nothing here branches on it.
     */
    private String mClientAstCoreClientVersion;

    /**
     * Package of the requesting app. It decides child-app handling, is passed to the auth-token
     * and ID-attribute calls, and is placed in the final result.
     */
    String mClientPackageName;

    /**
     * Page ID from the arguments. When it is non-empty, getTopURL picks the routing page ahead of
     * every other case, and it is also sent to pages as the pageID parameter.
     */
    private String mPageID;

    /**
     * Three-state text. Empty means the IP-based MDN lookup has not yet run, "true" means it
     * succeeded and "false" means it failed. preNativeAPIRequest branches on it and the two lookup
     * callbacks update it.
     */
    private String mUseCachedMdn;

    /**
     * Page set chosen by LoginManager in init. Every page path and the phone type come from it, so
     * any method that builds a page URL needs init to have run first.
     */
    LoginType mLoginType = null;

    /** 権限のみの要求である場合、trueとなる */
    private boolean mOnlyRuntimePermission = false;
    /** 設定メニューからのSMS受信認証で電話権限が拒否された場合、trueとなる */
    private boolean mIsContractUQStart = false;
    /** 繋ぎロード画面の使用タイミング制御 */
    private Timer mTimerLoading = null;
    /**
     * Handler bound to the looper of the thread that created the fragment. TimerTaskLoading posts
     * through it so the overlay is shown on that thread rather than the timer thread, and
     * stopLoadingDisplay empties its queue so an already-posted show is dropped.
     */
    private Handler mHandlerLoading = new Handler(Looper.myLooper());
    /**
     * Overlay WebView holding the bundled loading page. TimerTaskLoading makes it visible, and
     * stopLoadingDisplay hides it again.
     */
    private WebView mWebViewForLoading = null;

    /**
     * Runtime Permissionの結果を受け取るためのコールバック。
     * ひとつだけ保持する。
     */
    private RuntimePermissionResult mRuntimePermissionResult = null;

    /** 同意経由でauIDが変更されたか */
    private boolean mIsAuIdChangedViaAgreement = false;

    /** ログイン先のページのパス。この文字列の後ろに引数が付与される。 */
    private String mLoginPage;

    /** ログイン開始URL */
    private String mStartingUrl;

    /** 恒久トークン利用可否 */
    private boolean mRefresh;

    /**
     * ログイン状態列挙形
     */
    enum LoginState {
        /** リクエスト受付前 */
        NONE,
        /** リクエスト受付後、初期化中 */
        IN_INITIALIZATION,
        /** runtime permission操作中 */
        PERMISSION_OPERATION_IN_PROGRESS,
        /** ログイン操作中 */
        OPERATION_IN_PROGRESS,
        /** auID保存処理中状態 */
        SAVE_AU_ID,
        /** 認証トークン取得中 */
        GET_AUTH_TOKEN,
        /** ログイン終了 */
        FINISH_LOGIN
    }

    /**
     * ログインフラグメント用イベントリスナー
     */
    interface LoginFragmentListener {

        /**
         * ログイン終了コールバックメソッド。
         *
         * @param loginRequestResult {@link LoginRequestResult}
         */
        void onFinishLogin(LoginRequestResult loginRequestResult);
    }

    /**
     * コンストラクタ。
     */
    public LoginFragment() {
        // do nothing
    }

    /**
     * Each new instance starts in NONE, and onActivityCreated uses that state to decide whether to
     * start a login. mLoginState is not written to the saved state, so a recreated fragment starts
     * its flow over from the restored parameters.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // The framework requires the super call before the fragment does its own setup.
        super.onCreate(savedInstanceState);

        /* ログイン状態：リクエスト受付前 */
        mLoginState = LoginState.NONE;
    }

    /**
     * Builds the view, creates the request manager bound to the application context and wires the
     * four WebViews. Everything here must be done before onActivityCreated calls init, which uses
     * the manager and the login WebView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout holds the four WebViews looked up in initWebView, so it has to be inflated
        // first.
        final View view = this.inflateLayout(inflater, container);
        // The request manager is created anew with each view. init hands it the tracker ID, and
        // getQueryString and the WebView client read from it.
        this.mLoginRequestManager = new LoginRequestManager(this.getApplicationContext());

        // The login WebView gets its client here, so page navigations are intercepted from the
        // first page load onwards.
        this.initWebView(view);

        return view;
    }

    /**
     * Inflates without attaching to the container, because the fragment framework attaches the
     * returned view itself. The layout is kept so clearWebView can remove every WebView from it.
     */
    private View inflateLayout(final LayoutInflater inflater, final ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_astacore_login, container, false);
        this.mWebViewLayout = view.findViewById(R.id.layout_astacore_login);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // Must run before the saved-state restore and the login start below.
        super.onActivityCreated(savedInstanceState);

        // A saved state exists only when the fragment is recreated. Otherwise the fields stay
        // unset until init reads the arguments.
        if (savedInstanceState != null) {
            // A recreated instance is always in NONE, so init runs straight after this and, unless
            // the arguments are null, assigns every parameter field again from getArguments,
            // replacing the values restored here.
            this.setRequestParams(savedInstanceState);
        }
        // Starts the flow only while no request has been accepted, so a repeat call on an instance
        // that is already past NONE leaves the running flow alone.
        if (this.mLoginState.equals(LoginState.NONE)) {
            // init must come before startLogin, because startLogin reads mLoginRequest and the
            // page set that init fills in.
            this.init();
            this.startLogin();
        }
    }

    @Override
    public void onAttach(final Context context) {
        // The host context is checked right after the super call.
        super.onAttach(context);

        // The host must implement LoginFragmentListener. Any other context fails at once with
        // RuntimeException, so finishLogin can report to it while the fragment is attached.
        if (context instanceof LoginFragmentListener) {
            this.mListener = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a finishLogin after detaching still changes the state and
        // cleans up, but reports nothing.
        this.mListener = null;
    }

    /**
     * 初期化処理
     */
    protected void init() {
        // Reads all request fields from the arguments first, because every later step in init
        // depends on them.
        this.setRequestParams(this.getArguments());
        // The tracker ID reaches the request manager only here, so any analytics sent by the
        // manager before init runs carries no tracker.
        this.mLoginRequestManager.setGaTrackerID(this.mGaTrackerID);

        // The scheme flag is only ever set to true here, never cleared, so a true value restored
        // from the saved state is kept.
        if (LoginHelper.isSchemeCommand(this.mLoginRequest)) {
            this.mRequestFromScheme = true;
        }

        // The base URL is read before any page URL is built. getFullPathUrl and isUnderBaseUrl
        // both depend on it, and isUnderBaseUrl rejects every URL while it is null.
        this.mBaseUrl = LoginPageManager.getLoginPageBaseUrl(this.getApplicationContext());
        // The page set and the phone type below are fixed for the rest of this request.
        this.mLoginType = LoginManager.getInstance().getLoginType(this.getApplicationContext());
        // The phone type becomes a path part of every full page URL through getFullPathUrl.
        this.mPhoneType = this.mLoginType.getPhoneType();

        // Runs last because it needs mLoginRequest, mPageID and mLoginFeature from the arguments.
        this.setNativeAPIRequestParams();
    }

    /**
     * ログイン処理に使用するWebViewの初期化処理を行う。
     *
     * @param view Fragment用View
     */
    private void initWebView(final View view) {
        // The core WebView is set up first. It starts hidden and is shown only by code outside
        // this class.
        this.initWebViewForASTCore(view);
        // The login WebView is the visible one and is the only one given a LoginWebViewClient.
        this.initWebViewForClient(view);
        // The external-URL WebView is set up before the overlay. It is not part of the auth-token
        // WebView pair.
        this.initWebViewForLoadURLForExternal(view);
        // The overlay is prepared last and starts loading its bundled page at once, so the page is
        // ready before the first timer fires.
        this.initWebViewForLoading(view);

    }

    /**
     * auth用のWebView用初期化処理
     *
     * @param view Fragment用View
     */
    private void initWebViewForASTCore(final View view) {
        // The view is looked up, coloured and hidden only once, while the text zoom below is
        // applied on every call.
        if (null == this.mWebViewForASTCore) {
            this.mWebViewForASTCore = view.findViewById(R.id.astacore_webview_for_core);
            this.mWebViewForASTCore.setBackgroundColor(Color.parseColor(LoginFragment.BACKGROUND_COLOR));
            this.mWebViewForASTCore.setVisibility(View.GONE);
        }
        // The text zoom comes from LoginHelper for the current context, so page text follows the
        // size it computes.
        this.mWebViewForASTCore.getSettings().setTextZoom(LoginHelper.getTextZoomSize(this.getApplicationContext()));
    }

    /**
     * ログイン画面一般処理用のWebView用初期化処理を行う。
     *
     * @param view Fragment用View
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewForClient(final View view) {
        // The view is looked up and made visible only once. JavaScript, zoom and client are
        // applied on every call.
        if (null == this.mWebViewForLogin) {
            this.mWebViewForLogin = view.findViewById(R.id.astacore_webview_for_client);
            this.mWebViewForLogin.setBackgroundColor(Color.parseColor(LoginFragment.BACKGROUND_COLOR));
            this.mWebViewForLogin.setVisibility(View.VISIBLE);
        }

        this.mWebViewForLogin.getSettings().setJavaScriptEnabled(true);
        this.mWebViewForLogin.getSettings().setTextZoom(LoginHelper.getTextZoomSize(this.getApplicationContext()));
        // Each call installs a new LoginWebViewClient, and that new client is the one clearWebView
        // later cleans up.
        this.setupWebViewClient();
    }

    /**
     * 繋ぎロード画面ページ用のWebView用初期化処理
     *
     * @param view Fragment用View
     */
    private void initWebViewForLoading(final View view) {
        if (null == this.mWebViewForLoading) {
            // Logs only the first-time setup of the overlay.
            LogUtil.d("#debug#", "LoginFragment.initWebViewForLoading() mWebViewForLoading is NULL.");

            this.mWebViewForLoading = view.findViewById(R.id.astacore_webview_for_loading);
            this.mWebViewForLoading.setBackgroundColor(Color.parseColor(LoginFragment.BACKGROUND_COLOR));
            this.mWebViewForLoading.setVisibility(View.GONE);
            // The overlay loads its page once, when it is created, and keeps it while it is hidden
            // and shown again.
            this.mWebViewForLoading.loadUrl("file:///android_asset/com.lanretix.android.ast.loading.html");
        }
    }

    /**
     * 外部URL読み込み用WebView用初期化処理
     *
     * @param view Fragment用View
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewForLoadURLForExternal(final View view) {
        // The view is looked up, coloured and hidden only once. The settings below are applied on
        // every call.
        if (null == this.mWebViewForLoadURLForExternal) {
            this.mWebViewForLoadURLForExternal = view.findViewById(R.id.astacore_webview_for_load_url_for_external_client);
            this.mWebViewForLoadURLForExternal.setBackgroundColor(Color.parseColor(LoginFragment.BACKGROUND_COLOR));
            this.mWebViewForLoadURLForExternal.setVisibility(View.GONE);
        }

        // Pages loaded for external requests in this view may need scripts, so JavaScript is
        // enabled as in the login view.
        this.mWebViewForLoadURLForExternal.getSettings().setJavaScriptEnabled(true);

        if (null != this.mWebViewForLoadURLForExternal) {
            // The user agent is replaced through getDummyUserAgentString, which reads this same
            // WebView's current string.
            this.mWebViewForLoadURLForExternal.getSettings().setUserAgentString(this.getDummyUserAgentString());
        }
    }

    /**
     * ダミーユーザーエージェントの取得
     *
     * @return ユーザーエージェント：String型
     */
    private String getDummyUserAgentString() {
        // Starts from the WebView's current user-agent string. Each occurrence of Build.MODEL in
        // it is replaced with DUMMY_MODEL_NAME, so a string containing "ModelX" becomes one with
        // "aSTaCore" at that position. A string that does not contain the model name is returned
        // unchanged.
        final WebSettings webSettings = this.mWebViewForLoadURLForExternal.getSettings();
        return webSettings.getUserAgentString().replace(Build.MODEL, LoginFragment.DUMMY_MODEL_NAME);
    }

    /**
     * ログイン用WebViewにWebViewClientを設定する。
     */
    private void setupWebViewClient() {
        // The client is kept in a field so clearWebView can stop its pending timeout tasks.
        this.mLoginWebViewClient = new LoginWebViewClient();
        this.mWebViewForLogin.setWebViewClient(this.mLoginWebViewClient);
    }

    /**
     * クライアントロード画面用WebViewのデバック処理
     */
    private void webViewForDebug() {
        // WebView Cache clear.
        this.mWebViewForLogin.clearCache(true);

        // WebView.setWebContentsDebuggingEnabled exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Console.logを出力させるためのコードを追加
        this.mWebViewForLogin.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(final ConsoleMessage msg) {
                // Page console output goes to the verbose log under its own tag.
                LogUtil.v("#debug-js#", msg.message());
                // Returning true marks the console message as handled.
                return true;
            }
        });
    }

    /**
     * ASTaライブラリの初期化処理。
     * {@link LoginManager#init(Context, boolean, boolean, LoginRequestManager, String, LoginManager.InitCallback)}
     */
    private void initASTCore() {
        // Guards against running init twice while the first run is still in progress, for example
        // when startLogin is reached again during initialisation.
        if (this.mLoginState.equals(LoginState.IN_INITIALIZATION)) {
            return;
        }
        // The state is set before calling LoginManager.init, so any re-entry during that call sees
        // IN_INITIALIZATION.
        this.mLoginState = LoginState.IN_INITIALIZATION;

        // Three fixed request names mark error requests. The resulting flag is passed to
        // LoginManager.init along with the request.
        final boolean isErrorRequest = this.mLoginRequest.equals("cantUseId")
                                                    || this.mLoginRequest.equals("signatureError")
                                                    || this.mLoginRequest.equals("auidLockedError");

        // LoginManager.init reports both ways: a non-zero return value means it failed at once,
        // while the callback delivers the result later.
        aSTCoreResult result = LoginManager.getInstance().init(this.getApplicationContext(), this.mSelfParent, isErrorRequest, this.mLoginRequestManager, this.mLoginRequest,
                new LoginManager.InitCallback() {

                    @Override
                    public void onResult(final aSTCoreResult result, final LoginManager.InitResultInfo loginInfo) {
                        // The success callback always routes the request, whatever code the result
                        // carries. Routes such as doVerifyCustomerIDRequest check the code
                        // themselves.
                        LogUtil.e("#debug#", "LoginFragment.initASTCore() onResult()  @-- result = " + result);

                        // startRequest runs before mIsInitialized is set, so during the routing
                        // itself loadLoginWithAnotherId would still treat the fragment as
                        // uninitialised.
                        LoginFragment.this.startRequest(loginInfo);

                        // From here on loadLoginWithAnotherId loads pages directly instead of
                        // restarting the login.
                        LoginFragment.this.mIsInitialized = true;
                        LoginFragment.this.printParamsWithActivity();
                    }

                    @Override
                    public void onError(final aSTCoreResult result) {
                        LogUtil.e("#debug#", "LoginFragment.initASTCore() onError() #-- result = " + result);
                        // Init errors end the login with the converted core result and its
                        // details.
                        LoginFragment.this.finishLogin(result, LoginHelper.createResultInfo(result));
                    }
                });

        LogUtil.e("#debug#", "LoginFragment.initASTCore()  #-- init() = " + result);
        // A non-zero immediate result also ends the login. If a callback for the same failure
        // arrives later, finishLogin's FINISH_LOGIN guard stops a second report.
        if (0 != result.getCode()) {
            this.finishLogin(result, LoginHelper.createResultInfo(result));
        }
    }

    /**
     * initで取得した情報を元にロード画面に遷移する処理
     *
     * @param loginInfo {@link LoginManager.InitResultInfo}
     */
    private void startRequest(final LoginManager.InitResultInfo loginInfo) {
        //--------------------------------------------------
        // Native API 以外の処理
        //--------------------------------------------------
        if (LoginHelper.isResolveUrlRequest(this.mLoginRequest)) {
            // Resolve-URL requests skip page selection and go straight to the cross-page token
            // fetch for mRequestResolveUrl.
            this.requestResolveURL();
        } else if (LoginHelper.isTokenExpiredRequest(this.mLoginRequest) || LoginHelper.isPasswordCheckErrorRequest(this.mLoginRequest)) {
            // Token-expired and password-check-error requests share one handler, which picks its
            // page from the init result.
            this.requestTokenExpired(loginInfo);
        } else if (LoginHelper.isRegisterIdRequest(this.mLoginRequest)) {     /* メール認証によるID新規登録 */
            // The order of these checks matters: a request that matches an earlier test never
            // reaches a later branch.
            this.doRegisterIDRequest(loginInfo);
        } else if (LoginHelper.isVerifyCustomerIdRequest(this.mLoginRequest)) {     /* 認証トークン取得（ELGS等接続）実行 */
            this.doVerifyCustomerIDRequest(loginInfo);
        } else {
            // Every other request is routed through getTopURL.
            this.doLoginRequest(loginInfo);
        }
    }

    /**
     * 指定された情報から遷移先のログイン画面のURLを取得する。
     *
     * @param loginInfo {@link LoginManager.InitResultInfo}
     *
     * @return ログイン画面のURL
     */
    private String getTopURL(final LoginManager.InitResultInfo loginInfo) {
        // 起動時遷移画面判定
        if (this.mPageID != null && !this.mPageID.equals("")) {
            // ページID指定時はルーティング画面
            return this.mLoginType.getLoginPageForRouting();
        } else if (LoginHelper.isAliasIsNotEmailTypeError(loginInfo)) {
            // Checked only when no page ID was given; the page ID test above takes priority over
            // everything below it.
            return this.mLoginType.getLoginPageForAliasIsNotEmailTypeError();
        } else if (LoginHelper.isChurnIn(this.mLoginRequest)) {
            // Churn-in and churn-out come before the auth-type check, so an auth type given
            // together with them is ignored.
            return this.mLoginType.getLoginPageForChurnIn();
        } else if (LoginHelper.isChurnOut(this.mLoginRequest)) {
            return this.mLoginType.getLoginPageForChurnOut();
        } else if (LoginHelper.hasRequestAuthType(this.mLoginAuthType)) {
            // An explicit auth type selects the page together with the request name, ahead of the
            // two agreement cases.
            return this.mLoginType.getLoginPage(this.mLoginRequest, this.mLoginAuthType);
        } else if (LoginHelper.isPpmAgreeForShareLogin(this.mLoginRequest, loginInfo)) {
            // The two agreement checks look at both the request and the init result.
            return this.mLoginType.getLoginPageForPpmAgreeForShareLogin();
        } else if (LoginHelper.isPpmAgreeForConfigureMenu(this.mLoginRequest, loginInfo)) {
            return this.mLoginType.getLoginPageForPpmAgreeForConfiguredMenu();
        } else {
            // The fallback page depends on the request, on whether the user is already logged in,
            // on the forced-manual-login flag and on mIsContractUQStart.
            return this.mLoginType.getLoginPage(this.mLoginRequest, loginInfo.isAlreadyLogged(),
                                            this.mEnforceManualLogin,
                                            this.mIsContractUQStart);
        }
    }

    /**
     * リソーブURLリクエスト処理。
     *
     * @param resolveURL 未解決のURL
     */
    void requestResolveURL(final String resolveURL) {
        // Used when the resolve URL comes from somewhere other than the request arguments.
        LogUtil.i("#debug#", "Start resolveURL request.");

        // Stored before delegating, because the overload without arguments reads this field and
        // onSaveInstanceState saves it.
        this.mRequestResolveUrl = resolveURL;
        this.requestResolveURL();
    }

    /**
     * 認証トークン期限切れリクエスト処理。
     *
     * @param loginInfo {@link LoginManager.InitResultInfo}
     */
    private void requestTokenExpired(final LoginManager.InitResultInfo loginInfo) {
        // Has three outcomes: an error result ends the login, a null result takes an OIDC page,
        // and otherwise the contract class in the init info picks the page.
        LogUtil.i("#debug#", "Start requestTokenExpired request.");

        final aSTCoreResult result = loginInfo.getResult();
        // Any non-zero init result ends the login here, before any page is loaded.
        if (result != null && result.getCode() != 0) {
            this.finishLogin(result, LoginHelper.createResultInfo(result));
            return;
        } else if (result == null) {
            // With no result at all, the page depends only on whether the scheme came through
            // OIDC.
            if (OidcParam.getInstance().isSchemaFromOidc()) {
                this.mLoginPage = this.mLoginType.getLoginPageForAstAuoneTokenOidc();
            } else {
                this.mLoginPage = this.mLoginType.getLoginPageForOidcLogin();
            }
        } else {
            // Contract class 0 leads to password confirmation, and 1 or 2 lead to the
            // token-expired page.
            switch (loginInfo.getCntrctKbn()) { // 契約区分
                case 0:
                    this.mLoginPage = this.mLoginType.getLoginPageForConfirmPassword();
                    break;
                case 1:
                case 2:
                    this.mLoginPage = this.mLoginType.getLoginPageForWowIDTokenExpired();
                    break;
                default:
                    // For any other contract class, mLoginPage keeps whatever value it held
                    // before.
                    break;
            }
        }

        // The full URL is kept in mStartingUrl and only logged by printParams.
        this.mStartingUrl = this.getFullPathUrl(this.mLoginPage);
        this.loadLoginPage(this.mStartingUrl);

        // The state is moved after the load is started, so a finishLogin caused by the load itself
        // still sees the earlier state.
        this.setLoginState(LoginState.OPERATION_IN_PROGRESS);
    }

    /**
     * 【ログイン処理】トークン期限切れ
     */
    private void requestTokenExpired() {
        // Unlike the overload, this one reads the contract type as text from the request manager
        // and leaves mLoginState, mLoginPage and mStartingUrl unchanged.
        LogUtil.i("#debug#", "Start requestTokenExpired request.");

        // The two text values in the first group lead to the token-expired page, "none" leads to
        // password confirmation, and any other value loads nothing.
        switch (this.mLoginRequestManager.getNativeAPIRequestInfo("cntrctKbn")) {
            case "au":
            case "UQ":
                this.loadLoginPage(this.getFullPathUrl(this.mLoginType.getLoginPageForWowIDTokenExpired()));
                break;
            case "none":
                this.loadLoginPage(this.getFullPathUrl(this.mLoginType.getLoginPageForConfirmPassword()));
                break;
            default:
                break;
        }
    }

    /**
     * ログイン処理
     *
     * @param loginInfo {@link LoginManager.InitResultInfo}
     */
    private void doLoginRequest(final LoginManager.InitResultInfo loginInfo) {
        // Used for every request that startRequest does not route to a special handler.
        LogUtil.i("#debug#", "Start common login request.");

        // getTopURL picks the page from the request, the init result and the stored flags.
        this.mLoginPage = this.getTopURL(loginInfo);
        this.mStartingUrl = this.getFullPathUrl(this.mLoginPage);
        this.loadLoginPage(this.mStartingUrl);
        // The state becomes OPERATION_IN_PROGRESS once the page load has been started.
        this.setLoginState(LoginState.OPERATION_IN_PROGRESS);
    }

    /**
     * IDの新規登録処理
     * <p>　入力画面の表示をリクエスト</p>
     *
     * @param loginInfo {@link LoginManager.InitResultInfo}
     */
    private void doRegisterIDRequest(final LoginManager.InitResultInfo loginInfo) {
        // The email-registration page variant depends on whether a login already exists.
        LogUtil.i("#debug#", "Start RegisterId request.");

        // メール認証によるID新規登録
        this.mLoginPage = this.mLoginType.getLoginPageForEmailAuthNewRegistration(loginInfo.isAlreadyLogged());
        this.mStartingUrl = this.getFullPathUrl(this.mLoginPage);
        this.loadLoginPage(this.mStartingUrl);
        this.setLoginState(LoginState.OPERATION_IN_PROGRESS);
    }

    /**
     * 認証トークン取得（ELGS等接続）処理。
     *
     * @param loginInfo {@link LoginManager.InitResultInfo}ログイン情報
     */
    private void doVerifyCustomerIDRequest(final LoginManager.InitResultInfo loginInfo) {
        LogUtil.i("#debug#", "Start verifyCustomerId request.");
        // Logs the init result fields only.
        loginInfo.printMember();

        // 認証トークン取得（ELGS等接続）実行
        if (0 == loginInfo.getResult().getCode()) {
            // 保持したままのパラメータ nullチェック
            if (null == this.mVerifyCustomerIDRequestParam) {
                // 異常値なので、ログインを終了する。
                this.finishLogin(LoginResult.INVALID_VALUE, null);
                // Without the stored parameter bundle the flow cannot pick a page, so it stops
                // here.
                return;
            }

            // The PIN flag defaults to false when the bundle lacks the key, which leads to the
            // non-PIN page.
            final boolean needsPINMatchCheck = this.mVerifyCustomerIDRequestParam.getBoolean("loginRequestVerifyCustomerIdParamPinPrefer", false);

            // The device number is read only when the runtime permissions are not denied.
            final boolean canUseApi = !LoginManager.isDeniedRuntimePermissions(this.getApplicationContext());

            // パーミッションが取得済みかつ、PIN認証要求時のみ、MDNを取得して照合
            if (needsPINMatchCheck && canUseApi) {
                // Reads the phone number from the SIM. A null value leads to the non-PIN page
                // below.
                final String mdnMain = new MobileNetworkOperatorSimInfo(this.getApplicationContext()).getPhoneNumber(this.getApplicationContext());

                // The non-null check keeps the comparison below from running against a missing SIM
                // number.
                if (mdnMain != null) {
                    // SIMから取得したMDNとau契約のMDNを比較する
                    if (loginInfo.isAuContract() && loginInfo.getMdnMain().equals(mdnMain)) {
                        // The PIN variant is chosen only when the contract check passes and the
                        // stored main number equals the SIM number exactly. For example
                        // "09012345678" against "09012345678" gives true, while any difference in
                        // digits or format gives false.
                        this.mLoginPage = this.mLoginType.getLoginPageForVerifyCustomerID(true);
                    } else {
                        this.mLoginPage = this.mLoginType.getLoginPageForVerifyCustomerID(false);
                    }
                } else {
                    // MDNが取得できなかった場合
                    this.mLoginPage = this.mLoginType.getLoginPageForVerifyCustomerID(false);
                }
            } else {
                // MDNを取得しない場合
                this.mLoginPage = this.mLoginType.getLoginPageForVerifyCustomerID(false);
            }

            // All three page choices above end the same way: the chosen page is loaded and the
            // operation state is set.
            this.mStartingUrl = this.getFullPathUrl(this.mLoginPage);
            this.loadLoginPage(this.mStartingUrl);
            this.setLoginState(LoginState.OPERATION_IN_PROGRESS);
        } else {
            // initでエラーが発生しているので、対応するエラーでログインを終了する。
            this.finishLogin(loginInfo.getResult(), LoginHelper.createResultInfo(loginInfo.getResult()));
        }
    }

    /**
     * ログイン状態のセット
     *
     * @param loginState ログイン状態
     */
    private void setLoginState(final LoginState loginState) {
        // Changes only the field. It triggers nothing else.
        this.mLoginState = loginState;
    }

    /**
     * リソーブURLリクエスト処理
     */
    void requestResolveURL() {
        // The loading page is shown in the login WebView first, so the user sees it while the
        // token fetch runs.
        this.loadLoginPage(this.getFullPathUrl(this.mLoginType.getLoadingPage()));

        // The same two WebViews, login and core, are handed over as in doGetAuthToken.
        final WebView[] webViews = new WebView[] { this.mWebViewForLogin, this.mWebViewForASTCore};

        try {
            // A null or malformed mRequestResolveUrl makes the URL constructor throw
            // MalformedURLException, which ends the login with INVALID_VALUE below.
            final URL url = new URL(this.mRequestResolveUrl);
            LoginManager.getInstance().doSetWebViewForCPToken(this.getApplicationContext(), webViews, this.mCpId, url, this.mAuthTokenType, new LoginManager.AuthTokenCallback() {

                @Override
                public void onResult(final aSTCoreResult result, final String accessToken,
                                final String accessTokenSecret, final boolean useCacheData) {
                    LogUtil.e("#debug#", "LoginFragment.requestResolveURL() onResult()  @-- result = " + result);

                    // On success the tokens are returned in the result bundle, with
                    // needsGetAuthToken set to false.
                    if (0 == result.getCode()) {
                        // GET_AUTH_TOKEN is set before finishLogin, which at once replaces it with
                        // FINISH_LOGIN.
                        LoginFragment.this.mLoginState = LoginState.GET_AUTH_TOKEN;
                        final Bundle additionalInfo = new Bundle();
                        additionalInfo.putString("astCoreResultAccessToken", accessToken);
                        additionalInfo.putString("astCoreResultAccessTokenSecret", accessTokenSecret);
                        additionalInfo.putBoolean("astCoreResultUseCacheData", useCacheData);
                        additionalInfo.putBoolean("needsGetAuthToken", false);
                        LoginFragment.this.finishLogin(LoginResult.SUCCESS, additionalInfo);
                    } else {
                        // A server error with detail 3006 is stored as the last core result in
                        // LoginManager and reported as USER_CANCEL_BY_AST_CORE. Other errors are
                        // converted through the aSTCoreResult overload.
                        if (LoginManager.isServerResponseError(result, 3006)) {
                            LoginManager.getInstance().setLastASTCoreResult(result);
                            LoginFragment.this.finishLogin(LoginResult.USER_CANCEL_BY_AST_CORE, LoginHelper.createResultInfo(result));
                        } else {
                            LoginFragment.this.finishLogin(result, LoginHelper.createResultInfo(result));
                        }
                    }
                }

                @Override
                public void onError(final LoginResult loginResult, final Bundle info) {
                    LogUtil.e("#debug#", "LoginFragment.requestResolveURL() onError()  @-- result = " + loginResult);
                    LogUtil.e("#debug#", "LoginFragment.requestResolveURL() onError()  @-- info   = " + info);
                    // The error result and its bundle are passed on to finishLogin as received.
                    LoginFragment.this.finishLogin(loginResult, info);
                }

                // Secondary actions are ignored for resolve-URL requests, unlike in
                // doGetAuthToken, which acts on them.
                @Override
                public void onNeedsSecondaryAction(final String secondaryAction, final Bundle info) {
                    // do nothing
                }
            });
        } catch (final MalformedURLException e) {
            LogUtil.printStackTrace(e);
            // Ends with INVALID_VALUE and no bundle for a null or malformed resolve URL.
            this.finishLogin(LoginResult.INVALID_VALUE, null);
        }
    }

    /**
     * トークン取得処理。処理終了後コールバックで受け取った情報を使用しトークンを取得する。
     */
    public void getAuthToken() {
        // The returned value is only the immediate status. A zero code means the real outcome
        // arrives later through the callback set up in doGetAuthToken.
        final aSTCoreResult result = this.doGetAuthToken();

        LogUtil.d("#debug#", "LoginFragment.getAuthToken()  doGetAuthToken() = " + result);

        if (0 != result.getCode()) {
            // Immediate code 5 shows the permission guide page when this app is the parent.
            // Otherwise the login ends with NEEDS_PERMISSION.
            if (5 == result.getCode()) {
                if (LoginHelper.isParent(this.getApplicationContext(), this.getPackageName())) {
                    this.showRuntimePermissions();
                } else {
                    this.finishLogin(LoginResult.NEEDS_PERMISSION, null);
                }
            } else {
                // Any other non-zero immediate code ends the login with the converted result.
                this.finishLogin(result, LoginHelper.createResultInfo(result));
            }
        }

    }

    /**
     * スキーマ「getAuthToken」の実処理メソッド
     *
     * @return aSTCoreResult
     */
    aSTCoreResult doGetAuthToken() {
        // Collects the context, tracker, refresh flag, token type, CPID, callback and WebViews
        // into one request object for LoginManager.getAuthToken.
        final LoginManager.AuthTokenRequestParam param = new LoginManager.AuthTokenRequestParam();
        param.context = this.getApplicationContext();
        param.gaTrackerID = this.mGaTrackerID;
        // mRefresh comes from "aSTCoreArgRefresh" in the arguments and defaults to false.
        param.refresh = this.mRefresh;
        param.authTokenType = this.mAuthTokenType;
        param.cpid = this.mCpId;
        param.callback = new LoginManager.AuthTokenCallback() {

            @Override
            public void onResult(final aSTCoreResult result, final String accessToken, final String accessTokenSecret, final boolean useCacheData) {
                LogUtil.d("#debug#", "LoginFragment.doGetAuthToken() onResult()  #-- result = " + result);

                // The views are switched before the result is looked at, so the login WebView is
                // shown and the core WebView blanked on success and on failure alike.
                LoginFragment.this.switchLoginView();

                if (0 == result.getCode()) {
                    // GET_AUTH_TOKEN is set before finishLogin, which at once replaces it with
                    // FINISH_LOGIN.
                    LoginFragment.this.mLoginState = LoginState.GET_AUTH_TOKEN;

                    final Bundle additionalInfo = new Bundle();
                    additionalInfo.putString("astCoreResultAccessToken", accessToken);
                    additionalInfo.putString("astCoreResultAccessTokenSecret", accessTokenSecret);
                    additionalInfo.putBoolean("astCoreResultUseCacheData", useCacheData);
                    additionalInfo.putBoolean("needsGetAuthToken", false);
                    // The result bundle also carries whether the user ID changed through the
                    // agreement flow, as set by setAuIdChangedViaAgreement.
                    additionalInfo.putBoolean("auIdChangedShowSettingMenuViaAgreement", LoginFragment.this.mIsAuIdChangedViaAgreement);

                    LoginFragment.this.finishLogin(LoginResult.SUCCESS, additionalInfo);
                } else {
                    // Same 3006 handling as in requestResolveURL: the result is stored in
                    // LoginManager and reported as USER_CANCEL_BY_AST_CORE.
                    if (LoginManager.isServerResponseError(result, 3006)) {
                        LoginManager.getInstance().setLastASTCoreResult(result);
                        LoginFragment.this.finishLogin(LoginResult.USER_CANCEL_BY_AST_CORE, LoginHelper.createResultInfo(result));
                    } else {
                        LoginFragment.this.finishLogin(result, LoginHelper.createResultInfo(result));
                    }
                }
            }

            @Override
            public void onError(final LoginResult loginResult, final Bundle info) {
                LogUtil.e("#debug#", "LoginFragment.doGetAuthToken() onError()  #-- result = " + loginResult);
                LogUtil.e("#debug#", "LoginFragment.doGetAuthToken() onError()  #-- info   = " + info);
                // Errors reported by LoginManager end the login with the given result and bundle.
                LoginFragment.this.finishLogin(loginResult, info);
            }

            @Override
            public void onNeedsSecondaryAction(final String secondaryAction, final Bundle info) {
                LogUtil.e("#debug#", "LoginFragment.doGetAuthToken() onNeedsSecondaryAction()  #-- action = " + secondaryAction);
                // Secondary actions go to a protected method, so subclasses can change how they
                // are handled.
                LoginFragment.this.doGetAuthTokenSecondaryAction(secondaryAction, info);
            }
        };
        // Both the login and the core WebView are passed, together with viaView set to true.
        param.webViews = new WebView[] {this.mWebViewForLogin, this.mWebViewForASTCore};
        param.viaView = true;

        // Runs the token request for the requesting package. The parent flag is passed along with
        // the request.
        return LoginManager.getInstance().getAuthToken(this.mClientPackageName, this.mSelfParent, param);
    }

    /**
     * SecondaryAction処理
     *
     * @param secondaryAction SecondaryAction種別
     * @param info            SecondaryAction種別毎の追加情報
     */
    protected void doGetAuthTokenSecondaryAction(final String secondaryAction, final Bundle info) {
        // A resolve-URL action, or any request from a child app, is handed back to the caller as
        // loginNextRequest with SUCCESS instead of being handled here.
        if (LoginHelper.isResolveUrlRequest(secondaryAction) || LoginHelper.isLoginRequestFromChild(this.getApplicationContext(), this.mClientPackageName)) {

            // A null info bundle is replaced with a new one. Otherwise the caller's bundle is
            // reused and changed in place.
            Bundle loginInfo = info;
            if (loginInfo == null) {
                loginInfo = new Bundle();
            }
            loginInfo.putString("loginNextRequest", secondaryAction);

            this.finishLogin(LoginResult.SUCCESS, loginInfo);
        } else {
            // Token-expired and password-check-error actions use the overload that reads the
            // contract type from the request manager.
            if (LoginHelper.isTokenExpiredRequest(secondaryAction) || LoginHelper.isPasswordCheckErrorRequest(secondaryAction)) {
                this.requestTokenExpired();
            } else {
                // Any other action loads the page the page set maps it to, while the fragment
                // stays in its current state.
                this.loadLoginPage(this.getFullPathUrl(this.mLoginType.getLoginPage(secondaryAction)));
            }
        }
    }

    /**
     * SecondaryAction処理（規約同意状態取得のコールバック用メソッド）
     *
     * @param secondaryAction SecondaryAction種別
     */
    protected void doGetRulesAcptStatSecondaryAction(final String secondaryAction) {
        // Settings-menu and registerId requests, and any scheme request, continue in this
        // fragment. All other requests return the action to the caller.
        if (this.mLoginRequest.equals("showSettingMenu")
                || this.mLoginRequest.equals("registerId")
                || this.mRequestFromScheme) {
            // The token-expired page load starts while mLoginRequest still holds the old request.
            this.requestTokenExpired();
            // The request name is replaced only after the page load has started, so a later
            // finishLogin reports the secondary action as the request.
            this.mLoginRequest = secondaryAction;
        } else {
            // Other callers receive the action as loginNextRequest in a SUCCESS result.
            final Bundle loginInfo = new Bundle();
            loginInfo.putString("loginNextRequest", secondaryAction);
            this.finishLogin(LoginResult.SUCCESS, loginInfo);
        }
    }

    /**
     * 引数で渡されたURLをWebViewに設定する処理
     *
     * @param url URL
     */
    void loadLoginPage(final String url) {
        LogUtil.d("#debug#", "LoginFragment.loadLoginPage()  @-- url = " + url);

        // A null URL ends the login with INVALID_VALUE.
        if (url == null) {
            this.finishLogin(LoginResult.INVALID_VALUE, null);
        } else if (this.mWebViewForLogin != null) {
            LogUtil.d("#debug#", "LoginFragment.loadLoginPage() " + "インジケータテスト：初回HTML遷移 URL : " + url);
            // The indicator timer starts before the load. onPageFinished and the error callbacks
            // stop it again.
            this.startLoadingDisplay();

            // The query string always begins with "?" when it is not empty, so the URL must not
            // already carry a query. For example ".../login.html" becomes
            // ".../login.html?action=x&pageID=y".
            this.mWebViewForLogin.loadUrl(url + this.getQueryString());
        }
    }

    /**
     * 設定メニューを起動するための起動画面のURLをWebViewに設定する
     */
    void loadTopPageForShowSetting() {
        // Only the one parent package from LoginManager is passed as a candidate, unlike
        // doShowAgreementScreen, which uses LoginHelper's candidate list.
        final List<String> parentCandidates = Collections.singletonList(LoginManager.getInstance().getParentPackageName(this.getApplicationContext()));
        final aSTLoginInfo loginInfo = new aSTLoginInfo();

        // The core fills loginInfo and returns a status code. Only code 0 continues to the page
        // load.
        final aSTCoreResult result = LoginManager.getInstance().getASTCore().getLoginState(parentCandidates, loginInfo);
        if (0 == result.getCode()) {
            final String url;
            try {
                // isAlreadyLogged may throw IllegalStateException, which is why this part is
                // wrapped in the try block.
                url = LoginPageManager.getLoginPageForShowSetting(LoginManager.getInstance().isAlreadyLogged(loginInfo));
                this.loadLoginPage(this.getFullPathUrl(url));
            } catch (final IllegalStateException e) {
                // isAlreadyLogged()で例外が発生した場合はUNKNOWN_ERRORとする
                this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
            }
        } else {
            // A failed login-state query ends the login with the converted result.
            this.finishLogin(result, LoginHelper.createResultInfo(result));
        }
    }

    /**
     * <pre>
     * QueryStringの取得を行う。
     *
     * ※配列型があった場合
     * - パラメータが1つ
     * key[]=a
     * - パラメータが2つ
     * key[]=a&amp;key[]=b
     *
     * エスケープ処理
     * ・captchaURLとappLabel、および配列型だけ
     * </pre>
     *
     * @return 取得したQueryString
     */
    private String getQueryString() {
        // The first pass collects single values. Null and empty values are dropped, so they never
        // appear in the URL.
        final Map<String, String> params = new HashMap<>();

        // Both passes walk all keys, so a key with both a single value and an array appears twice
        // in the query.
        for (final String key : this.mLoginRequestManager.getKeyAll()) {
            final String v = this.mLoginRequestManager.getNativeAPIRequestInfo(key);
            if (v != null && !v.equals("")) {
                params.put(key, v);
            }
        }

        // The second pass collects non-empty array values for each key.
        final Map<String, String[]> params2 = new HashMap<>();

        for (final String key : this.mLoginRequestManager.getKeyAll()) {
            final String[] vals = this.mLoginRequestManager.getNativeAPIRequestInfoArray(key);
            if (vals != null && vals.length > 0) {
                params2.put(key, vals);
            }
        }

        // The delimiter starts as "?" and becomes "&" after the first pair, so with no values at
        // all the result is the empty string.
        final StringBuilder query = new StringBuilder();
        String del = "?";

        // HashMap iteration order is not defined, so the order of the parameters in the URL is not
        // fixed.
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            // Only captchaURL and appLabel values are percent-encoded. All other single values are
            // appended raw, so they must already be URL-safe.
            if (entry.getKey().equals("captchaURL") || entry.getKey().equals("appLabel")) {
                final String val;
                try {
                    // URLEncoder uses form encoding, where a space becomes "+"; replacing "+" with
                    // "%20" yields path-style encoding. For example "My App" becomes "My%20App".
                    val = URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20");
                    query.append(del).append(entry.getKey()).append("=").append(val);
                } catch (final UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                    // UTF-8 support is required on every Java platform, so this branch is not
                    // reached in practice. If it were, the login would end while the query is
                    // still built.
                    this.finishLogin(LoginResult.INVALID_VALUE, null);
                }
            } else {
                // Plain values are added as key=value with no encoding.
                query.append(del).append(entry.getKey()).append("=").append(entry.getValue());
            }
            // After the first pair, every later pair, single or array, is joined with "&".
            del = "&";
        }

        for (final Map.Entry<String, String[]> entry : params2.entrySet()) {
            String arrayDel = "";
            StringBuilder query2 = new StringBuilder();

            // Array values are joined as key[]=a&amp;key[]=b and the whole string is then encoded.
            // For example, "k" with {"a","b"} gives k%5B%5D%3Da%26amp%3Bk%5B%5D%3Db.
            for (final String value : entry.getValue()) {
                query2.append(arrayDel);
                query2.append(entry.getKey()).append("[]=").append(value);
                arrayDel = "&amp;";
            }

            try {
                // The same "+" to "%20" replacement as for single values is applied to the whole
                // joined array string.
                query2 = new StringBuilder(URLEncoder.encode(query2.toString(), "UTF-8").replace("+", "%20"));
            } catch (final UnsupportedEncodingException e) {
                LogUtil.printStackTrace(e);
                this.finishLogin(LoginResult.INVALID_VALUE, null);
            }

            // The encoded array string is appended as a single query part with no "key=" prefix.
            query.append(del).append(query2);
            del = "&";
        }

        return query.toString();
    }

    /**
     * ログイン処理開始時に呼び出される処理
     */
    private void doStartLogin() {
        // The action parameter is set again to the current request before init, because permission
        // handling may have changed it to "runtimePermission".
        this.setNativeAPIRequestInfoParam("action", this.mLoginRequest);
        // initASTCore returns at once when initialisation is already running.
        this.initASTCore();
    }

    /**
     * ログイン処理開始時に呼び出される処理
     */
    protected void startLogin() {
        // The broadcast goes out before either branch, so the activity hears of every start,
        // including agreement requests.
        this.sendInterruptLoginBroadcast();

        // Agreement requests skip core initialisation and go straight to the agreement screen
        // logic.
        if (LoginHelper.isAgreementRequest(this.mLoginRequest)) {
            this.showAgreementScreen();
        } else {
            // All other requests go through initASTCore and its callback.
            this.doStartLogin();
        }
    }

    /**
     * Viewの切り替え処理
     */
    void switchLoginView() {
        // The login WebView is shown first, before the core WebView is hidden.
        if (this.mWebViewForLogin != null) {
            this.mWebViewForLogin.setVisibility(View.VISIBLE);
        }
        if (this.mWebViewForASTCore != null) {
            // The client is removed first, so the about:blank load below triggers no callbacks of
            // the client set before.
            this.mWebViewForASTCore.setWebViewClient(null);

            // Loading about:blank stops what the core WebView was showing without destroying it,
            // so it can be used again.
            this.mWebViewForASTCore.loadUrl("about:blank");

            this.mWebViewForASTCore.setVisibility(View.GONE);
        }
    }

    /**
     * Viewの切り替え処理
     *
     * @param loginWebView   表示するWebView
     * @param webView        非表示にするWebView
     * @param isDestoryedWeb 非表示WebViewの破棄有無
     */
    void switchLoginView(final WebView loginWebView, final WebView webView, final boolean isDestoryedWeb) {
        // Null views are skipped, so either WebView argument may be null.
        if (loginWebView != null) {
            loginWebView.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);

            // Here the blank page is loaded before the client is removed, so the old client still
            // sees that load, unlike in the overload without arguments.
            if (isDestoryedWeb) {
                webView.loadUrl("about:blank");
                webView.setWebViewClient(null);
            }
        }
    }

    /**
     * Runtime Permission要求終了処理。
     */
    private void finishRequestPermission() {
        // The flag is cleared before reporting, so it does not carry over to the next request.
        this.mOnlyRuntimePermission = false;

        final Bundle loginInfo = new Bundle();
        // The result bundle marks that only a permission was asked for.
        loginInfo.putBoolean("loginRequestOnlyPermission", true);

        // Reports GRANT_PERMISSION through the normal exit, which also cleans up.
        this.finishLogin(LoginResult.GRANT_PERMISSION, loginInfo);
    }

    /**
     * ログイン終了処理。
     *
     * @param result 処理結果
     * @param info   ログイン処理終了コールバック
     */
    void finishLogin(final aSTCoreResult result, final Bundle info) {
        // A null result is treated as aSTCoreResult.UNKNOWN_ERROR, and the numeric code is mapped
        // by LoginResult.toLoginResult.
        final LoginResult converted = LoginResult.toLoginResult(((result == null) ? aSTCoreResult.UNKNOWN_ERROR : result).getCode());

        this.finishLogin(converted, info);
    }

    /**
     * ログイン終了処理。
     * 終了済み、または無効なリクエストの場合は何もしない。
     *
     * @param result 処理結果
     * @param info   ログイン処理終了コールバック
     */
    void finishLogin(final LoginResult result, final Bundle info) {
        // A second call, or a call after cleanUp has reset the request ID, returns without doing
        // anything, so each request reports at most once.
        if (this.mLoginState.equals(LoginState.FINISH_LOGIN) || this.isInvalidRequest()) {
            return;
        }

        // The state is set before the listener runs, so a finishLogin reached from inside the
        // listener returns at the guard above.
        this.mLoginState = LoginState.FINISH_LOGIN;

        // With no listener attached, the result is lost, but cleanup below still runs.
        if (this.mListener != null) {
            final LoginRequestResult loginRequestResult
                            = new LoginRequestResult(this.mClientPackageName, this.mRequestID, this.mLoginRequest, result, true, info);
            this.mListener.onFinishLogin(loginRequestResult);
        }

        // The WebViews are destroyed and nulled afterwards. Later loadLoginPage calls then do
        // nothing, because they check for null.
        this.cleanUp();
    }

    /**
     * Runtime Permissionの要求を表示する
     */
    private void showRuntimePermissions() {
        // PERMISSION_OPERATION_IN_PROGRESS is what onInterruptLogin checks to decide whether a
        // later grant only finishes the permission request.
        this.mLoginState = LoginState.PERMISSION_OPERATION_IN_PROGRESS;
        // The guide page comes from the page set, loaded like any other login page.
        this.loadRuntimePermissionForGuidePage();
    }

    private void loadRuntimePermissionForGuidePage() {
        // Builds the URL from the page set's permission-request page and loads it with the usual
        // query string.
        final String url = this.mLoginType.getLoginPageForRuntimePermissionRequest();
        this.loadLoginPage(this.getFullPathUrl(url));
    }

    /**
     * アプリ詳細設定画面を起動する
     */
    void launchApplicationDetailsSettings() {
        // Opens the platform's details screen for this app's package, where the user can change
        // permissions.
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // Activity の外側からActivityを起動させるので、フラグを設定
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // packageNameを設定
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        // 起動できない場合はAPPLICATION_NOT_FOUNDで終了する
        try {
            // startActivity throws ActivityNotFoundException, a RuntimeException, when no activity
            // handles the intent. Any RuntimeException ends the login with APPLICATION_NOT_FOUND.
            this.startActivity(intent);
        } catch (final RuntimeException ignored) {
            this.finishLogin(LoginResult.APPLICATION_NOT_FOUND, null);
        }
    }

    /**
     * 同意画面の表示処理。
     * 親アプリがPPM対応の場合は、未同意サービスの有無を確認してから表示する。
     */
    protected void showAgreementScreen() {
        // The pending-agreement check runs only when the parent supports PPM and this request did
        // not itself come through the PPM agreement route.
        if (LoginHelper.isParentPpmSupport(this.getApplicationContext()) && !this.mPpmViaAgreementRequest) {
            final aSTCore.auIDAttributeInfo attribute = new aSTCore.auIDAttributeInfo();
            // The call reports an immediate status and then one of the three callbacks below.
            final aSTCoreResult result = LoginManager.getInstance().getIDAttribute(this.getApplicationContext(), this.mClientPackageName, this.mSelfParent, attribute,
                                                                false, new IDAttributeCallback() {

                        @Override
                        public void onSuccess(final String idAttribute) {
                                // 未同意サービス
                                if (attribute.allDisagreeInfolist != null && attribute.allDisagreeInfolist.length > 0) {
                                    LogUtil.d("#debug#", "auIDAttributeInfo onSuccess allDisagreeInfolist Exist");
                                    final Bundle loginInfo = new Bundle();
                                    loginInfo.putString("loginNextRequest",
                                            "loginPpmViaAgreement");
                                    LoginFragment.this.finishLogin(LoginResult.SUCCESS, loginInfo);
                                    // mLoginRequest is changed after finishLogin, so the reported
                                    // result still names the original request.
                                    LoginFragment.this.mLoginRequest = "loginPpmViaAgreement";
                                } else {
                                    // An empty or null list falls through to the normal agreement
                                    // screen.
                                    LogUtil.d("#debug#", "auIDAttributeInfo onSuccess allDisagreeInfolist not Exist");
                                    // 未同意サービス無し
                                    LoginFragment.this.doShowAgreementScreen();
                                }
                        }

                        @Override
                        public void onEmailList(final String[] email) {
                                // An email list and a failure both lead to the normal agreement
                                // screen as well, so the screen is still shown when the check
                                // cannot be done.
                                LoginFragment.this.doShowAgreementScreen();
                        }

                        @Override
                        public void onFailure(final aSTCoreResult result) {
                                LoginFragment.this.doShowAgreementScreen();
                        }
                    });
            // A non-zero immediate status ends the login, but a callback that still arrives later
            // may call doShowAgreementScreen.
            if (result.getCode() != 0) {
                this.finishLogin(result, LoginHelper.createResultInfo(result));
            }
        } else {
            // The PPM-via-agreement flag applies only once. It is cleared before the screen is
            // shown.
            this.mPpmViaAgreementRequest = false;
            this.doShowAgreementScreen();
        }
    }

    /**
     * showAgreementScreen処理
     */
    private void doShowAgreementScreen() {
        // Fills login info for all parent candidates that LoginHelper lists.
        final List<String> parentCandidates = LoginHelper.getParentCandidates(this.getApplicationContext());
        final aSTLoginInfo loginInfo = new aSTLoginInfo();

        // Any non-zero status ends the login before the subclass mapping runs.
        final aSTCoreResult result = LoginManager.getInstance().getASTCore().getLoginState(parentCandidates, loginInfo);
        if (0 != result.getCode()) {
            this.finishLogin(result, LoginHelper.createResultInfo(result));
            return;
        }

        // The subclass copies the login info into request parameters, and any result other than
        // SUCCESS ends the login with that result.
        final LoginResult loginResult = this.setNativeAPIRequestParamsForLoginInfo(loginInfo);
        if (!loginResult.equals(LoginResult.SUCCESS)) {
            this.finishLogin(loginResult, null);
            return;
        }

        // The load is posted to the main looper because WebView calls must run on the UI thread,
        // and this method may be reached from a library callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // The page is chosen when the posted task runs, so it follows mLoginRequest as it
                // is at that moment.
                LoginFragment.this.loadLoginPage(LoginFragment.this.getFullPathUrl(LoginFragment.this.mLoginType.getLoginPage(LoginFragment.this.mLoginRequest)));
            }
        });
    }

    /**
     * showAgreementScreenForScheme処理
     */
    protected void doShowAgreementScreenForScheme() {
        // Same steps as doShowAgreementScreen, but it always loads the page mapped to "agreement"
        // whatever the current request is.
        final List<String> parentCandidates = LoginHelper.getParentCandidates(this.getApplicationContext());
        final aSTLoginInfo loginInfo = new aSTLoginInfo();

        final aSTCoreResult result = LoginManager.getInstance().getASTCore().getLoginState(parentCandidates, loginInfo);
        if (0 != result.getCode()) {
            this.finishLogin(result, LoginHelper.createResultInfo(result));
            return;
        }

        final LoginResult loginResult = this.setNativeAPIRequestParamsForLoginInfo(loginInfo);
        if (!loginResult.equals(LoginResult.SUCCESS)) {
            this.finishLogin(loginResult, null);
            return;
        }

        // Posted to the main looper for the same UI-thread reason.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                LoginFragment.this.loadLoginPage(LoginFragment.this.getFullPathUrl(LoginFragment.this.mLoginType.getLoginPage("agreement")));
            }
        });
    }

    /**
     * 別のIDでのログイン画面を読み込む。
     * 子アプリからのリクエストの場合は次のリクエストとして返す。
     *
     * @param requestForLoading ログインリクエスト
     */
    public void loadLoginWithAnotherId(final String requestForLoading) {
        // Child-app requests are handed back as loginNextRequest with SUCCESS, so the caller
        // restarts the login itself.
        if (LoginHelper.isLoginRequestFromChild(this.getApplicationContext(), this.mClientPackageName)) {
            final Bundle loginInfo = new Bundle();
            loginInfo.putString("loginNextRequest", requestForLoading);

            this.finishLogin(LoginResult.SUCCESS, loginInfo);
        } else {
            // The request name is replaced before either branch, so both the page choice and the
            // action parameter use the new request.
            this.mLoginRequest = requestForLoading;
            if (this.mIsInitialized) {
                // The action and related parameters are rebuilt before loading, so the new page
                // gets the new request's query string.
                this.setNativeAPIRequestParams();
                this.loadLoginPage(this.getFullPathUrl(this.mLoginType.getLoginPage(this.mLoginRequest)));
            } else {
                // Before initialisation has finished, the whole login starts again, including the
                // broadcast and core init.
                this.startLogin();
            }
        }
    }

    /**
     * Runtime Permissionを要求し、結果をコールバックで受け取る。
     *
     * @param permissions 設定するパーミッション
     * @param requestCode リクエストコード
     * @param callback    コールバック
     */
    private void requestPermissions(final String [] permissions, final int requestCode, final RuntimePermissionResult callback) {
        // Only one callback is held. A new request replaces any earlier one, and
        // onGrantRuntimePermission or onDenyRuntimePermissions consumes and clears it.
        this.mRuntimePermissionResult = callback;

        // すでに権限が許可されている場合、コールバックを返す
        if (!LoginHelper.needsRequestRuntimePermission(this.getApplicationContext(), permissions, this.getPackageName())) {
            // When nothing needs asking, the grant is still delivered through a posted task, so
            // the caller sees the callback after this method returns, as in the dialog case.
            new Handler(Looper.myLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // This shortcut calls the callback directly and leaves
                    // mRuntimePermissionResult set.
                    callback.onGrantPermission();
                }
            });
        } else {
            // Runtime Permissionの要求
            this.doRequestPermissions(permissions, requestCode);
        }
    }

    /**
     * Runtime Permissionの要求処理
     *
     * @param permissions 要求するパーミッション
     * @param requestCode リクエストコード
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void doRequestPermissions(final String [] permissions, final int requestCode) {
        // Only the permissions that are not yet granted are asked for.
        final String[] deniedPermissions = PermissionUtil.getDeniedPermissions(this.getApplicationContext(), permissions);
        // The dialog is requested only on API 23 or later and only when something is still denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedPermissions.length > 0) {

            // "runtimePermission" is written as the action parameter while the dialog is open.
            // finishPermissionRequest and doStartLogin put the request name back.
            this.setNativeAPIRequestInfoParam("action", "runtimePermission");
            // 結果はonRequestPermissionsResult()で受け取る
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runtime Permissionを要求
                    if (LoginFragment.this.isAdded()) {
                        // isAdded is checked first, because Fragment.requestPermissions fails on a
                        // fragment that is no longer attached.
                        LoginFragment.this.requestPermissions(deniedPermissions, requestCode);
                        // A null scope sends the "start" analytics event. The matching "end" event
                        // is sent from the result handlers.
                        LoginFragment.this.requestGoogleAnalyticsForPermission(requestCode, null);
                    }
                }
            }, 250L);
        }
    }

    /**
     * scopeの開始、終了のペアでGoogle Analytics送信を送るためのヘルパーメソッド
     *
     * @param scope parameter to send GA, may be start or end.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestGoogleAnalyticsForPermission(final int requestCode, final String scope) {
        // The request code picks the permission name reported to analytics: code 1 is reported as
        // READ_PHONE_STATE and code 2 as SEND_SMS.
        final String permission;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ALL_PERMISSIONS:
                permission = "READ_PHONE_STATE";
                break;
            case PERMISSIONS_REQUEST_SMS_PERMISSIONS:
                permission = "SEND_SMS";
                break;
            default:
                // Request code 3, and any other code, sends no event.
                return;
        }

        // A null scope sends the start event, and any other scope text is sent as the end result.
        // Examples used here are "Allow", "Deny" and "Cancel".
        if (null == scope) {
            this.startGoogleAnalyticsForPermission(permission);
        } else {
            this.endGoogleAnalyticsForPermission(permission, scope);
        }
    }

    /**
     * 各種Runtimeパーミッション許可ダイアログの開始に伴うGA送信
     */
    private void startGoogleAnalyticsForPermission(final String permissionName) {
        // Sends the start event with the tracker from the arguments.
        GAManager.getInstance().sendPermissionRequestStart(this.mGaTrackerID, permissionName);
    }

    /**
     * 各種Runtimeパーミッション許可ダイアログの終了に伴うGA送信処理
     */
    private void endGoogleAnalyticsForPermission(final String permissionName, final String result) {
        // Sends the end event with the outcome label as the result.
        GAManager.getInstance().sendPermissionRequestEnd(this.mGaTrackerID, permissionName, result);
    }

    /**
     * パッケージ名を取得する
     *
     * @return パッケージ名
     */
    public String getPackageName() {
        // Returns the host activity's package, or "" when detached. An empty name then flows into
        // the request parameters and permission checks.
        return this.getActivity() != null ? this.getActivity().getPackageName() : "";
    }

    boolean isPermissionOperationInProgress() {
        // True only between showRuntimePermissions and the next state change.
        return this.mLoginState.equals(LoginState.PERMISSION_OPERATION_IN_PROGRESS);
    }

    /**
     * NativeAPIのパラメータを初期化する
     */
    private void setNativeAPIRequestParams() {
        // A login-with-another-ID request is sent to pages as the action "showSettingMenu". Every
        // other request is sent under its own name.
        if (LoginHelper.isLoginWithAnotherIdRequest(this.mLoginRequest)) {  // 別のIDでログイン処理
            this.setNativeAPIRequestInfoParam("action", "showSettingMenu");
        } else {                                          // それ以外のリクエスト
            this.setNativeAPIRequestInfoParam("action", this.mLoginRequest);
        }

        // 子アプリから呼ばれているかをセット
        this.setNativeAPIRequestInfoParam("isFromChild", LoginHelper.isLoginRequestFromChild(this.getContext(), this.mClientPackageName));

        // 呼び出し元アプリケーションの情報をもたせておく
        this.setNativeAPIRequestInfoParam("packageName", this.getPackageName());

        // The page ID is passed on as given. getQueryString drops it when null or empty.
        this.setNativeAPIRequestInfoParam("pageID", this.mPageID);

        // SMS送信権限の有無
        this.setNativeAPIRequestInfoParam("hasSMSPermission", LoginManager.getRequestFromApplication(this.getContext(), "android.permission.SEND_SMS"));

        // SMS送信種別
        this.setNativeAPIRequestInfoParam("sendSmsType", LoginManager.getSendSMSTypeInSendSMSAuth(this.getContext()));

        // The registration flag is sent only when an optional-feature bundle is present and
        // accepted.
        if (LoginHelper.hasLoginOptionalFeature(this.mLoginFeature)) {
            // When the feature bundle lacks the key, the registration flag defaults to true.
            this.setNativeAPIRequestInfoParam("isRegistrationID", this.mLoginFeature.getBoolean("loginFeatureRegistrationID", true));
        }
    }

    /**
     * リクエストパラメータを設定する。
     *
     * @param savedInstanceState {@link Bundle}
     */
    private void setRequestParams(final Bundle savedInstanceState) {
        // A null bundle leaves every field as it was.
        if (savedInstanceState == null) {
            return;
        }
        // LoginHelper.getParam reads the string parameters; plain Bundle getters read the others,
        // with false or null as defaults.
        this.mLoginRequest = LoginHelper.getParam(savedInstanceState, "loginRequest");
        this.mGaTrackerID = LoginHelper.getParam(savedInstanceState, "loginGaTrackerID");
        this.mParentPackageName = LoginHelper.getParam(savedInstanceState, "loginParentPackageName");
        this.mClientPackageName = LoginHelper.getParam(savedInstanceState, "loginClientPackageName");
        this.mRequestResolveUrl = LoginHelper.getParam(savedInstanceState, "requestResolveURL");
        // The permission-only flag survives recreation, so a grant after a configuration change
        // still ends with GRANT_PERMISSION.
        this.mOnlyRuntimePermission = savedInstanceState.getBoolean("loginRequestOnlyPermission", false);
        this.mSelfParent = savedInstanceState.getBoolean("loginParentSelf", false);
        this.mSchemeCallingFromSelf = savedInstanceState.getBoolean("schemeCallingFromSelf", false);
        this.mEnforceManualLogin = savedInstanceState.getBoolean("enforceManualLogin", false);

        this.mLoginRequestUrl = LoginHelper.getParam(savedInstanceState, "loginRequestUrl");
        // getInt returns 0 when "loginRequestID" is absent, which is not UNKNOWN_REQUEST, so
        // finishLogin still reports for such a bundle.
        this.mRequestID = savedInstanceState.getInt("loginRequestID");
        this.mAlias = LoginHelper.getParam(savedInstanceState, "loginAlias");
        this.mPageID = LoginHelper.getParam(savedInstanceState, "loginPageID");
        this.mCpId = LoginHelper.getParam(savedInstanceState, "aSTCoreArgCpId");

        this.mAuthTokenType = LoginHelper.getParam(savedInstanceState, "aSTCoreArgAuthTokenType");
        this.mRefresh = savedInstanceState.getBoolean("aSTCoreArgRefresh", false);

        this.mClientAstCoreClientVersion = LoginHelper.getParam(savedInstanceState, "astCoreClientVersion");
        // スキーマから呼ばれているかどうかを保存するフラグ
        this.mRequestFromScheme = savedInstanceState.getBoolean("loginRequestFromScheme", false);
        this.mVerifyCustomerIDRequestParam = savedInstanceState.getBundle("loginRequestVerifyCustomerIdParam");

        this.mLoginAuthType = savedInstanceState.getString("loginAuthType");
        this.mLoginFeature = savedInstanceState.getBundle("loginFeature");
        // Defaults to "" when absent, which preNativeAPIRequest treats as "lookup not yet run".
        this.mUseCachedMdn = savedInstanceState.getString("useCachedMDN", "");
        // Restored so the one-time PPM-via-agreement check in showAgreementScreen keeps its state
        // across recreation.
        this.mPpmViaAgreementRequest = savedInstanceState.getBoolean("ppmViaAgreementRequest", false);
    }

    /**
     * このFragmentのメンバ変数を保存
     *
     * @param outState {@link Bundle}
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // The keys written here are the ones setRequestParams reads. The request ID and
        // mLoginState are not written.
        super.onSaveInstanceState(outState);

        // The request name is saved as it is now, including changes made by secondary actions.
        outState.putString("loginRequest", this.mLoginRequest);
        outState.putString("loginGaTrackerID", this.mGaTrackerID);
        outState.putString("loginParentPackageName", this.mParentPackageName);
        outState.putString("loginClientPackageName", this.mClientPackageName);

        outState.putString("aSTCoreArgCpId", this.mCpId);
        outState.putString("aSTCoreArgAuthTokenType", this.mAuthTokenType);
        outState.putString("requestResolveURL", this.mRequestResolveUrl);
        outState.putBoolean("aSTCoreArgRefresh", this.mRefresh);

        outState.putBoolean("loginRequestOnlyPermission", this.mOnlyRuntimePermission);
        outState.putBoolean("loginParentSelf", this.mSelfParent);
        outState.putBoolean("schemeCallingFromSelf", this.mSchemeCallingFromSelf);

        outState.putString("loginRequestUrl", this.mLoginRequestUrl);
        outState.putBoolean("enforceManualLogin", this.mEnforceManualLogin);

        outState.putString("loginAlias", this.mAlias);
        outState.putString("loginPageID", this.mPageID);

        outState.putString("astCoreClientVersion", this.mClientAstCoreClientVersion);
        outState.putBoolean("loginRequestFromScheme", this.mRequestFromScheme);

        // Bundles are stored by reference, so later changes to these objects before the state is
        // written are saved too.
        outState.putBundle("loginRequestVerifyCustomerIdParam", this.mVerifyCustomerIDRequestParam);
        outState.putString("loginAuthType", this.mLoginAuthType);
        outState.putBundle("loginFeature", this.mLoginFeature);

        // Saving the MDN flag keeps a completed IP lookup from running again after recreation.
        outState.putString("useCachedMDN", this.mUseCachedMdn);
        outState.putBoolean("ppmViaAgreementRequest", this.mPpmViaAgreementRequest);
    }

    /**
     * ベースURLと電話種別を含めたフルパスのURLを作成する。{@link LoginHelper#getFullPathUrl(String, String, String)}
     *
     * @param pageUrl ページの相対パス
     *
     * @return パスを含めたフルパス
     */
    String getFullPathUrl(final String pageUrl) {
        // Joins the base URL, phone type and page path through LoginHelper. Both inputs come from
        // init, so calling this before init passes nulls.
        return LoginHelper.getFullPathUrl(pageUrl, this.mBaseUrl, this.mPhoneType);
    }

    /**
     * Runtime Permission要求の結果を受け取り、許可・拒否・キャンセルに振り分ける。
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // The platform delivers empty arrays when the permission dialog is interrupted, which is
        // handled as a cancel and asked again.
        if(permissions.length == 0) { // 権限付与ダイアログのキャンセルを区別する
            this.onCancelRuntimePermission(requestCode);
        }
        else {
            NativeAPIRequestJsResultCode resultCode = NativeAPIRequestJsResultCode.SUCCESS;

            switch (requestCode) {
                // The first denied permission decides the result and ends the loop. For
                // permissions [A, B] with results [GRANTED, DENIED], where no rationale is shown
                // for B, the result is RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN.
                case LoginFragment.PERMISSIONS_REQUEST_ALL_PERMISSIONS:
                    resultCode = NativeAPIRequestJsResultCode.SUCCESS;
                    for (int i = 0; i < permissions.length; i++) {
                        final int result = grantResults[i];

                        // 拒否が出たらループ終わり
                        if (result == PackageManager.PERMISSION_DENIED) {
                            // 今後確認しないが出た場合
                            if (!this.shouldShowRequestPermissionRationale(permissions[i])) {
                                resultCode = NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN;
                            } else {
                                resultCode = NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY;
                            }
                            break;
                        }
                    }
                    break;
                // Both single-permission codes read only the first entry. SUCCESS stays when it is
                // granted.
                case LoginFragment.PERMISSIONS_REQUEST_SMS_PERMISSIONS:
                case LoginFragment.PERMISSIONS_REQUEST_PHONE_PERMISSIONS:
                    // 単一パーミッションのリクエスト
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (this.shouldShowRequestPermissionRationale(permissions[0])) {
                            resultCode = NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY;
                        } else {
                            resultCode = NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN;
                        }
                    }
                    break;
                default:
                    // An unknown request code yields UNKNOWN and goes to the deny path.
                    resultCode = NativeAPIRequestJsResultCode.UNKNOWN;
                    break;
            }

            // Only SUCCESS counts as a grant, so UNKNOWN and both deny codes go to
            // onDenyRuntimePermissions.
            if (resultCode == NativeAPIRequestJsResultCode.SUCCESS) {
                this.onGrantRuntimePermission(requestCode);
            } else {
                this.onDenyRuntimePermissions(requestCode, resultCode);
            }
        }
    }

    /**
     * Permission要求がキャンセルされた場合、再度要求する
     *
     * @param requestCode リクエストコード
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void onCancelRuntimePermission(final int requestCode) {
        // The cancel is recorded as an end event before asking again.
        this.requestGoogleAnalyticsForPermission(requestCode, "Cancel");

        switch (requestCode) {
            case PERMISSIONS_REQUEST_ALL_PERMISSIONS:
                // After a cancel, the all-permissions request asks for the phone permission again,
                // and the SMS request asks for SEND_SMS again.
                this.doRequestPermissions(new String[] {PermissionUtil.getPhonePermissionName()}, requestCode);
                break;
            case PERMISSIONS_REQUEST_SMS_PERMISSIONS:
                this.doRequestPermissions(new String[] {"android.permission.SEND_SMS"}, requestCode);
                break;
            default:
                // Phone requests with code 3 are not asked again, and their callback stays
                // pending.
                break;
        }
    }

    /**
     * コールバックとして保持していたPermission許可成功時のコールバックメソッドを呼び出す
     *
     * @param requestCode リクエストコード
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void onGrantRuntimePermission(final int requestCode) {
        // An end event with scope "Allow" is sent for codes 1 and 2.
        this.requestGoogleAnalyticsForPermission(requestCode, "Allow");

        if (this.mRuntimePermissionResult != null) {
            // The stored callback runs once and is cleared afterwards.
            this.mRuntimePermissionResult.onGrantPermission();
        } else {
            // With no stored callback there is no one to resume, so the login ends with
            // UNKNOWN_ERROR.
            this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
        }

        // Clearing the callback makes a repeated result for the same request end the login through
        // the null branch instead.
        this.mRuntimePermissionResult = null;
    }

    /**
     * コールバックとして保持していたPermission許可失敗時のコールバックメソッドを呼び出す
     *
     * @param requestCode リクエストコード
     * @param resultCode  結果コード
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void onDenyRuntimePermissions(final int requestCode, final NativeAPIRequestJsResultCode resultCode) {
        // Without a stored callback, the denial cannot be passed on, so the login ends with
        // UNKNOWN_ERROR.
        if (this.mRuntimePermissionResult == null) {
            this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
            return;
        }

        // Only the two deny codes send an analytics label. UNKNOWN sends none.
        switch (resultCode) {
            case RUNTIME_PERMISSION_DENY:
                this.requestGoogleAnalyticsForPermission(requestCode, "Deny");
                break;
            case RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN:
                this.requestGoogleAnalyticsForPermission(requestCode, "Deny(Don't ask again)");
                break;
            default:
                break;
        }

        // The callback receives the exact deny code, so pages can tell a plain denial from "don't
        // ask again".
        this.mRuntimePermissionResult.onDenyPermissions(resultCode);

        // The callback is single-use, as in the grant path.
        this.mRuntimePermissionResult = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // finishLogin already ran cleanUp, so it runs here only for a login that never finished.
        final boolean finished = this.mLoginState.equals(LoginState.FINISH_LOGIN);
        if (!finished) {
            // This path cleans up without reporting a result to the listener.
            this.cleanUp();
        }

        // The layout reference is dropped so the destroyed view tree is not kept.
        this.mWebViewLayout = null;
    }

    /**
     * 後始末
     */
    private void cleanUp() {
        // The ID is reset first, so any finishLogin triggered during the teardown below returns at
        // its guard.
        this.mRequestID = UNKNOWN_REQUEST;

        // Stops whatever the core library is doing in its WebViews.
        LoginManager.getInstance().getASTCore().cancelWebView();
        // The request manager clears its stored request data.
        this.mLoginRequestManager.cleanUp();

        // Destroys all four WebViews last.
        this.clearWebView();
    }

    /**
     * WebViewの後始末
     */
    void clearWebView() {
        // The WebViews are removed from the layout before they are destroyed.
        if (this.mWebViewLayout != null) {
            this.mWebViewLayout.removeAllViews();
        }
        // Cancels the client's pending timeout tasks before the WebViews go.
        if (null != this.mLoginWebViewClient) {
            this.mLoginWebViewClient.cleanup();
        }
        if (this.mWebViewForASTCore != null) {
            // Each WebView is stopped, loses its client, is destroyed and nulled, so later code
            // that checks for null skips it.
            this.mWebViewForASTCore.stopLoading();
            this.mWebViewForASTCore.setWebViewClient(null);
            this.mWebViewForASTCore.destroy();
            this.mWebViewForASTCore = null;
        }
        if (this.mWebViewForLogin != null) {
            this.mWebViewForLogin.stopLoading();
            this.mWebViewForLogin.setWebViewClient(null);
            this.mWebViewForLogin.destroy();
            this.mWebViewForLogin = null;
        }
        if (this.mWebViewForLoadURLForExternal != null) {
            this.mWebViewForLoadURLForExternal.stopLoading();
            this.mWebViewForLoadURLForExternal.setWebViewClient(null);
            this.mWebViewForLoadURLForExternal.destroy();
            this.mWebViewForLoadURLForExternal = null;
        }
        if (this.mWebViewForLoading != null) {
            // The indicator timer and posted tasks are cancelled before the overlay is destroyed,
            // so a late task cannot touch it.
            this.stopLoadingDisplay();

            this.mWebViewForLoading.stopLoading();
            this.mWebViewForLoading.setWebViewClient(null);
            this.mWebViewForLoading.destroy();
            this.mWebViewForLoading = null;
            LogUtil.d("#debug#", "LoginFragment.clearWebView() mWebViewForLoading clear.");
        }
    }

    /**
     * Returns false on API 19 and 20. Every indicator method returns early there, so no timer is
     * created.
     */
    private boolean canUseEmbeddedLoadingIndicator() {
        // Android 4.4 (API 19, 20) では使用しない
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT &&
                       Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * 表示タイマーに応じてインジケータ表示を行う。
     */
    private void startLoadingDisplay() {
        // On API 19 and 20 the overlay is never shown.
        if (!this.canUseEmbeddedLoadingIndicator()) {
            return;
        }

        // A new daemon timer fires once after SHOW_LOADING_WAIT_TIME. The daemon flag keeps the
        // timer thread from holding the process open.
        if (this.mTimerLoading == null) {
            LogUtil.d("#debug#", "LoginFragment.startLoadingDisplay() " + "インジケータテスト：Timer Schedule SET.");
            this.mTimerLoading = new Timer(true);
            this.mTimerLoading.schedule(new LoginFragment.TimerTaskLoading(), SHOW_LOADING_WAIT_TIME);
        } else {
            LogUtil.d("#debug#", "LoginFragment.startLoadingDisplay() " + "インジケータテスト：【Timer NOT NULL】Timer Schedule SET.");
            // A running timer is cancelled and the overlay hidden first. With rapid navigations
            // the overlay therefore appears only after one of them has lasted 300 ms.
            this.stopLoadingDisplay();
            this.mTimerLoading = new Timer(true);
            this.mTimerLoading.schedule(new LoginFragment.TimerTaskLoading(), SHOW_LOADING_WAIT_TIME);
        }
    }

    /**
     * HTML遷移完了に応じてインジケータ非表示を行う。
     */
    private void stopLoadingDisplay() {
        // Does nothing on API 19 and 20, matching startLoadingDisplay.
        if (!this.canUseEmbeddedLoadingIndicator()) {
            return;
        }

        LogUtil.d("#debug#", "LoginFragment.stopLoadingDisplay() " + "インジケータテスト：非表示");

        if (this.mTimerLoading != null) {
            // A cancelled Timer cannot be reused, so it is nulled for startLoadingDisplay to
            // create a new one.
            this.mTimerLoading.cancel();
            this.mTimerLoading = null;
            LogUtil.d("#debug#", "LoginFragment.stopLoadingDisplay() mTimerLoading stop.");
        }
        if (this.mHandlerLoading != null) {
            // Drops a show that the timer task already posted but that has not yet run.
            this.mHandlerLoading.removeCallbacksAndMessages(null);
            LogUtil.d("#debug#", "LoginFragment.stopLoadingDisplay() mHandlerLoading stop.");
        }
        if (this.mWebViewForLoading != null) {
            // Hides the overlay even if the timer had already fired.
            this.mWebViewForLoading.setVisibility(View.GONE);
            LogUtil.d("#debug#", "LoginFragment.stopLoadingDisplay() mWebViewForLoading hidden.");
        }
    }

    /**
     * アプリケーションコンテキストを取得する。
     *
     * @return アプリケーションコンテキスト {@link Context}。Activityが無い場合はnull
     */
    public Context getApplicationContext() {
        // Returns null when detached. Most callers pass the result straight on, so they need an
        // attached fragment.
        if (this.getActivity() != null) {
            return this.getActivity().getApplicationContext();
        } else {
            return null;
        }
    }

    /**
     * 処理の途中で別のログインリクエストが割り込んだ場合の処理
     *
     * @param loginRequest ログインリクエスト
     */
    void onInterruptLogin(final String loginRequest) {
        // Records whether a permission flow was running, so its later grant finishes with
        // GRANT_PERMISSION instead of starting the login again.
        this.mOnlyRuntimePermission = this.isPermissionOperationInProgress();
        // Only the request name changes here. The new request starts when the grant or deny
        // callback calls doStartLogin.
        this.mLoginRequest = loginRequest;
    }

    /**
     * ユーザーのキャンセル処理。
     * 認証トークン取得中、及びログイン終了後はキャンセルを受け付けない。
     *
     * @return キャンセルを受け付けた場合true
     */
    boolean onUserCancel() {
        // Cancel is refused while a token is being fetched or after the login has finished.
        final boolean onGettingAuthToken = this.mLoginState.equals(LoginState.GET_AUTH_TOKEN);
        final boolean finished = this.mLoginState.equals(LoginState.FINISH_LOGIN);
        if (!onGettingAuthToken && !finished) {
            // finishLogin may still ignore the cancel when the request ID is already invalid, yet
            // true is returned.
            this.finishLogin(LoginResult.USER_CANCEL, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 同意経由でauIDが変更されたかを設定する
     *
     * @param isIdChanged 同意経由でauIDが変更された場合true
     */
    void setAuIdChangedViaAgreement(final boolean isIdChanged) {
        // Sends the flag to pages as "isAgreement", and doGetAuthToken puts it in its result
        // bundle.
        this.setNativeAPIRequestInfoParam("isAgreement", isIdChanged);
        this.mIsAuIdChangedViaAgreement = isIdChanged;
    }

    /**
     * リクエストIDが無効かどうかを判定する。
     *
     * @return 無効であれば<code>true</code>
     */
    private boolean isInvalidRequest() {
        // True once cleanUp has run or while no ID has been set.
        return this.mRequestID == UNKNOWN_REQUEST;
    }

    /**
     * 同じリクエストかどうかを判定する
     *
     * @param loginRequest ログインリクエスト
     * @param clientId     CPID
     * @param authType     認証情報の種別。
     * @param refresh      リフレッシュ有無
     *
     * @return 同リクエストであればtrue
     */
    boolean isSameRequest(final String loginRequest, final String clientId, final String authType, final boolean refresh) {
        // Settings-menu and scheme-based requests count as the same only when the request name
        // matches exactly.
        switch (loginRequest) {
        case "showSettingMenu":
        case "loginWithAnotherIdViaAgreement":
        case "showSettingMenuFromScheme":
        case "passwordRecoveryFromScheme":
        case "registerIdFromScheme":
        case "getAuthTokenFromScheme":
        case "agreementFromScheme":
            return loginRequest.equals(this.mLoginRequest);
        default:
            // Any other request counts as the same when the CP ID, token type and refresh flag all
            // match the current ones, whatever its name. The CP ID and token type must not be
            // null.
            return clientId.equals(this.mCpId) && authType.equals(this.mAuthTokenType) && refresh == this.mRefresh;
        }
    }

    /**
     * ログイン開始をActivityに知らせるためのBroadCast処理。
     */
    private void sendInterruptLoginBroadcast() {
        // Explicit intent aimed at LoginActivity, sent through LocalBroadcastManager so it stays
        // inside this app.
        final Intent intent = new Intent("intent.action.LOGIN_START");
        intent.setClass(this.getApplicationContext(), LoginActivity.class);
        // Sent to receivers in this process only.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * LoginRequestManagerに対する要求処理。      {@link LoginRequestManager}
     *
     * @param key   キー
     * @param value 値
     */
    private void setNativeAPIRequestInfoParam(final String key, final String value) {
        // The value is stored in the request manager, which getQueryString and the native requests
        // read.
        this.mLoginRequestManager.setNativeAPIRequestInfo(key, value);
    }

    /**
     * LoginRequestManagerに対する要求処理。
     *
     * @param key   キー
     * @param value 値
     */
    private void setNativeAPIRequestInfoParam(final String key, final boolean value) {
        // Boolean variant. Its storage format is decided by the request manager.
        this.mLoginRequestManager.setNativeAPIRequestInfo(key, value);
    }

    /**
     * メンバ変数の情報をログに出力する。
     */
    private void printParams() {
        // Debug logging only. It has no effect on the flow.
        LogUtil.d("#debug#", " ------------------------------------------------");
        LogUtil.d("#debug#", "  LoginFragment");
        LogUtil.d("#debug#", "     #-- mStartingUrl                = " + this.mStartingUrl);
        LogUtil.d("#debug#", "     #-- mDoingRequest               = " + this.mDoingRequest);
        LogUtil.d("#debug#", "     #-- mLoginRequest               = " + this.mLoginRequest);
        LogUtil.d("#debug#", "     #-- mGaTrackerID                = " + this.mGaTrackerID);
        LogUtil.d("#debug#", "     #-- mBaseUrl                    = " + this.mBaseUrl);
        LogUtil.d("#debug#", "     #-- mPhoneType                  = " + this.mPhoneType);
        LogUtil.d("#debug#", "     #-- mLoginPage                  = " + this.mLoginPage);
        LogUtil.d("#debug#", "     #-- mParentPackageName          = " + this.mParentPackageName);
        LogUtil.d("#debug#", "     #-- mClientPackageName          = " + this.mClientPackageName);
        LogUtil.d("#debug#", "     #-- mCpId                       = " + this.mCpId);
        LogUtil.d("#debug#", "     #-- mAuthTokenType              = " + this.mAuthTokenType);
        LogUtil.d("#debug#", "     #-- mRefresh                    = " + this.mRefresh);
        LogUtil.d("#debug#", "     #-- mLoginType                  = " + this.mLoginType);
        LogUtil.d("#debug#", "     #-- mLoginState                 = " + this.mLoginState);
        LogUtil.d("#debug#", "     #-- mOnlyRuntimePermission      = " + this.mOnlyRuntimePermission);
        LogUtil.d("#debug#", "     #-- mSelfParent                 = " + this.mSelfParent);
        LogUtil.d("#debug#", "     #-- mLoginRequestUrl            = " + this.mLoginRequestUrl);
        LogUtil.d("#debug#", "     #-- mRequestResolveUrl          = " + this.mRequestResolveUrl);
        LogUtil.d("#debug#", "     #-- mAuIdChangedViaAgreement    = " + this.mIsAuIdChangedViaAgreement);
        LogUtil.d("#debug#", "     #-- mSchemeCallingFromSelf      = " + this.mSchemeCallingFromSelf);
        LogUtil.d("#debug#", "     #-- mEnforceManualLogin         = " + this.mEnforceManualLogin);
        LogUtil.d("#debug#", "     #-- mWebViewForLogin            = " + this.mWebViewForLogin);
        LogUtil.d("#debug#", "     #-- mWebViewForASTCore          = " + this.mWebViewForASTCore);
        LogUtil.d("#debug#", "     #-- mListener                   = " + this.mListener);
        LogUtil.d("#debug#", "     #-- mRequestID                  = " + this.mRequestID);
        LogUtil.d("#debug#", "     #-- mPageID                     = " + this.mPageID);
        LogUtil.d("#debug#", "     #-- mClientAstCoreClientVersion = " + this.mClientAstCoreClientVersion);
        LogUtil.d("#debug#", "     #-- mRequestFromScheme          = " + this.mRequestFromScheme);
        LogUtil.d("#debug#", "     #-- mLoginFeature               = " + this.mLoginFeature);
        LogUtil.d("#debug#", "     #-- mVerifyCustomerIDRequestParam     = " + this.mVerifyCustomerIDRequestParam);
        LogUtil.d("#debug#", "     #-- mRequestRuntimePermissionCallback = " + this.mRuntimePermissionResult);
        LogUtil.d("#debug#", " ------------------------------------------------");
    }

    /**
     * このFragmentと親Activityのメンバ変数の情報をログに出力する。
     */
    private void printParamsWithActivity() {
        // Logs this fragment's fields first.
        this.printParams();
        // The host activity must be a LoginActivity here, or the cast throws ClassCastException.
        if (this.getActivity() != null) {
            ((LoginActivity) this.getActivity()).printParams();
        }
    }

    /**
     * JSON形式の結果文字列を整形してログに出力する。
     *
     * @param json JSON文字列
     */
    protected void printJsResult(final String json) {
        // Empty text is skipped. A null argument is not checked for.
        if (json.isEmpty()) {
            return;
        }
        try {
            // Pretty-prints with an indent of 4. Text that is not a JSON object is logged as a
            // stack trace instead.
            LogUtil.d("#debug#", " json = " + new JSONObject(json).toString(4));
        } catch (final JSONException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * URLの構成要素をログに出力する。
     *
     * @param urlString URL
     */
    private void printUrlInfo(final String urlString) {
        try {
            final URL url = new URL(urlString);
            final String[] paths = url.getPath().split("/");
            final Map<String, String> queries = new HashMap<>();
            final String query = url.getQuery();
            if (query != null) {
                for (final String pair : query.split("&")) {
                    // Pairs without "=" are skipped, so "y" in the example above is dropped.
                    final int index = pair.indexOf("=");
                    if (index != -1) {
                        final String key = URLDecoder.decode(pair.substring(0, index), "UTF-8");
                        queries.put(key, URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                    }
                }
            }
            LogUtil.d("#debug#", " ------------------------------------------------");
            LogUtil.d("#debug#", "  URL : " + urlString);
            LogUtil.d("#debug#", "     #-- Protocol = " + url.getProtocol());
            LogUtil.d("#debug#", "     #-- Host     = " + url.getHost());
            // getPort returns -1 when the URL has no explicit port.
            LogUtil.d("#debug#", "     #-- Port     = " + url.getPort());
            LogUtil.d("#debug#", "     #-- Path     = " + url.getPath());
            // A path without slashes yields a single element, so the last element is always
            // present.
            if (paths.length > 0) {
                LogUtil.d("#debug#", "     #-- HTML     = " + paths[paths.length - 1]);
            }
            if (queries.size() > 0) {
                LogUtil.d("#debug#", "     #-- QueryString");
                for (final Map.Entry<String, String> entry : queries.entrySet()) {
                    LogUtil.d("#debug#", "           +- " + entry.getKey() + " = " + entry.getValue());
                }
            } else {
                // When no pair could be decoded, the raw query is logged, or null when there is
                // none.
                LogUtil.d("#debug#", "     #-- Query    = " + url.getQuery());
            }
            LogUtil.d("#debug#", " ------------------------------------------------");
        } catch (final UnsupportedEncodingException e) {
            // Decode and URL-parse failures are only logged.
            LogUtil.printStackTrace(e);
        } catch (final MalformedURLException e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * NativeAPIリクエストヘルパーメソッド
     *
     * @param params リクエストパラメータ
     * @param result {@link NativeAPIRequestResult}
     *
     * @return NativeApiリクエスト成功フラグ
     */
    abstract boolean didNativeAPIRequest(final Map<String, String> params, final NativeAPIRequestResult result);

    /**
     * フラグメントタグを返す。
     *
     * @return フラグメントタグ
     */
    abstract String getFragmentTag();

    /**
     * getLoginStateによる「利用状況取得」処理結果からNativeAPIリクエストで必要となるパラメータへのセットを行う
     *
     * @param loginState 取得したgetLoginState結果
     * @return 処理結果 {@link LoginResult}
     */
    abstract LoginResult setNativeAPIRequestParamsForLoginInfo(final aSTLoginInfo loginState);

    /**
     * ログインWebViewClientクラス。
     *
     * <pre>
     * NativeAPI処理のエントリポイントとなるクラス。
     * native:// で始まるURLをNativeAPIリクエストとして処理する
     * {@link #shouldOverrideUrlLoading(WebView, String)}
     * </pre>
     */
    class LoginWebViewClient extends WebViewClient {

        /** NativeAPI間のキー値 */
        static final String KEY_CALLBACK = "callback";

        static final String KEY_NATIVE_REQUEST = "api";

        /**
         * Parameter key holding "phone" or "sms" for the permission requests.
         */
        static final String KEY_PERMISSION = "permission";

        /** リクエストAPI別引数取得用キー。 */
        static final String KEY_MDN_AUTH_TYPE = "type";

        /** 未タイムアウトフラグ */
        private boolean mTimeout = true;

        /**
         * Last error kept from a native request. isRequestFailed, applicationContinue,
         * getAstAuOneTokenOIDC and finish read it.
         */
        private aSTCoreResult mError = null;

        /**
         * APIs whose JavaScript callback is called with no argument. When such an API fails, the
         * login ends instead of the error being kept.
         */
        private String[] mWithoutArgumentOfCallbackApi
                = new String[] {"applicationContinue", "cancel", "refresh", "openURL", "sendGAEvent", "setQuery", "returnToOldLibApp", "sendCommand"};

        /**
         * APIs whose results skip the error check and leave mError unchanged.
         */
        private String[] mWithoutErrorCheck
                = new String[] {"setQuery", "requestResolveURL"};

        /**
         * Runs the page-load timeout tasks on the looper of the thread that created the client.
         */
        Handler mHandler = new Handler(Looper.myLooper());

        String getNativeRequestName(final Map<String, String> params) {
            // Null when the request has no "api" key. Callers end the login with INVALID_VALUE in
            // that case.
            return params.get(KEY_NATIVE_REQUEST);
        }
        String getNativeRequestCallback(final Map<String, String> params) {
            return params.get(KEY_CALLBACK);
        }
        boolean hasNativeRequestCallback(final Map<String, String> params) {
            return params.containsKey(KEY_CALLBACK);
        }
        String getNativeRequestItem(final Map<String, String> params, final String key, final String defaultValue) {
            // Returns the default only when the key is absent. A key with a null value returns
            // null.
            return params.containsKey(key) ? params.get(key) : defaultValue;
        }

        void cleanup() {
            // Removes every pending timeout task, so no timeout fires after cleanup.
            if (null != this.mHandler) {
                this.mHandler.removeCallbacksAndMessages(null);
            }
        }

        boolean isRequestFailed() {
            // A stored result with code 0 counts as no failure.
            return (this.mError != null && this.mError.getCode() != 0);
        }

        /**
         * javascriptのコールバック関数を実行するヘルパーメソッド
         *
         * @param requestName NativeAPI識別子
         * @param callback    コールバック関数名
         * @param result      コールバック関数に渡す結果文字列
         */
        void doCallbackForJavaScript(final String requestName, final String callback, final String result) {
            // For callback "cb" and result "{...}" the script is "javascript:cb({...});", and for
            // an API in mWithoutArgumentOfCallbackApi it is "javascript:cb();".
            final String js
                            = "javascript:" + callback + "(" + (Arrays.asList(this.mWithoutArgumentOfCallbackApi).contains(requestName) ? "" : result) + ");";
            try {
                // After cleanup the login WebView is null and the callback is dropped.
                if (null != LoginFragment.this.mWebViewForLogin) {
                    LoginFragment.this.mWebViewForLogin.loadUrl(js);
                }
            } catch (final RuntimeException e) {
                LogUtil.printStackTrace(e);
                LoginFragment.this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
            }
        }

        /**
         * Both overloads route to hookUrl. The request-based overload is the one called from API
         * 24 onwards.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            return this.hookUrl(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            return this.hookUrl(view, request.getUrl().toString());
        }

        boolean hookUrl(final WebView view, final String url) {
            // Every navigation in the login WebView passes through here, including the pages' own
            // links.
            LogUtil.d("#debug#", "LoginWebViewClient.hookUrl()  @-- url = " + url);

            if (url.startsWith("native://")) {
                if (this.isUnderBaseUrl(view.getUrl())) {
                    this.requestNativeAPI(url);
                } else {
                    LogUtil.e("#debug#", "LoginWebViewClient.hookUrl()  native request ignored from page = " + view.getUrl());
                }
            } else {
                // HTML間遷移の場合Indicator表示する
                if (view.equals(LoginFragment.this.mWebViewForLogin)) {
                    LogUtil.d("#debug#", "LoginWebViewClient.hookUrl() " + "インジケータテスト：HTML間遷移 URL : " + url);
                    LoginFragment.this.startLoadingDisplay();
                }

                // Pages under the base URL get the current query string appended, and any other
                // URL is loaded unchanged.
                view.loadUrl(this.isUnderBaseUrl(url) ? url + LoginFragment.this.getQueryString() : url);
            }

            // Always true, so the WebView never navigates by itself. Each load goes through the
            // code above.
            return true;
        }

        /**
         * 指定されたURLがログインページのベースURL配下かどうかを判定する。
         *
         * @param url 判定対象のURL
         *
         * @return ベースURL配下であればtrue
         */
        private boolean isUnderBaseUrl(final String url) {
            final String baseUrl = LoginFragment.this.mBaseUrl;
            // A null URL, or a null base before init, is never under the base.
            if (url == null || baseUrl == null) {
                return false;
            }
            final Uri target = Uri.parse(url);
            final Uri base = Uri.parse(baseUrl);
            // A missing path is treated as "", so a base without a path accepts any path on the
            // same host.
            final String basePath = base.getPath() == null ? "" : base.getPath();
            final String targetPath = target.getPath() == null ? "" : target.getPath();
            return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && TextUtils.equals(base.getEncodedAuthority() == null ? null : base.getEncodedAuthority().toLowerCase(),
                                        target.getEncodedAuthority() == null ? null : target.getEncodedAuthority().toLowerCase())
                    && targetPath.startsWith(basePath);
        }

        private LoginRequestParam getLoginRequestParam(final Map<String, String> params) {
            // Builds the extra parameter object for APIs that need fragment state. Other APIs get
            // null.
            final String command = this.getNativeRequestName(params);
            if (command == null) {
                return null;
            }

            switch (command) {
                case "saveAuID":
                case "sendGAEvent":
                    // saveAuID and sendGAEvent both receive only the tracker ID.
                    return new RequestParamSendGAEvent(LoginFragment.this.mGaTrackerID);
                case "auIDLogin":
                case "fallbackAuIDLogin":
                    // Both login variants get the login and core WebViews.
                    return new RequestParamAuIDLogin(LoginFragment.this.mWebViewForLogin, LoginFragment.this.mWebViewForASTCore);
                case "requestMDNAuth":
                    // The SMS sending type is read again each time, so a change in settings
                    // between requests is picked up.
                    final String sendSMSType = LoginManager.getSendSMSTypeInSendSMSAuth(LoginFragment.this.getApplicationContext());
                    return new RequestParamRequestMDNAuth(LoginFragment.this.getActivity(), sendSMSType, LoginFragment.this.mUseCachedMdn);
                case "getOIDCMetaData":
                    return new RequestParamGetOIDCMetaData(LoginFragment.this.getActivity());
                case "loadURLForOIDCAuthzAuReq":
                case "loadURLForOIDCAuthzAuReqAnotherId":
                case "loadURLForOIDCAuthzAuReqRegisterId":
                    // All three OIDC authorisation variants get only the activity.
                    return new RequestParamLoadURLForOIDCAuthzAuReq(LoginFragment.this.getActivity());
                default:
                    return null;
            }
        }

        private boolean preNativeAPIRequest(final Map<String, String> params) {
            // A request without an API name ends the login. false tells requestNativeAPI not to
            // run it.
            final String nativeRequestName = this.getNativeRequestName(params);
            if (nativeRequestName == null) {
                LoginFragment.this.finishLogin(LoginResult.INVALID_VALUE, null);
                return false;
            }

            LogUtil.d("#debug#", "LoginWebViewClient.preNativeAPIRequest()  nativeRequest : " + nativeRequestName);

            // Returns false when it has already answered the page or deferred the request to a
            // callback, and true when the caller should run the request now.
            switch (nativeRequestName) {
                case "requestMDNAuth":
                    // requestMDNAuth without a "type" parameter ends the login with INVALID_VALUE.
                    final String api = this.getNativeRequestItem(params, KEY_MDN_AUTH_TYPE, null);
                    if (api == null) {
                        LoginFragment.this.finishLogin(LoginResult.INVALID_VALUE, null);
                        return false;
                    }
                    final String callback = this.getNativeRequestCallback(params);
                    // The stored MDN is read now, so error answers sent later from a callback
                    // carry the value from the moment of the request.
                    final String mdn = LoginFragment.this.mLoginRequestManager.getNativeAPIRequestInfo("mdn");

                    // IPDBAuth never runs the request from here. It always answers with an error
                    // code, at once or after the IP lookup.
                    if (api.equals("IPDBAuth")) {
                        LogUtil.d("#debug#", "LoginWebViewClient.preNativeAPIRequest()  mUseCachedMdn : " + LoginFragment.this.mUseCachedMdn);

                        // An empty or "true" flag runs the IP lookup again and answers only from
                        // its callback, so false is returned at once.
                        if (TextUtils.isEmpty(LoginFragment.this.mUseCachedMdn) || LoginFragment.this.mUseCachedMdn.equals(String.valueOf(true))) {
                            LoginManager.getInstance().getASTCore().getMdnByIP(new GenericCallback<Void>() {

                                @Override
                                public void onSuccess(final Void aVoid) {
                                    LogUtil.d("#debug#", "aSTCore.getMdnByIP() onSuccess()");
                                    // On success the flag becomes "true" and the page is answered
                                    // with COULD_NOT_GET_IMSI_MDN.
                                    LoginFragment.this.mUseCachedMdn = String.valueOf(true);

                                    // Answers are posted to the main looper, because the lookup
                                    // callback may run on another thread and WebView loads must
                                    // run on the UI thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                                        @Override
                                        public void run() {
                                            LoginWebViewClient.this.finishPreNativeAPIRequestWithError(nativeRequestName, callback,
                                                    NativeAPIRequestJsResultCode.COULD_NOT_GET_IMSI_MDN);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final aSTCoreResult result) {
                                    LogUtil.d("#debug#", "aSTCore.getMdnByIP() onFailure()");
                                    // On failure the flag becomes "false", and the answer depends
                                    // on the phone permission.
                                    LoginFragment.this.mUseCachedMdn = String.valueOf(false);

                                    final Context context = LoginFragment.this.getApplicationContext();
                                    // With the fragment detached there is no context, and the page
                                    // gets no answer.
                                    if (context != null) {
                                        if (LoginManager.isDeniedRuntimePermissions(context)) {
                                            LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  Denied Runtime Permissions for Phone.");
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The permission state is read inside the posted
                                                    // task, when the answer is about to be sent.
                                                    final NativeAPIRequestJsResultCode code = LoginWebViewClient.this.getNativeAPIRequestJsResultCode();
                                                    LoginWebViewClient.this.finishPreNativeAPIRequestWithError(nativeRequestName, callback, code, mdn);
                                                }
                                            });
                                        } else {
                                            // 3017を返却しSMS受信認証に誘導する
                                            LogUtil.d("#debug#", "aSTCore.getMdnByIP() onFailure() 3017を返却しSMS受信認証に誘導する");
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    LoginWebViewClient.this.finishPreNativeAPIRequestWithError(nativeRequestName, callback,
                                                            NativeAPIRequestJsResultCode.COULD_NOT_GET_IMSI_MDN);
                                                }
                                            });
                                        }
                                    } else {
                                        LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  context is null.");
                                    }
                                }

                            });
                            // The request waits for the lookup callback.
                            return false;
                        } else if (LoginFragment.this.mUseCachedMdn.equals(String.valueOf(false))) {
                            if (LoginManager.isDeniedRuntimePermissions(LoginFragment.this.getApplicationContext())) {
                                LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  Denied Runtime Permissions for Phone.");
                                final NativeAPIRequestJsResultCode code = this.getNativeAPIRequestJsResultCode();
                                // Denied phone permission answers with the deny code and the
                                // stored MDN.
                                return this.finishPreNativeAPIRequestWithError(nativeRequestName, callback, code, mdn);
                            } else {
                                // 3017を返却しSMS受信認証に誘導する
                                LogUtil.d("#debug#", "LoginWebViewClient.preNativeAPIRequest() 3017を返却しSMS受信認証に誘導する");
                                // With the permission granted, the answer is
                                // COULD_NOT_GET_IMSI_MDN.
                                return this.finishPreNativeAPIRequestWithError(nativeRequestName, callback, NativeAPIRequestJsResultCode.COULD_NOT_GET_IMSI_MDN);
                            }
                        }
                    } else if (api.equals("ReceiveSMSAuth")
                            && (LoginHelper.isTokenExpiredRequest(LoginFragment.this.mLoginRequest) || LoginHelper.isPasswordCheckErrorRequest(LoginFragment.this.mLoginRequest))
                            || LoginHelper.isShowSettingMenuRequestNoSchema(LoginFragment.this.mLoginRequest)) {

                        if (LoginHelper.isShowSettingMenuRequestNoSchema(LoginFragment.this.mLoginRequest)) {
                            LogUtil.d("#debug#", "LoginWebViewClient.preNativeAPIRequest() showSettingMenuからのSMS受信認証");
                        }

                        LogUtil.d("#debug#", "LoginWebViewClient.preNativeAPIRequest()  mUseCachedMdn : " + LoginFragment.this.mUseCachedMdn);

                        // Only the unset state starts a lookup here. A cached "true" falls through
                        // and the request runs.
                        if (TextUtils.isEmpty(LoginFragment.this.mUseCachedMdn)) {
                            // mUseCachedMdnが未判定の場合はIPからMDNを取得する
                            LoginManager.getInstance().getASTCore().getMdnByIP(new GenericCallback<Void>() {

                                @Override
                                public void onSuccess(final Void aVoid) {
                                    LogUtil.d("#debug#", "aSTCore.getMdnByIP() onSuccess()");
                                    // On success the flag becomes "true" and the original request
                                    // is run.
                                    LoginFragment.this.mUseCachedMdn = String.valueOf(true);
                                    // As above, the request and its JavaScript answer run on the
                                    // main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The request is run from the posted task, since
                                            // preNativeAPIRequest has already returned false.
                                            LoginWebViewClient.this.execRequestNativeAPI(params);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final aSTCoreResult result) {
                                    LogUtil.d("#debug#", "aSTCore.getMdnByIP() onFailure()");
                                    // On failure the flag becomes "false", and the permission
                                    // decides between an error answer and running the request.
                                    LoginFragment.this.mUseCachedMdn = String.valueOf(false);

                                    final Context context = LoginFragment.this.getApplicationContext();
                                    if (context != null) {
                                        if (LoginManager.isDeniedRuntimePermissions(context)) {

                                            if (LoginHelper.isShowSettingMenuRequestNoSchema(LoginFragment.this.mLoginRequest)) {
                                                // Marks the settings-menu SMS flow as started with
                                                // denied phone permission. getTopURL's fallback page
                                                // choice reads this flag.
                                                LoginFragment.this.mIsContractUQStart = true;
                                            }

                                            LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  Denied Runtime Permissions for Phone.");
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    final NativeAPIRequestJsResultCode code = LoginWebViewClient.this.getNativeAPIRequestJsResultCode();
                                                    LoginWebViewClient.this.finishPreNativeAPIRequestWithError(nativeRequestName, callback, code, mdn);
                                                }
                                            });
                                        } else {
                                            LogUtil.d("#debug#", "LoginWebViewClient.preNativeAPIRequest()  Granted Runtime Permissions for Phone.");
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // With the phone permission granted, the request
                                                    // runs even though the lookup failed.
                                                    LoginWebViewClient.this.execRequestNativeAPI(params);
                                                }
                                            });
                                        }
                                    } else {
                                        LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  context is null.");
                                    }
                                }

                            });
                            // As in the IPDBAuth branch, the request waits for the lookup
                            // callback.
                            return false;
                        } else if (LoginFragment.this.mUseCachedMdn.equals(String.valueOf(false))) {
                            if (LoginManager.isDeniedRuntimePermissions(LoginFragment.this.getApplicationContext())) {
                                LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  Denied Runtime Permissions for Phone.");
                                final NativeAPIRequestJsResultCode code = this.getNativeAPIRequestJsResultCode();
                                return this.finishPreNativeAPIRequestWithError(nativeRequestName, callback, code, mdn);
                            }
                        }
                    } else if (api.equals("SendSMSAuth")) {
                        // Only the "oneself" sending type is checked. Other types run the request
                        // without a permission check.
                        final String sendSMSType = LoginManager.getSendSMSTypeInSendSMSAuth(LoginFragment.this.getApplicationContext());

                        if (sendSMSType.equals("oneself")) {
                            // Denied phone permission is checked first. A missing SEND_SMS
                            // declaration is checked only after that.
                            if (LoginManager.isDeniedRuntimePermissions(LoginFragment.this.getApplicationContext())) {
                                LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  Denied Runtime Permissions for Phone.");
                                final NativeAPIRequestJsResultCode code = this.getNativeAPIRequestJsResultCode();
                                return this.finishPreNativeAPIRequestWithError(nativeRequestName, callback, code, mdn);
                            } else if (!LoginManager.getRequestFromApplication(LoginFragment.this.getApplicationContext(), "android.permission.SEND_SMS")) {
                                LogUtil.e("#debug#", "LoginWebViewClient.preNativeAPIRequest()  undefined Runtime Permissions for SMS in Manifest file.");
                                // Without SEND_SMS in the manifest, the answer is
                                // RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN, since asking could
                                // never succeed.
                                final NativeAPIRequestJsResultCode code = NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN;

                                return this.finishPreNativeAPIRequestWithError(nativeRequestName, callback, code, mdn);
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
            // All other APIs, and the branches above that fall through, let the caller run the
            // request now.
            return true;
        }

        /**
         * 現在のパーミッション状態から、結果コードを算出する
         *
         * @return パーミッションに対する結果コード
         */
        private NativeAPIRequestJsResultCode getNativeAPIRequestJsResultCode() {
            // The answer depends on whether a rationale would be shown for the phone permission:
            // with a rationale it is RUNTIME_PERMISSION_DENY, otherwise
            // RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN.
            return LoginFragment.this.shouldShowRequestPermissionRationale(PermissionUtil.getPhonePermissionName())
                                   ? NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY
                                   : NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN;
        }

        private boolean finishPreNativeAPIRequestWithError(final String nativeRequestName, final String callback,
                        final NativeAPIRequestJsResultCode code, final String mdn) {
            // The error result carries the stored MDN as its only extra field.
            this.doCallbackForJavaScript(nativeRequestName, callback, LoginManager.createResult(code, null, new String[][] {{"mdn", mdn}}));
            // Returns false so preNativeAPIRequest can return the call's result directly and stop
            // the request.
            return false;
        }

        private boolean finishPreNativeAPIRequestWithError(final String nativeRequestName, final String callback, final NativeAPIRequestJsResultCode code) {
            // Same as the overload above, but with no extra fields.
            this.doCallbackForJavaScript(nativeRequestName, callback, LoginManager.createResult(code, null, (String[][]) null));
            return false;
        }

        /**
         * NativeAPIリクエストヘルパーメソッド。{@link NativeAPIRequestParser#parse(String)}
         *
         * @param url native:// で始まるURL
         */
        private void requestNativeAPI(final String url) {
            // A URL that the parser rejects ends the login with INVALID_VALUE.
            final Map<String, String> params = NativeAPIRequestParser.parse(url);

            if (params == null) {
                LoginFragment.this.finishLogin(LoginResult.INVALID_VALUE, null);
                return;
            }
            // When the pre-check has answered or deferred the request, nothing runs here.
            if (!this.preNativeAPIRequest(params)) {
                LogUtil.i("#debug#", "LoginWebViewClient.requestNativeAPI()  !preNativeAPIRequest(params) return.");
                return;
            }
            // Reached only when the pre-check allows the request to run now.
            this.execRequestNativeAPI(params);
        }

        private void execRequestNativeAPI(final Map<String, String> params) {
            // The request is run under the current request name, with the extra parameter object
            // from getLoginRequestParam.
            LoginFragment.this.mLoginRequestManager.requestNativeAPI(LoginFragment.this.mLoginRequest, params, this.getLoginRequestParam(params),
                                                            new LoginRequestManager.LoginRequestManagerCallback() {

                                                                @Override
                                                                public void onStartRequest(final Map<String, String> params) {
                                                                    LogUtil.i("#debug#", "LoginWebViewClient.requestNativeAPI()  ### start "
                                                                                                   + LoginWebViewClient.this.getNativeRequestName(params) + " ###");
                                                                    // mDoingRequest is true from start to finish of each
                                                                    // request and is only logged.
                                                                    LoginFragment.this.mDoingRequest = true;
                                                                }

                                                                @Override
                                                                public void onFinishRequest(final Map<String, String> params,
                                                                                final NativeAPIRequestResult result) {
                                                                    LoginFragment.this.mDoingRequest = false;
                                                                    final String nativeRequestName = LoginWebViewClient.this.getNativeRequestName(params);
                                                                    // A result whose parameters lack the API name ends
                                                                    // the login.
                                                                    if (nativeRequestName == null) {
                                                                        LoginFragment.this.finishLogin(LoginResult.INVALID_VALUE, null);
                                                                        return;
                                                                    }
                                                                    // エラーチェックが必要かどうかを判定する
                                                                    if (!Arrays.asList(LoginWebViewClient.this.mWithoutErrorCheck).contains(nativeRequestName)) {
                                                                        // For an API in mWithoutArgumentOfCallbackApi, a
                                                                        // failed result ends the login at once, since its
                                                                        // callback cannot carry the error.
                                                                        if (LoginHelper.hasError(result.getResult())) {

                                                                            // コールバックに引数を渡さないAPIの場合はここでログインを終了する
                                                                            if (Arrays.asList(
                                                                                            LoginWebViewClient.this.mWithoutArgumentOfCallbackApi).contains(
                                                                                                            nativeRequestName)) {
                                                                                if (null != result.getASTCoreResult()) {
                                                                                    LoginFragment.this.finishLogin(result.getASTCoreResult(),
                                                                                            LoginHelper.createResultInfo(result.getASTCoreResult()));
                                                                                } else {
                                                                                    LoginFragment.this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
                                                                                }
                                                                                return;
                                                                            }
                                                                            // Other APIs keep UNKNOWN_ERROR as the error and
                                                                            // still answer their callback below.
                                                                            LoginWebViewClient.this.mError = aSTCoreResult.UNKNOWN_ERROR;
                                                                        }

                                                                        // isRequestFailed()で参照するためにエラーを保持する
                                                                        final aSTCoreResult coreResult = result.getASTCoreResult();
                                                                        // Any non-null core result replaces mError, a
                                                                        // successful one too, so a success after a failure
                                                                        // clears what isRequestFailed reports.
                                                                        if (coreResult != null) {
                                                                            LoginWebViewClient.this.mError = coreResult;
                                                                        }
                                                                    }

                                                                    // The JavaScript callback is sent only when the
                                                                    // post-check approves the result and the login is
                                                                    // still running.
                                                                    if (LoginWebViewClient.this.didNativeAPIRequest(params, result)
                                                                            && !LoginFragment.this.mLoginState.equals(LoginState.FINISH_LOGIN)) {
                                                                        // Requests without a "callback" parameter get no
                                                                        // answer.
                                                                        if (LoginWebViewClient.this.hasNativeRequestCallback(params)) {
                                                                            LoginWebViewClient.this.doCallbackForJavaScript(
                                                                                            LoginWebViewClient.this.getNativeRequestName(params),
                                                                                            LoginWebViewClient.this.getNativeRequestCallback(params),
                                                                                            result.getResult());
                                                                        }
                                                                    }

                                                                    LogUtil.i("#debug#", "LoginWebViewClient.requestNativeAPI()  ### finish "
                                                                            + LoginWebViewClient.this.getNativeRequestName(params) + " ###");
                                                                }

                                                                @Override
                                                                public void onFinishRequest(final LoginResult loginResult, final Bundle info) {
                                                                    LogUtil.d("#debug#", "LoginWebViewClient.requestNativeAPI() onFinishRequest()  #-- loginResult = " + loginResult);
                                                                    LoginFragment.this.mDoingRequest = false;
                                                                    // The bundle is not passed on; the login ends with
                                                                    // the result alone.
                                                                    LoginFragment.this.finishLogin(loginResult, null);
                                                                }

                                                                @Override
                                                                public void onError(final LoginResult loginResult, final Bundle info) {
                                                                    LogUtil.e("#debug#", "LoginWebViewClient.requestNativeAPI() onError()  #-- loginResult = " + loginResult);
                                                                    LoginFragment.this.mDoingRequest = false;
                                                                    // Errors end the login without their bundle as well.
                                                                    LoginFragment.this.finishLogin(loginResult, null);
                                                                }

                                                            });
        }

        /**
         * NativeAPIリクエスト後のパラメータ判定処理
         *
         * @param params リクエストパラメータ
         * @param result {@link NativeAPIRequestResult}
         *
         * @return 成功時<code>true</code>
         */
        private boolean didNativeAPIRequest(final Map<String, String> params, final NativeAPIRequestResult result) {
            // Handles a few APIs here and returns false for those that have already answered or
            // ended the login. All other APIs go on to the subclass.
            final String nativeRequestName = this.getNativeRequestName(params);
            if (nativeRequestName == null) {
                LoginFragment.this.finishLogin(LoginResult.INVALID_VALUE, null);
                return false;
            }

            switch (nativeRequestName) {
                case "requestMDNAuth":
                    // requestMDNAuth is only logged here, and mUseCachedMdn is left unchanged.
                    LogUtil.d("#debug#", "LoginWebViewClient.didNativeAPIRequest() clear mUseCachedMdn : " + LoginFragment.this.mUseCachedMdn);
                    break;
                case "checkPermission":
                    // The permission state is answered directly, so false stops the normal
                    // callback from being sent a second time.
                    this.checkPermission(params, this.getNativeRequestItem(params, KEY_PERMISSION, ""));
                    return false;
                case "requestPermission":
                    // phone and sms ask for that one permission. Any other value, including a
                    // missing one, asks for the phone permission under the all-permissions code.
                    final String permission = this.getNativeRequestItem(params, KEY_PERMISSION, "");
                    switch (permission) {
                        case PHONE:
                        case SMS:
                            this.requestPermission(params, permission);
                            break;
                        default:
                            this.requestPermissionForDefault(params);
                            break;
                    }
                    return false;
                case "applicationContinue":
                    // A kept failure from an earlier request ends the login when the page asks to
                    // continue.
                    if (this.isRequestFailed()) {
                        LoginFragment.this.finishLogin(this.mError, LoginHelper.createResultInfo(this.mError));
                        return false;
                    }
                    break;
                case "getAstAuOneTokenOIDC":
                    // 詳細コードが3061の場合はエラーとして扱わない
                    if (this.isRequestFailed() && this.mError.getDetailCode() != 3061) {
                        LoginFragment.this.finishLogin(this.mError, LoginHelper.createResultInfo(this.mError));
                        return false;
                    }
                    break;
                case "finish":
                    // A finish request that was handled returns false, so no callback is sent.
                    if (this.finishLoginByFinishRequest(params)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            // The subclass makes the final decision for every request that reaches this point.
            return LoginFragment.this.didNativeAPIRequest(params, result);
        }

        /**
         * 引数に渡されたパーミッション名に対応するAndroidManifest.xmlに記述されている
         * パーミッション文字列名を取得する。
         *
         * @param permissionName "phone" または "sms"。空文字の場合は "phone" として扱う
         *
         * @return パーミッション名
         */
        private String getManifestPermission(final String permissionName) {
            // For example "" and "phone" give the platform phone permission, "sms" gives SEND_SMS,
            // and any other name gives null.
            if (permissionName == null) {
                return null;
            }

            final Map<String, String> permissions = new HashMap<>();
            permissions.put(PHONE, PermissionUtil.getPhonePermissionName());
            permissions.put(SMS, "android.permission.SEND_SMS");

            // An empty name defaults to the phone permission.
            final String permission = permissionName.equals("") ? PHONE : permissionName;

            return permissions.get(permission);
        }

        /**
         * パーミッションの許可状態をJavaScriptに返す
         *
         * @param paramList  コールバック関数名が取得できるパラメータ
         * @param permission パーミッション名
         */
        private void checkPermission(final Map<String, String> paramList, final String permission) {
            // A checkPermission request without a callback ends the login with UNKNOWN_ERROR.
            if (!this.finishPermissionRequest("checkPermission", paramList, this.requestCheckForPermission(permission))) {
                LoginFragment.this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
            }
        }

        /**
         * Runtime Permissionの許可状態を判定
         *
         * @param permissionName パーミッション
         *
         * @return {@link NativeAPIRequestJsResultCode}
         */
        @TargetApi(Build.VERSION_CODES.M)
        private NativeAPIRequestJsResultCode requestCheckForPermission(final String permissionName) {
            // An unknown permission name is answered as UNKNOWN.
            final String permission = this.getManifestPermission(permissionName);
            if (permission == null) {
                return NativeAPIRequestJsResultCode.UNKNOWN;
            }

            // 許可済みか判定
            if (LoginManager.getInstance().isGrantedRuntimePermission(LoginFragment.this.getApplicationContext(), permission)) {
                return NativeAPIRequestJsResultCode.SUCCESS;
            }

            // When not granted, the rationale decides between RUNTIME_PERMISSION_DENY and
            // RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN, as in onRequestPermissionsResult.
            return LoginFragment.this.shouldShowRequestPermissionRationale(permission)
                                   ? NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY
                                   : NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN;
        }

        /**
         * パーミッション指定が無い場合の電話権限の要求処理
         */
        private void requestPermissionForDefault(final Map<String, String> paramList) {
            // Asks for the phone permission under the all-permissions code, so results also go
            // through its analytics and cancel handling.
            final String[] permissions = {PermissionUtil.getPhonePermissionName()};
            LoginFragment.this.requestPermissions(permissions, PERMISSIONS_REQUEST_ALL_PERMISSIONS, new RuntimePermissionResult() {

                @Override
                public void onGrantPermission() {
                    // On a grant the page is answered first, and then the flow continues.
                    LoginWebViewClient.this.finishPermissionRequest("requestPermission", paramList, NativeAPIRequestJsResultCode.SUCCESS);

                    // A permission-only request ends with GRANT_PERMISSION, and any other request
                    // starts the login again.
                    if (LoginFragment.this.mOnlyRuntimePermission) {
                        LoginFragment.this.finishRequestPermission();
                    } else {
                        LoginFragment.this.doStartLogin();
                    }
                }

                @Override
                public void onDenyPermissions(final NativeAPIRequestJsResultCode resultCode) {
                    // A denial sends no answer to the page and starts the login again.
                    LoginFragment.this.doStartLogin();
                }

            });
        }

        /**
         * Runtime Permission要求ヘルパーメソッド
         *
         * @param paramList  receive callback function name
         * @param permission Permission
         */
        private void requestPermission(final Map<String, String> paramList, final String permission) {

            final String manifestPermission;
            final int requestCode;

            // Only phone and sms reach this method. Any other value ends the login with
            // UNKNOWN_ERROR.
            switch (permission) {
                case PHONE:
                    manifestPermission = this.getManifestPermission(permission);
                    requestCode = PERMISSIONS_REQUEST_PHONE_PERMISSIONS;
                    break;
                case SMS:
                    manifestPermission = this.getManifestPermission(permission);
                    requestCode = PERMISSIONS_REQUEST_SMS_PERMISSIONS;
                    break;
                default:
                    LoginFragment.this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
                    return;
            }

            // Manifestにパーミッションが定義されていない場合
            if (!LoginManager.getRequestFromApplication(LoginFragment.this.getApplicationContext(), manifestPermission)) {
                // A missing callback ends the login with UNKNOWN_ERROR.
                if (!this.finishPermissionRequest("requestPermission", paramList, NativeAPIRequestJsResultCode.RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN)) {
                    LoginFragment.this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
                }
                return;
            }
            final String[] permissions = {manifestPermission};

            // Dialog results come back through onRequestPermissionsResult, which calls one of the
            // two methods below.
            LoginFragment.this.requestPermissions(permissions, requestCode, new RuntimePermissionResult() {

                @Override
                public void onGrantPermission() {
                    // Both outcomes are sent to the page, and the login ends only when the request
                    // had no callback.
                    if (!LoginWebViewClient.this.finishPermissionRequest("requestPermission", paramList, NativeAPIRequestJsResultCode.SUCCESS)) {
                        LoginFragment.this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
                    }
                }

                @Override
                public void onDenyPermissions(final NativeAPIRequestJsResultCode resultCode) {
                    if (!LoginWebViewClient.this.finishPermissionRequest("requestPermission", paramList, resultCode)) {
                        LoginFragment.this.finishLogin(LoginResult.UNKNOWN_ERROR, null);
                    }
                }

            });
        }

        /**
         * パーミッション要求の結果をJavaScriptに返すヘルパーメソッド
         *
         * @param requestName NativeApi
         * @param params      (callback)コールバック関数
         * @param resultCode  結果コード
         *
         * @return コールバックがある場合true
         */
        private boolean finishPermissionRequest(final String requestName, final Map<String, String> params, final NativeAPIRequestJsResultCode resultCode) {
            // actionの値をもとに戻す
            LoginFragment.this.setNativeAPIRequestInfoParam("action", LoginFragment.this.mLoginRequest);

            if (this.hasNativeRequestCallback(params)) {
                // The result is built with an empty second argument, and the callback receives it
                // under the given API name.
                this.doCallbackForJavaScript(requestName, this.getNativeRequestCallback(params), LoginManager.createResult(resultCode, ""));
                return true;
            } else {
                // Returning false makes the caller end the login with UNKNOWN_ERROR.
                return false;
            }
        }

        private boolean finishLoginByFinishRequest(final Map<String, String> params) {

            // A finish request without "code" returns false, so it goes on to the subclass.
            if (!params.containsKey("code")) {
                return false;
            }

            final String code = params.get("code");
            // When a kept error has the same detail code as the given one, the login ends with the
            // kept error. For example mError with detail 3061 and code=3061 reports mError.
            if (this.mError != null && this.mError.getDetailCode() == Integer.parseInt(code)) {
                LoginFragment.this.finishLogin(this.mError, LoginHelper.createResultInfo(this.mError));
                return true;
            }

            // A URL-decoded message is wrapped in a new core result with code 27 and the given
            // detail code.
            if (params.containsKey("message")) {
                try {
                    final String message = URLDecoder.decode(params.get("message"), "UTF-8");
                    final aSTCoreResult result = new aSTCoreResult(27, Integer.parseInt(code), message);
                    LoginFragment.this.finishLogin(result, LoginHelper.createResultInfo(result));
                } catch (final UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                    // A decode failure returns false, so the request goes on to the subclass.
                    return false;
                }
            }

            // A code without a message, and without a matching kept error, returns true without
            // ending the login.
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

            LogUtil.d("#debug#", "LoginWebViewClient.onPageStarted()  @-- url = " + url);

            // Starts a 30-second watchdog for each page start. mTimeout is cleared on the first
            // firing, so one client ends at most one login through a timeout.
            this.mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 読み込みが終わらない場合は中断する
                    if (LoginWebViewClient.this.mTimeout) {
                        LogUtil.d("#debug#", "LoginWebViewClient.onPageStarted()  timeout.");
                        LoginWebViewClient.this.mTimeout = false;
                        // The stuck load is stopped before the login ends.
                        view.stopLoading();

                        LoginFragment.this.finishLogin(LoginResult.NETWORK_TIMEOUT, null);
                    }
                }
            }, WEB_VIEW_LOAD_TIME_OUT);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            LogUtil.d("#debug#", "LoginWebViewClient.onPageFinished()  @-- url = " + url);

            // Only the login WebView's indicator is stopped.
            if (view.equals(LoginFragment.this.mWebViewForLogin)) {
                LoginFragment.this.stopLoadingDisplay();
            }

            // Debug breakdown of the finished URL.
            LoginFragment.this.printUrlInfo(url);

            // タイムアウトタイマー解除
            this.mHandler.removeCallbacksAndMessages(null);

            // Sends the page title as the screen name for analytics.
            GAManager.getInstance().sendScreenInfo(LoginFragment.this.mGaTrackerID, view.getTitle());
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // Error callback of the older API. It stops the indicator and the watchdog, but leaves
            // the login running.
            LogUtil.e("#debug#", "LoginWebViewClient.onReceivedError()  @-- url   = " + failingUrl);
            LogUtil.e("#debug#", "LoginWebViewClient.onReceivedError()  @-- error = (" + errorCode + ") " + description);

            if (view.equals(LoginFragment.this.mWebViewForLogin)) {
                LoginFragment.this.stopLoadingDisplay();
            }

            // Clears all pending watchdogs for this client.
            this.mHandler.removeCallbacksAndMessages(null);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            // Called for any failed resource, sub-resources included, so one failing sub-resource
            // also cancels the page-load watchdog.
            LogUtil.e("#debug#", "LoginWebViewClient.onReceivedError()  @-- url   = " + request.getUrl().toString());
            LogUtil.e("#debug#", "LoginWebViewClient.onReceivedError()  @-- error = (" + error.getErrorCode() + ") " + error.getDescription());

            if (view.equals(LoginFragment.this.mWebViewForLogin)) {
                LoginFragment.this.stopLoadingDisplay();
            }

            // As in the older overload, the login is not ended.
            this.mHandler.removeCallbacksAndMessages(null);
        }

        /**
         * SSLエラー発生時はログインをSSL認証エラーで終了する。
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            LogUtil.e("#debug#", "LoginWebViewClient.onReceivedSslError()");

            // The indicator is stopped before the login ends.
            if (view.equals(LoginFragment.this.mWebViewForLogin)) {
                LoginFragment.this.stopLoadingDisplay();
            }

            // finishLogin destroys every WebView, so the failed load goes with them.
            LoginFragment.this.finishLogin(LoginResult.SSL_AUTHENTICATION_ERROR, null);
        }

        /**
         * このクラスのメンバ変数の情報をログに出力する。
         */
        private void printParams() {
            // Debug logging only.
            LogUtil.d("#debug#", "LoginWebViewClient.printMember() ------------------------------------------------");
            LogUtil.d("#debug#", "LoginWebViewClient.printMember()  LoginWebViewClient");
            LogUtil.d("#debug#", "LoginWebViewClient.printMember()     #-- mHandler             = " + this.mHandler);
            LogUtil.d("#debug#", "LoginWebViewClient.printMember()     #-- mTimeout             = " + this.mTimeout);
            LogUtil.d("#debug#", "LoginWebViewClient.printMember()     #-- mLoginRequestManager = " + LoginFragment.this.mLoginRequestManager);
            LogUtil.d("#debug#", "LoginWebViewClient.printMember()     #-- mError               = " + this.mError);
            LogUtil.d("#debug#", "LoginWebViewClient.printMember() ------------------------------------------------");
        }
    }

    /**
     * インジケータ表示用TimerTask
     *
     * @see LoginFragment#startLoadingDisplay();
     */
    class TimerTaskLoading extends TimerTask {

        /**
         * Runs on the timer thread, which must not touch views directly.
         */
        @Override
        public void run() {

            // The handler field never changes after construction, so the check guards only against
            // a handler that was never set.
            if (LoginFragment.this.mHandlerLoading == null) {
                return;
            }
            // メインスレッドで実行するためにpostする
            LoginFragment.this.mHandlerLoading.post(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d("#debug#", "LoginFragment.TimerTaskLoading.run() " + "インジケータテスト：表示");
                    // The overlay may have been destroyed and nulled by clearWebView before this
                    // posted task runs.
                    if (LoginFragment.this.mWebViewForLoading != null) {
                        LoginFragment.this.mWebViewForLoading.setVisibility(View.VISIBLE);
                    }
                }

            });
        }
    }

}
