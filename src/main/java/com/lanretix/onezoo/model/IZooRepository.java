/*
 * Declares the zoo data contract: synchronous lookups over a zoo list held by the implementation,
 * plus asynchronous fetches that report their outcome through either a success callback carrying
 * the parsed model or a failure callback carrying a request error type. In ZooRepository, the
 * lookups read whatever list the last successful connectZooList stored.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

public interface IZooRepository {

    List<ZooModel> getZooList();

    ZooModel fetchZooDataByZooName(String zooName);

    ZooModel fetchZooDataByZooId(String zooId);

    /**
     * Generic, so the same callback shape serves both list responses and single-model responses.
     */
    interface IApiSuccessCallback<T> {
        void invoke(T model);
    }

    /**
     * The failure side receives only the client's error type, with no message or exception.
     */
    interface IApiFailureCallback {
        void invoke(BaseApiClient.RequestErrorType errorType);
    }

    void connectZooList(IApiSuccessCallback<List<ZooModel>> successCallback,
                        IApiFailureCallback failureCallback);

    void connectVoiceGuideList(String zooId,
                               IApiSuccessCallback<List<VoiceGuideModel>> successCallback,
                               IApiFailureCallback failureCallback);

    void connectVoiceGuideDetail(String zooId, String voiceGuideId,
                                 IApiSuccessCallback<VoiceGuideModel> successCallback,
                                 IApiFailureCallback failureCallback);

    /**
     * Resolves a voice guide from a beacon id alone, without the zoo id that
     * connectVoiceGuideDetail needs.
     */
    void connectVoiceGuideDetailFromBeaconId(String beaconId,
                               IApiSuccessCallback<VoiceGuideModel> successCallback,
                               IApiFailureCallback failureCallback);
}
