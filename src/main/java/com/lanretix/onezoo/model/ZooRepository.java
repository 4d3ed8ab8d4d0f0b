/*
 * Keeps the zoo list from the last successful connectZooList in memory and answers name and id
 * lookups by linear search over it. The voice guide methods forward to OnezooClient and pass
 * results straight through without storing them. The class has no shared instance, so each object
 * holds its own list.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.ArrayList;
import java.util.List;

public class ZooRepository implements IZooRepository {

    /**
     * Starts empty, so lookups return null until a fetch succeeds. connectZooList replaces the
     * list wholesale rather than merging into it.
     */
    private List<ZooModel> zooList = new ArrayList<>();

    @Override
    public List<ZooModel> getZooList() {
        // Returns the stored list object itself, so callers and this repository share the same
        // list.
        return zooList;
    }

    @Override
    public ZooModel fetchZooDataByZooName(String zooName) {

        // The first matching name wins. No match, or an empty list, returns null.
        for (ZooModel model : zooList) {
            if (model.getZooName().equals(zooName)) {
                return model;
            }
        }
        return null;
    }

    @Override
    public ZooModel fetchZooDataByZooId(String zooId) {

        // Same linear search as the name lookup, matching on zoo id instead.
        for (ZooModel model : zooList) {
            if (model.getZooId().equals(zooId)) {
                return model;
            }
        }

        return null;
    }

    @Override
    public void connectZooList(IApiSuccessCallback<List<ZooModel>> successCallback, IApiFailureCallback errorCallback) {
        OnezooClient.getInstance().getZooList(zooModels -> {
            // Stored before the callback, so lookups made inside the success listener already see
            // the new list.
            zooList = zooModels;
            successCallback.invoke(zooModels);
        }, errorCallback::invoke);
    }

    @Override
    public void connectVoiceGuideList(String zooId, IApiSuccessCallback<List<VoiceGuideModel>> successCallback, IApiFailureCallback errorCallback) {
        // No local copy is kept; each call issues a fresh request.
        OnezooClient.getInstance().getVoiceGuideList(zooId, successCallback::invoke, errorCallback::invoke);
    }

    @Override
    public void connectVoiceGuideDetail(String zooId, String voiceGuideId, IApiSuccessCallback<VoiceGuideModel> successCallback, IApiFailureCallback failureCallback) {
        OnezooClient.getInstance().getVoiceGuideDetail(zooId, voiceGuideId, successCallback::invoke, failureCallback::invoke);
    }

    @Override
    public void connectVoiceGuideDetailFromBeaconId(String beaconId, IApiSuccessCallback<VoiceGuideModel> successCallback, IApiFailureCallback failureCallback) {
        OnezooClient.getInstance().getVoiceGuideFromBeaconId(beaconId, successCallback::invoke, failureCallback::invoke);
    }
}
