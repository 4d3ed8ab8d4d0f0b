/*
 * Provides an HTTP environment whose connections go over a cellular network rather than the
 * device's default route. prepareEnv stores the caller's callback and asks ConnectivityManager for
 * a network that has internet capability on cellular transport. When the system reports such a
 * network, networkCallback records it and calls onReady. From then on, getHttpsClientOnEnv can
 * build a client bound to that network. The expected order is prepareEnv, wait for onReady, then
 * getHttpsClientOnEnv, and finally releaseEnv, which unregisters the callback so the network
 * request ends.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

@RequiresApi(api = 21)
class MobileConnectionEnvLollipop extends URLConnectionEnv {

    /**
     * Null until networkCallback.onAvailable runs, so a client built before onReady would hold no
     * network.
     */
    private Network network;

    private ConnectivityManager manager;

    private PrepareCallback callback;

    MobileConnectionEnvLollipop(ConnectivityManager manager, String userAgent, int connectionTimeoutMs, int readTimeoutMs) {
        super(userAgent, connectionTimeoutMs, readTimeoutMs);
        this.manager = manager;
    }

    @Override
    protected void prepareEnv(PrepareCallback callback) {
        // Kept so networkCallback can report readiness later, from the system's callback thread.
        this.callback = callback;

        final NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest request = builder.build();

        aLog.d("request network");
        // The request stays active until releaseEnv unregisters this same callback object.
        manager.requestNetwork(request, networkCallback);
    }

    @Override
    protected aSTHttpsClient getHttpsClientOnEnv(String userAgent) {
        // Binds the new client to the network captured in onAvailable.
        return new aSTHttpsClientWithNetwork(this.network, userAgent);
    }

    @Override
    protected void releaseEnv() {
        // Must be passed the same callback instance that was given to requestNetwork, or the
        // request is not released.
        manager.unregisterNetworkCallback(networkCallback);
    }

    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network _network) {
            aLog.d(_network.toString());
            // The network is stored before onReady is called, so a client created inside onReady
            // already sees it.
            network = _network;
            callback.onReady(MobileConnectionEnvLollipop.this);
        }
    };


    /**
     * Client whose connections are opened through the given Network instead of the default one.
     */
    private static class aSTHttpsClientWithNetwork extends aSTHttpsClient {
        private final Network network;
        aSTHttpsClientWithNetwork(Network network, String userAgent) {
            super(userAgent);
            this.network = network;
        }

        @Override
        protected HttpURLConnection getConn(String url) {
            return super.getConn(url);
        }

        @Override
        URLConnection openConnection(URL url) throws IOException {
            // Network.openConnection binds the socket to this network; isHttps is recorded the
            // same way as in the base class.
            URLConnection conn = network.openConnection(url);
            isHttps = conn instanceof HttpsURLConnection;
            return conn;
        }
    }
}
