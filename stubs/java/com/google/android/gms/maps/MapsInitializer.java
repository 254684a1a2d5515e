// Plain stand-in for the Google Maps MapsInitializer class, written for this app.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The stand-in needs no set-up; the callers ignore the result, so nothing is returned.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
