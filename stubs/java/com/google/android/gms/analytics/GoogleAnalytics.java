// Plain stand-in for the Google Analytics GoogleAnalytics class, written for this app.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers that keep their hits in memory and send nothing.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Each call makes a new tracker with no hits.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
