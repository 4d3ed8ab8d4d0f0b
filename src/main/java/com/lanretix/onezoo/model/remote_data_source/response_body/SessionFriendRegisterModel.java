package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

import lombok.Getter;
import lombok.Setter;

/**
 * mode is "create" when the animal became a friend and "delete" when it was removed.
 */
@Getter
@Setter
public class SessionFriendRegisterModel extends SessionBaseModel {
    private String mode;
}
