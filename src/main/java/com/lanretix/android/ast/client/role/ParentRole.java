/*
 * Runs the carrier common-ID flows for an app acting as parent: getting auth tokens, showing the
 * setting menu, registering IDs, verifying customers and logging out. Public entry points check
 * their arguments and read the current login state from the core, then either ask the core for a
 * token directly or launch a login screen through doLogin. The ILoginResponse stub built in
 * doLogin receives the screen's result, which may chain another screen (doReLogin,
 * doReLoginAfterPPMAgreement), retry the token request on the main thread, or finish through
 * doCallback. These steps share inherited fields such as mAuthTokenRequestParam,
 * mLoginStateManager, mActivitySpy and mRequest, so a later response relies on what the request
 * that started it stored. App login state is the core's account-login-agreement flag, keyed by
 * this app's package name.
 */
package com.lanretix.android.ast.client.role;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreException;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.ILoginResponse;
import com.lanretix.android.ast.auIdLogin;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.auLoginInternalError;
import com.lanretix.android.ast.client.auLoginManager;
import com.lanretix.android.ast.client.command.GetTokenOption;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.login.LoginResult;
import com.lanretix.android.ast.client.login.LoginStateManager;
import com.lanretix.android.ast.client.loginstatus.ParentStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 親としてキャリア共通ID管理状態へアクセスするための機能を提供します。
 */
class ParentRole extends ASTCoreRole {

    /**
     * ユーザ操作によるログアウト時にフルログアウトするかどうかを示すフラグです。
     */
    private boolean mFullLogoutInLogoutByUserAction;

    /**
     * コンストラクタです。<br />
     *
     * @param context 親コンテキスト
     * @param masterNoDeviceAccess {@code true} の場合、自身を親としません。
     * @param fullLogoutInLogoutByUserAction ユーザ操作によるログアウト処理がフルログアウトであるかどうかを示します。
     *                                       <ul>
     *                                       <li>{@code true}
     *                                       <ul>
     *                                       <li>auID をログアウトし、親の状態をクリアします。</li>
     *                                       </ul>
     *                                       </li>
     *                                       <li>{@code false}
     *                                       <ul>
     *                                       <li>ログアウト処理で Access Token をクリアし、アプリログインをログアウトします。</li>
     *                                       </ul>
     *                                       </li>
     *                                       </ul>
     */
    ParentRole(Context context, boolean masterNoDeviceAccess, boolean fullLogoutInLogoutByUserAction) {

        // The stored context supplies the package name for logout and app-login calls, and the
        // parent name returned by RoleFactory.
        mContext = context;

        // The flag is stored inverted, so masterNoDeviceAccess false gives mSelfParent true.
        // doInitAsParent inverts it again, so the core receives the original masterNoDeviceAccess
        // value.
        mSelfParent = !masterNoDeviceAccess;

        // Only logoutByUserAction reads this flag, to choose between a full auID logout and
        // clearing just the access token.
        mFullLogoutInLogoutByUserAction = fullLogoutInLogoutByUserAction;
    }

    /**
     * 認証トークンを取得してそれを引数に渡された callback のメソッドで通知します。
     * <br />
     * 本メソッドの呼び出しに成功した場合は NO_ERROR の
     * {@link auIdLogin.ASTResult} を返します。
     * <br />
     * 失敗した場合はエラーコードを設定した {@link auIdLogin.ASTResult} を返します。
     *
     * @param masterCpId    GA トラッキング用 ID
     * @param activity      ASTCore を利用するアプリの Activity
     * @param cpId          取得する認証トークンをスコープするための任意の ID
     * @param authTokenType 取得する認証トークンの種類を表す文字列
     * @param refresh       メソッドの呼び出しで現在のauIDリンク状態をチェックするかを示します。
     *                      <ul><li>{@code true}
     *                      <ul><li>auIDリンク状態をチェックする</li></ul>
     *                      </li>
     *                      <li>{@code false}
     *                      <ul><li>auIDリンク状態をチェックしない</li></ul>
     *                      </li>
     *                      </ul>
     * @param option        認証トークンを取得する際の各種オプションを指定します。
     * @param callback      アクセストークンの取得結果を受け取るコールバック
     * @return 成功した場合 NO_ERROR の {@link auIdLogin.ASTResult}。
     *         失敗した場合は error code を設定した {@link auIdLogin.ASTResult}
     */
    @Override
    public synchronized auIdLogin.ASTResult getAuthToken(String masterCpId, Activity activity,
            String cpId, String authTokenType, boolean refresh, GetTokenOption option,
            final Role.ILoginCallback callback) {

        // Only cpId, authTokenType and callback are required here; masterCpId, activity and option
        // may be null and are passed on to the inherited overload together with mSelfParent.
        LogUtil.d("#debug#", "ParentRole.getAuthToken() start.");
        // 入力パラメータチェックをする。
        if (cpId != null && authTokenType != null && callback != null) {
            return getAuthToken(masterCpId, activity, cpId, authTokenType, refresh, option, mSelfParent,
                    callback);
        }

        // If any of the three required arguments is null, the request ends with ERR_PARAM and
        // never reaches the core.
        return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
    }

    /**
     * ASTCore の初期化を行う
     */
    @Override
    aSTCoreResult prepareASTCore(aSTLoginInfo loginInfo) {
        // The core is initialised under the parent name from RoleFactory, and mSelfParent decides
        // whether this app counts itself as the parent. doGetAuthToken calls this with an empty
        // aSTLoginInfo before it requests a token.
        return getLoginManager().doInitAsParent(mContext, RoleFactory.getParentName(mContext), loginInfo, mSelfParent);
    }

    /**
     * 認証トークンを取得する機能の実装をします。
     * <br />
     *
     * @param loginInfo             ログイン情報
     * @param authTokenRequestParam 認証トークンリクエストパラメータ
     * @param options               リクエストオプション
     * @return 成功時 NO_ERROR、失敗時 エラー状態のための
     *         {@link auIdLogin.ASTResult}
     */
    @Override
    auIdLogin.ASTResult doGetAuthToken(aSTLoginInfo loginInfo,
            final AuthTokenRequestParam authTokenRequestParam, Map<String, String> options) {

        // 入力パラメータチェックをする。
        if (authTokenRequestParam == null) {
            // This check runs before mLoginStateManager is replaced, so a null parameter leaves
            // the previous state manager in place.
            return abortRequest(auLoginInternalError.ResultCode.ERR_PARAM);
        }

        // 処理に必要なインスタンスを生成し、フィールドに設定する。
        mLoginStateManager = new LoginStateManager(
                LoginStateManager.LoginRequest.GET_AUTH_TOKEN, loginInfo);

        // With no login info the state cannot be examined, so the user must go through the login
        // screen. That screen needs an activity.
        if (loginInfo == null) {
            //
            // ログイン情報が無い場合はログイン画面の表示を行う。
            //
            if (authTokenRequestParam.activity == null) {
                // Every path that opens a screen needs an activity, so a null activity ends the
                // request with ERR_NEED_ACTIVITY and nothing is shown.
                return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
            }
            doLogin(authTokenRequestParam.activity, RoleFactory.getParentName(mContext), options, "getAuthToken");
        } else {

            // 認証情報をログ出力する。
            LoginManager.printASTLoginInfo(loginInfo);

            // Login states fall into three groups: logged in to the carrier ID (ID_LOGIN,
            // FULL_LOGIN), not yet logged in (four states), and any other value, which is treated
            // as an error.
            int loginState = loginInfo.getLoginState();
            switch (loginState) {
                // ID_LOGIN and FULL_LOGIN are handled the same way, since both mean a carrier-ID
                // session exists.
                case aSTLoginInfo.ID_LOGIN:
                case aSTLoginInfo.FULL_LOGIN:
                    // キャリア共通IDログイン済
                    clearGetAuthTokenOption(authTokenRequestParam, options);
                    // An invalid alias overrides the logged-in state: the user is sent back
                    // through login with manual login enforced instead of getting a token
                    // silently.
                    if (LoginManager.invalidAlias(loginInfo)) {
                        //
                        // エイリアスが不正な場合は、手動ログインを強制する。
                        //
                        if (authTokenRequestParam.activity == null) {
                            return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
                        }
                        authTokenRequestParam.enforceManualLogin = true;
                        // The flag is set both on the request parameter and in the options map, so
                        // the later token request and the launched login screen both see it. The
                        // code only puts to options and never null-checks it.
                        options.put("enforceManualLogin", "TRUE");
                        doLogin(authTokenRequestParam.activity, RoleFactory.getParentName(mContext), options, "getAuthToken");

                        // This break skips the agreement check and the token request; the result
                        // comes later through the login response.
                        break;
                    }

                    //
                    // 利用契約確認が必要か確認する
                    //
                    boolean needsAgreementCheck = getLoginManager().needsShowAgreementScreen(mContext, loginInfo, mContext.getPackageName());
                    // The agreement screen is opened under this app's package name rather than the
                    // parent name, with the "agreement" request, so its response is matched to
                    // that request.
                    if (needsAgreementCheck) {

                        // 利用契約確認が必要なため、利用契約画面を表示する。
                        if (authTokenRequestParam.activity == null) {
                            return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
                        }
                        doLogin(authTokenRequestParam.activity, mContext.getPackageName(), options, "agreement");

                    } else {

                        //
                        // アクセストークンの取得処理を実行する。
                        //
                        // 初期化の状態を復旧させる。
                        aSTCoreResult result = prepareASTCore(new aSTLoginInfo());
                        // Any non-zero code from re-initialising aborts the request, and the core
                        // error is passed to abortRequest.
                        if (result.getCode() != 0) {
                            return abortRequest(result);
                        }

                        // 認証トークンを要求する。
                        result = getAuthToken(mAuthTokenRequestParam);
                        // The token request above reads the field mAuthTokenRequestParam, not the
                        // authTokenRequestParam argument. A non-zero code aborts the request.
                        if (result.getCode() != 0) {
                            return abortRequest(result);
                        }
                    }
                    break;

                // None of these four states holds a carrier-ID session, so each one opens the
                // login screen under the parent name.
                case aSTLoginInfo.NO_INIT:
                case aSTLoginInfo.USER_LOGIN:
                case aSTLoginInfo.LOGGING:
                case aSTLoginInfo.NO_LOGIN:

                    // ログイン画面の表示を行う。
                    if (authTokenRequestParam.activity == null) {
                        return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
                    }
                    doLogin(authTokenRequestParam.activity, RoleFactory.getParentName(mContext), options, "getAuthToken");
                    break;

                // A login state outside the known values ends the request with ERR_OTHER and opens
                // no screen.
                default:
                    // ログイン状態が不明。
                    return abortRequest(auLoginInternalError.ResultCode.ERR_OTHER);
            }
        }

        // NO_ERROR means the request was started. When a login or agreement screen was opened, the
        // outcome arrives later through the ILoginResponse stub in doLogin.
        return auLoginInternalError.createASTResult(auLoginInternalError.ResultCode.NO_ERROR);
    }

    /**
     * 設定メニューを表示する。<br />
     * <br />
     * 本メソッドの呼び出しに成功した場合は NO_ERROR の
     * {@link auIdLogin.ASTResult} を返します。
     * <br />
     * 失敗した場合はエラーコードを設定した {@link auIdLogin.ASTResult} を返します。
     *
     * @param masterCpId GA トラッキング用 ID
     * @param activity   ASTCore を利用するアプリの Activity
     * @param callback   取得結果を通知するためのコールバック
     * @return 成功した場合 NO_ERROR の {@link auIdLogin.ASTResult}。
     * 失敗した場合は error code を設定した {@link auIdLogin.ASTResult}
     */
    @Override
    public synchronized auIdLogin.ASTResult showSettingMenu(String masterCpId, Activity activity,
            final Role.ILoginCallback callback) {
        // Synchronized like getAuthToken, so the request fields set below cannot be overwritten by
        // another synchronized call on the same instance while this one runs.
        LogUtil.d("#debug#", "ParentRole.showSettingMenu() start.");
        // 入力パラメータチェックをする。
        if (activity == null || callback == null) {
            // Both activity and callback are required because the menu is always shown as a
            // screen. masterCpId may be null and is stored as-is.
            return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
        }

        // リクエストパラメータを保存する。
        mMasterCpId = masterCpId;
        // A new request parameter is built for each call; its requestApiID is sent to the screen
        // as loginRequestApiID.
        mShowSettingMenuRequestParam = new RequestParam();
        mShowSettingMenuRequestParam.request = "showSettingMenu";
        mShowSettingMenuRequestParam.selfParent = mSelfParent;
        mShowSettingMenuRequestParam.masterCpId = masterCpId;
        mShowSettingMenuRequestParam.activity = activity;
        mShowSettingMenuRequestParam.callback = callback;
        // The request ID is derived from the request name and the parameter just filled in, so it
        // must be created after all those fields are set.
        mShowSettingMenuRequestParam.requestApiID = createRequestID("showSettingMenu",
                mShowSettingMenuRequestParam);

        // USERAGENTのセットアップが未設定の場合は行う。
        setupUserAgent();

        // ログイン状態を取得する。
        aSTLoginInfo loginInfo = new aSTLoginInfo();
        // The login state is read only for the parent name from RoleFactory, passed as a
        // one-element list.
        aSTCoreResult coreResult = getASTCore().getLoginState(
                Collections.singletonList(RoleFactory.getParentName(mContext)), loginInfo);
        // If the core cannot report the login state, the call returns that core result and the
        // callback is not stored.
        if (coreResult.getCode() != 0) {
            // ログイン状態を取得できない場合はエラー応答でリターンする。
            return finishASTCoreRequest(coreResult);
        }
        // 処理に必要なインスタンスを生成し、フィールドに設定する。
        mLoginStateManager = new LoginStateManager(
                LoginStateManager.LoginRequest.SHOW_SETTING_MENU, loginInfo);

        // コールバックインスタンスを保持する。
        mAstCallback = callback;

        // 設定メニュー表示のオプションを設定する。
        Map<String, String> options = new HashMap<String, String>();
        // A null masterCpId is stored as a null value, which HashMap allows.
        options.put("loginGaTrackerID", masterCpId);
        // Unlike doReLogin, which always sends "FALSE", the menu passes the real mSelfParent value
        // as the string "TRUE" or "FALSE".
        options.put("loginParentSelf", mSelfParent ? "TRUE"
                : "FALSE");
        options.put("loginRequestApiID",
                mShowSettingMenuRequestParam.requestApiID);

        LogUtil.d("#debug#", "ParentRole"
                + ".showSettingMenu()  #-- loginInfo.getLoginState() = "
                + LoginManager.getStringLoginState(loginInfo.getLoginState()));
        // The six known states all lead to the same menu screen; the switch exists only to reject
        // an unknown state with ERR_OTHER.
        switch (loginInfo.getLoginState()) {
            case aSTLoginInfo.NO_INIT:
            case aSTLoginInfo.USER_LOGIN:
            case aSTLoginInfo.ID_LOGIN:
            case aSTLoginInfo.FULL_LOGIN:
            case aSTLoginInfo.LOGGING:
            case aSTLoginInfo.NO_LOGIN:
                // ログイン状態に関わらず設定メニューを表示する。
                doLogin(activity, RoleFactory.getParentName(mContext), options, "showSettingMenu");
                break;
            default:
                return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_OTHER);
        }
        // NO_ERROR is returned right after the screen is launched; the user's actions in the menu
        // are reported through the login response.
        return finishASTCoreRequest(auLoginInternalError.ResultCode.NO_ERROR);
    }

    /**
     * auID登録画面を表示します。本メソッドの呼び出しに成功した場合は
     * NO_ERROR の {@link auIdLogin.ASTResult}
     * を返します。失敗した場合はエラーコードを設定した
     * {@link auIdLogin.ASTResult} を返します。
     *
     * @param masterCpId GA トラッキング用 ID
     * @param activity   ASTCore を利用するアプリの Activity
     * @param callback   auID登録結果を通知するためのコールバック
     * @return 成功した場合 NO_ERROR の {@link auIdLogin.ASTResult}。
     *         失敗した場合は error code を設定した {@link auIdLogin.ASTResult}
     */
    @Override
    public auIdLogin.ASTResult registerId(String masterCpId, Activity activity,
            final Role.ILoginCallback callback) {
        // Unlike getAuthToken and showSettingMenu, this method is not synchronized.
        LogUtil.d("#debug#", "ParentRole.registerId() start.");
        // 入力パラメータチェックをする。
        if (activity == null || callback == null) {
            return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
        }

        // ログイン状態を取得する。
        aSTLoginInfo loginInfo = new aSTLoginInfo();
        aSTCoreResult coreResult = getASTCore().getLoginState(
                Collections.singletonList(RoleFactory.getParentName(mContext)), loginInfo);
        if (coreResult.getCode() != 0) {
            // ログイン状態が取得できない場合はエラー状態を返す。
            return finishASTCoreRequest(coreResult);
        }

        // The parent's login state read above is passed to the inherited doRegisterId, which runs
        // the registration.
        return doRegisterId(loginInfo, masterCpId, activity, callback);
    }

    /**
     * ユーザ認証画面を表示します。本メソッドの呼び出しに成功した場合は
     * NO_ERROR の {@link auIdLogin.ASTResult}
     * を返します。失敗した場合はエラーコードを設定した
     * {@link auIdLogin.ASTResult} を返します。
     *
     * @param masterCpId  GA トラッキング用 ID
     * @param activity    ASTCore を利用するアプリの Activity
     * @param showCurrent ユーザ認証の表示方法を示すフラグ
     * @param callback    ユーザ認証結果を通知するためのコールバック
     * @return 成功した場合 NO_ERROR の {@link auIdLogin.ASTResult}。
     *         失敗した場合は error code を設定した {@link auIdLogin.ASTResult}
     */
    @Override
    public auIdLogin.ASTResult verifyCustomerId(String masterCpId, Activity activity,
            boolean showCurrent, final Role.ILoginCallback callback) {
        // Not synchronized either. The argument checks and state lookup match registerId; only the
        // delegate differs.
        LogUtil.d("#debug#", "ParentRole.verifyCustomerId() start.");
        // 入力パラメータチェックをする。
        if (activity == null || callback == null) {
            return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
        }

        // ログイン状態を取得する。
        aSTLoginInfo loginInfo = new aSTLoginInfo();
        aSTCoreResult coreResult = getASTCore().getLoginState(
                Collections.singletonList(RoleFactory.getParentName(mContext)), loginInfo);
        if (coreResult.getCode() != 0) {
            // ログイン状態が取得できない場合はエラー状態を返す。
            return finishASTCoreRequest(coreResult);
        }

        // showCurrent is passed unchanged to the inherited doVerifyCustomerId along with the
        // parent's login state.
        return doVerifyCustomerId(loginInfo, masterCpId, activity, showCurrent, callback);
    }

    /**
     * ユーザ操作によりログアウトする。<br />
     * <br />
     *
     * @param masterCpId GA トラッキング用 ID
     */
    @Override
    public void logoutByUserAction(String masterCpId) {
        // Logout always uses this app's package name, never the parent name from RoleFactory.
        LogUtil.dTrace("#debugLogin", "ParentRole.logoutByUserAction");

        // ASTCore にはアプリのパッケージ名を渡す。
        String packageName = mContext.getPackageName();

        // When true, the whole auID session and this app's parent role are dropped. When false,
        // only this app's token and app-login flag are removed.
        if (mFullLogoutInLogoutByUserAction) {
            // auID をログアウトさせる。
            LogUtil.d("#debugLogin", "ParentRole.logoutByUserAction selfParent");
            // The auID logout is sent for this app's package alone, as a one-element list.
            getASTCore().auIDLogout(Collections.singletonList(packageName));

            // ユーザの明示的な操作によるログアウトなので RoleType を INIT にクリアする。
            ParentStatus parentStatus = ParentStatus.getInstance();
            // Resetting RoleType to INIT and setting the parent to the empty string clears the
            // stored parent role on full logout.
            parentStatus.setRoleType(mContext, ParentStatus.RoleType.INIT);
            // 親の設定もクリアする。
            parentStatus.setParent(mContext, "");
        } else {
            // AccessToken だけをクリアし、アプリログインをログアウトさせる。
            LogUtil.d("#debugLogin", "ParentRole.logoutByUserAction normalParent");
            // Deleting the token info and then clearing the agreement flag through setAppLogout
            // logs the app out while leaving the auID session in place.
            getASTCore().delete_aSTAuthTokenInfo(packageName);
            setAppLogout();
        }

        // Both branches record the user-initiated logout in the core and then notify the app, in
        // that order.
        auLoginManager.getInstance().setLogoutByUserActionInCore(mContext);
        auLoginManager.getInstance().notifyAppLogout();

    }

    @Override
    boolean judgeAndUpdateAppLogin_() {
        // The core is initialised as parent before the query; this method then reports the
        // account-login-agreement flag for this app's package as its app-login state.
        try {
            final aSTCore core = getASTCore();
            // 状態を問い合わせる前に親として初期化する。
            doInitAsParent(core);

            boolean state = core.getAccountLoginAgreement(mContext.getPackageName());
            // The flag comes straight from the core and is not cached here.
            return state;
        } catch (IllegalStateException ex) {
            // If the core cannot be used and throws IllegalStateException, the app is reported as
            // logged out (false).
            LogUtil.e("#debugLogin", "ChildRole.judgeAndUpdateAppLogin_ IllegalStateException");
            // 例外が発生したときはログアウト状態を返す。
            return false;
        }
    }

    @Override
    public void setAppLogout() {
        // Logout and login (below) both go through setAppLoginState, so both get the same
        // init-and-retry handling.
        setAppLoginState(false);
    }

    @Override
    void setAppLogin() {
        setAppLoginState(true);
    }

    /**
     * アプリログイン状態をセットする。
     *
     * @param newState true → ログイン false → ログアウト
     */
    private void setAppLoginState(boolean newState) {
        // The core is asked once. If the result is not the OK constant, the core is initialised as
        // parent and asked once more; the second result is only logged and nothing is returned to
        // the caller.
        try {
            final aSTCore core = getASTCore();

            String pkgName = mContext.getPackageName();
            aSTCoreResult result = core.setAccountLoginAgreement(pkgName, newState);
            LogUtil.d("#debugLogin", "ParentRole.setAppLoginState setAccountLoginAgreement state="
                    + newState + " result=" + result);
            // Any result other than the aSTCoreResult.OK constant triggers the single retry.
            if (result != aSTCoreResult.OK) {
                // 失敗した場合は親として初期化してから再試行する。
                doInitAsParent(core);
                result = core.setAccountLoginAgreement(pkgName, newState);
                LogUtil.d("#debugLogin", "ParentRole.setAppLoginState setAccountLoginAgreement2 state="
                        + newState + " result=" + result);
            }
        } catch (IllegalStateException ex) {
            // An IllegalStateException from the core is logged and swallowed, so callers cannot
            // tell the flag was not written.
            LogUtil.e("#debugLogin", "ParentRole.setAppLoginState IllegalStateException");
        }
    }

    /**
     * ASTCore に対して InitAsParent をします。
     *
     * @param core サービスへのアクセスのインスタンス
     */
    private void doInitAsParent(final aSTCore core) {
        // The aSTLoginInfo filled in by initAsParent is discarded; the call only puts the core
        // into the parent state.
        try {
            aSTLoginInfo loginInfo = new aSTLoginInfo();
            // Passing !mSelfParent gives the core the constructor's masterNoDeviceAccess value.
            core.initAsParent(mContext, loginInfo, !mSelfParent);
        } catch (aSTCoreException ex) {
            // A failed initialisation is only logged. Callers go on to query or set the flag
            // anyway, and setAppLoginState's retry is what covers that.
            LogUtil.e("#debugLogin", "ParentRole.doInitAsParent IllegalStateException");
        }
    }

    /**
     * ログインを再実行する。<br />
     * <br />
     *
     * @param request     次に実行するリクエスト
     * @param lastNextReq ログイン応答の情報。request が "resolveURL" の場合は requestResolveURL を含む。
     */
    private void doReLogin(final String request, Bundle lastNextReq) {
        // Called only from the success response, with the loginNextRequest value already checked
        // to be non-null and non-empty. A null request would throw in the string switch.
        LogUtil.d("#debug#", "ParentRole.doReLogin()  @-- request = " + request);
        // 各種パラメータを設定する。
        Map<String, String> options = new HashMap<String, String>();
        switch (request) {

            case "resolveURL":
                // resolveURL adds the URL from the previous response and then deliberately falls
                // through to the shared relogin handling below.
                options.put("requestResolveURL", lastNextReq.getString("requestResolveURL"));
                // 以降のケースと同じ処理を続ける。
            case "loginWithAnotherIdViaAgreement":
            case "loginPpmViaAgreement":
            case "passwordCheckError":
            case "tokenExpired":
            case "cantUseId":
            case "signatureError":
            case "auidLockedError":
            case "churnIn":
            case "churnOut":
            case "confirmPassword":
            case "aliasNotEmail":
                // Every relogin needs the stored token request. If it is null, nothing is launched
                // and no callback is made.
                if (mAuthTokenRequestParam != null) {
                    options.put("loginGaTrackerID", mAuthTokenRequestParam.masterCpId);
                    // A chained relogin always tells the screen that this app is not its own
                    // parent, whatever mSelfParent holds.
                    options.put("loginParentSelf", "FALSE");
                    options.put("aSTCoreArgCpId", mAuthTokenRequestParam.cpId);
                    options.put("aSTCoreArgAuthTokenType", mAuthTokenRequestParam.authTokenType);
                    options.put("aSTCoreArgRefresh", mAuthTokenRequestParam.refresh ? "TRUE" : "FALSE");
                    doLogin(mAuthTokenRequestParam.activity, RoleFactory.getParentName(mContext), options, request);
                }
                break;
            // An unlisted request name is ignored, so the flow ends without a callback.
            default:
                break;
        }
    }

    /**
     * 利用契約の後にログインを再実行します。
     */
    private void doReLoginAfterPPMAgreement() {
        // 各種パラメータを設定する。
        Map<String, String> options = new HashMap<String, String>();
        // Without a stored token request this method does nothing, and no callback is made.
        if (mAuthTokenRequestParam != null) {
            options.put("aSTCoreArgAuthTokenType", mAuthTokenRequestParam.authTokenType);
            options.put("loginGaTrackerID", mAuthTokenRequestParam.masterCpId);
            options.put("aSTCoreArgCpId", mAuthTokenRequestParam.cpId);
            options.put("loginParentSelf", "FALSE");
            // This extra flag tells the agreement screen that it was reached from the
            // loginPpmViaAgreement path.
            options.put("ppmViaAgreementRequest", "TRUE");

            // The agreement screen is opened under the requesting activity's package name with the
            // "agreement" request, matching the agreement branch in doGetAuthToken.
            doLogin(mAuthTokenRequestParam.activity, mAuthTokenRequestParam.activity.getPackageName(), options, "agreement");
        }
    }

    /**
     * ログインを実行する
     *
     * @param activity ログイン呼び出し元のアクティビティ
     * @param lastParent ログインを呼び出すパッケージ名
     * @param options 設定を表すオプション
     * @param newNextRequest 実行するリクエスト
     */
    @Override
    void doLogin(final Activity activity,
            String lastParent, Map<String, String> options, String newNextRequest) {
        // Convenience overload that passes a null Intent.
        doLogin(activity, lastParent, null, options, newNextRequest);
    }

    /**
     * ログインを実行する
     *
     * @param activity ログイン呼び出し元のアクティビティ
     * @param lastParent ログインを呼び出すパッケージ名
     * @param intent ログインに渡す Intent
     * @param options 設定を表すオプション
     * @param newNextRequest 実行するリクエスト
     */
    @Override
    void doLogin(final Activity activity,
            String lastParent, Intent intent, Map<String, String> options, String newNextRequest) {
        // activity, lastParent and newNextRequest are required; intent and options may be null.
        if (activity == null || lastParent == null || newNextRequest == null) {
            throw new IllegalArgumentException();
        }

        // The response object is an AIDL stub, so its methods may run on a binder thread; the
        // permission path therefore posts its token request to the main looper.
        doLogin(activity, lastParent, intent, options, newNextRequest, new ILoginResponse.Stub() {

            @Override
            public void onSuccess(String loginRequest, Bundle info) throws RemoteException {
                LogUtil.d("#debug#", "ParentRole.doLogin() ILoginResponse.onSuccess()  @-- loginRequest = " + loginRequest);
                LogUtil.d("#debug#", "ParentRole.doLogin() ILoginResponse.onSuccess()  @-- result       = " + info);
                // アクティビティの監視を停止する。
                if (mActivitySpy != null) {
                    mActivitySpy.stop();
                }
                // ネットワークログインの応答をチェックする。
                if (info == null) {
                    // A success without an info bundle is reported as ERR_OTHER with no token.
                    doCallback(auLoginInternalError.ResultCode.ERR_OTHER, null, null, false);
                    return;
                }
                // loginRequest で分岐処理を行う。
                int action = getRequestAction(loginRequest);
                switch (action) {
                    case 1:
                        // For a permission-only request the flag is reset and the token is
                        // requested again on the main thread. The callback fires here only if that
                        // request fails; on success nothing more happens in this method.
                        if (info.getBoolean("loginRequestOnlyPermission", false)) {
                            // 許可のみの要求だった場合は、メインスレッドで認証トークンを再取得する。
                            mAuthTokenRequestParam.onlyPermission = false;

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    aSTCoreResult result = getAuthToken(mAuthTokenRequestParam);
                                    LogUtil.e("#debug#", "ParentRole.doLogin() getAuthToken = " + result);
                                    if (result.getCode() != 0) {
                                        doCallback(result, null, null, false);
                                    }
                                }
                            });
                            return;
                        }
                        // 認証トークン取得時に使用したオプションパラメータをクリアする。
                        clearGetAuthTokenOption(mAuthTokenRequestParam, null);

                        // 次に実行するリクエストがあるかをチェックする。
                        String nextRequest = info.getString("loginNextRequest");
                        // A chained request takes priority over finishing. mRequest is updated
                        // after doReLogin so that it names the request now in progress.
                        if (nextRequest != null && !nextRequest.isEmpty()) {
                            doReLogin(nextRequest, info);
                            mRequest = nextRequest;
                            return;
                        } else if (loginRequest.equals("loginPpmViaAgreement")) {
                            // 利用契約の後にログインを再実行する。
                            doReLoginAfterPPMAgreement();
                            // After the PPM agreement, the next screen is the "agreement" request
                            // started by doReLoginAfterPPMAgreement.
                            mRequest = "agreement";
                            return;
                        }

                        // This field is set only when the response is not chained to another
                        // screen.
                        mAuIdChangedViaAgreement = info.getBoolean("auIdChangedShowSettingMenuViaAgreement", false);
                        boolean needsGetAuthToken = info.getBoolean("needsGetAuthToken", false);
                        // When the response asks for a token, it is requested directly. Only a
                        // failure is reported here, and the app-login state is not updated on this
                        // path.
                        if (needsGetAuthToken) {
                            aSTCoreResult result = getAuthToken(mAuthTokenRequestParam);
                            if (result.getCode() != 0) {
                                doCallback(result, null, null, false);
                            }
                            break;
                        }
                        // The app-login state is refreshed before the callback. Missing token or
                        // secret values become empty strings, and a missing cache flag becomes
                        // false.
                        updateAppLoginState();
                        doCallback(auLoginInternalError.ResultCode.NO_ERROR, info.getString("astCoreResultAccessToken", ""),
                                info.getString("astCoreResultAccessTokenSecret", ""), info.getBoolean("astCoreResultUseCacheData", false));
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // For actions 2 to 4 the app-login state is refreshed and NO_ERROR is
                        // reported without token data.
                        updateAppLoginState();
                        doCallback(auLoginInternalError.ResultCode.NO_ERROR);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String loginRequest, int errorCode, Bundle info) throws RemoteException {
                LogUtil.e("#debug#", "ParentRole.doLogin() ILoginResponse.onError()  @-- loginRequest = " + loginRequest);
                LogUtil.e("#debug#", "ParentRole.doLogin() ILoginResponse.onError()  @-- errorCode    = " + errorCode);
                LogUtil.e("#debug#", "ParentRole.doLogin() ILoginResponse.onError()  @-- info         = " + info);

                // アクティビティの監視を停止する。
                if (mActivitySpy != null) {
                    mActivitySpy.stop();
                }

                // loginRequest で分岐処理を行う。
                int action = getRequestAction(loginRequest);
                switch (action) {
                    case 1:
                        // NEEDS_PERMISSION starts a permission request. The callback is not called
                        // here; the later response with loginRequestOnlyPermission finishes the
                        // flow.
                        if(errorCode == LoginResult.NEEDS_PERMISSION.getCode()){
                            if(mAuthTokenRequestParam == null){
                                // With no stored token request, permission cannot be requested, so
                                // ERR_PARAM is reported with empty token fields.
                                doCallback(auLoginInternalError.ResultCode.ERR_PARAM, "", "", false);
                                return;
                            }
                            mAuthTokenRequestParam.onlyPermission = true;
                            requestPermission(mAuthTokenRequestParam);
                        }else {
                            // getAuthToken() と一連のリクエスト
                            doCallback(errorCode, info, null, null, false);
                        }
                        // Other action-1 errors are passed to the callback with the info bundle
                        // and no token data.
                        break;
                    case 2:
                    case 3:
                        // Actions 2 and 3 pass only the error code and info; action 4 also passes
                        // the request name. An action outside 1 to 4 gets no callback.
                        doCallback(errorCode, info);
                        break;
                    case 4:
                        doCallback(loginRequest, errorCode, info);
                        break;
                }
            }
        });

        // ログイン画面のアクティビティ監視を開始する。
        mActivitySpy = new ActivitySpy(activity);
        // Monitoring starts after the login has been handed off; each call replaces mActivitySpy,
        // and either response method stops it.
        mActivitySpy.start();

    }

}
