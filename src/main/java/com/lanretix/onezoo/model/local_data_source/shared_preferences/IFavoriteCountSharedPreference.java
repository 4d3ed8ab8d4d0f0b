/*
 * Contract for writing and reading a single integer favorite count.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IFavoriteCountSharedPreference {
    void writeFavoriteCount(int favoriteCount);
    int readFavoriteCount();
}
