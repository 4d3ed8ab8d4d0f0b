/*
 * Handles a VIEW intent whose host is application.start and sends the user on to a login-related
 * screen, then finishes. It checks the action, scheme, host and query first. If the query's via
 * parameter is reminder, it sets the user agent for reminder and starts a password recovery
 * request. Otherwise it asks the login core whether this package is logged in and starts either a
 * terms agreement request or an auth token request. Every request goes through
 * doLoginWithUserOperation, which adds common extras and picks the target activity by request
 * name; onCreate creates the LoginManager instance before isLogin reads it through getInstance.
 */
package com.lanretix.android.ast.client.scheme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.ILoginResponse;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.UserAgent;
import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.login.LoginActivity;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.login.LoginMyRequestActivity;
import com.lanretix.android.ast.client.login.LoginResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AuIdSettingAndPasswordChangeSchemeActivity extends Activity {

	// ---------------------------------------------------------------------------------------------
	// Activity Override Methods
	// ---------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ----------------------------------------------------------
		// aST初期化共通処理
		// ----------------------------------------------------------
		LoginManager.newInstance(this.getApplicationContext(), this.getPackageName());
		// *-----------------------------------------------------------

		// 呼出パラメータ取得
		Intent callingIntent = getIntent();

		// Validation runs after LoginManager creation but before UserAgent setup, so an invalid
		// intent exits without starting any screen.
		if (!isParametersValid(callingIntent)) {
			LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity parameter error");
			exit();
			return;
		}

		// ユーザーエージェントの生成
		UserAgent.init(this.getApplicationContext());
		// The user agent is first built with an empty tag; only the password change branch calls
		// getUA again with reminder.
		UserAgent.getUA(""); // reminder 以外

		// スキーム処理
		Uri uri = callingIntent.getData();
		final String oldScheme = uri.getScheme();
		String query = uri.getQuery();
		// This may be null or empty, because isParametersValid accepts a URI with no parameters;
		// isPasswordChange handles the null case.
		Map<String, String> params = SchemeUtil.getParameter(query);
		LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity uri=" + uri.toString());
		if (isPasswordChange(params)) {
			// パスワード変更ではuaにreminderがつく
			UserAgent.getUA("reminder");
			// パスワード変更から起動された場合はその旨表現のために変更
			launchPasswordRecovery();
		} else {
			LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity oldScheme=" + oldScheme);
			// ログイン済みなら利用規約同意要求へ
			// 未ログインなら認証の要求へ
			if(isLogin()) {
				launchAgreement();
			} else {
				launchGetAuthToken();
			}
		}
		// exit is called after whichever request was started, so this activity never stays on
		// screen.
		exit();
	}

	/**
	 * 利用規約同意要求を起動する
	 */
	private void launchAgreement() {
		LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.launchAgreement");
		// Intentの作成、loginNextRequestを受け取るためにレスポンス作成
		ILoginResponse.Stub response = new ILoginResponse.Stub() {
			@Override
			public void onSuccess(final String loginRequest, final Bundle loginResult) throws RemoteException {
				LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.launchAgreement onSuccess() loginRequest=" + loginRequest
						+ " result=" + loginResult);
				// loginNextRequestがあれば続けて起動する
				String nextRequest = loginResult.getString("loginNextRequest");
				if (Util.isStringValid(nextRequest)) {
					doLoginWithUserOperation(null, nextRequest);
				}
			}
			@Override
			public void onError(final String loginRequest, final int errorCode, final Bundle errorDetails) throws RemoteException {
				LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.launchAgreement onError() loginRequest=" + loginRequest + " errorCode=" + errorCode);
			}
		};
		Intent intent = new Intent();
		// The stub is wrapped in LoginResponse so it can travel as an intent extra. Only the
		// agreement request gets a response; the other launchers pass a null intent.
		intent.putExtra("loginResponse", new LoginResponse(response));
		doLoginWithUserOperation(intent, "agreementFromScheme");
	}

	/**
	 * 認証要求を起動する
	 *
	 */
	private void launchGetAuthToken() {
		LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.launchGetAuthToken");
		doLoginWithUserOperation(null, "getAuthTokenFromScheme");
	}

	/**
	 * パスワードリカバリ要求を起動する
	 *
	 */
	private void launchPasswordRecovery() {
		LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.launchPasswordRecovery");
		doLoginWithUserOperation(null, "passwordRecoveryFromScheme");
	}

	/**
	 * 指定の要求Activityを呼び出して、ログイン操作を開始する
	 *
	 * @param intent
	 */
	private void doLoginWithUserOperation(Intent intent, String loginRequest) {
		// Callers that need no extra extras pass null, and a new intent is built here.
		if(intent == null) {
			// インテント未指定なら新規作成
			intent = new Intent();
		}
		setCommonParamInIntent(intent);
		// The target is chosen by request name: agreementFromScheme opens LoginMyRequestActivity,
		// while getAuthTokenFromScheme or passwordRecoveryFromScheme open LoginActivity.
		intent.setClassName(this.getPackageName(), getRequestActivityName(loginRequest));
		intent.putExtra("loginRequest", loginRequest);
		intent.putExtra("loginRequestFromScheme", true);
		startActivity(intent);
	}

	/**
	 * リクエスト名から起動するアクティビティクラス名を応答するutility
	 *
	 * @param loginRequest
	 * @return 起動するアクティビティクラス名
	 */
	private String getRequestActivityName(String loginRequest) {
		// リクエスト名によって表示するアクティビティが異なる
		switch (loginRequest) {
		case "agreementFromScheme":
			// 利用規約同意はLoginMyRequestActivityで処理
			return LoginMyRequestActivity.class.getName();
		// Any other name, including a loginNextRequest value from the agreement callback, falls
		// through to LoginActivity.
		default:
			return LoginActivity.class.getName();
		}
	}

	/**
	 * 各Activityに渡す共通パラメータをIntentにセット
	 *
	 * @param intent
	 */
	private void setCommonParamInIntent(Intent intent) {
		// Both the parent and client package extras are this app's own package, and the tracker ID
		// is sent as an empty string.
		intent.putExtra("loginParentPackageName", this.getPackageName());
		intent.putExtra("loginClientPackageName", this.getPackageName());
		intent.putExtra("loginGaTrackerID", "");
		// 自アプリからの呼び出しか判別
		intent.putExtra("schemeCallingFromSelf", isCallingFromSelf());
	}

	/**
	 * 終了
	 */
	private void exit() {
		// On API 21 and later, finishAndRemoveTask also removes the task from recents; older
		// versions only finish the activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.exit >= LOLLIPOP finishAndRemoveTask");
			finishAndRemoveTask();
		} else {
			LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.exit < LOLLIPOP finish");
			finish();
		}
	}

	/**
	 * パラメータが正しいかSchemeの種類によって判定
	 * @param intent
	 * @return true:パラメータが正しい false:パラメータが正しくない
	 */
	private boolean isParametersValid(Intent intent) {
		// The checks run in order: VIEW action, non-null data URI, a scheme accepted by
		// SchemeUtil, a known host, then the parameters. The first failure returns false.
		if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
			return false;
		}
		// スキーム情報
		Uri uri = intent.getData();
		if (uri == null) {
			return false;
		}
		String scheme = uri.getScheme();
		if (!SchemeUtil.isSchemeValid(scheme)) {
			return false;
		}
		String host = uri.getHost();
		if (!isHostValid(host)) {
			return false;
		}
		String query = uri.getQuery();
		Map<String, String> params = SchemeUtil.getParameter(query);
		// A URI with host application.start and no query, or an empty parameter map, passes
		// without the mandatory parameter check.
		if (params == null || params.size() == 0) {
			// 引数無しの場合はターゲットで判定せずtrue
			return true;
		}
		return SchemeUtil.isMandatoryParametersSet(scheme, host, params);
	}

	/**
	 * ホスト名が正しいかチェック
	 * @param host ホスト名
	 * @return true:正規のホスト名 false:正規でないホスト
	 */
	private boolean isHostValid(String host) {
		if (host == null) {
			return false;
		}
		// application.start is the only host accepted here.
		switch (host) {
			case "application.start":
				return true;
			default:
				return false;
		}
	}

	/**
	 * 呼び出し元が自アプリかを応答
	 *
	 * @return true 自アプリ false それ以外
	 */
	private boolean isCallingFromSelf() {
		// getCallingActivity is non-null only when the activity was started for a result.
		// Otherwise the name stays empty and the method returns false.
		String callingPackageName = "";
		ComponentName calling = getCallingActivity();
		if (calling != null) {
			callingPackageName = calling.getPackageName();
		}
		String ownPackageName = getPackageName();
		LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.isCallingFromSelf callingPackageName=" + callingPackageName + " ownPackageName=" + ownPackageName);
		return ownPackageName.equals(callingPackageName);
	}

	/**
	 * パスワード変更によるUriかどうかチェック
	 * @param params
	 * @return パスワード変更によるUriの場合はtrue,違うときはFalse
	 */
	private boolean isPasswordChange(Map<String, String> params) {
		if (params == null) {
			return false;
		}
		String via = params.get("via");
		if (via == null) {
			return false;
		}
		// The match is exact and case-sensitive: a map with via → reminder gives true, and via →
		// Reminder gives false.
		return via.equals("reminder");
	}

	// ---------------------------------------------------------------------------------------------
	// Private Methods
	// ---------------------------------------------------------------------------------------------
	/**
	 * ログイン状態を確認し、応答を返す。
	 * <p>
	 * 本クライアントをparentとして、PFにcoreを開き、親情報を設定する。
	 * コアのgetLoginStateを呼び出して、ログイン状況を調べる。
	 *
	 * @return boolean true :ログイン済み false :未ログイン
	 */
	private boolean isLogin() {
		String ownPackageName = getPackageName();
		aSTLoginInfo info = new aSTLoginInfo();			//ログイン情報取得格納先
		LoginManager loginManager = LoginManager.getInstance();

		//親PFを開く
		aSTCoreResult result = loginManager.doInitAsParent(getApplicationContext(), ownPackageName, info, false);
		// Any non-zero code is treated as not logged in, so onCreate then starts the auth token
		// request instead of the agreement.
		if (result.getCode() != 0) {
			// 親PFのオープンに失敗
			LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.isLogin " + "doInitAsParent failed");
			return false;
		}

		aSTCore core = loginManager.getASTCore();
		if (core == null) {
			LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.isLogin core==null");
			return false;
		}
		//ログイン状態取得対象リストを作成
		List<String> targets = Collections.singletonList(ownPackageName);

		//ログイン状態取得API実行
		result = core.getLoginState(targets, info);
		// The result is compared by reference against the OK constant.
		if (result != aSTCoreResult.OK) {
			//ログイン状態取得失敗
			LogUtil.d("#debugScheme", "AuIdSettingAndPasswordChangeSchemeActivity.isLogin " + "core.getLoginState result="
					+ result.getCode());
			return false;
		}

		// SchemeUtil decides which login state values count as logged in.
		return SchemeUtil.isLogin(info.getLoginState());
	}
}
