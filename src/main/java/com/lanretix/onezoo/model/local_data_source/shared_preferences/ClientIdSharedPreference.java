/*
 * Stores a single client id string under KEY_ADJUST_CLIENT_ID in the private appPref file. Access
 * goes through a lazily created singleton whose getInstance is synchronized, so concurrent first
 * calls build only one instance.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ClientIdSharedPreference implements IClientIdSharedPreference {
    private static final String PREF_NAME = "appPref";
    private static final String KEY_ADJUST_CLIENT_ID = "KEY_ADJUST_CLIENT_ID";

    private Context appContext;
    private static ClientIdSharedPreference clientIdSharedPreference;

    private ClientIdSharedPreference(Context context) {
        // Holds the application context, so the singleton outlives no Activity it was created
        // from.
        appContext = context.getApplicationContext();
    }

    public static synchronized ClientIdSharedPreference getInstance(Context context) {
        if (clientIdSharedPreference == null) {
            clientIdSharedPreference = new ClientIdSharedPreference(context);
        }
        return clientIdSharedPreference;
    }

    @Override
    public void writeClientId(String clientId) {
        // apply() updates the in-memory copy at once and writes to disk in the background; passing
        // null removes the key.
        getPreferences().edit().putString(KEY_ADJUST_CLIENT_ID, clientId).apply();
    }

    @Override
    public String readClientId() {
        // Returns null until a client id has been written.
        return getPreferences().getString(KEY_ADJUST_CLIENT_ID, null);
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
