// Plain stand-in for the Google Maps PolylineOptions class, written for this app.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What GoogleMap.addPolyline draws: the points in order.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
