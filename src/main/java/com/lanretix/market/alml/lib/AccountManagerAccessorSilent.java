/*
 * Requests an access token and secret from an on-device account authenticator without showing any
 * UI, and reports the outcome through a single Callback. getAuToken or getAuOneToken stores the
 * callback and the token type. A background AsyncTask then checks that the authenticator is
 * installed, takes the first account of the matching type, builds login options from the network
 * state and asks AccountManager for the token. The shared AccountManagerCallback turns the
 * returned Bundle into a result code, and sendResult delivers it and clears the callback. Because
 * mCallback and mAccountType are single fields, starting a second request before the first
 * completes replaces the first request's callback and type.
 */
package com.lanretix.market.alml.lib;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class AccountManagerAccessorSilent {

    /**
     * Result 0 comes with the token and secret. Every other result passes null for both, with the
     * map holding extra detail or null.
     */
    public interface Callback {
        public void onGetToken(int result, String accessToken, String accessTokenSecret, Map<String, Object> map);
    }

    private final Context mContext;
    private final String mCpId;
    private final String mCpKey;

    /**
     * Set by each token request and cleared by sendResult, so a request notifies at most once.
     */
    private Callback mCallback;

    /**
     * Passed to ApiUtil.getAlmlErrorCode so authenticator error codes are mapped per token type.
     */
    private ApiUtil.TokenApiType mAccountType = null;

    /**
     * Checks in order: a full token pair gives 0; otherwise a returned intent gives -4 with the
     * intent in the map; otherwise an errorCode gives the mapped code. Anything else falls through
     * to -99.
     */
    private AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle result = future.getResult();
                String accessToken = result.getString("accesstoken");
                String accessTokenSecret = result.getString("accesstoken_secret");
                // An empty value on either side counts as no token, even if the other value is
                // present.
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(accessTokenSecret)) {
                    Intent intent = (Intent) result.getParcelable("intent");
                    if (null != intent) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("intent", intent);
                        sendResult(-4, null, null, params);
                        return;
                    } else if (result.containsKey("errorCode")) {
                        // The key is known to exist, so the -41 default applies only when the
                        // stored value is not an int. The sign is dropped before mapping, so a
                        // stored -12 and 12 both map as 12.
                        int errorCode = result.getInt("errorCode", -41);
                        errorCode = Math.abs(errorCode);
                        Map<String, Object> params = new HashMap<>();
                        params.put("error_code", errorCode);
                        params.put("error_message", result.get("errorMessage"));
                        sendResult(ApiUtil.getAlmlErrorCode(mAccountType, errorCode), null, null, params);
                        return;
                    }
                } else {
                    sendResult(0, accessToken, accessTokenSecret, null);
                    return;
                }
            } catch (OperationCanceledException e) {
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after any caught exception, or when the Bundle had no token, no intent and
            // no errorCode.
            sendResult(-99, null, null, null);
        }
    };

    protected AccountManagerAccessorSilent(final Context context, final String cpId, final String cpKey) {
        mContext = context;
        mCpId = cpId;
        mCpKey = cpKey;
    }

    /**
     * Returns null for token types other than the two handled here, or when no account of that
     * type exists. If there are several accounts, the first one is used.
     */
    private Account getAccount(ApiUtil.TokenApiType accountType) {
        AccountManager accountManager = AccountManager.get(mContext);
        String type;
        switch (accountType) {
            case GET_AU_TOKEN:
                type = "com.lanretix.ast.au";
                break;
            case GET_AUONE_TOKEN:
                type = "com.lanretix.ast.auoneid";
                break;
            default:
                return null;
        }
        Account[] accountArray = accountManager.getAccountsByType(type);
        if (accountArray == null || accountArray.length == 0) {
            return null;
        }
        return accountArray[0];
    }

    /**
     * wrap around AccountManager.getAuthToken for AU_TOKEN
     */
    protected void getAuToken(final Callback callback,final boolean refreshTask) {
        // Stored before the task starts, so every result, including early failures, reaches this
        // callback.
        mCallback = callback;
        mAccountType = ApiUtil.TokenApiType.GET_AU_TOKEN;

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... args) {

                // check whether au account manager exists
                if (ApiUtil.existsAuthenticator (mContext, "com.lanretix.ast.au")) {
                    Account account = getAccount(mAccountType);
                    if (account == null) {
                        sendResult(-40, null, null, null);
                        return null;
                    }
                    Bundle loginOptions;
                    // The network is checked only for accounts that pass hasFeatures. No network
                    // gives -6, the STB type uses plain options, and any other type uses secure
                    // options built with that network type.
                    if (ApiUtil.hasFeatures(mContext, account)) {
                        ApiUtil.NETWORK_TYPE wifi = ApiUtil.getNetworkType(mContext);

                        if( ApiUtil.NETWORK_TYPE.TYPE_NONE.getValue() == wifi.getValue() ) {
                            sendResult(-6, null, null, null);
                            return null;
                        } else if (ApiUtil.NETWORK_TYPE.TYPE_STB.getValue() == wifi.getValue()) {
                            loginOptions = ApiUtil.createLoginOption(mCpId, mCpKey,refreshTask);
                        } else {
                            loginOptions = ApiUtil.createLoginOptionSecure(mCpId, mCpKey,refreshTask,wifi,mContext);
                        }
                    } else {
                        loginOptions = ApiUtil.createLoginOption(mCpId, mCpKey,refreshTask);
                    }
                    AccountManager accountManager = AccountManager.get(mContext);
                    // Because notifyAuthFailure is false, a needed user action comes back as an
                    // intent in the Bundle, which the callback reports as -4. With a null handler,
                    // the callback runs on the main thread.
                    accountManager.getAuthToken(account, "au_token", loginOptions, false, mAccountManagerCallback, null);
                } else {
                    sendResult(-41, null, null, null);
                }

                return null;
            }
        }.execute();
    }

    /**
     * wrap around AccountManager.getAuthToken for AUONE_TOKEN
     */
    protected void getAuOneToken(final Callback callback, final boolean refreshTask) {
        // Same flow as getAuToken, but it checks the auoneid authenticator and account type.
        mCallback = callback;
        mAccountType = ApiUtil.TokenApiType.GET_AUONE_TOKEN;

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... args) {
                if (ApiUtil.existsAuthenticator(mContext, "com.lanretix.ast.auoneid")) {
                    Account account = getAccount(mAccountType);
                    if (account == null) {
                        sendResult(-40, null, null, null);
                        return null;
                    }
                    Bundle loginOptions;
                    if (ApiUtil.hasFeatures(mContext, account)) {
                        ApiUtil.NETWORK_TYPE wifi = ApiUtil.getNetworkType(mContext);

                        if (ApiUtil.NETWORK_TYPE.TYPE_NONE.getValue() == wifi.getValue()) {
                            sendResult(-6, null, null, null);
                            return null;
                        } else if (ApiUtil.NETWORK_TYPE.TYPE_STB.getValue() == wifi.getValue()) {
                            loginOptions = ApiUtil.createLoginOption(mCpId, mCpKey,refreshTask);
                        } else {
                            loginOptions = ApiUtil.createLoginOptionSecure(mCpId, mCpKey,refreshTask, wifi, mContext);
                        }
                    } else {
                        loginOptions = ApiUtil.createLoginOption(mCpId, mCpKey,refreshTask);
                    }
                    AccountManager accountManager = AccountManager.get(mContext);
                    // Uses the same shared callback as the au_token request, so the result is
                    // mapped using mAccountType as it is when the reply arrives.
                    accountManager.getAuthToken(account, "auone_token", loginOptions, false, mAccountManagerCallback, null);
                } else {
                    sendResult(-41, null, null, null);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Does nothing if the callback was already used or was never set. Clearing it afterwards stops
     * any later result from reaching the same caller.
     */
    public void sendResult(int resultCode, String accessToken, String accessTokenSecret, Map<String, Object> params) {
        if (mCallback != null) {
            mCallback.onGetToken(resultCode, accessToken, accessTokenSecret, params);
        }
        mCallback = null;
    }
}
