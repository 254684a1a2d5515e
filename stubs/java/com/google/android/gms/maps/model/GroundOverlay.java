// Plain stand-in for the Google Maps GroundOverlay class, written for this app.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * An image on the map. It copies its options when made, and keeps answering after remove().
 */
public final class GroundOverlay {

    private final List<GroundOverlay> mapList;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float zIndex;
    private final float transparency;
    private boolean visible = true;

    /**
     * Made by GoogleMap; mapList is the map's list this overlay is in.
     */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> mapList) {
        this.mapList = mapList;
        this.image = options.image;
        this.bounds = options.bounds;
        this.zIndex = options.zIndex;
        this.transparency = options.transparency;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Takes the overlay off its map; a second call does nothing.
     */
    public void remove() {
        mapList.remove(this);
    }

    /**
     * For tests: the image the overlay shows.
     */
    public BitmapDescriptor getImage() {
        return image;
    }

    /**
     * For tests: false after setVisible(false).
     */
    public boolean isVisible() {
        return visible;
    }
}
