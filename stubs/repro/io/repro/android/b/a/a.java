/* Stand-in for the Repro SDK's HTTP request value and its builder. */
package io.repro.android.b.a;

import java.util.HashMap;
import java.util.Map;

public class a {
    public enum b {
        GET,
        PUT,
        POST,
        DELETE
    }

    final b method;
    final String url;
    final Map<String, String> headers;
    final String body;

    private a(b method, String url, Map<String, String> headers, String body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public static class a_2 {
        private final b method;
        private final String url;
        private final Map<String, String> headers = new HashMap<>();
        private String body;

        public a_2(b method, String url) {
            this.method = method;
            this.url = url;
        }

        /** Adds headers. */
        public a_2 b(Map<String, String> h) {
            headers.putAll(h);
            return this;
        }

        /** Adds headers. */
        public a_2 a(Map<String, String> h) {
            headers.putAll(h);
            return this;
        }

        public a_2 a(String body) {
            this.body = body;
            return this;
        }

        public io.repro.android.b.a.a a() {
            return new io.repro.android.b.a.a(method, url, new HashMap<>(headers), body);
        }
    }
}
