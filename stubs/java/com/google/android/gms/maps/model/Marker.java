// Plain stand-in for the Google Maps Marker class, written for this app.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the map. It copies its options when made.
 */
public final class Marker {

    private final List<Marker> mapList;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private Object tag;

    /**
     * Made by GoogleMap; mapList is the map's list this marker is in.
     */
    public Marker(MarkerOptions options, List<Marker> mapList) {
        this.mapList = mapList;
        this.position = options.position;
        this.icon = options.icon;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Takes the marker off its map; a second call does nothing.
     */
    public void remove() {
        mapList.remove(this);
    }

    /**
     * For tests: the icon, or null for the default pin.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * For tests.
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * For tests: the object given to setTag, or null.
     */
    public Object getTag() {
        return tag;
    }
}
