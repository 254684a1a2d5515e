// Plain stand-in for the Google Maps BitmapDescriptorFactory class, written for this app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Wraps images for overlays and markers; nothing is decoded or copied.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
