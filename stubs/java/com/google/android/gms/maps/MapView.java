// Plain stand-in for the Google Maps MapView class, written for this app.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that holds one GoogleMap and paints a solid colour for its map type: light grey-blue
 * for normal, dark green for satellite. It draws no tiles and no overlays. The lifecycle calls
 * keep no state, except that a destroyed view no longer hands out its map.
 */
public class MapView extends View {

    private static final int COLOR_NORMAL = 0xFFC8D7E6;
    private static final int COLOR_SATELLITE = 0xFF1F4A2C;

    private final GoogleMap map = new GoogleMap(this);
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Posts onMapReady on the main looper, so it runs after the caller returns, as with a real
     * map: callers set fields after getMapAsync that onMapReady reads. Every call gets the same
     * map.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }

    /**
     * Saves nothing; the callers restore the camera from their own preferences.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? COLOR_SATELLITE : COLOR_NORMAL);
    }
}
