/* Stand-in for the Repro SDK's in-app message element: the service it forwards to. */
package io.repro.android.message.b;

public class g {
    private final String serviceName;

    public g(String serviceName) {
        this.serviceName = serviceName;
    }

    public String y() {
        return serviceName;
    }
}
