package com.lanretix.android.ast.client.alml;

import android.app.Activity;
import android.content.Context;

import com.lanretix.android.ast.ASTaCore.aSTCoreException;
import com.lanretix.android.ast.ASTaCore.aSTCoreInfo;
import com.lanretix.android.ast.client.alml.lib.ALMLClient;
import com.lanretix.android.ast.client.auLoginInternalError;

import java.util.Map;

/**
 * a-SP-Token library access class.
 *
 */
public class ALMLWrapper {

    private ALMLClient mClient;
    private IALMLTokenCallback mTokenCallback;
    private IALMLAuOneOtherTokenCallback mAuOneOtherTokenCallback;
    private aSTCoreInfo mAstCoreInfo;

    public ALMLWrapper() {
        mClient = new ALMLClient();
    }

    public interface IALMLTokenCallback {
        void onGetAuOneTokenResult(int ret, String token, String uid, Map<String, Object> errobj);
    }

    public interface IALMLAuOneOtherTokenCallback {
        void onGetAuOneOtherResult(int ret, String token, Map<String, Object> errobj);
    }

    /**
     * Getting token by AuOne Account.
     *
     * @param activity Activity to be passed from the parent Activity(a-SP Token Client), which  the a-SP Token Client had  been set.
     * @param clientId a-SP Client Id
     * @param isAppAuth true:Return application-specific issued token,false: Return AuOneId issued token
     *
     */
    public void getAuOneToken(Activity activity, String clientId, boolean isAppAuth, IALMLTokenCallback callback) {

        // Checking initialization error of aSTCore library.
        if (!createASTCoreInfo(activity)) {
            if(callback == null) {
                throw new NullPointerException();
            }
            callback.onGetAuOneTokenResult(auLoginInternalError.ResultCode.ERR_ASTCORE_NEW_ERROR.getCode(), null, null, null);
            return;
        }

        String apikey = mAstCoreInfo.getLibInfo(clientId);

        if (apikey == null) {
            callback.onGetAuOneTokenResult(auLoginInternalError.ResultCode.ALML_INPUT_ERROR.getCode(), null, null, null);
            return;
        }

        mTokenCallback = callback;

        mClient.getAuOneToken(activity, clientId, apikey, new ALMLClientTokenCallback(callback), isAppAuth);
    }

    /**
     * Getting token by AuOne Account silently.
     *
     * @param context Context to be passed from the parent application.
     * @param clientId a-SP Client Id
     * @param isAppAuth true:Return application-specific issued token,false: Return AuOneId issued token
     *
     */
    public void getAuOneTokenSilent(Context context, String clientId, boolean isAppAuth, IALMLTokenCallback callback) {

        // Checking initialization error of aSTCore library.
        if (!createASTCoreInfo(context)) {
            if(callback == null) {
                throw new NullPointerException();
            }
            callback.onGetAuOneTokenResult(auLoginInternalError.ResultCode.ERR_ASTCORE_NEW_ERROR.getCode(), null, null, null);
            return;
        }

        String apikey = mAstCoreInfo.getLibInfo(clientId);

        if (apikey == null) {
            callback.onGetAuOneTokenResult(auLoginInternalError.ResultCode.ALML_INPUT_ERROR.getCode(), null, null, null);
            return;
        }

        mTokenCallback = callback;

        mClient.getAuOneTokenSilent(context, clientId, apikey, new ALMLClientTokenCallback(callback), isAppAuth);
    }

    /**
     * Getting token by AuOneId Token which is already issued.
     *
     * @param activity Activity to be passed from the parent Activity(a-SP Token Client), which  the a-SP Token Client had  been set.
     * @param clientId a-SP Client Id
     * @param otherToken AuOneId Token which is already issued.
     * @param callback Callback function
     *
     */
    public void getAuOneOther(Activity activity, String clientId, String otherToken, boolean isAppAuth, IALMLAuOneOtherTokenCallback callback) {
        // Checking initialization error of aSTCore library.
        if (!createASTCoreInfo(activity)) {
            if(callback == null) {
                throw new NullPointerException();
            }
            callback.onGetAuOneOtherResult(auLoginInternalError.ResultCode.ERR_ASTCORE_NEW_ERROR.getCode(), null, null);
            return;
        }

        String apikey = mAstCoreInfo.getLibInfo(clientId);

        if (apikey == null) {
            callback.onGetAuOneOtherResult(auLoginInternalError.ResultCode.ALML_INPUT_ERROR.getCode(), null, null);
            return;
        }

        mAuOneOtherTokenCallback = callback;

        mClient.getAuOneOther(activity, clientId, apikey, new ALMLClientAuOneOtherTokenCallback(callback), otherToken, isAppAuth);
    }

    /**
     * Initialize aSTCore class.
     *
     * @param context Context to be passed from the parent application.
     *
     */
    private boolean createASTCoreInfo(Context context) {
        try {
            if (mAstCoreInfo == null) {
                mAstCoreInfo = new aSTCoreInfo(context);
            }
        } catch (aSTCoreException ex) {
            return false;
        }
        return true;
    }

    private class ALMLClientTokenCallback implements ALMLClient.ITokenCallback {
        private final IALMLTokenCallback mCallback;

        ALMLClientTokenCallback(IALMLTokenCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onGetAuOneTokenResult(int ret, String token, String userId, Map<String, Object> errobj) {
            mCallback.onGetAuOneTokenResult(ret, token, userId, errobj);
        }
    }

    private class ALMLClientAuOneOtherTokenCallback implements ALMLClient.IAuOneOtherTokenCallback {
        private final IALMLAuOneOtherTokenCallback mCallback;

        ALMLClientAuOneOtherTokenCallback(IALMLAuOneOtherTokenCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onGetAuOneOtherResult(int ret, String token, Map<String, Object> errobj) {
            mCallback.onGetAuOneOtherResult(ret, token, errobj);
        }
    }
}
