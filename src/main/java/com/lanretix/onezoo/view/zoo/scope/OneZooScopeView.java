/*
 * Contract that OneZooScopePresenter reports to: a match with its data, no match, settings chosen
 * from elapsed time, or a request error type.
 */
package com.lanretix.onezoo.view.zoo.scope;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooScopeSettingsModel;

public interface OneZooScopeView<T> {
    void showApplicable(T data);
    void noApplicable();
    void setZooScopeSettings(ZooScopeSettingsModel response);
    void onFailure(BaseApiClient.RequestErrorType type);
}
