// Stand-in for Google Maps' Dot (play-services-maps needs Google Play services on a device).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
