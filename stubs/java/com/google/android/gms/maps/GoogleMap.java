// Plain stand-in for the Google Maps GoogleMap class, written for this app.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView. It keeps what was drawn on it, its type, its camera and the
 * my-location flag; it draws nothing itself. Every camera move is followed, on the main looper,
 * by one camera-idle call, as the camera of a real map settles after it moves.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /**
     * Called when the camera has stopped moving.
     */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cameraIdle = new Runnable() {
        @Override
        public void run() {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        }
    };

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnCameraIdleListener onCameraIdleListener;

    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    /**
     * view is redrawn when the map type changes.
     */
    GoogleMap(View view) {
        this.view = view;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        cameraMoved();
    }

    /**
     * Moves at once; there is no animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    /**
     * Takes every overlay, circle, marker, polygon and polyline off the map.
     */
    public void clear() {
        groundOverlays.clear();
        circles.clear();
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay groundOverlay = new GroundOverlay(options, groundOverlays);
        groundOverlays.add(groundOverlay);
        return groundOverlay;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * For tests: the ground overlays now on the map, in the order they were added.
     */
    public List<GroundOverlay> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    /**
     * For tests: the circles now on the map, in the order they were added.
     */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /**
     * For tests: the markers now on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * For tests: the polygons now on the map, in the order they were added.
     */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /**
     * For tests: the polylines now on the map, in the order they were added.
     */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Several moves in one main-looper turn give a single idle call.
     */
    private void cameraMoved() {
        handler.removeCallbacks(cameraIdle);
        handler.post(cameraIdle);
    }
}
