/*
 * Contract for writing and reading a single integer friend count.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IFriendCountSharedPreference {
    void writeFriendCount(int friendCount);
    int readFriendCount();
}
