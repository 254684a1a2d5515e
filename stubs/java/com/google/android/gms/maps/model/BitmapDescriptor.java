// Plain stand-in for the Google Maps BitmapDescriptor class, written for this app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for an overlay or marker: either a bitmap or a drawable resource id, whichever it was
 * made from.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * For tests: the bitmap, or null when made from a resource.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * For tests: the resource id, or 0 when made from a bitmap.
     */
    public int getResourceId() {
        return resourceId;
    }
}
