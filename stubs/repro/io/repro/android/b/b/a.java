/* Stand-in for the Repro SDK's HTTP response value. */
package io.repro.android.b.b;

public class a {
    private final int status;
    private final byte[] body;

    public a(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public int a() {
        return status;
    }

    public byte[] b() {
        return body;
    }
}
