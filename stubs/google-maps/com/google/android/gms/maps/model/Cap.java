// Stand-in for Google Maps' Cap (play-services-maps needs Google Play services on a device): how a line ends.
package com.google.android.gms.maps.model;

public class Cap {
}
