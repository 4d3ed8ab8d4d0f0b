// Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs Google Play services on a device): the bitmap or drawable id of an icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon's bitmap, or null for an icon made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The icon's drawable id, or 0 for an icon made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
