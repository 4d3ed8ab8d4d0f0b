package com.lanretix.onezoo.model.local_data_source;

import android.content.Context;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.FavoriteCountSharedPreference;

/**
 * Management Manager class for favorite count.
 */
public class FavoriteCountManager {
    /**
     * One instance per process, created on the first getInstance call and then reused for the rest
     * of the process.
     */
    private static FavoriteCountManager favoriteCountManager = null;
    private FavoriteCountSharedPreference favoriteCountSharedPreference;

    /**
     * Gets an instance of FavoriteCountManager for singleton pattern.
     *
     * @param context the context
     * @return the instance
     */
    public static FavoriteCountManager getInstance(Context context) {
        if (favoriteCountManager == null) {
            // Only the first caller's context is used. Later calls ignore their argument.
            favoriteCountManager = new FavoriteCountManager(context);
        }
        return favoriteCountManager;
    }

    /**
     * Instantiates a new Favorite count manager.
     *
     * @param context the context
     */
    private FavoriteCountManager(Context context) {
        // Get a singleton instance.
        Context appContext = context.getApplicationContext();
        // The application context is passed on so the preference holder does not keep an activity
        // or another short-lived context.
        this.favoriteCountSharedPreference = FavoriteCountSharedPreference.getInstance(appContext);
    }

    /**
     * Sets favorite count to SharedPreferences.
     *
     * @param count the count
     */
    public void setFavoriteCount(int count) {
        this.favoriteCountSharedPreference.writeFavoriteCount(count);
    }

    /**
     * Gets favorite count from SharedPreferences.
     *
     * @return the favorite count.
     */
    public int getFavoriteCount() {
        return this.favoriteCountSharedPreference.readFavoriteCount();
    }

    /**
     * Increments favorite count stored in SharedPreferences.
     */
    public void incrementFavoriteCount() {
        // The new value comes from the stored one, so a stored 4 becomes 5.
        int currentCount = this.favoriteCountSharedPreference.readFavoriteCount();
        this.favoriteCountSharedPreference.writeFavoriteCount(currentCount + 1);
    }

    /**
     * Decrements favorite count stored in SharedPreferences.
     */
    public void decrementFavoriteCount() {
        int currentCount = this.favoriteCountSharedPreference.readFavoriteCount();
        // This method never takes the count below zero. At 0 it writes nothing, and at 3 it stores
        // 2.
        if (currentCount <= 0) {
            return;
        }

        this.favoriteCountSharedPreference.writeFavoriteCount(currentCount - 1);
    }
}
