/* Stand-in for the Repro SDK's event upload payload built from event chunk files. */
package io.repro.android.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Each chunk file holds a JSON array of events; an event named "_session_end" ends its session. */
public class a {
    private final File[] chunks;
    private final JSONObject context;
    private final long timestamp;
    /** Whether any chunk ends its session (set by a()). */
    public boolean a_3;

    public a(File[] chunks, JSONObject context, long timestamp) {
        this.chunks = chunks;
        this.context = context;
        this.timestamp = timestamp;
    }

    /** {"context", "events", "sent_at"}, or null when a chunk cannot be read. */
    public JSONObject a() {
        try {
            JSONArray events = new JSONArray();
            for (File chunk : chunks) {
                JSONArray part = new JSONArray(new String(Files.readAllBytes(chunk.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < part.length(); i++) {
                    JSONObject event = part.getJSONObject(i);
                    a_3 |= "_session_end".equals(event.optString("name"));
                    events.put(event);
                }
            }
            return new JSONObject().put("context", context).put("events", events).put("sent_at", timestamp);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
