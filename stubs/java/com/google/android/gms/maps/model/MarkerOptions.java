// Plain stand-in for the Google Maps MarkerOptions class, written for this app.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker draws. Without icon() the marker has the default pin.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
