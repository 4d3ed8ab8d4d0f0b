/* Stand-in for the Adjust SDK's ad-id callback (not served by the registries). */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
