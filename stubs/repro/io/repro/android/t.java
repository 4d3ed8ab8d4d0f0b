/* Stand-in for the Repro SDK's context builder: the device and session an upload belongs to. */
package io.repro.android;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class t {
    private t() {
    }

    public static JSONObject a(String sessionId) {
        try {
            return new JSONObject().put("session_id", sessionId).put("device_id", Repro.getDeviceID())
                    .put("os", "android").put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL);
        } catch (JSONException ex) {
            return null;
        }
    }
}
