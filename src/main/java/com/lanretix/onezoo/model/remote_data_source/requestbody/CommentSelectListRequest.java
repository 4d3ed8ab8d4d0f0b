/*
 * Request for the comment list, keyed on the user's payment and login state. Both are plain ints
 * sent under the short keys "type" and "login". Setters let one instance be reused after that
 * state changes.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 *　コメント画面リスト取得Request
  */

public class CommentSelectListRequest {

    @SerializedName("type")
    private int userPaymentStatus;

    @SerializedName("login")
    private int loginStatus;


    public CommentSelectListRequest(int userPaymentStatus, int loginStatus) {
        this.userPaymentStatus = userPaymentStatus;
        this.loginStatus = loginStatus;
    }

    public int getUserPaymentStatus() {
        return userPaymentStatus;
    }

    public void setUserPaymentStatus(int userPaymentStatus) {
        this.userPaymentStatus = userPaymentStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

}
