/*
 * Holds one user id, and with no annotation Gson uses the field name "id" as the key.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

/**
 *　友達一覧取得Request
 * ユーザー詳細データ取得Request
 */
public class FetchUserInfoRequest {

    private String id;

    public FetchUserInfoRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
