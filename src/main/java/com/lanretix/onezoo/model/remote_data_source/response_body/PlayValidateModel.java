package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

import lombok.Getter;
import lombok.Setter;

/**
 * Answer of the registration check: result true when the sign-in token is valid and no member has
 * it yet, with the sign-in ID to register under (BaseActivity then opens registration); false
 * otherwise, refresh asking for a new token.
 */
@Getter
@Setter
public class PlayValidateModel extends SessionBaseModel {
    private String id;
    private boolean refresh;
}
