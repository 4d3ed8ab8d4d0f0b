// Stand-in for Google Maps' Marker (play-services-maps needs Google Play services on a device): keeps what the code sets, for reading back.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable onRemove;
    private LatLng position;
    private final float anchorU;
    private final float anchorV;
    private BitmapDescriptor icon;
    private final String title;
    private boolean visible;
    private Object tag;
    private boolean infoWindowShown;
    private boolean removed;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off its map. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.onRemove = onRemove;
        position = options.position;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        icon = options.icon;
        title = options.title;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Shown only for a visible marker with a title, as on the map. */
    public void showInfoWindow() {
        infoWindowShown = visible && title != null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
