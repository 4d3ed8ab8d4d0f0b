/*
 * Dispatches each parsed page request on its "api" value and answers through the callback with a
 * NativeAPIRequestResult whose JSON comes from NativeAPIRequestResultHelper. State shared with the
 * page lives in the NativeAPIRequestInfo passed in: login and saveAuID write id and isSetAuID,
 * setQuery copies arbitrary keys, and cleanUp empties it. Requests backed by the core (login, MDN
 * by IP, terms agreement) carry the core's aSTCoreResult. The OIDC and URL-resolution APIs fail
 * with ILLEGAL_FUNCTION_CALL, and the rest answer success. Login and MDN answers may arrive after
 * handleNativeRequest has returned.
 */
package com.lanretix.android.ast.client.nativeapirequest;

import android.content.Context;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.ASTaCore.interfaces.GenericCallback;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.ga.GAManager;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.LoginRequestParam;
import com.lanretix.android.ast.client.nativeapirequest.loginrequestparam.RequestParamSendGAEvent;
import com.lanretix.android.ast.client.nativeapirequest.response.NativeAPIRequestResponseLoadURLForExternal;

import java.util.Map;

/**
 * Runs the login pages' native requests. Requests that only move the screen on
 * (applicationContinue, cancel, finish, openURL, ...) are acknowledged here and acted on by the
 * login screen; those that need the core (auIDLogin, requestMDNAuth, requestAgreeToTerm) answer
 * with the core's result.
 */
public class NativeAPIRequestWorker {
    /**
     * Outcome of requests answered without the core. NativeAPIRequestResultHelper.createResult
     * turns it into the script's JSON.
     */
    enum InternalResult {
        SUCCESS,
        FAILURE
    }

    private final Context mContext;
    private final NativeAPIRequestInfo mInfo;
    /**
     * Fallback tracker for sendGAEvent, used when the caller passes no RequestParamSendGAEvent.
     */
    private String mGaTrackerID;
    private aSTCore.allDisagreeInfo[] mPpmAllDisagreeInfoArray;

    public NativeAPIRequestWorker(Context context, NativeAPIRequestInfo info) {
        mContext = context;
        mInfo = info;
    }

    public void setGaTrackerID(String trackerID) {
        mGaTrackerID = trackerID;
    }

    public void setPpmAllDisagreeInfoArray(aSTCore.allDisagreeInfo[] infoArray) {
        mPpmAllDisagreeInfoArray = infoArray;
    }

    /** The active ID as the pages show it: alias, number and contract kind ("none", "au", "UQ"). */
    public void setNativeAPIRequestInfoForActiveIdInfo(aSTLoginInfo loginInfo, aSTCore.auIDAttributeInfo attributeInfo) {
        // A null login info or a null name gives an empty id, and so isSetAuID is false.
        String id = loginInfo == null || loginInfo.getName() == null ? "" : loginInfo.getName();
        mInfo.setInfo("id", id);
        mInfo.setInfo("isSetAuID", !id.isEmpty());
        // Without attribute info, mdn and cntrctKbn keep whatever values they held before.
        if (attributeInfo != null) {
            mInfo.setInfo("mdn", attributeInfo.mdnMain == null ? "" : attributeInfo.mdnMain);
            // For example, cntrctKbn 1 gives "au", 2 gives "UQ", and 0 or any other value gives
            // "none".
            mInfo.setInfo("cntrctKbn", attributeInfo.cntrctKbn == 1 ? "au" : attributeInfo.cntrctKbn == 2 ? "UQ" : "none");
        }
    }

    public void handleNativeRequest(String requestType, final aSTCore astCore, final Map<String, String> query,
                                    LoginRequestParam param, final NativeAPIRequestCallback callback) {
        // The query must carry "api", which NativeAPIRequestParser adds. Switching on a null
        // string throws NullPointerException.
        String api = query.get("api");
        LogUtil.d("#debug#", "NativeAPIRequestWorker.handleNativeRequest() " + requestType + " / " + api);
        switch (api) {
            case "auIDLogin":
            case "fallbackAuIDLogin":
                auIDLogin(astCore, query, callback);
                return;
            case "saveAuID":
                // A missing id stores "" with isSetAuID false. A present but empty id still sets
                // isSetAuID to true, because only the key's presence is checked.
                mInfo.setInfo("id", query.containsKey("id") ? query.get("id") : "");
                mInfo.setInfo("isSetAuID", query.containsKey("id"));
                callback.onResult(query, success());
                return;
            case "setQuery":
                for (Map.Entry<String, String> e : query.entrySet()) {
                    // api and callback are the request's own control keys, so they are not copied.
                    // Every other key overwrites any earlier value in the page info.
                    if (!e.getKey().equals("api") && !e.getKey().equals("callback")) {
                        mInfo.setInfo(e.getKey(), e.getValue());
                    }
                }
                callback.onResult(query, success());
                return;
            case "sendGAEvent":
                // The tracker in a passed RequestParamSendGAEvent wins. Otherwise the one from
                // setGaTrackerID is used, which may be null.
                GAManager.getInstance().sendScreenInfo(param instanceof RequestParamSendGAEvent
                        ? ((RequestParamSendGAEvent) param).gaTrackerId : mGaTrackerID, query.get("event"));
                callback.onResult(query, success());
                return;
            case "requestMDNAuth":
                // Asynchronous: the page is answered when the core calls back. The param is not
                // read.
                astCore.getMdnByIP(new GenericCallback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        callback.onResult(query, success());
                    }

                    @Override
                    public void onFailure(aSTCoreResult result) {
                        callback.onResult(query, coreResult(result));
                    }
                });
                return;
            case "requestAgreeToTerm":
            case "requestAgreeToTermForShareLogin":
                // Synchronous: the core's result for agreeing on behalf of this app's package is
                // sent at once.
                callback.onResult(query, coreResult(astCore.setAccountLoginAgreement(mContext.getPackageName(), true)));
                return;
            case "loadURLForExternal":
                // The response object carries URL, nextURL, id and password for the login screen
                // to open and fill in. The script itself only gets success.
                callback.onResult(query, new NativeAPIRequestResult(
                        NativeAPIRequestResultHelper.toJson(NativeAPIRequestResultHelper.createResult(InternalResult.SUCCESS)),
                        new NativeAPIRequestResponseLoadURLForExternal(query.get("URL"), query.get("nextURL"),
                                query.get("id"), query.get("password")), null));
                return;
            case "getAstAuOneTokenOIDC":
            case "getOIDCMetaData":
            case "loadURLForOIDCAuthzAuReq":
            case "loadURLForOIDCAuthzAuReqAnotherId":
            case "loadURLForOIDCAuthzAuReqRegisterId":
            case "requestResolveURL":
                // The sign-in service offers no OIDC endpoints and no URL resolution here.
                callback.onResult(query, new NativeAPIRequestResult(
                        NativeAPIRequestResultHelper.toJson(NativeAPIRequestResultHelper.createResult(InternalResult.FAILURE)),
                        null, aSTCoreResult.ILLEGAL_FUNCTION_CALL));
                return;
            // Any api not listed, including an unknown one, is answered with success.
            default:
                // applicationContinue, cancel, finish, openURL, sendCommand, getSendSmsType,
                // checkPermission, requestPermission, retAgreeToTermForShareLogin, refresh,
                // returnToOldLibApp: the login screen acts on them.
                callback.onResult(query, success());
        }
    }

    /** Signs in with the page's "id" and "password"; the page gets the core's result. */
    private void auIDLogin(aSTCore astCore, final Map<String, String> query, final NativeAPIRequestCallback callback) {
        // Captured so that the page info is updated only once the login succeeds.
        final String id = query.get("id");
        aSTCoreResult started = astCore.auIDLogin(id, query.get("password"), new GenericCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                mInfo.setInfo("id", id);
                mInfo.setInfo("isSetAuID", true);
                // LoginManager keeps the outcome of the last login attempt, whether it succeeded
                // or failed.
                LoginManager.getInstance().setLastASTCoreResult(aSTCoreResult.OK);
                callback.onResult(query, coreResult(aSTCoreResult.OK));
            }

            @Override
            public void onFailure(aSTCoreResult result) {
                LoginManager.getInstance().setLastASTCoreResult(result);
                callback.onResult(query, coreResult(result));
            }
        });
        // A non-zero code from the call itself is answered at once. With code 0 the answer waits
        // for the GenericCallback.
        if (started.getCode() != 0) {
            callback.onResult(query, coreResult(started));
        }
    }

    /**
     * Plain success, with no response object and no core result.
     */
    private static NativeAPIRequestResult success() {
        return new NativeAPIRequestResult(
                NativeAPIRequestResultHelper.toJson(NativeAPIRequestResultHelper.createResult(InternalResult.SUCCESS)), null, null);
    }

    /**
     * The script's JSON and the kept aSTCoreResult both come from the same core result, for
     * example OK after a completed login.
     */
    private static NativeAPIRequestResult coreResult(aSTCoreResult result) {
        return new NativeAPIRequestResult(NativeAPIRequestResultHelper.toJson(NativeAPIRequestResultHelper.createResult(result)),
                null, result);
    }

    /**
     * Empties the shared info object itself, so any other holder of it also sees it empty
     * afterwards.
     */
    public void cleanUp() {
        mPpmAllDisagreeInfoArray = null;
        mInfo.clear();
    }
}
