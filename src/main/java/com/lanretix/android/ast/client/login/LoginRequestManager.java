/*
 * Runs a native API request for the login flow and reports its start and end through a
 * LoginRequestManagerCallback. requestNativeAPI checks its arguments, stores the callback in
 * mCallback, rejects a query map without an "api" key, calls onStartRequest, and then hands the
 * request type, the core object from LoginManager, the query map and the parameters to
 * NativeAPIRequestWorker. When the worker reports back, a non-null result is logged as indented
 * JSON and passed to onFinishRequest, while a null result becomes onError with UNKNOWN_ERROR. The
 * other methods read and write the NativeAPIRequestInfo that the worker was built with, or pass
 * settings straight to the worker.
 */
package com.lanretix.android.ast.client.login;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestCallback;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestInfo;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestResult;
import com.lanretix.android.ast.client.nativeapirequest.NativeAPIRequestWorker;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.LoginRequestParam;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestManager {
    /**
     * For one request the callback gets either onError alone (missing api key) or onStartRequest
     * followed, when the worker reports, by onFinishRequest(queryMap, result) or
     * onError(UNKNOWN_ERROR, null); the LoginResult form of onFinishRequest is used only for
     * AST_CORE_OK or SUCCESS.
     */
    interface LoginRequestManagerCallback {

        // 何らかのエラーが発生した場合
        void onError(LoginResult loginResult, Bundle data);

        // 開始時
        void onStartRequest(Map<String, String> queryMap);

        // 終了時
        void onFinishRequest(Map<String, String> queryMap, NativeAPIRequestResult result);

        // 終了時 その2
        void onFinishRequest(LoginResult loginResult, Bundle data);
    }

    // NativeAPIRequestInfo
    private final NativeAPIRequestInfo mNativeAPIRequestInfo;

    // NativeAPIRequestWorker
    private final NativeAPIRequestWorker mNativeAPIRequestWorker;

    // LoginRequestManagerCallback
    private LoginRequestManagerCallback mCallback;

    /**
     * The info object is created first because the worker is constructed with this same instance,
     * and the setNativeAPIRequestInfo methods write into that instance.
     */
    LoginRequestManager(final Context context) {
        // NativeAPIRequestInfo
        mNativeAPIRequestInfo = new NativeAPIRequestInfo(context);

        // NativeAPIRequestWorker
        mNativeAPIRequestWorker = new NativeAPIRequestWorker(context, mNativeAPIRequestInfo);
    }

    void setGaTrackerID(final String trackerID) {
        mNativeAPIRequestWorker.setGaTrackerID(trackerID);
    }

    void setPpmAllDisagreeInfoArray(final aSTCore.allDisagreeInfo[] allDisagreeInfoArray) {
        mNativeAPIRequestWorker.setPpmAllDisagreeInfoArray(allDisagreeInfoArray);
    }

    @Nullable
    String getNativeAPIRequestInfo(@NonNull final String key) {
        return mNativeAPIRequestInfo.getInfo(key);
    }

    @Nullable
    String[] getNativeAPIRequestInfoArray(@NonNull final String key) {
        return mNativeAPIRequestInfo.getInfoArray(key);
    }

    void setNativeAPIRequestInfo(@NonNull final String key, final boolean flag) {
        mNativeAPIRequestInfo.setInfo(key, flag);
    }

    void setNativeAPIRequestInfo(@NonNull final String key, @Nullable final String value) {
        mNativeAPIRequestInfo.setInfo(key, value);
    }

    void setNativeAPIRequestInfoForActiveIdInfo(@Nullable final aSTLoginInfo loginInfo, @Nullable final aSTCore.auIDAttributeInfo attributeInfo) {
        mNativeAPIRequestWorker.setNativeAPIRequestInfoForActiveIdInfo(loginInfo, attributeInfo);
    }

    @NonNull
    String[] getKeyAll() {
        return mNativeAPIRequestInfo.getKeyAll();
    }

    void requestNativeAPI(@NonNull final String requestType, @NonNull final Map<String, String> queryMap, @Nullable final LoginRequestParam param, @NonNull final LoginRequestManagerCallback callback) {
        // The @NonNull annotations are not enforced at runtime, so null queryMap or callback is
        // rejected here; requestType is not checked.
        if (queryMap == null || callback == null) {
            throw new IllegalArgumentException();
        }

        handleRequest(requestType, queryMap, param, callback);
    }

    private void handleRequest(@NonNull final String requestType, final Map<String, String> queryMap, @Nullable final LoginRequestParam param, @NonNull final LoginRequestManagerCallback callback) {
        // The callback is kept in a field and read again when the worker reports, so a request
        // started before an earlier one reports replaces the callback that the earlier result
        // reaches.
        mCallback = callback;

        // Without an api entry the request ends before onStartRequest: INVALID_VALUE is neither
        // AST_CORE_OK nor SUCCESS, so it reaches onError with a null bundle.
        if (queryMap == null || !queryMap.containsKey("api")) {
            finishRequest(LoginResult.INVALID_VALUE, null);
            return;
        }

        // リクエスト開始
        startRequest(queryMap);
        
        // ASTCore
        final aSTCore astCore = LoginManager.getInstance().getASTCore();

        // requestType別の処理
        mNativeAPIRequestWorker.handleNativeRequest(requestType, astCore, queryMap, param, new NativeAPIRequestCallback() {
            @Override
            //NativeAPIRequestCallback
            public void onResult(Map<String, String> queryMap, NativeAPIRequestResult nativeAPIRequestResult) {
                // A null result skips logging, and finishRequest then turns it into
                // onError(UNKNOWN_ERROR, null).
                if (nativeAPIRequestResult != null) {

                    // JS処理結果をログ出力
                    printJsResult(nativeAPIRequestResult.getResult());
                }

                // リクエスト終了
                finishRequest(queryMap, nativeAPIRequestResult);
            }
        });
    }
    
    private void startRequest(final Map<String, String> queryMap) {
        if (mCallback != null) {
            mCallback.onStartRequest(queryMap);
        }
    }
    
    private void finishRequest(final Map<String, String> queryMap, final NativeAPIRequestResult result) {
        if (mCallback != null) {
            
            if (result == null) {
                mCallback.onError(LoginResult.UNKNOWN_ERROR, null);
            } else {
                mCallback.onFinishRequest(queryMap, result);
            }
        }
    }

    private void finishRequest(final LoginResult loginResult, final Bundle bundle) {
        if (mCallback != null) {

            // loginResult must be non-null because equals is called on it; any result other than
            // these two goes to onError with the same bundle.
            if (loginResult.equals(LoginResult.AST_CORE_OK) || loginResult.equals(LoginResult.SUCCESS)) {
                mCallback.onFinishRequest(loginResult, bundle);
            }else {
                mCallback.onError(loginResult, bundle);
            }
        }
    }

    void cleanUp() {
        mNativeAPIRequestWorker.cleanUp();
    }

    private void printJsResult(@NonNull final String jsResult) {
        // An empty result is not logged. Text that does not parse as JSON is logged as a stack
        // trace and not rethrown, so a parse failure does not stop finishRequest; valid JSON is
        // printed with four-space indentation.
        if (jsResult.isEmpty()) {
            return;
        }
        try {
            final JSONObject resultObjForLog = new JSONObject(jsResult);
            LogUtil.d("#debug#", " json = " + resultObjForLog.toString(4));
        } catch (JSONException e) {
            LogUtil.printStackTrace(e);
        }
    }
}
