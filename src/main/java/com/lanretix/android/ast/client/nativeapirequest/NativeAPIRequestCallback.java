/*
 * Receives the answer to one page request, together with the parsed query that request came from.
 */
package com.lanretix.android.ast.client.nativeapirequest;

import java.util.Map;

public interface NativeAPIRequestCallback {
    void onResult(Map<String, String> query, NativeAPIRequestResult result);
}
