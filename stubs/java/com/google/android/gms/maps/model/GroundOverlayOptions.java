// Plain stand-in for the Google Maps GroundOverlayOptions class, written for this app.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addGroundOverlay draws: an image stretched over bounds.
 */
public final class GroundOverlayOptions {

    BitmapDescriptor image;
    LatLngBounds bounds;
    float zIndex;
    float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 0 is opaque, 1 fully transparent.
     */
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
