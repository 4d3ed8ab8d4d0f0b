// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services on a device): keeps what the code adds and moves its camera; draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers, polylines and tile overlays stay in lists, in the order added, until removed or
 * cleared. A camera move keeps the zoom within the zoom preferences and the target within the
 * camera-target bounds, then calls the camera-move listener once; animateCamera moves at once
 * and reports onFinish on the main looper. clickMarker does what a tap on a marker does.
 */
public final class GoogleMap {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0d, 0d), MIN_ZOOM, 0f, 0f);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private LatLngBounds cameraTargetBounds;
    private MapStyleOptions mapStyle;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        holder[0] = new Marker(options, () -> markers.remove(holder[0]));
        markers.add(holder[0]);
        return holder[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] holder = new Polyline[1];
        holder[0] = new Polyline(options, () -> polylines.remove(holder[0]));
        polylines.add(holder[0]);
        return holder[0];
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay[] holder = new TileOverlay[1];
        holder[0] = new TileOverlay(options, () -> tileOverlays.remove(holder[0]));
        tileOverlays.add(holder[0]);
        return holder[0];
    }

    /** Removes every marker, polyline and tile overlay. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
        tileOverlays.clear();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(cameraPosition);
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, next.zoom));
        LatLng target = next.target;
        if (cameraTargetBounds != null && !cameraTargetBounds.contains(target)) {
            target = new LatLng(
                    Math.max(cameraTargetBounds.southwest.latitude, Math.min(cameraTargetBounds.northeast.latitude, target.latitude)),
                    Math.max(cameraTargetBounds.southwest.longitude, Math.min(cameraTargetBounds.northeast.longitude, target.longitude)));
        }
        cameraPosition = new CameraPosition(target, zoom, next.tilt, next.bearing);
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.postDelayed(callback::onFinish, Math.max(0, durationMs));
        }
    }

    public void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = Math.max(MIN_ZOOM, minZoomPreference);
        maxZoomPreference = Math.max(maxZoomPreference, this.minZoomPreference);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = Math.min(MAX_ZOOM, maxZoomPreference);
        minZoomPreference = Math.min(minZoomPreference, this.maxZoomPreference);
    }

    public float getMinZoomPreference() {
        return minZoomPreference;
    }

    public float getMaxZoomPreference() {
        return maxZoomPreference;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
    }

    public LatLngBounds getLatLngBoundsForCameraTarget() {
        return cameraTargetBounds;
    }

    /** Keeps the style and tells whether it is a valid style (a JSON array). */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        if (style == null) {
            return true;
        }
        try {
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * A tap on a shown marker: its click listener first; unless that consumes the tap, the
     * camera moves to the marker and its info window opens. Returns false for a hidden or removed
     * marker, which cannot be tapped.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return false;
        }
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
        return true;
    }
}
