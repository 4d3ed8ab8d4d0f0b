/*
 * Adds a single boolean, verification, to the fields inherited from SessionBaseModel, with a plain
 * getter and setter; it reads false until set.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

public class SessionFriendVerifyModel extends SessionBaseModel {
    private boolean verification;

    public boolean isVerification() {
        return verification;
    }

    public void setVerification(boolean verification) {
        this.verification = verification;
    }
}
