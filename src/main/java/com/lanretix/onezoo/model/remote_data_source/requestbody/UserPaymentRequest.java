/*
 * Holds the user id whose payment status is queried, and Gson keys it by the field name.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

/**
 * ユーザーの課金状況Request
 */
public class UserPaymentRequest {

    private String id;

    public UserPaymentRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
