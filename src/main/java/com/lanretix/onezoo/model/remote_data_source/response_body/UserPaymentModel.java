/*
 * Adds two ints, userPaymentFlag and maxPlayTime, to the SessionBaseModel fields, with a plain
 * getter and setter for each.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

public class UserPaymentModel extends SessionBaseModel {
    /**
     * An int, not a boolean, so it can hold more than two states; both fields read 0 until set.
     */
    private int userPaymentFlag;
    private int maxPlayTime;

    public int getUserPaymentFlag() {
        return userPaymentFlag;
    }

    public void setUserPaymentFlag(int userPaymentFlag) {
        this.userPaymentFlag = userPaymentFlag;
    }

    public int getMaxPlayTime() {
        return maxPlayTime;
    }

    public void setMaxPlayTime(int maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }

}
