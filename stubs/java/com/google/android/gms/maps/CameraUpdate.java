// Plain stand-in for the Google Maps CameraUpdate class, written for this app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory. A null tilt keeps the tilt the camera has.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final Float tilt;

    CameraUpdate(LatLng target, float zoom, Float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    /**
     * The camera position after this move, starting from current.
     */
    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition.Builder()
                .target(target)
                .zoom(zoom)
                .tilt(tilt != null ? tilt : current.tilt)
                .build();
    }
}
