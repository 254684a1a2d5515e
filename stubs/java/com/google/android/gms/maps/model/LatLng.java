// Plain stand-in for the Google Maps LatLng class, written for this app.
package com.google.android.gms.maps.model;

/**
 * A point in degrees. It is sent as a JSON request body, so latitude and longitude must stay its
 * only instance fields.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
