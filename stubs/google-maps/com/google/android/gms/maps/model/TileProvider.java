// Stand-in for Google Maps' TileProvider (play-services-maps needs Google Play services on a device).
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Tells the map that there is no tile here. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
