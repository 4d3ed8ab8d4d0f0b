/*
 * Fetches tokens through AccountManagerAccessorSilent and reports them through two kinds of
 * callback. One gives the sign-in token together with the name of the first account of the account
 * type; the other gives the line token alone. Each result's info map is checked for an Intent
 * under "intent", which is started only when an activity was given, so the silent variant never
 * opens a screen.
 */
package com.lanretix.android.ast.client.alml.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Gets the sign-in ID's tokens from the account authenticators (AccountManager). When the
 * authenticator needs the user (-4) and an activity is given, its screen is started.
 */
public class ALMLClient {
    private static final String ACCOUNT_TYPE_AUONE = "com.lanretix.ast.auoneid";

    public interface ITokenCallback {
        void onGetAuOneTokenResult(int ret, String token, String userId, Map<String, Object> errobj);
    }

    public interface IAuOneOtherTokenCallback {
        void onGetAuOneOtherResult(int ret, String token, Map<String, Object> errobj);
    }

    public void getAuOneToken(Activity activity, String clientId, String apikey, ITokenCallback callback, boolean isAppAuth) {
        // The activity serves as both the context and the screen launcher, so an Intent in the
        // result is started.
        getToken(activity, activity, clientId, apikey, callback, isAppAuth);
    }

    public void getAuOneTokenSilent(Context context, String clientId, String apikey, ITokenCallback callback, boolean isAppAuth) {
        getToken(null, context, clientId, apikey, callback, isAppAuth);
    }

    /** The line's (au) token; otherToken, when given, is one the caller found unusable, so a fresh one is asked for. */
    public void getAuOneOther(final Activity activity, String clientId, String apikey, final IAuOneOtherTokenCallback callback,
                              String otherToken, boolean isAppAuth) {
        // A refresh is requested when otherToken is non-null or isAppAuth is true; the token value
        // itself is not passed on.
        new AccountManagerAccessorSilent(activity, clientId, apikey).getAuToken((errorCode, token, tokenSecret, info) -> {
            // The screen is started before the callback runs.
            showIntent(activity, info);
            callback.onGetAuOneOtherResult(errorCode, token, info);
        }, otherToken != null || isAppAuth);
    }

    private void getToken(final Activity activity, final Context context, String clientId, String apikey,
                          final ITokenCallback callback, boolean refresh) {
        new AccountManagerAccessorSilent(context, clientId, apikey).getAuOneToken((errorCode, token, tokenSecret, info) -> {
            showIntent(activity, info);
            // The user ID is looked up only on error code 0; any other code gives null.
            callback.onGetAuOneTokenResult(errorCode, token, errorCode == 0 ? userId(context) : null, info);
        }, refresh);
    }

    private static String userId(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE_AUONE);
        // With several accounts of this type only the first one's name is used; with none, the
        // result is null.
        return accounts.length == 0 ? null : accounts[0].name;
    }

    private static void showIntent(Activity activity, Map<String, Object> info) {
        if (activity != null && info != null && info.get("intent") instanceof Intent) {
            activity.startActivity((Intent) info.get("intent"));
        }
    }
}
