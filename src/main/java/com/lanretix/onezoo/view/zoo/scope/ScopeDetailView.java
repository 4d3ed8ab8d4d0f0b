/*
 * Callbacks the presenter uses to hand results to the screen: one success method and one failure
 * method each, for the detail data request and for the friend registration request.
 */
package com.lanretix.onezoo.view.zoo.scope;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.OneZooScopeDataModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendRegisterModel;

public interface ScopeDetailView {
    void showDetailData(OneZooScopeDataModel netDat);
    void failedDetailData(BaseApiClient.RequestErrorType errorType);
    void successFriendRegister(SessionFriendRegisterModel netDat);
    void failedFriendRegister(BaseApiClient.RequestErrorType errorType);
}
