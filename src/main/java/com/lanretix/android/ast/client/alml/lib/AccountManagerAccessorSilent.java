/*
 * Fetches an access token and secret from an Android AccountManager account without prompting the
 * user, and reports the outcome through one callback. getAuToken and getAuOneToken each store the
 * caller's callback and token type in shared fields. On a background thread they check that the
 * authenticator and an account exist, choose login options from the account's features and the
 * network type, and request the token. AccountManager hands its result to mAccountManagerCallback,
 * which turns the bundle into an error code for sendResult. These fields hold one request at a
 * time, so a new call replaces the pending callback and type.
 */
package com.lanretix.android.ast.client.alml.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanretix.android.ast.client.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AccountManagerAccessorSilent {
    private final Context mContext;
    private final String mCpId;
    private final String mCpKey;
    /**
     * Read by the result callback to translate authenticator error codes; it stays null until one
     * of the token getters runs.
     */
    private ApiUtil.TokenApiType mAccountType = null;

    /**
     * Receiver for the pending request; sendResult clears it after one delivery, so later
     * sendResult calls do nothing until a getter sets it again.
     */
    private Callback mCallback = null;

    public interface Callback{
        void onGetToken(final int errorCode, final String token, final String tokenSecret, final Map<String, Object> info);
    }

    protected AccountManagerAccessorSilent(final Context context, final String id, final String key){
        this.mContext = context;
        this.mCpId = id;
        this.mCpKey = key;
    }

    /**
     * Maps the AccountManager bundle to a code. It gives 0 only when both token and secret are
     * non-empty, and -4 with the intent under "intent" when the authenticator needs user action.
     * An "errorCode" entry is translated through ApiUtil, and anything else gives -99.
     * Cancellation, authenticator and IO exceptions are logged and also give -99.
     */
    private AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {
        public void run(final AccountManagerFuture<Bundle> result) {
            try {
                final Bundle bundle = result.getResult();
                final String token = bundle.getString("accesstoken");
                final String secret = bundle.getString("accesstoken_secret");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                    sendResult(0, token, secret, null);
                } else {
                    final Intent intent = bundle.getParcelable("intent");
                    if (intent != null) {
                        final Map<String, Object> info = new HashMap<String, Object>();
                        info.put("intent", intent);
                        sendResult(-4,
                            null, null, info);
                    } else if (bundle.containsKey("errorCode")) {
                        // getInt falls back to -41 only when the key holds a non-int value, since
                        // containsKey already passed; the sign is dropped, so -12 becomes 12 and
                        // the fallback becomes 41.
                        final int authError = Math.abs(bundle.getInt("errorCode",
                            -41));
                        final Map<String, Object> info = new HashMap<String, Object>();
                        info.put("error_code", authError);
                        info.put("error_message", bundle.get("errorMessage"));

                        // The same authError can map to different codes for the au and auone
                        // types, which is why mAccountType must be set before the request starts.
                        sendResult(ApiUtil.getAlmlErrorCode(mAccountType, authError),
                            null, null, info);
                    } else {
                        sendResult(-99, null, null, null);
                    }
                }
            } catch (final OperationCanceledException e) {
                LogUtil.printStackTrace(e);
                sendResult(-99, null, null, null);
            } catch (final AuthenticatorException e) {
                LogUtil.printStackTrace(e);
                sendResult(-99, null, null, null);
            } catch (final IOException e) {
                LogUtil.printStackTrace(e);
                sendResult(-99, null, null, null);
            }
        }
    };

    /**
     * Returns null for any token type other than the two handled here, and null when no account of
     * that type is registered. With several accounts, only the first one returned is used.
     */
    private Account getAccount(ApiUtil.TokenApiType tokenApiType) {
        final String accountType;
        switch (tokenApiType) {
            case GET_AU_TOKEN:
                accountType = "com.lanretix.ast.au";
                break;
            case GET_AUONE_TOKEN:
                accountType = "com.lanretix.ast.auoneid";
                break;
            default:
                return null;
        }
        final Account[] accounts = AccountManager.get(mContext).getAccountsByType(accountType);
        if (accounts == null || accounts.length == 0)
            return null;
        else
            return accounts[0];
    }

    /**
     * Early failures are reported from the background thread: -41 when no authenticator is
     * installed, -40 when there is no account, and -6 when the account has features but there is
     * no network.
     */
    protected void getAuToken(final Callback callback, final boolean refreshTask) {
        mCallback = callback;
        // Set before the task starts because the result callback reads this field.
        mAccountType = ApiUtil.TokenApiType.GET_AU_TOKEN;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                if (!ApiUtil.existsAuthenticator(mContext,"com.lanretix.ast.au")) {
                    sendResult(-41,
                            null, null, null);
                    return null;
                }
                final Account account;
                if ((account = getAccount(ApiUtil.TokenApiType.GET_AU_TOKEN)) == null) {
                    sendResult(-40,
                        null, null, null);
                    return null;
                }
                // チェック実行
                final Bundle loginOption;
                // Only accounts with the checked features get a network check. On the STB network
                // type they get plain options; on other networks they get secure options built
                // from the network type and context. Accounts without the features always get
                // plain options.
                if (ApiUtil.hasFeatures(mContext,account)) {
                    final ApiUtil.NETWORK_TYPE networkType = ApiUtil.getNetworkType(mContext);

                    if (ApiUtil.NETWORK_TYPE.TYPE_NONE.getValue() == networkType.getValue()) {
                        sendResult(-6,
                            null, null, null);
                        return null;
                    }
                    if (ApiUtil.NETWORK_TYPE.TYPE_STB.getValue() == networkType.getValue()) {
                        loginOption = ApiUtil.createLoginOption(mCpId, mCpKey, refreshTask);
                    } else {
                        loginOption = ApiUtil.createLoginOptionSecure(mCpId, mCpKey,
                            refreshTask, networkType, mContext);
                    }
                } else {
                    loginOption = ApiUtil.createLoginOption(mCpId, mCpKey, refreshTask);
                }
                final AccountManager accountManager = AccountManager.get(mContext);
                // notifyAuthFailure is false, so a needed login comes back as an intent in the
                // bundle, which the result callback reports as -4. With a null handler,
                // AccountManager runs the callback on the main thread, unlike the early failures
                // above.
                accountManager.getAuthToken(account, "au_token",
                        loginOption, false, mAccountManagerCallback, null);
                return null;
            }
        }.execute();
    }

    /**
     * Same checks and code mapping as getAuToken, but it uses the auoneid account type and
     * "auone_token", and runs on a fresh single-thread executor instead of an AsyncTask.
     */
    protected void getAuOneToken(Callback callback, final boolean refreshTask) {

        LogUtil.dTrace("#debug#", "---------- " +
                "AccountManagerAccessorSilent.getAuOneToken() ----------");

        mCallback = callback;
        mAccountType = ApiUtil.TokenApiType.GET_AUONE_TOKEN;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doInBackground();
            }

            private Void doInBackground() {
                LogUtil.d("#debug#", "---------- " +
                        "AccountManagerAccessorSilent.getAuOneToken() doInBackground ----------");

                if (!ApiUtil.existsAuthenticator(mContext,
                        "com.lanretix.ast.auoneid")) {
                    sendResult(-41,
                            null, null, null);
                    return null;
                }
                final Account account;
                if ((account = getAccount(ApiUtil.TokenApiType.GET_AUONE_TOKEN)) == null) {
                    sendResult(-40,
                            null, null, null);
                    return null;
                }
                // チェック実行
                final Bundle loginOption;
                if (ApiUtil.hasFeatures(mContext, account)) {
                    final ApiUtil.NETWORK_TYPE networkType = ApiUtil.getNetworkType(mContext);

                    if (ApiUtil.NETWORK_TYPE.TYPE_NONE.getValue() == networkType.getValue()) {
                        sendResult(-6,
                                null, null, null);
                        return null;
                    }
                    if (ApiUtil.NETWORK_TYPE.TYPE_STB.getValue() == networkType.getValue()) {
                        loginOption = ApiUtil.createLoginOption(mCpId, mCpKey, refreshTask);
                    } else {
                        loginOption = ApiUtil.createLoginOptionSecure(mCpId, mCpKey,
                                refreshTask, networkType, mContext);
                    }
                } else {
                    loginOption = ApiUtil.createLoginOption(mCpId, mCpKey, refreshTask);
                }
                final AccountManager accountManager = AccountManager.get(mContext);
                accountManager.getAuthToken(account, "auone_token",
                        loginOption, false, mAccountManagerCallback, null);
                return null;
            }
        });
        // shutdown does not cancel the queued task; it lets the task run and then lets the
        // executor's thread end, since each call creates its own executor.
        executor.shutdown();
    }


    /**
     * Runs the callback on the caller's thread, which is either the worker thread or the
     * AccountManager callback thread. Clearing the field afterwards stops a request from reporting
     * twice.
     */
    public void sendResult(final int errorCode, final String token, final String tokenSecret, final Map<String, Object> info){
        if (mCallback != null)
            mCallback.onGetToken(errorCode, token, tokenSecret, info);
        mCallback = null;
    }
}
