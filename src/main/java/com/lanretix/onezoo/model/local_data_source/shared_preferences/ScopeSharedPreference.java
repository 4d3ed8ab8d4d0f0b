/*
 * Tracks a first-viewing flag under scope_first_view in appPref, through a lazily created
 * singleton. Unlike the tutorial and agreement flags, an absent key means true: isFirstViewing
 * reports true until firstViewing stores false.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ScopeSharedPreference implements IScopeSharedPreference {

    private static final String PREF_NAME = "appPref";
    private static final String KEY_SCOPE_FIRST_VIEW = "scope_first_view";

    /**
     * final, because the context is set once in the constructor and never reassigned.
     */
    private final Context appContext;
    private static ScopeSharedPreference scopePreference;

    private ScopeSharedPreference(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ScopeSharedPreference getInstance(Context context) {
        if (scopePreference == null) {
            scopePreference = new ScopeSharedPreference(context);
        }
        return scopePreference;
    }
    
    @Override
    public boolean isFirstViewing(){
        SharedPreferences preferences = getPreferences();
        // The default is true, so a fresh install reads as first viewing.
        return preferences.getBoolean(KEY_SCOPE_FIRST_VIEW, true);
    }

    @Override
    public void firstViewing() {
        // Stores false, which flips isFirstViewing for all later reads; nothing here sets it back
        // to true.
        getPreferences().edit().putBoolean(KEY_SCOPE_FIRST_VIEW, false).apply();
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
