/*
 * Holds the key/value pairs that the login pages receive in their query string, in insertion
 * order. Each value is either a String or a String[]. The getters return null when the key is
 * absent or holds the other type, and flags are stored as "true" or "false".
 */
package com.lanretix.android.ast.client.nativeapirequest;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values the login pages get in their query string (action, id, mdn, ...). */
public class NativeAPIRequestInfo {
    private final Map<String, Object> mInfo = new LinkedHashMap<>();

    public NativeAPIRequestInfo(Context context) {
    }

    public String getInfo(String key) {
        Object value = mInfo.get(key);
        return value instanceof String ? (String) value : null;
    }

    public String[] getInfoArray(String key) {
        Object value = mInfo.get(key);
        return value instanceof String[] ? (String[]) value : null;
    }

    public void setInfo(String key, boolean flag) {
        mInfo.put(key, flag ? "true" : "false");
    }

    public void setInfo(String key, String value) {
        mInfo.put(key, value);
    }

    public void setInfo(String key, String[] values) {
        mInfo.put(key, values);
    }

    public String[] getKeyAll() {
        return mInfo.keySet().toArray(new String[0]);
    }

    /**
     * Package-private, so only the worker's cleanUp empties it.
     */
    void clear() {
        mInfo.clear();
    }
}
