// Stand-in for the sign-in ID's account authenticator app, on Robolectric's AccountManager.
package com.lanretix.android.ast.client.alml;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanretix.android.ast.ASTaCore.SignInServer;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.account.visibility.AuoneidSettingAccountVisibilityService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.TimeUnit;

/**
 * Asks the sign-in service (SignInServer) for a token of the account's ID, for the login option's
 * cp_id, and answers it ("accesstoken", "accesstoken_secret"); without cp_id and cp_key it answers
 * errorCode 16, for an ID the service refuses the service's detail code.
 */
@Implements(AccountManager.class)
public class AuthenticatorStandIn extends ShadowAccountManager {
    private static final String AUONE = "com.lanretix.ast.auoneid";
    private static final String SETTINGS_APP = "com.lanretix.android.auoneidsetting";

    /**
     * The host's part of a device with the ID settings app: the app installed (its visibility
     * service bound as Android binds it), this authenticator, and an ID account when one is named.
     */
    public static void installOnDevice(Application app, String idAccount) {
        PackageInfo info = new PackageInfo();
        info.packageName = SETTINGS_APP;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName name = new ComponentName(SETTINGS_APP, AuoneidSettingAccountVisibilityService.class.getName());
        Intent bind = new Intent("com.lanretix.android.ast.action.ACCOUNT_VISIBILITY").setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name,
                Robolectric.buildService(AuoneidSettingAccountVisibilityService.class).create().get().onBind(bind));
        shadowOf(AccountManager.get(app)).addAuthenticator(AUONE);
        if (idAccount != null) {
            shadowOf(AccountManager.get(app)).addAccount(new Account(idAccount, AUONE));
        }
    }

    /** The host's part: Robolectric records started services without running them; runs the library's visibility service. */
    public static void runStartedServices(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (ALMLSetupAccountVisibilityService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(ALMLSetupAccountVisibilityService.class, started).create().startCommand(0, 1);
            }
        }
    }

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
            Object[] issued = SignInServer.get().issueToken(account.name, options.getString("cp_id"), authTokenType);
            aSTCoreResult answer = (aSTCoreResult) issued[0];
            if (answer.getCode() == 0) {
                result.putString("accesstoken", (String) issued[1]);
                result.putString("accesstoken_secret", (String) issued[2]);
            } else {
                result.putInt("errorCode", answer.getDetailCode());
                result.putString("errorMessage", answer.getDescription());
            }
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
