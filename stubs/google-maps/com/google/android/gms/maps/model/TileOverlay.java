// Stand-in for Google Maps' TileOverlay (play-services-maps needs Google Play services on a device): keeps its provider; the stand-in map draws no tiles.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final Runnable onRemove;
    private final TileProvider tileProvider;
    private final float zIndex;

    /** Made by GoogleMap.addTileOverlay; onRemove takes the overlay off its map. */
    public TileOverlay(TileOverlayOptions options, Runnable onRemove) {
        this.onRemove = onRemove;
        tileProvider = options.tileProvider;
        zIndex = options.zIndex;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        onRemove.run();
    }
}
