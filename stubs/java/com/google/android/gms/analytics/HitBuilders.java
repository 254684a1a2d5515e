// Plain stand-in for the Google Analytics HitBuilders class, written for this app.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hit maps for Tracker.send.
 */
public final class HitBuilders {

    private HitBuilders() {
    }

    /**
     * A screen view hit: {"hitType": "screenview"}.
     */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }
}
