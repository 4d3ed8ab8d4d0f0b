package com.lanretix.onezoo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.OnezooApiServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test support: starts the stand-in back end before the app's clients are first used, and waits
 * for an asynchronous answer while the main looper (where Retrofit delivers it) runs.
 */
public final class ApiCalls {

    private ApiCalls() {
    }

    public static void startServer() throws Exception {
        OnezooApiServer.start();
    }

    /** Waits up to 10 s for the callback that sets the reference and returns what it set. */
    @SuppressWarnings("unchecked")
    public static <T> T await(AtomicReference<?> result) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the back end", result.get());
        return (T) result.get();
    }

    /**
     * Runs the main looper, its clock moving 50 ms a step, until the condition holds (answers from
     * the back end, delayed steps such as the splash); fails after 10 s of real time.
     */
    public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
