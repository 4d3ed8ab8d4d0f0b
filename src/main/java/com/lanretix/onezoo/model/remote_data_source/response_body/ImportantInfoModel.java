/*
 * Holds a single URL that Gson reads from the JSON key "info_url", exposed through a getter and
 * setter.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.google.gson.annotations.SerializedName;

public class ImportantInfoModel {
    @SerializedName("info_url")
    private String infoUrl;

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }
}
