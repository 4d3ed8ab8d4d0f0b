/*
 * Adds favoriteCount and friendCount to the SessionBaseModel fields, each with a plain getter and
 * setter.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

public class UserStatusModel extends SessionBaseModel {
    /**
     * Both counts are ints that read 0 until set, and neither is checked for negative values.
     */
    private int favoriteCount;
    private int friendCount;

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }
}
