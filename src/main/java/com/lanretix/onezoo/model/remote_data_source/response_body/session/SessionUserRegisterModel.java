/*
 * Extends SessionBaseModel with user fields behind getter/setter pairs. The fields are also
 * public, so other code can change them without going through the setters.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.session;

public class SessionUserRegisterModel extends SessionBaseModel {

    public String id;
    /**
     * The ints default to 0 and refresh to false when never set, so an unset value reads the same
     * as a real zero or false. The strings stay null until set.
     */
    public int maxPlayTime;
    public String userIcon;
    public String userName;
    public int userPaymentFlag;
    public boolean refresh;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMaxPlayTime() {
        return maxPlayTime;
    }

    public void setMaxPlayTime(int maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserPaymentFlag() {
        return userPaymentFlag;
    }

    public void setUserPaymentFlag(int userPaymentFlag) {
        this.userPaymentFlag = userPaymentFlag;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
