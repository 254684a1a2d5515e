// Plain stand-in for the Google Maps CircleOptions class, written for this app.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addCircle draws. The radius is in metres.
 */
public final class CircleOptions {

    LatLng center;
    double radius;
    int fillColor;
    float strokeWidth;
    float zIndex;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
