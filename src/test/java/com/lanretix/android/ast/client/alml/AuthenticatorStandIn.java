// Stand-in for the sign-in ID's account authenticator app, on Robolectric's AccountManager.
package com.lanretix.android.ast.client.alml;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Issues a token and secret for the login option's cp_id and cp_key ("accesstoken",
 * "accesstoken_secret"); without them it answers errorCode 16.
 */
@Implements(AccountManager.class)
public class AuthenticatorStandIn extends ShadowAccountManager {
    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                                                        boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback,
                                                        Handler handler) {
        final Bundle result = new Bundle();
        if (options == null || options.getString("cp_id", "").isEmpty() || options.getString("cp_key", "").isEmpty()) {
            result.putInt("errorCode", 16);
            result.putString("errorMessage", "no client");
        } else {
            result.putString("accesstoken", authTokenType + ":" + account.name + ":" + UUID.randomUUID());
            result.putString("accesstoken_secret", UUID.randomUUID().toString());
        }
        final AccountManagerFuture<Bundle> future = new AccountManagerFuture<Bundle>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public Bundle getResult() {
                return result;
            }

            @Override
            public Bundle getResult(long timeout, TimeUnit unit) {
                return result;
            }
        };
        if (callback != null) {
            new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper()).post(() -> callback.run(future));
        }
        return future;
    }
}
