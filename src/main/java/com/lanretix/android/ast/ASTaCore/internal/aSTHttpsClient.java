/*
 * Sends HTTP POST requests for the library, in one of two ways: asynchronously through post, or by
 * returning a preconfigured connection from getConn. post checks its arguments and runs postImpl
 * on a new thread. postImpl writes the body, reads a 200 response as UTF-8 text, and reports a
 * result code and value to the listener. Other statuses and exceptions are turned into error
 * codes. openConnection is the hook that subclasses override to open connections over a chosen
 * network, and it records whether the connection uses HTTPS.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import android.os.Build;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

class aSTHttpsClient {
    /**
     * Both timeouts are 10 seconds and are applied to every connection this class configures.
     */
    private int readTimeoutMs = 10000;
    private int connectionTimeoutMs = 10000;
    /**
     * Holds the worker thread started by post, and is cleared when postImpl finishes.
     */
    private Thread mThread = null;
    private final String userAgent;
    /**
     * Updated on each openConnection, so it describes the most recently opened connection.
     */
    protected boolean isHttps;

    aSTHttpsClient(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Default route; subclasses override this to bind the connection to a specific network.
     */
    URLConnection openConnection(URL url) throws IOException {
        URLConnection conn = url.openConnection();
        isHttps = conn instanceof HttpsURLConnection;
        return conn;
    }

    protected boolean isHttps() {
        return isHttps;
    }

    /**
     * POSTリクエストを送信
     * @param url　送信先URL
     * @param body　送信するデータ
     * @param oAuthCode Authorizationヘッダに設定する値
     * @param listener 完了時にコールバックされるリスナ
     */
    synchronized void post(final String url,
                     final byte[] body,
                     final String oAuthCode,
                     final boolean useClientCert,
                     final OnCompletionListener listener) {
        // url, body and listener are required; oAuthCode may be null, in which case no
        // Authorization header is sent.
        if ((null == url) || (null == body) || (null == listener)) {
            throw new IllegalArgumentException();
        }
        // The listener is called on this worker thread, not on the caller's thread.
        mThread = new Thread(new Runnable(){
            @Override
            public void run() {
                postImpl(url,body,oAuthCode,useClientCert,listener);
            }
        });
        mThread.start();
    }

    private void postImpl(final String url,
                      final byte[] body,
                      final String oAuthCode,
                      final boolean useClientCert,
                      final OnCompletionListener listener) {
        HttpURLConnection con = null;
        BufferedReader reader = null;
        try {
            con = (HttpURLConnection)
                    openConnection(new URI(url).toURL());
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setReadTimeout(readTimeoutMs);
            con.setConnectTimeout(connectionTimeoutMs);
            con.setRequestMethod("POST");
            con.setRequestProperty("Context-Type", "application/x-www-form-urlencoded");
            // The length comes from the byte array, so it matches exactly what is written below.
            con.setRequestProperty("Content-Length", String.valueOf(body.length));
            if (null != oAuthCode) {
                con.setRequestProperty("Authorization", oAuthCode);
            }
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();

            // getResponseCode sends the request and blocks until the status line arrives or the
            // read timeout expires.
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream(),
                        getUTF8()));

                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, so a body of "a\nb" is reported as "ab".
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                listener.onCompleted(aSTCoreResult.OK, sb.toString());
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    || responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                listener.onCompleted(aSTCoreResult.SECURITY_EXCEPTION1, null);
            } else {
                listener.onCompleted(aSTCoreResult.UNKNOWN_ERROR, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onCompleted(aSTCoreResult.INTERNAL_ERROR, null);
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            if (null != con) {
                con.disconnect();
            }
            // The finally block always runs, so the reader and connection are closed even after an
            // error.
            mThread = null;
        }
    }

    /**
     * Configures the connection but does not send anything. It sets User-Agent when one is given,
     * and returns null if any Exception occurs.
     */
    protected HttpURLConnection getConn(String urlString) {
        aLog.d("getConn", urlString);
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection)
                    openConnection(new URI(urlString).toURL());
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);

            con.setReadTimeout(readTimeoutMs);
            con.setConnectTimeout(connectionTimeoutMs);
            con.setRequestMethod("POST");
            con.setRequestProperty("Context-Type", "application/x-www-form-urlencoded");
            if (null != userAgent) {
                con.setRequestProperty("User-Agent", userAgent);
            }
            return con;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    interface OnCompletionListener {
        public void onCompleted(aSTCoreResult result, String value);
    }

    /**
     * Returns the charset name, using Charset.forName on releases before KitKat and
     * StandardCharsets from KitKat onward.
     */
    private static String getUTF8() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return Charset.forName("UTF8").name();
        } else {
            return StandardCharsets.UTF_8.name();
        }
    }
}
