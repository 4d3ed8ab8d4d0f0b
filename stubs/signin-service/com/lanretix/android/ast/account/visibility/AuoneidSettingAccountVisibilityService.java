/* Stand-in for the ID settings app's account-visibility service (another app, absent here). */
package com.lanretix.android.ast.account.visibility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Answers a package's request to see the ID's accounts: 0 when there is an account of the
 * type to show, 16 for missing parameters, 17 when there is none.
 */
public class AuoneidSettingAccountVisibilityService extends Service {
    private final IAuoneidSettingAccountVisibility.Stub mBinder = new IAuoneidSettingAccountVisibility.Stub() {
        @Override
        public int setVisibility(String packageName, String accountType) {
            if (packageName == null || packageName.isEmpty() || accountType == null || accountType.isEmpty()) {
                return 16;
            }
            Account[] accounts = AccountManager.get(AuoneidSettingAccountVisibilityService.this).getAccountsByType(accountType);
            return accounts.length == 0 ? 17 : 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
