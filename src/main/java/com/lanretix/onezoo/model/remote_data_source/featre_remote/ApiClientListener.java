package com.lanretix.onezoo.model.remote_data_source.featre_remote;

/**
 * The two listeners each client method takes: exactly one of them is called once per request.
 */
public interface ApiClientListener {

    interface SuccessApiClientListener<T> {
        void onSuccess(T data);
    }

    interface FailureApiClientListener {
        void onFailure(BaseApiClient.RequestErrorType errorType);
    }
}
