package com.lanretix.onezoo.model.remote_data_source.response_body.session;

import lombok.Getter;
import lombok.Setter;

/**
 * Common part of the session API answers: result false with the message LOGIN_FAILED means the
 * session has ended.
 */
@Getter
@Setter
public class SessionBaseModel {
    public boolean result;
    public String message;
}
