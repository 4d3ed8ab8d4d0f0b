package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

import lombok.Getter;
import lombok.Setter;

/**
 * Answer of the registration check: result true with the id of an account already registered for
 * the sign-in, false when there is none.
 */
@Getter
@Setter
public class PlayValidateModel extends SessionBaseModel {
    private String id;
    private boolean refresh;
}
