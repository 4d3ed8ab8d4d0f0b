/* Stand-in for the Repro SDK's HTTP requester (HttpURLConnection). */
package io.repro.android.b.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class b {
    public b() {
    }

    /** Sends the request; the response's status and body. */
    public io.repro.android.b.b.a a(io.repro.android.b.a.a request, long timeoutMs) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            con.setConnectTimeout((int) timeoutMs);
            con.setReadTimeout((int) timeoutMs);
            con.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                con.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.body != null) {
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = con.getResponseCode();
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                }
            }
            return new io.repro.android.b.b.a(status, body.toByteArray());
        } finally {
            con.disconnect();
        }
    }
}
