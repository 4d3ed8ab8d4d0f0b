/*
 * Session login answer giving the member's ID, name and icon, plus a refresh flag.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.session;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SessionUserLoginModel extends SessionBaseModel {
    private String id;
    private String userName;
    private String userIcon;
    private boolean refresh;
}
