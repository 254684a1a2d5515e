// Plain stand-in for the Google Maps Polyline class, written for this app.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map. It copies its options when made.
 */
public final class Polyline {

    private final List<LatLng> points;
    private int color;
    private float width;

    /**
     * Made by GoogleMap.
     */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Width in screen pixels.
     */
    public void setWidth(float width) {
        this.width = width;
    }
}
