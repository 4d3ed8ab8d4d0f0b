/*
 * Keeps an integer favorite count under KEY_FAVORITE_COUNT in the private userPref file, which is
 * separate from the appPref file used by the other preference classes shown here. A lazily created
 * singleton wraps the reads and writes.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class FavoriteCountSharedPreference implements IFavoriteCountSharedPreference {
    private static final String PREF_NAME = "userPref";
    private static final String KEY_FAVORITE_COUNT = "KEY_FAVORITE_COUNT";

    private Context appContext;
    private static FavoriteCountSharedPreference favoriteCountSharedPreference;

    private FavoriteCountSharedPreference(Context context) {
        // Stores the application context, so the singleton does not pin the caller's Activity.
        appContext = context.getApplicationContext();
    }

    public static FavoriteCountSharedPreference getInstance(Context context){
        if (favoriteCountSharedPreference == null) {
            favoriteCountSharedPreference = new FavoriteCountSharedPreference(context);
        }
        return favoriteCountSharedPreference;
    }

    @Override
    public void writeFavoriteCount(int favoriteCount) {
        // Overwrites the stored count with the given value, so any increment must be computed
        // before calling this.
        getPreferences().edit().putInt(KEY_FAVORITE_COUNT, favoriteCount).apply();
    }

    @Override
    public int readFavoriteCount() {
        // Returns 0 when nothing has been stored yet.
        return getPreferences().getInt(KEY_FAVORITE_COUNT, 0);
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
