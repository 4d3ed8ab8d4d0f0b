package com.lanretix.android.ast.ASTaCore.internal;

/**
 * A network environment that a request runs in: prepared first (it calls back when ready), then
 * asked for an HTTPS client bound to it, then released.
 */
abstract class URLConnectionEnv {
    interface PrepareCallback {
        void onReady(URLConnectionEnv env);
    }

    final String userAgent;
    final int connectionTimeoutMs;
    final int readTimeoutMs;

    URLConnectionEnv(String userAgent, int connectionTimeoutMs, int readTimeoutMs) {
        this.userAgent = userAgent;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    protected abstract void prepareEnv(PrepareCallback callback);

    protected abstract aSTHttpsClient getHttpsClientOnEnv(String userAgent);

    protected abstract void releaseEnv();
}
