/*
 * Two-valued outcome that the resource version check and download tasks report.
 */
package com.lanretix.android.ast.client.resource;

public class ResourceConstants {
    public enum ResourceResult {
        SUCCESS,
        ERROR
    }
}
