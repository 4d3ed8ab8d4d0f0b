package com.lanretix.onezoo.model.remote_data_source.featre_remote;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the clients in this package: builds their Retrofit instances and turns each response
 * into one call of the success or the failure listener.
 */
public abstract class BaseApiClient {

    private static final String TAG = "BaseApiClient";

    /**
     * Setting (system property) naming one server, e.g. http://127.0.0.1:8080/, that stands for
     * every back end: a base URL https://host/path/ is then sent to that server as /host/path/.
     * Unset, the base URLs are used as they are, as is a URL already on that server.
     */
    public static final String SERVER_URL_PROPERTY = "onezoo.server.url";

    public static String resolveBaseUrl(String baseUrl) {
        final String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || server.isEmpty() || baseUrl.startsWith(server)) {
            return baseUrl;
        }
        return (server.endsWith("/") ? server : server + "/") + baseUrl.replaceFirst("^https?://", "");
    }

    protected Retrofit getRetrofit(String baseUrl) {
        return build(baseUrl, new OkHttpClient.Builder());
    }

    /**
     * The recognition host receives whole camera images, so its calls get longer timeouts.
     */
    protected Retrofit getLinneRetrofit(String baseUrl) {
        return build(baseUrl, new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS));
    }

    private static Retrofit build(String baseUrl, OkHttpClient.Builder builder) {
        final HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The listeners update screens, so they run on the main thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(resolveBaseUrl(baseUrl))
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.addInterceptor(logger).build())
                .build();
    }

    public enum RequestErrorType {
        Success,
        Offline,
        DecodingFailed,
        NoData,
        SessionTimedOut
    }

    /**
     * 200 or 201 with a body gives the body to the success listener; another status gives
     * DecodingFailed, no body NoData, no answer or an unreadable one Offline.
     */
    static class SimpleApiClientCallback<T> implements Callback<T> {

        private final ApiClientListener.SuccessApiClientListener<T> successListener;
        private final ApiClientListener.FailureApiClientListener failureListener;

        SimpleApiClientCallback(ApiClientListener.SuccessApiClientListener<T> successListener,
                                ApiClientListener.FailureApiClientListener failureListener) {
            this.successListener = successListener;
            this.failureListener = failureListener;
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            if (response.code() != 200 && response.code() != 201) {
                fail(RequestErrorType.DecodingFailed);
                return;
            }
            final T data = response.body();
            if (data == null) {
                fail(RequestErrorType.NoData);
            } else {
                succeed(data);
            }
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            Log.d(TAG, "onFailure", t);
            fail(RequestErrorType.Offline);
        }

        void succeed(T data) {
            if (successListener != null) {
                successListener.onSuccess(data);
            }
        }

        void fail(RequestErrorType errorType) {
            if (failureListener != null) {
                failureListener.onFailure(errorType);
            }
        }
    }

    /**
     * As SimpleApiClientCallback, but a body with result false and the message LOGIN_FAILED is
     * reported as SessionTimedOut.
     */
    static class SessionApiClientCallback<T extends SessionBaseModel> extends SimpleApiClientCallback<T> {

        SessionApiClientCallback(ApiClientListener.SuccessApiClientListener<T> successListener,
                                 ApiClientListener.FailureApiClientListener failureListener) {
            super(successListener, failureListener);
        }

        @Override
        void succeed(T data) {
            if (!data.isResult() && "LOGIN_FAILED".equals(data.getMessage())) {
                fail(RequestErrorType.SessionTimedOut);
            } else {
                super.succeed(data);
            }
        }
    }
}
