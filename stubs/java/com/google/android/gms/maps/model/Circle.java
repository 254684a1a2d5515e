// Plain stand-in for the Google Maps Circle class, written for this app.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A circle on the map. It copies its options when made, and keeps answering after remove().
 */
public final class Circle {

    private final List<Circle> mapList;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final float strokeWidth;
    private final float zIndex;
    private boolean visible = true;

    /**
     * Made by GoogleMap; mapList is the map's list this circle is in.
     */
    public Circle(CircleOptions options, List<Circle> mapList) {
        this.mapList = mapList;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
        this.zIndex = options.zIndex;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Takes the circle off its map; a second call does nothing.
     */
    public void remove() {
        mapList.remove(this);
    }

    /**
     * For tests: false after setVisible(false).
     */
    public boolean isVisible() {
        return visible;
    }
}
