package com.lanretix.onezoo.model.local_data_source;

import android.content.Context;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.FriendCountSharedPreference;

/**
 * Management Manager class for friend count.
 */
public class FriendCountManager {
    /**
     * One instance per process, created on the first getInstance call and then reused.
     */
    private static FriendCountManager friendCountManager = null;
    private FriendCountSharedPreference friendCountSharedPreference;

    /**
     * Gets an instance of FriendCountManager for singleton pattern.
     *
     * @param context the context
     * @return the instance
     */
    public static FriendCountManager getInstance(Context context) {
        if (friendCountManager == null) {
            // Only the first caller's context is used. Later calls ignore their argument.
            friendCountManager = new FriendCountManager(context);
        }
        return friendCountManager;
    }

    /**
     * Instantiates a new Friend count manager.
     *
     * @param context the context
     */
    private FriendCountManager(Context context) {
        // Get a singleton instance.
        Context appContext = context.getApplicationContext();
        // The application context is passed on so the preference holder does not keep a
        // short-lived context.
        this.friendCountSharedPreference = FriendCountSharedPreference.getInstance(appContext);
    }

    /**
     * Sets friend count.
     *
     * @param count the count
     */
    public void setFriendCount(int count) {
        this.friendCountSharedPreference.writeFriendCount(count);
    }

    /**
     * Gets friend count from SharedPreferences.
     *
     * @return the friend count.
     */
    public int getFriendCount() {
        return this.friendCountSharedPreference.readFriendCount();
    }

    /**
     * Increments friend count stored in SharedPreferences.
     */
    public void incrementFriendCount() {
        // The new value comes from the stored one, so a stored 2 becomes 3.
        int currentCount = this.friendCountSharedPreference.readFriendCount();
        this.friendCountSharedPreference.writeFriendCount(currentCount + 1);
    }

    /**
     * Decrements friend count stored in SharedPreferences.
     */
    public void decrementFriendCount() {
        int currentCount = this.friendCountSharedPreference.readFriendCount();
        // This method never takes the count below zero. At 0 it writes nothing, and at 1 it stores
        // 0.
        if (currentCount <= 0) {
            return;
        }

        this.friendCountSharedPreference.writeFriendCount(currentCount - 1);
    }
}
