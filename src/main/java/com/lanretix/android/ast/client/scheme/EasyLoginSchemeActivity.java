/*
 * Handles VIEW intents for the hosts set.au, set and set.update. It validates the intent, reads
 * the ot, sk, ts, ut and idt query parameters, and starts the EasyLoginSchemeTask method chosen by
 * host. When background communication is enabled, the task gets null instead of this activity and
 * the activity exits at once. Otherwise it passes itself to the task and does not exit here.
 */
package com.lanretix.android.ast.client.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.login.LoginManager;

import java.util.Map;

public class EasyLoginSchemeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// インテントからパラメータ取得
		Intent intent = getIntent();

		// パラメータが正しいかチェック
		if (!isParametersValid(intent)) {
			LogUtil.d("#debugScheme", "EasyLoginSchemeActivity.onCreate parameter error");
			exit();
			return;
		}

		// ----------------------------------------------------------
		// aST初期化共通処理
		// ----------------------------------------------------------
		LoginManager.newInstance(this.getApplicationContext(), this.getPackageName());
		// *-----------------------------------------------------------

		// 背景処理可能であればnullを初期化パラメータに設定
		Activity activity = this;
		// The activity is passed to the task only when background communication is disabled; a
		// null activity also tells onCreate to exit at the end.
		if(Util.isBackgroundCommEnabled(this)) {
			activity = null;
		} else {
			LogUtil.d("#debugScheme", "EasyLoginSchemeActivity.onCreate BackGround Comm Disabled");
		}

		// スキームの引数取得
		Uri uri = intent.getData();
		// hostごとの処理へ
		String host = uri.getHost();
		// Any of these keys can be absent and read as null; which ones each host needs is checked
		// earlier by isMandatoryParametersSet.
		Map<String, String> params = SchemeUtil.getParameter(uri.getQuery());
		String ot = params.get("ot");
		String sk = params.get("sk");
		String ts = params.get("ts");
		String ut = params.get("ut");
		String idt = params.get("idt");
		String scheme = uri.getScheme();
		LogUtil.d("#debugScheme", "EasyLoginSchemeActivity uri=" + uri.toString());
		// ホストごとにタスクを開始する
		// パラメータチェックは完了している
		Context context = this.getApplicationContext();
		EasyLoginSchemeTask task = new EasyLoginSchemeTask();
		// Validation admits only these three hosts, so the default branch is not reached after
		// isParametersValid has returned true.
		switch(host) {
			case "set.au":
				task.startAuOneClickLogin(activity, context, ot, sk, ts);
				break;
			case "set":
				task.startAuIdOneClickLogin(activity, context, scheme, idt, ot, sk, ts);
				break;
			case "set.update":
				task.startAuIdTokenUpdate(activity, context, scheme, idt, sk, ts, ut);
				break;
			default:
				break;
		}
		if (activity == null) {
			exit();
		}
	}

	/**
	 * 終了
	 */
	private void exit() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			LogUtil.d("#debugScheme", "EasyLoginSchemeActivity.exit finishAndRemoveTask");
			finishAndRemoveTask();
		} else {
			LogUtil.d("#debugScheme", "EasyLoginSchemeActivity.exit moveTaskToBack");
			// Before API 21 the task is sent to the background rather than finished, so the
			// activity itself is not destroyed here.
			moveTaskToBack(true);
		}
	}

	/**
	 * パラメータが正しいかSchemeの種類によって判定
	 * @param intent
	 * @return true:パラメータが正しい false:パラメータが正しくない
	 */
	private boolean isParametersValid(Intent intent) {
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
		// Unlike the application.start activity, an empty query gets no automatic pass; every case
		// goes through isMandatoryParametersSet.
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

		switch (host) {
			case "set.au":
			case "set":
			case "set.update":
				return true;
			default:
				return false;
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#finishAndRemoveTask()
	 */
	@Override
	public void finishAndRemoveTask() {
		// Passing 0, 0 to overridePendingTransition right after finishing suppresses the exit
		// animation, including when exit() calls this on API 21 and later.
		super.finishAndRemoveTask();

		// アニメーションなしで終了
		overridePendingTransition(0, 0);
	}
}
