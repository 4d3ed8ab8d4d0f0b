/*
 * Gives the singleton API clients their shared HTTP setup and result handling. A subclass calls
 * setupRetrofit once to build its service interface, then gives each enqueued call one of the two
 * callbacks defined here. A reply passes through the header interceptor and the body logger, and
 * through the authenticator on a 401. It then goes through the lenient converter and Gson, and
 * finally reaches the callback on the main thread. Both callbacks reduce each outcome to a
 * nullable body plus a RequestErrorType, and the session callback also turns a failed-login reply
 * into a logout.
 */
package com.lanretix.onezoo.model.remote_data_source.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Deprecated
public abstract class ApiClient {

    private static final String TAG = "ApiClient";

    private static final String API_BASE_URL = "https://api.example/production/";

    /**
     * Each call builds a fresh OkHttpClient and Retrofit, so every subclass singleton owns a
     * separate client. Retrofit tries converter factories in the order they are added. That means
     * the lenient factory sees each body first and passes non-empty bodies on to Gson.
     */
    protected Retrofit setupRetrofit() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(new HttpHeaderInterceptor());
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // At BODY level the headers and full bodies of every request and reply are logged.
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClientBuilder.addInterceptor(logger);
        okhttp3.OkHttpClient okHttpClient = okHttpClientBuilder.authenticator(new BasicAuthenticator()).build();

        return new Retrofit.Builder()
                .baseUrl(BaseApiClient.resolveBaseUrl(API_BASE_URL))
                .addConverterFactory(new EmptyJsonLenientConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                // The listeners update screens: answers reach them on the main thread, as on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * Adds a JSON Content-Type header to each outgoing request and rebuilds it with the original
     * method and body, so nothing else about the request changes.
     */
    public static class HttpHeaderInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .method(original.method(), original.body());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }

    }

    public static class BasicAuthenticator implements Authenticator {

        @Override
        public Request authenticate(Route route, okhttp3.Response response) {
            String credential = Credentials.basic("YOUR_USERNAME", "YOUR_PASSWORD");
            if (credential.equals(response.request().header("Authorization"))) {
                return null;
            }
            return response.request().newBuilder().header("Authorization", credential).build();
        }
    }

    /**
     * Called once per enqueued call, and only when the listener is non-null. data is non-null only
     * together with Success.
     */
    public interface ApiClientListener<T> {
        void onResult(@Nullable T data, RequestErrorType errorType);
    }

    /**
     * Both callbacks map outcomes the same way. A 200 or 201 reply with a body gives Success, and
     * the same reply decoded to null gives NoData. Any other status code gives DecodingFailed, and
     * any thrown failure gives Offline. SessionTimedOut comes only from SessionApiClientCallback.
     */
    public enum RequestErrorType {
        Success,
        Offline,
        DecodingFailed,
        NoData,
        SessionTimedOut
    }

    /**
     * Turns one Retrofit outcome into at most one listener call. With a null listener every branch
     * does nothing.
     */
    protected static class SimpleApiClientCallback<T> implements Callback<T> {

        private final ApiClientListener<T> listener;

        SimpleApiClientCallback(ApiClientListener<T> listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            Log.d(TAG, "response");
            // Only 200 and 201 count as success. Every other code, including 204 and a 401 left
            // after the authenticator gives up, is reported as DecodingFailed without reading the
            // body.
            if (response.code() != 200 && response.code() != 201) {
                if (listener != null) {
                    listener.onResult(null, RequestErrorType.DecodingFailed);
                }
                return;
            }
            // A null here comes from the lenient converter on an empty body. For example, a 200
            // with Content-Length 0 yields NoData.
            T data = response.body();
            if (data != null) {
                if (listener != null) {
                    listener.onResult(data, RequestErrorType.Success);
                }
            } else {
                if (listener != null) {
                    listener.onResult(null, RequestErrorType.NoData);
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            Log.d(TAG, "onFailure", t);
            if (listener != null) {
                listener.onResult(null, RequestErrorType.Offline);
            }
        }
    }

    /**
     * Uses the same status and body rules as the parent, and also checks the session fields that
     * SessionBaseModel gives every reply type. The parent's listener field is private, so this
     * class keeps its own reference.
     */
    public static class SessionApiClientCallback<T extends SessionBaseModel> extends SimpleApiClientCallback<T> {

        private final ApiClientListener<T> listener;
        /**
         * Serves as the Context for reading stored user data. When it is a BaseActivity, it also
         * performs the logout and hosts the dialog.
         */
        private final Activity activity;

        SessionApiClientCallback(ApiClientListener<T> listener, Activity activity) {
            super(listener);
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            Log.d(TAG, "response");
            if (response.code() != 200 && response.code() != 201) {
                if (listener != null) {
                    listener.onResult(null, RequestErrorType.DecodingFailed);
                }
                return;
            }
            T data = response.body();
            if (data != null) {
                // The session check sits inside this listener test, so it runs only when a
                // listener was given.
                if (listener != null) {
                    if (!data.isResult() && data.getMessage().equals("LOGIN_FAILED")) {
                        UserInfoSharedPreference userInfoPreference = UserInfoSharedPreference.getInstance(activity);
                        String userId = userInfoPreference.readUserId();
                        // Logout and the dialog need both a BaseActivity and a stored user id. If
                        // either is missing, the listener is still told SessionTimedOut but no
                        // state changes.
                        if (activity instanceof BaseActivity && userId != null) {
                            userInfoPreference.changeToLoggedOutState();
                            BaseActivity baseActivity = (BaseActivity) activity;
                            baseActivity.logout();
                            FragmentManager fm = baseActivity.getSupportFragmentManager();
                            // Once the activity state is saved, the fragment manager can no longer
                            // take the dialog's transaction. In that case the dialog is skipped
                            // while the logout still happens.
                            if (fm != null && !fm.isStateSaved()) {
                                new SessionTimeoutDialog().show(fm, "SessionTimeoutDialog");
                            }
                            Log.d(TAG, "onResponse: Session Timed out");
                        }
                        listener.onResult(null, RequestErrorType.SessionTimedOut);
                    } else {
                        listener.onResult(data, RequestErrorType.Success);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onResult(null, RequestErrorType.NoData);
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            Log.d(TAG, "onFailure", t);
            if (listener != null) {
                listener.onResult(null, RequestErrorType.Offline);
            }
        }
    }

    // Yields null for empty response bodies instead of failing to parse them.
    public static class EmptyJsonLenientConverterFactory extends Converter.Factory {

        @Nullable
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Looked up once per response type, so the returned lambda reuses that type's Gson
            // converter for every reply.
            final Converter<ResponseBody, ?> gsonConverter = retrofit.nextResponseBodyConverter(this, type, annotations);
            return body -> {
                // Only a body whose length is known to be zero becomes null. A length of -1,
                // meaning unknown, still goes to Gson.
                if (body.contentLength() != 0) {
                    return gsonConverter.convert(body);
                }
                return null;
            };
        }
    }
}
