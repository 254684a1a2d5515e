// Plain stand-in for the Google Maps Polygon class, written for this app.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on the map. It copies its options when made.
 */
public final class Polygon {

    private final List<LatLng> points;
    private final boolean clickable;
    private float strokeWidth;
    private int strokeColor;

    /**
     * Made by GoogleMap.
     */
    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.points);
        this.clickable = options.clickable;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * For tests: the corners, in the order they were added.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
