// Plain stand-in for the Google Maps OnMapReadyCallback interface, written for this app.
package com.google.android.gms.maps;

/**
 * Receives the map of a MapView once it is ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
