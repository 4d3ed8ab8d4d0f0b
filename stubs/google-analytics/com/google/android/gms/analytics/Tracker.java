/* Stand-in for a Google Analytics tracker (not served): keeps the screen, client id and sent hits. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker() {
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void setClientId(String clientId) {
        fields.put("&cid", clientId);
    }

    public void send(Map<String, String> hit) {
        final Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        sentHits.add(sent);
    }
}
