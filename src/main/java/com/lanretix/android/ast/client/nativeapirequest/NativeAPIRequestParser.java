package com.lanretix.android.ast.client.nativeapirequest;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Reads a page's request "native://<api>?<key>=<value>&...": "api" plus the decoded query. */
public class NativeAPIRequestParser {
    public static Map<String, String> parse(String nativeUrl) {
        if (nativeUrl == null || !nativeUrl.startsWith("native://")) {
            // Returns null for any other scheme or an empty host, so callers must check the result
            // before use.
            return null;
        }
        Uri uri = Uri.parse(nativeUrl);
        String api = uri.getHost();
        if (api == null || api.isEmpty()) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        // For a repeated key, getQueryParameter keeps only the first value.
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        // Put last, so a query parameter named api cannot replace the host.
        params.put("api", api);
        return params;
    }
}
