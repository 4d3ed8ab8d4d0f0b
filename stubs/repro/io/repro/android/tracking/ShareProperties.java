/* Stand-in for Repro's ShareProperties (the SDK is not served). */
package io.repro.android.tracking;

public class ShareProperties {
}
