/*
 * Session login answer with the member's ID, smartPassUserId, name and icon, a payment flag and a
 * maximum play time.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.session;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SessionSmartPassUserLoginModel extends SessionBaseModel {
    private String id;
    private String smartPassUserId;
    private String userName;
    private String userIcon;
    private int userPaymentFlag;
    private int maxPlayTime;
}
