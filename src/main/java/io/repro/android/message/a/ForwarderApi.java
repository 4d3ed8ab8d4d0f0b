/*
 * Sends one PUT per message to a URL built from a base address, the message, the product, request
 * and placement ids, and the device ID. The work runs on a background executor, so a() returns at
 * once. The task retries only on AccessFailure (5xx or IOException), waiting 3, 10 and 30 seconds,
 * and gives up after the fourth attempt; Success and InvalidResponse end it. sendRequest reads the
 * body of a 200 reply as JSON and counts it as Success only when its status field is OK.
 */
package io.repro.android.message.a;

import android.net.Uri;

import io.repro.android.Repro;
import io.repro.android.m;
import io.repro.android.z;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwarderApi {

    /**
     * AccessFailure is the only result the task retries. InvalidResponse covers replies that are
     * not retried, such as non-5xx errors or a body whose status is not OK.
     */
    public enum a {
        Success,
        InvalidResponse,
        AccessFailure
    }

    private static final ExecutorService executor = z.e("io.repro.android.message.data.ForwarderApi");

    /**
     * The class lock is held only while the task is queued; the request itself runs later on
     * executor.
     */
    public static synchronized void a(io.repro.android.message.b.e message, String productId, String requestId, String placementId) {
        Runnable runnable = createRequestTask(message, productId, requestId, placementId);
        executor.execute(runnable);
    }

    /**
     * For example, 200 with a status of OK gives Success, and 200 with any other status or an
     * unparsable body gives InvalidResponse. 503 gives AccessFailure, 404 gives InvalidResponse,
     * and IOException gives AccessFailure.
     */
    private static a sendRequest(String url) {
        io.repro.android.b.a.b requester = new io.repro.android.b.a.b();

        m.d("Try to request Forwarder API: " + url);

        try {
            io.repro.android.b.b.a response = requester.a(buildRequest(url), 500L);

            if (response == null) {
                m.f("Forwarder API: Received invalid response. ");
                return a.InvalidResponse;
            }

            int statusCode = response.a();

            if (statusCode == 200) {
                byte[] resBytes = response.b();
                if (resBytes == null) {
                    m.f("Forwarder API: Received invalid response, get response's byte is zero. ");
                    return a.InvalidResponse;
                }
                // Decoded with the platform default charset.
                String jsonStr = new String(resBytes);
                JSONObject json = new JSONObject(jsonStr);
                if( "OK".equals(json.optString("status")) ){
                    m.d("Forwarder API: Sending API request succeeded.");
                    return a.Success;
                }

                m.f("Forwarder API: Received invalid response. " + jsonStr);
                return a.InvalidResponse;
            } else if (statusCode >= 500 && statusCode < 600) {
                return a.AccessFailure;
            } else {
                return a.InvalidResponse;
            }

        } catch (JSONException e) {
            m.d("Forwarder API: Failed to parse the response.", e);
            return a.InvalidResponse;
        } catch (IOException e) {
            m.f("Forwarder API: Failed due to IOException.");
            return a.AccessFailure;
        } catch (IllegalStateException e) {
            m.c("Forwarder API: Failed to send API request.", e);
            return a.InvalidResponse;
        }
    }

    /**
     * An interrupt cuts the wait short, and the loop moves straight on.
     */
    private static void sleepBeforeRetry(int retryTime) {
        try {
            Thread.sleep(retryDelayMs(retryTime));
        } catch (InterruptedException e) {
            io.repro.android.d.a( "Forwarder API: Sleep for retrying interval is interrupted.", e );
        }
    }

    /**
     * Maps the count after an attempt to the wait before the next one: 1 gives 3000 ms, 2 gives
     * 10000 ms, 3 gives 30000 ms, and any other value gives 0.
     */
    private static int retryDelayMs(int retryTime) {
        switch (retryTime) {
            case 1:
                return 3000;
            case 2:
                return 10000;
            case 3:
                return 30000;
            default:
                return 0;
        }
    }

    private static io.repro.android.b.a.a buildRequest(String url) {
        return new io.repro.android.b.a.a.a_2(io.repro.android.b.a.a.b.PUT, url).a();
    }

    private static Runnable createRequestTask(final io.repro.android.message.b.e message, final String productId, final String requestId, final String placementId) {
        return new Runnable() {
            @Override
            public void run() {
                String url = buildUrl(message, productId, requestId, placementId);
                a result;
                int retryTime = 0; // 0 means sending for the first time
                do {
                    m.d(retryTime == 0
                            ? "Forwarder API: Attempt to access Forwarder API."
                            : "Forwarder API: (Retry) Attempt to access Forwarder API (" + retryTime + ").");
                    result = sendRequest(url);

                    // Trace: attempts run with retryTime 0, 1, 2 and 3. After the fourth,
                    // retryTime becomes 4 and an AccessFailure breaks out, so at most four
                    // requests go out, spaced 3 s, 10 s and 30 s apart. Any other result skips the
                    // break, sleeps, and then the while condition ends the loop.
                    if (++retryTime > 3 && result == a.AccessFailure) {
                        m.e("Forwarder API: Retried 3 times but still an error occurring. The request was canceled.");
                        break;
                    } else {
                        sleepBeforeRetry(retryTime);
                    }
                } while (result == a.AccessFailure);
            }
        };
    }

    /**
     * Each value is encoded as a query parameter, and service_name is read from the first element
     * of message.e().
     */
    private static String buildUrl(io.repro.android.message.b.e message, String productId, String requestId, String placementId) {
        Uri url = Uri.parse(io.repro.android.e.d_3.e()).buildUpon()
                .appendQueryParameter("token", io.repro.android.e.g())
                .appendQueryParameter("encoded_id", message.a())
                .appendQueryParameter("service_name", ((io.repro.android.message.b.g) message.e().get(0)).y())
                .appendQueryParameter("service_user_id", placementId)
                .appendQueryParameter("idfv", Repro.getDeviceID())
                .appendQueryParameter("service_params[product_id]", productId)
                .appendQueryParameter("service_params[silver_egg_request_id]", requestId)
                .build();
        return url.toString();
    }
}
