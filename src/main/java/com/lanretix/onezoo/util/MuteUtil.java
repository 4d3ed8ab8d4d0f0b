/*
 * Keeps one app-wide mute flag in the default shared preferences and tells registered listeners
 * whenever that flag changes. setMute() only writes the preference; the change listener registered
 * in the constructor reads the new value and passes it to each listener. Listeners are held
 * weakly, so they drop out once nothing else references them and need no removal call.
 */
package com.lanretix.onezoo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.WeakHashMap;

/**
 * Singleton class to provide mute options
 * It is stored in SharedPref
 */
public class MuteUtil {
    private static final String KEY_PREF_MUTE = "key_mute";
    private static MuteUtil instance;

    private final SharedPreferences preferences;
    private final Context appContext;
    private final WeakHashMap<Listener, Boolean> listeners = new WeakHashMap<>();
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; without this
     * reference the callback could be collected and notifications would stop.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private MuteUtil(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        preferenceListener =
                (sharedPreferences, key) -> {
                    // Ignores other keys in the shared default preferences file and callbacks that
                    // carry no key.
                    if (key != null && key.equals(KEY_PREF_MUTE)) {
                        boolean isMuteEnable = sharedPreferences.getBoolean(key, false);

                        for (Listener listener : listeners.keySet()) {
                            listener.onMuteChanged(isMuteEnable);
                        }
                    }
                };
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public static MuteUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MuteUtil(context);
        }

        return instance;
    }

    public void addListener(Listener listener) {
        listeners.put(listener, true);
    }

    public void setMute(boolean isMute) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putBoolean(KEY_PREF_MUTE, isMute);
            editor.apply();
        }
    }

    public boolean isMuted() {
        return preferences.getBoolean(KEY_PREF_MUTE, false);
    }

    public interface Listener {
        void onMuteChanged(boolean isMuted);
    }
}
