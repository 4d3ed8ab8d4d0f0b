/*
 * Runs a background loop that, every a_3 milliseconds, gathers the event chunk files in eventDir
 * into one JSON payload and POSTs it with an SDK token header and a JSON content-type header. b()
 * starts the loop on executor, and the running flag, read and written through the synchronized a()
 * and a(boolean), ends it. The loop sets that flag to false on interruption, failed checks, a
 * missing context, no chunk files, or a stop from handleResult. Each pass checks that this
 * uploader's session is still current, rewrites context.json, then maps the HTTP outcome to
 * Succeeded, Failed or DoNext for handleResult.
 */
package io.repro.android.a;

import io.repro.android.e;
import io.repro.android.m;
import io.repro.android.o;
import io.repro.android.t;
import io.repro.android.z;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class EventChunkUploader {

    /**
     * Wait between passes in milliseconds, taken from the constructor's intervalMs. It is public
     * and read before each sleep, so a change takes effect at the next pass.
     */
    public int a_3;

    private File eventDir;

    /**
     * Guarded by this object's monitor through a(boolean) and a(); it stays false until a loop
     * starts.
     */
    private boolean running = false;
    private final ExecutorService executor = z.e("io.repro.android.EventChunkUploader");

    /**
     * Counts DoNext results only in passes where a session has ended. Nothing here resets it, so
     * it spans the uploader's life.
     */
    private int retryCount = 0;

    /**
     * timestamp is handed to the payload builder each pass; sessionId is compared with the current
     * session each pass and used to load the context.
     */
    private long timestamp;
    private String sessionId;

    /**
     * Succeeded and Failed both finish the current chunk files, while DoNext leaves them for the
     * next pass.
     */
    enum a {
        Succeeded,
        Failed,
        DoNext
    }

    public EventChunkUploader(File eventDir, int intervalMs, long timestamp, String sessionId) {
        this.eventDir = eventDir;
        this.a_3 = intervalMs;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
    }

    /**
     * Sends one payload and classifies the reply. Null response, 429, any 5xx, codes outside
     * 2xx/4xx/5xx and IOException give DoNext; 2xx gives Succeeded; other 4xx and
     * IllegalStateException give Failed. For example, 503 is caught by isRetryableStatus before
     * the range checks, and 302 falls through to DoNext.
     */
    private a upload(String body) {
        io.repro.android.b.a.a request = buildRequest(body);
        io.repro.android.b.a.b requester = new io.repro.android.b.a.b();
        try {
            m.b( "EventChunkUploader: start uploading." );
            io.repro.android.b.b.a response = requester.a(request, 15000L);

            if (response == null) {
                m.b( "EventChunkUploader: response is null" );
                return a.DoNext;
            }

            int statusCode = response.a();
            // This check must come before the 4xx branch, or 429 would be classed as Failed.
            if (isRetryableStatus(statusCode)) {
                m.b( "EventChunkUploader: failed to upload. will retry. status code: " + statusCode );
                return a.DoNext;
            }
            if (statusCode >= 200 && statusCode < 300) {
                m.b( "EventChunkUploader: succeeded to upload" );
                return a.Succeeded;
            } else if (statusCode >= 400 && statusCode < 500) {
                m.b( "EventChunkUploader: failed to upload. status code: " + statusCode );
                return a.Failed;
            }
            m.b( "returned invalid status: " + statusCode );
            return a.DoNext;

        } catch (IOException e) {
            m.b( "EventChunkUploader: get IOException error, will retry", e );
            return a.DoNext;
        } catch (IllegalStateException e) {
            m.b( "EventChunkUploader: get unexpected error", e );
            return a.Failed;
        }
    }

    /**
     * DoNext only counts retries once a chunk marks its session as ended. With retryCount starting
     * at 0, DoNext raises it to 1, 2 and 3, and the fourth DoNext stops the loop. Without an ended
     * session DoNext never stops it. Succeeded and Failed both delete the uploaded files, so failed
     * payloads are dropped, not retried.
     */
    private void handleResult(a result, boolean anySessionEnded, File[] eventChunkFiles) {
        switch (result) {
            case DoNext:
                if (anySessionEnded) {
                    m.b( "EventChunkUploader: retry count " + retryCount );
                    if (retryCount <= 2) {
                        m.b( "EventChunkUploader: will retry" );
                        retryCount++;
                    } else {
                        m.b( "EventChunkUploader: reached max retry count." );
                        a(false);
                    }
                }
                break;

            case Succeeded:
            case Failed:
                if (anySessionEnded) {
                    // Stop this uploader and remove the whole event directory
                    a(false);
                    z.c(eventDir);
                } else {
                    // Without an ended session only this pass's files are handled, so the loop
                    // keeps running and picks up newer chunks next time.
                    for (File f : eventChunkFiles) {
                        z.c(f);
                    }
                }
                break;
        }
    }

    /**
     * Rewrites context.json only if it already exists, and retries once on IOException. A second
     * failure is caught, so the pass still goes on to upload with the in-memory context.
     */
    private void writeContext(JSONObject context) {
        File contextJson = new File(eventDir, "context.json");
        if (!contextJson.exists()) {
            m.b( "EventChunkUploader: context json doesn't exist" );
            return;
        }
        try {
            z.a(context, contextJson, false);
        } catch (IOException e) {
            m.b( "EventChunkUploader: failed write context information to file for the first time.", e );
            try {
                z.a(context, contextJson, false);
            } catch (IOException e2) {
                m.b( "EventChunkUploader: failed write context information to file for the second time.", e2 );
            }
        }
    }

    /**
     * 429 and 500 through 599 count as retryable; for example, 599 is retryable and 600 is not.
     */
    private boolean isRetryableStatus(int statusCode) {
        return statusCode == 429 || (statusCode >= 500 && statusCode < 600);
    }

    /**
     * POST to the URL from e.d_3.f(), with the token and content-type headers and the payload as
     * the body.
     */
    private io.repro.android.b.a.a buildRequest(String body) {
        return new io.repro.android.b.a.a.a_2(io.repro.android.b.a.a.b.POST, e.d_3.f())
                .b(tokenHeaders()).a(contentTypeHeaders()).a(body)
                .a();
    }

    private Map<String, String> tokenHeaders() {
        // Each call builds a new anonymous HashMap subclass holding a single header.
        return new HashMap<String, String>() {{
            put("X-Repro-SDK-Token", e.g());
        }};
    }

    private Map<String, String> contentTypeHeaders() {
        return new HashMap<String, String>() {{
            put("Content-Type", "application/json");
        }};
    }

    synchronized public void a(boolean value) {
        this.running = value;
    }

    synchronized public boolean a() {
        return running;
    }

    /**
     * Returns at once because the loop runs on executor. The loop sleeps before its first pass, so
     * the first upload happens a_3 ms after start.
     */
    public void b() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Set true inside the task so the while condition holds. This overwrites any
                // a(false) made before the task began.
                a(true);
                while (a()) {
                    try {
                        Thread.sleep(a_3);
                    } catch (InterruptedException e) {
                        m.b( "EventChunkUploader: interrupted when waiting for next upload interval", e );
                        a(false);
                        return;
                    }
                    if (!o.a()) {
                        m.b( "EventChunkUploader: user opted out." );
                        a(false);
                        return;
                    }
                    // Ends the loop once the current session differs, so this uploader stops
                    // sending when a newer session is in place.
                    if (!sessionId.equals(e.f())) {
                        m.b( "EventChunkUploader: runs on another session. This Uploader Session ID: " + sessionId + " Config's Session ID: + " + e.f() );
                        a(false);
                        return;
                    }
                    JSONObject context = t.a(sessionId);
                    if (context == null) {
                        m.b( "EventChunkUploader: context json object was null." );
                        a(false);
                        return;
                    }
                    writeContext(context);

                    // A null or empty chunk list ends the loop instead of waiting for more files.
                    File[] eventChunks = io.repro.android.message.c.b.a(eventDir);
                    if (eventChunks == null || eventChunks.length == 0) {
                        m.b( "EventChunkUploader: there are no event files, stop uploading." );
                        a(false);
                        return;
                    }
                    io.repro.android.a.a payloadBuilder = new io.repro.android.a.a(eventChunks, context, timestamp);
                    JSONObject payload = payloadBuilder.a();

                    a result;
                    // A null payload is handled exactly as a Failed upload would be.
                    if (payload != null) {
                        result = upload(payload.toString());
                    } else {
                        result = a.Failed;
                    }
                    // The builder's a_3 field is passed as anySessionEnded and decides between the
                    // retry count and the per-file handling.
                    handleResult(result, payloadBuilder.a_3, eventChunks);
                }
                m.b( "EventChunkUploader: finished all uploads" );
            }
        });
    }
}
