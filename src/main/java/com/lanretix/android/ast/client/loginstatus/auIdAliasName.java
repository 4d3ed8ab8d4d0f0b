/*
 * Keeps a hash of the last agreed alias and a package name in app-private shared preferences,
 * through a lazily created singleton. setAliasName stores the hash, and isSameAliasName hashes its
 * argument the same way and compares the two, so the raw alias is never stored.
 */
package com.lanretix.android.ast.client.loginstatus;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanretix.android.ast.client.Util;

/** The ID (alias, kept hashed) this app last agreed to use, and the parent it came from. */
public class auIdAliasName {
    private static final String PREFS = "astacore_alias_name";
    private static auIdAliasName sInstance;

    public static synchronized auIdAliasName getInstance() {
        if (sInstance == null) {
            sInstance = new auIdAliasName();
        }
        return sInstance;
    }

    /**
     * Returns false when nothing has been stored yet or the argument is null. Otherwise it
     * compares the two hashes.
     */
    public boolean isSameAliasName(Context context, String aliasName) {
        String saved = prefs(context).getString("alias", null);
        return saved != null && aliasName != null && saved.equals(Util.getAuIdAliasHash(aliasName));
    }

    /**
     * Storing null through putString removes the key, so after a null alias isSameAliasName
     * returns false for every input.
     */
    public void setAliasName(Context context, String aliasName) {
        prefs(context).edit().putString("alias", aliasName == null ? null : Util.getAuIdAliasHash(aliasName)).apply();
    }

    public void setPackageName(Context context, String packageName) {
        prefs(context).edit().putString("package", packageName).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
