/*
 * Stores the app's role and its parent package name in private SharedPreferences, through a lazily
 * created singleton. Every read goes to the preferences, and writes use apply: they are seen by
 * later reads in the process at once but reach disk asynchronously.
 */
package com.lanretix.android.ast.client.loginstatus;

import android.content.Context;
import android.content.SharedPreferences;

/** The role this app last took and the parent package it follows, kept in preferences. */
public class ParentStatus {
    public enum RoleType {
        INIT,
        PARENT_SELF,
        CHILD
    }

    private static final String PREFS = "astacore_parent_status";
    private static ParentStatus sInstance;

    public static synchronized ParentStatus getInstance() {
        if (sInstance == null) {
            sInstance = new ParentStatus();
        }
        return sInstance;
    }

    public RoleType getRoleType(Context context) {
        // A role that was never saved reads as INIT.
        return RoleType.valueOf(prefs(context).getString("roleType", RoleType.INIT.name()));
    }

    public void setRoleType(Context context, RoleType type) {
        prefs(context).edit().putString("roleType", type.name()).apply();
    }

    public String getParent(Context context) {
        // A parent that was never set reads as an empty string, not null.
        return prefs(context).getString("parent", "");
    }

    public void setParent(Context context, String parent) {
        prefs(context).edit().putString("parent", parent).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
