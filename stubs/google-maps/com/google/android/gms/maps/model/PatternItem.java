// Stand-in for Google Maps' PatternItem (play-services-maps needs Google Play services on a device): one step of a line pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
}
