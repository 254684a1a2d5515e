// Plain stand-in for the Google Maps LatLngBounds class, written for this app.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle. When southwest lies east of northeast the box crosses the
 * 180th meridian.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Edges count as inside.
     */
    public boolean contains(LatLng point) {
        boolean inLatitude = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        boolean inLongitude;
        if (southwest.longitude <= northeast.longitude) {
            inLongitude = southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
        } else {
            inLongitude = point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
        }
        return inLatitude && inLongitude;
    }

    /**
     * The midpoint of the latitudes and of the longitudes, going east from southwest.
     */
    public LatLng getCenter() {
        double east = northeast.longitude;
        if (southwest.longitude > east) {
            east += 360;
        }
        double longitude = (southwest.longitude + east) / 2;
        if (longitude > 180) {
            longitude -= 360;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2, longitude);
    }
}
