package com.lanretix.android.ast.ASTaCore;

/** Thrown when the core cannot be set up or initialised. */
public class aSTCoreException extends Exception {
    public aSTCoreException(String message) {
        super(message);
    }
}
