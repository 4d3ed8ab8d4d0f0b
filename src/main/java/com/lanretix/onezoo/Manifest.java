/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanretix.onezoo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanretix.onezoo.permission.C2D_MESSAGE";
    }
}
