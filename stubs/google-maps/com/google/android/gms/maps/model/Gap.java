// Stand-in for Google Maps' Gap (play-services-maps needs Google Play services on a device): a gap of a length in pixels.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        this.length = Math.max(0f, length);
    }
}
