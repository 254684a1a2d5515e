// Plain stand-in for the Google Analytics Tracker class, written for this app.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every hit in memory. A kept hit is the sent map plus "trackingId" and the "screenName"
 * set at the time it was sent.
 */
public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("trackingId", trackingId);
        hit.put("screenName", screenName);
        hits.add(hit);
    }

    /**
     * For tests: the hits sent so far, oldest first.
     */
    public List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
