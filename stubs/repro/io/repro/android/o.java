/* Stand-in for the Repro SDK's opt-out state: this stand-in has no opt-out, so tracking is on. */
package io.repro.android;

public final class o {
    private o() {
    }

    public static boolean a() {
        return true;
    }
}
