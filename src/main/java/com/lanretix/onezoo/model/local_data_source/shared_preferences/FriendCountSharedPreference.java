/*
 * Keeps an integer friend count under KEY_FRIEND_COUNT in the private userPref file, through a
 * lazily created singleton. getInstance is synchronized, so concurrent first calls share one
 * instance. Reads return 0 until a count is written.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class FriendCountSharedPreference implements IFriendCountSharedPreference {

    private static final String PREF_NAME = "userPref";
    private static final String KEY_FRIEND_COUNT = "KEY_FRIEND_COUNT";

    private Context appContext;
    private static FriendCountSharedPreference friendCountSharedPreference;

    private FriendCountSharedPreference(Context context) {
        // Stores the application context, so the singleton does not retain an Activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized FriendCountSharedPreference getInstance(Context context) {
        if (friendCountSharedPreference == null) {
            friendCountSharedPreference = new FriendCountSharedPreference(context);
        }
        return friendCountSharedPreference;
    }

    @Override
    public void writeFriendCount(int friendCount) {
        // Replaces the stored count outright; apply() writes to disk asynchronously.
        getPreferences().edit().putInt(KEY_FRIEND_COUNT, friendCount).apply();
    }

    @Override
    public int readFriendCount() {
        // Returns 0 when no count has been written.
        return getPreferences().getInt(KEY_FRIEND_COUNT, 0);
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
