// Plain stand-in for the Google Maps PolygonOptions class, written for this app.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What GoogleMap.addPolygon draws: the outline points in order.
 */
public final class PolygonOptions {

    final List<LatLng> points = new ArrayList<>();
    boolean clickable;

    public PolygonOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}
