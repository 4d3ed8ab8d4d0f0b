/*
 * Extends SessionBaseModel with a list of AnimalFriendModel entries. The field is package-private,
 * is stored and returned by reference, and is null unless set.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.session.animal_friend;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

import java.util.List;

public class SessionAnimalFriendModel extends SessionBaseModel {
    List<AnimalFriendModel> friends;

    public List<AnimalFriendModel> getFriends() {
        return friends;
    }

    public void setFriends(List<AnimalFriendModel> friends) {
        this.friends = friends;
    }
}
