/* Stand-in for Repro's AddToWishlistProperties (the SDK is not served). */
package io.repro.android.tracking;

public class AddToWishlistProperties {
}
