/*
 * Acts as the login role when this app runs as a child of another installed login library, and
 * forwards each request to the parent through the core's child initialisation and a login flow.
 * Public requests check their arguments, initialise the core as a child of the parent named by
 * RoleFactory, and pick from the reported login state whether to fetch a token directly or start
 * doLogin. doLogin registers an ILoginResponse whose onSuccess and onError dispatch on
 * getRequestAction to retry the token fetch, re-login, or call the stored callback. Request state
 * such as mAuthTokenRequestParam, mLoginStateManager and mActivitySpy lives in fields shared
 * between the request methods and these asynchronous callbacks.
 */
package com.lanretix.android.ast.client.role;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.HashMap;
import java.util.Map;

class ChildRole extends ASTCoreRole {

	/**
	 * Minimum two-digit parent library version, read by isParentSupportedRegisterId, at which
	 * registerId is sent to the parent instead of opening the website.
	 */
	private static final int REGISTER_ID_SUPPORT_VERSION = 5;
	/**
	 * Minimum parent library version for verifyCustomerId; older parents get ERR_UNSUPPORTED_API.
	 */
	private static final int VERIFY_CUSTOMER_ID_SUPPORT_VERSION = 6;

	ChildRole(Context context, boolean selfParent) {
		mContext = context;
		// mSelfParent holds the inverse of the selfParent argument, and that stored value is what
		// getAuthToken and showSettingMenu pass on as the self-parent flag.
		mSelfParent = !selfParent;
	}

	/**
	 * Synchronized so that concurrent callers do not overwrite the shared request fields; null
	 * cpId, authTokenType or callback end the request at once with ERR_PARAM.
	 */
	@Override
	public synchronized auIdLogin.ASTResult getAuthToken(String masterCpId, Activity activity, String cpId, String authTokenType,
			boolean onlyPermission, GetTokenOption option, Role.ILoginCallback callback) {

		LogUtil.d("#debug#", "ChildRole.getAuthToken() start.");

		if (cpId == null || authTokenType == null || callback == null) {
			return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
		}

		return getAuthToken(masterCpId, activity, cpId, authTokenType, onlyPermission, option, mSelfParent, callback);
	}

	@Override
	aSTCoreResult prepareASTCore(aSTLoginInfo loginInfo) {
		// Initialises the core as a child of the parent library, filling loginInfo with the state
		// the parent reports.
		return getLoginManager().doInitAsChild(RoleFactory.getParentName(mContext), loginInfo);
    }

	@Override
	auIdLogin.ASTResult doGetAuthToken(aSTLoginInfo loginInfo, AuthTokenRequestParam requestParam, Map<String, String> loginExtra) {

		// A null requestParam aborts before any state manager is created.
		if (requestParam == null) {
			return abortRequest(auLoginInternalError.ResultCode.ERR_PARAM);
		}

		// 初期化処理
		mLoginStateManager = new LoginStateManager(LoginStateManager.LoginRequest.GET_AUTH_TOKEN, loginInfo);

		// With no login info the only way forward is the parent's login screen, which needs an
		// Activity; NO_ERROR here means the outcome arrives later through the login callback.
		if (loginInfo == null) {

			// loginInfo が取得できない場合はログインする
			if (requestParam.activity == null) {
				return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
			}

			doLogin(requestParam.activity, RoleFactory.getParentName(mContext), loginExtra, "getAuthToken");
			return auLoginInternalError.createASTResult(auLoginInternalError.ResultCode.NO_ERROR);
		}

		LoginManager.printASTLoginInfo(loginInfo);
        // Re-initialises as a child into a fresh info object; any non-zero code aborts the request
        // with that core result.
        aSTCoreResult result = prepareASTCore(new aSTLoginInfo());
        if (result.getCode() != 0) {
            return abortRequest(result);
        }

		// States that are not fully usable all go to the login screen; ID_LOGIN and FULL_LOGIN may
		// fetch a token directly; any other state aborts with ERR_OTHER.
		switch (loginInfo.getLoginState()) {
		case aSTLoginInfo.NO_INIT:
            // TODO : check if getVersion is available?
        case aSTLoginInfo.USER_LOGIN:
        case aSTLoginInfo.LOGGING:
        case aSTLoginInfo.NO_LOGIN:

            // 利用不可

        	if (requestParam.activity == null) {
				return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
			}

			// ログインする
        	doLogin(requestParam.activity, RoleFactory.getParentName(mContext), loginExtra, "getAuthToken");
			break;

		case aSTLoginInfo.ID_LOGIN:
		case aSTLoginInfo.FULL_LOGIN:

			clearGetAuthTokenOption(requestParam, loginExtra);

			// Aliasがauidでないのにauid判定の設定がtrueのとき
			if( LoginManager.invalidAlias(loginInfo) ) {
				if (requestParam.activity == null) {
					return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
				}

				requestParam.enforceManualLogin = true;
				loginExtra.put("enforceManualLogin", "TRUE");

				doLogin(requestParam.activity, RoleFactory.getParentName(mContext), loginExtra, "getAuthToken");
				break;
			}

			// The agreement screen is opened with this app's package name as the target and the
			// "agreement" request, unlike the other logins, which target the parent.
			if( this.getLoginManager().needsShowAgreementScreen(this.mContext, loginInfo, this.mContext.getPackageName()) ) {

				// まだ同意が済んでいない場合

				if (requestParam.activity == null) {
					return abortRequest(auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY);
				}

				// ログインする
				doLogin(requestParam.activity, this.mContext.getPackageName(), loginExtra, "agreement");
			} else {

				aSTCoreResult astCoreResult = getAuthToken(mAuthTokenRequestParam);

				LogUtil.d("#debug#", "ChildRole.doGetAuthToken()  #-- getAuthToken() = " + astCoreResult);

				// Code 5 is routed to requestPermission, which starts a permission-only login; any
				// other non-zero code aborts with that core result.
				if(astCoreResult.getCode() != 0) {
					if(astCoreResult.getCode() == 5) {

						// 権限が無い状態

						auLoginInternalError.ResultCode resultCode = requestPermission(requestParam.activity, loginExtra, "getAuthToken");
						if (!resultCode.equals(auLoginInternalError.ResultCode.NO_ERROR)) {
							return abortRequest(resultCode);
						}
					} else {
						return abortRequest(astCoreResult);
					}
				} else {

					// アクセストークン取得OK
				}
			}
			break;

		default:
			return abortRequest(auLoginInternalError.ResultCode.ERR_OTHER);
		}

    	// 正常終了（結果待ち）
		return auLoginInternalError.createASTResult(auLoginInternalError.ResultCode.NO_ERROR);
	}

	/**
	 * Marks the login as permission-only; onSuccess reads the same loginRequestOnlyPermission flag
	 * back from the result bundle, clears onlyPermission and retries the token fetch. Returns
	 * ERR_NEED_ACTIVITY without logging in when activity is null.
	 */
	private auLoginInternalError.ResultCode requestPermission(Activity activity, Map<String, String> loginExtra, String request) {

		// 権限が無い状態

		if (activity == null) {

			// ログインしていないケースでパラメータに Activity が指定されていない場合
			return auLoginInternalError.ResultCode.ERR_NEED_ACTIVITY;
		}

		loginExtra.put("loginRequestOnlyPermission", "TRUE");

		// ログインする
		doLogin(activity, RoleFactory.getParentName(mContext), loginExtra, request);
		return auLoginInternalError.ResultCode.NO_ERROR;
	}

	@Override
	public auIdLogin.ASTResult showSettingMenu(String masterCpId, Activity activity, Role.ILoginCallback callback) {

		LogUtil.d("#debug#", "ChildRole.showSettingMenu() start.");

		// Both activity and callback are required, because this request always shows a screen and
		// reports through the callback.
		if (activity == null || callback == null) {
			return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
		}

		mShowSettingMenuRequestParam = new RequestParam();
		mShowSettingMenuRequestParam.request = "showSettingMenu";
		mShowSettingMenuRequestParam.selfParent = mSelfParent;
		mShowSettingMenuRequestParam.masterCpId = masterCpId;
		mShowSettingMenuRequestParam.activity = activity;
		mShowSettingMenuRequestParam.callback = callback;
		// The request ID is built from the fully filled parameter and also sent to the login
		// screen as loginRequestApiID.
		mShowSettingMenuRequestParam.requestApiID = createRequestID("showSettingMenu", mShowSettingMenuRequestParam);

		setupUserAgent();

        aSTLoginInfo loginInfo = new aSTLoginInfo();
        // A non-zero init code ends the request with that result before any state manager or
        // callback is stored.
        aSTCoreResult result = getLoginManager().doInitAsChild(RoleFactory.getParentName(mContext), loginInfo);
        if (result.getCode() != 0) {
            return finishASTCoreRequest(result);
        }

		mLoginStateManager = new LoginStateManager(LoginStateManager.LoginRequest.SHOW_SETTING_MENU, loginInfo);

		// 初期化処理
		mAstCallback = callback;

		Map<String, String> loginExtra = new HashMap<>();
		loginExtra.put("loginGaTrackerID", masterCpId);
		loginExtra.put("loginParentSelf", mSelfParent ? "TRUE" : "FALSE");
		loginExtra.put("loginRequestApiID", mShowSettingMenuRequestParam.requestApiID);

		LogUtil.d("#debug#", "ChildRole.showSettingMenu()  #-- loginInfo.getLoginState() = " + LoginManager.getStringLoginState(loginInfo.getLoginState()));

		// Every known login state opens the settings menu through the parent's login flow; only an
		// unrecognised state returns ERR_OTHER without a login.
		switch (loginInfo.getLoginState()) {
		case aSTLoginInfo.NO_INIT:
                // TODO : check if getVersion is available?
		case aSTLoginInfo.USER_LOGIN:
		case aSTLoginInfo.ID_LOGIN:
		case aSTLoginInfo.FULL_LOGIN:
		case aSTLoginInfo.LOGGING:
		case aSTLoginInfo.NO_LOGIN:

			// ログインする
			doLogin(activity, RoleFactory.getParentName(mContext), loginExtra, "showSettingMenu");
			break;

		default:
			return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_OTHER);
		}

		// result is always a zero-code result at this point, because non-zero codes returned
		// earlier.
		return finishASTCoreRequest(result);
	}

	@Override
	public auIdLogin.ASTResult registerId(String masterCpId, Activity activity, Role.ILoginCallback callback) {

		LogUtil.d("#debug#", "ChildRole.registerId() start.");

		if (activity == null || callback == null) {
			return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
		}

		// When the parent is too old, the callback is stored and a task posted to the main looper
		// opens the registration website and reports its result. The method returns NO_ERROR at
		// once, so the outcome reaches the caller only through the callback.
		if(isParentSupportedRegisterId()) {

			aSTLoginInfo loginInfo = new aSTLoginInfo();
			aSTCoreResult result = getLoginManager().doInitAsChild(RoleFactory.getParentName(mContext), loginInfo);
			if (result.getCode() != 0) {
				return finishASTCoreRequest(result);
			}

			return doRegisterId(loginInfo, masterCpId, activity, callback);

		} else {

			mAstCallback = callback;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					doCallback(registerIdForWebsite());
				}
			});

			return auLoginInternalError.createASTResult(auLoginInternalError.ResultCode.NO_ERROR);
		}
    }

	@Override
	public auIdLogin.ASTResult verifyCustomerId(String masterCpId, Activity activity, boolean onlyPermission, Role.ILoginCallback callback) {
		LogUtil.d("#debug#", "ChildRole.verifyCustomerId() start.");

		if (activity == null || callback == null) {
			return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_PARAM);
		}

		// An older parent cannot verify customer IDs and no fallback exists, so the request ends
		// with ERR_UNSUPPORTED_API.
		if(isParentSupportedVerifyCustomerId()) {

			aSTLoginInfo loginInfo = new aSTLoginInfo();
			aSTCoreResult result = getLoginManager().doInitAsChild(RoleFactory.getParentName(mContext), loginInfo);

			if (result.getCode() != 0) {
				return finishASTCoreRequest(result);
			}

			return doVerifyCustomerId(loginInfo, masterCpId, activity, onlyPermission, callback);

		} else {
			return finishASTCoreRequest(auLoginInternalError.ResultCode.ERR_UNSUPPORTED_API);
		}
	}

	/**
	 * Reads the parent's library info string, which must start with "v" and two digits; for
	 * example "v07abc" yields 7, which is at least 5 and returns true, while "v4" fails the
	 * pattern and returns false.
	 */
	private boolean isParentSupportedRegisterId() {
		String parentName = RoleFactory.getParentName(mContext);
		String verString = LoginManager.getInstance().getASTCore().getLibraryInfo(parentName).libraryInfo;

		if (verString.matches("^v[0-9]{2}.*")) {
			int ver = Integer.parseInt(verString.substring(1, 3));
			return (ver >= REGISTER_ID_SUPPORT_VERSION) ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * Same parse as isParentSupportedRegisterId but against the higher threshold; "v05x" yields 5
	 * and returns false here, while "v06x" returns true.
	 */
	private boolean isParentSupportedVerifyCustomerId() {
		String parentName = RoleFactory.getParentName(mContext);
		String verString = LoginManager.getInstance().getASTCore().getLibraryInfo(parentName).libraryInfo;

		if (verString.matches("^v[0-9]{2}.*")) {
			int ver = Integer.parseInt(verString.substring(1, 3));
			return (ver >= VERIFY_CUSTOMER_ID_SUPPORT_VERSION) ? true : false;
		} else {
			return false;
		}
	}

	@Override
    public void logoutByUserAction(String masterCpId) {

		// Deletes this app's stored token info first, then clears its login agreement, then
		// records the user logout in the core and notifies listeners.
		LogUtil.dTrace("#debugLogin", "ChildRole.logoutByUserAction");
		String libId = mContext.getPackageName();
		getASTCore().delete_aSTAuthTokenInfo(libId);

		setAppLogout();

		auLoginManager.getInstance().setLogoutByUserActionInCore(mContext);
		auLoginManager.getInstance().notifyAppLogout();
	}

	@Override
	boolean judgeAndUpdateAppLogin_() {

		// The child initialisation has to run before the agreement flag is read; an
		// IllegalStateException is logged and counted as not logged in.
		try {
			aSTCore astCore = getASTCore();

			doInitAsChild(astCore);
			return astCore.getAccountLoginAgreement( mContext.getPackageName() );
		}
		catch(IllegalStateException e) {
			LogUtil.e("#debugLogin", "ChildRole.judgeAndUpdateAppLogin_ IllegalStateException");
			return false;
		}
	}

	@Override
	public void setAppLogout() {
		setAppLoginState(false);
	}

	@Override
	void setAppLogin() {
		setAppLoginState(true);
	}

	/**
	 * Writes the agreement flag for this package; if the first write is not OK, the core is
	 * re-initialised as a child and the write is tried once more, with its result only logged.
	 */
	private void setAppLoginState(boolean isLogin) {

		try {
			aSTCore astCore = getASTCore();
			String libId = mContext.getPackageName();

			aSTCoreResult result = astCore.setAccountLoginAgreement(libId, isLogin);
			LogUtil.d("#debugLogin", "ChildRole.setAppLoginStateForChild state=" + isLogin);
			if( result != aSTCoreResult.OK ) {
				doInitAsChild(astCore);
				LogUtil.d("#debugLogin", "ChildRole.setAppLoginStateForChild setAccountLoginAgreement2 state=" + isLogin
						+ " result=" + astCore.setAccountLoginAgreement(libId, isLogin));
			}
		}
		catch(IllegalStateException e) {
			LogUtil.e("#debugLogin", "ChildRole.setAppLoginState IllegalStateException");
		}
	}

	private void doInitAsChild(aSTCore astCore) {

		// Takes the parent name from ParentStatus, not RoleFactory as the request methods do; an
		// init failure is swallowed, so callers go on with whatever state the core has.
		String parent = ParentStatus.getInstance().getParent(mContext);
		try {
			astCore.initAsChild(parent, new aSTLoginInfo());
		} catch (aSTCoreException e) {
			// 初期化の失敗は無視する
		}
	}

	/**
	 * Only the listed request names start a new login; any other name is silently ignored. The
	 * login also needs a stored token request, since its activity and master CP ID are reused, and
	 * it always sends loginParentSelf as FALSE.
	 */
	private void doReLogin(String request) {

		LogUtil.d("#debug#", "ChildRole.doReLogin()  @-- request = " + request);

		switch (request) {
		case "loginWithAnotherIdViaAgreement":	// ログイン画面経由で同意＆別auIdで再ログイン
		case "loginPpmViaAgreement":			// 同意後に再び同意画面に遷移 (getAuthToken)
		case "passwordCheckError":				// アカウントパスワードリセット画面経由で同意＆再ログイン
		case "resolveURL":						// アカウントパスワードリセットURLを外部ブラウザで開く
		case "tokenExpired":					// トークンが無効なのでトークンをクリアして同じリクエストを実行 (getAuthToken)
		case "cantUseId":						// auリンクから同じリクエストを実行 (getAuthToken)
		case "signatureError":					// auリンクから同じリクエストを実行 (getAuthToken)
		case "auidLockedError":					// auリンクから同じリクエストを実行 (getAuthToken)
		case "churnIn":							// 再加入処理を行う (getAuthToken)
		case "churnOut":						// 違約金確認を行う (getAuthToken)
		case "confirmPassword":                 // パスワード設定リマインド (getAuthToken)
		case "aliasNotEmail":					// Alias設定リマインド (getAuthToken)

			Map<String, String> loginExtra = new HashMap<>();

			if (mAuthTokenRequestParam != null) {

				loginExtra.put("loginGaTrackerID", mAuthTokenRequestParam.masterCpId);
				loginExtra.put("loginParentSelf", "FALSE");

				doLogin(mAuthTokenRequestParam.activity, RoleFactory.getParentName(mContext), loginExtra, request);
			}

			break;
		}
	}

	/**
	 * Reopens the agreement screen after agreement, targeting the requesting activity's own
	 * package and carrying the token type, CP ID and a flag marking it as the follow-up request.
	 */
	private void doReLoginAfterPPMAgreement() {

		Map<String, String> loginExtra = new HashMap<>();

		if (mAuthTokenRequestParam != null) {

			loginExtra.put("aSTCoreArgAuthTokenType", mAuthTokenRequestParam.authTokenType);
			loginExtra.put("loginGaTrackerID", mAuthTokenRequestParam.masterCpId);
			loginExtra.put("aSTCoreArgCpId", mAuthTokenRequestParam.cpId);
			loginExtra.put("loginParentSelf", "FALSE");
			loginExtra.put("ppmViaAgreementRequest", "TRUE");

			doLogin(mAuthTokenRequestParam.activity, mAuthTokenRequestParam.activity.getPackageName(), loginExtra, "agreement");
		}
	}

	/**
	 * Chooses the registration page by build mode and opens it in a new task from the application
	 * context; a null build mode returns ERR_OTHER_2 without starting anything.
	 */
	private auLoginInternalError.ResultCode registerIdForWebsite() {

		Map<String, String> serverMap = new HashMap<>();
		serverMap.put("release", "https://login.service.example/net/register/cca?ID=ENET0510");
		serverMap.put("test_k1", "https://test.login.service.example/net/register/cca?ID=ENET0510");
		serverMap.put("test_k3", "https://test.login.service.example/net/k3_register/cca?ID=ENET0510");

		String buildMode = LoginManager.getBuildMode(mContext);
		if (buildMode == null) {
			return auLoginInternalError.ResultCode.ERR_OTHER_2;
		}

		Uri uri = Uri.parse(serverMap.get(buildMode));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

		return auLoginInternalError.ResultCode.NO_ERROR;
	}

	@Override
	void doLogin(Activity activity, String parentName, Map<String, String> loginExtra, final String request) {

		// Delegates with a null Intent.
		doLogin(activity, parentName, null, loginExtra, request);
	}

	@Override
	void doLogin(Activity activity, String parentName, Intent intent, Map<String, String> loginExtra, final String request) {

		// Null activity, parentName or request throw rather than return an error code.
		if (activity == null || parentName == null || request == null) {
			throw new IllegalArgumentException();
		}

		doLogin(activity, parentName, intent, loginExtra, request, new ILoginResponse.Stub() {

			@Override
			public void onSuccess(String loginRequest, Bundle result) throws RemoteException {

				LogUtil.d("#debug#", "ChildRole.doLogin() ILoginResponse.onSuccess()  @-- loginRequest = " + loginRequest);
				LogUtil.d("#debug#", "ChildRole.doLogin() ILoginResponse.onSuccess()  @-- result       = " + result);

				// The activity watcher started below is stopped before any result handling.
				if (mActivitySpy != null) {
					mActivitySpy.stop();
				}

				if (result == null) {
					doCallback(auLoginInternalError.ResultCode.ERR_OTHER, null, null, false);
					return;
				}

				// Action 1 covers the token flow and is the only action that may chain a new login
				// or token fetch; actions 2 to 4 just update the app login state and report
				// success.
				switch (getRequestAction(loginRequest)) {
				case 1:

					// A permission-only login finished, so the token is fetched again as a normal
					// request; only a failure is reported here.
					if (result.getBoolean("loginRequestOnlyPermission", false)) {

						mAuthTokenRequestParam.onlyPermission = false;
						aSTCoreResult astCoreResult = getAuthToken(mAuthTokenRequestParam);

						if (astCoreResult.getCode() != 0) {
							doCallback(astCoreResult, null, null, false);
						}

						return;
					}

                    clearGetAuthTokenOption(mAuthTokenRequestParam, null);

					String nextRequest = result.getString("loginNextRequest");
					// A non-empty loginNextRequest means the login side stopped with an error; the
					// matching re-login starts and the name is kept in mRequest for a retry.
					if (nextRequest != null && !nextRequest.isEmpty()) {

						// Login の方でエラーになったので一旦処理を終了

						doReLogin(nextRequest);

						// リトライ用に request を保持
						mRequest = nextRequest;
						break;
					}

					if (loginRequest.equals("loginPpmViaAgreement")) {

						doReLoginAfterPPMAgreement();

						mRequest = "agreement";
						break;
					}

					mAuIdChangedViaAgreement = result.getBoolean("auIdChangedShowSettingMenuViaAgreement", false);

					// When the login screen asks for a fresh token, only a failed fetch is called
					// back here; otherwise the token, secret and cache flag come from the bundle,
					// with empty strings and false as defaults.
					if (result.getBoolean("needsGetAuthToken", false)) {

						aSTCoreResult astCoreResult = getAuthToken(mAuthTokenRequestParam);
						if (astCoreResult.getCode() != 0) {
							doCallback(astCoreResult, null, null, false);
						}
					} else {

						updateAppLoginState();

						doCallback(auLoginInternalError.ResultCode.NO_ERROR,
								result.getString("astCoreResultAccessToken", ""),
								result.getString("astCoreResultAccessTokenSecret", ""),
								result.getBoolean("astCoreResultUseCacheData", false)
						);
					}
					break;

				case 2:
				case 3:
				case 4:

					updateAppLoginState();

					doCallback(auLoginInternalError.ResultCode.NO_ERROR);
					break;

				default:
					// 定義なし
					break;
				}
			}

			@Override
			public void onError(String loginRequest, int errorCode, Bundle info) throws RemoteException {

				LogUtil.e("#debug#", "ChildRole.doLogin() ILoginResponse.onError()  @-- loginRequest = " + loginRequest);
				LogUtil.e("#debug#", "ChildRole.doLogin() ILoginResponse.onError()  @-- errorCode    = " + errorCode);
				LogUtil.e("#debug#", "ChildRole.doLogin() ILoginResponse.onError()  @-- info         = " + info);

				if (mActivitySpy != null) {
					mActivitySpy.stop();
				}

				if( info != null ) {
					// The last core result comes from the server error code and message in info
					// when present, otherwise from mapping errorCode through LoginResult.
					getLoginManager().setLastASTCoreResult(new aSTCoreResult(info.getInt("resultInfoCocoaServerErrorCode"), info.getString("resultInfoCocoaServerErrorMessage")));
				} else {
					LoginResult result = LoginResult.toLoginResult(errorCode);
					getLoginManager().setLastASTCoreResult(new aSTCoreResult(result.getCode(), result.getMessage()));
				}

				switch (getRequestAction(loginRequest)) {
				case 1:

					// A needs-permission error on the token path retries as permission-only; if no
					// token request is stored, ERR_PARAM is reported with empty token strings.
					if (errorCode == LoginResult.NEEDS_PERMISSION.getCode()) {

						if (mAuthTokenRequestParam == null) {
							doCallback(auLoginInternalError.ResultCode.ERR_PARAM, "", "", false);
							break;
						}

						mAuthTokenRequestParam.onlyPermission = true;
						requestPermission(mAuthTokenRequestParam);
						break;
					}

					doCallback(errorCode, info, null, null, false);

					break;

				case 2:

					doCallback(errorCode, info);
					break;

				case 3:

					// On action 3 an INVALID_VALUE error falls back to opening the registration
					// website, and that outcome is reported instead of the error.
					if (errorCode == LoginResult.INVALID_VALUE.getCode()) {
						doCallback(registerIdForWebsite());
					} else {
						doCallback(errorCode, info);
					}
					break;

				case 4:
					doCallback(loginRequest, errorCode, info);
					break;
				default:
					break;
				}
			}
		});

		// 偽 Activity クラス初期化
		mActivitySpy = new ActivitySpy(activity);
		// The watcher is assigned after the login call has been made, so the callbacks stop
		// whichever watcher is current when they run.
		mActivitySpy.start();
	}
}
