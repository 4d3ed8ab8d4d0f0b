package com.lanretix.android.ast.ASTaCore.internal;

/** Errors raised by the core's native library. */
public class aSTNative {
    /** The stored data belongs to another service type than the one asked for. */
    public static class ServiceMismatchException extends RuntimeException {
        public ServiceMismatchException(String message) {
            super(message);
        }
    }
}
