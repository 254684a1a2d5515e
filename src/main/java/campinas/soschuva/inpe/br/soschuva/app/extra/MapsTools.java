/*
 * Obtains the device location for a LocationCallBack, preferring the last known network fix and
 * otherwise listening for updates. getLocation either answers at once from the cached fix or
 * registers a listener, which stopLocation later unregisters. The two methods share the manager
 * and listener fields, so stopLocation acts only once a listener has been registered. When a
 * provider is enabled again, the listener calls getLocation anew. Any exception inside getLocation
 * is caught and printed.
 */
package campinas.soschuva.inpe.br.soschuva.app.extra;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import campinas.soschuva.inpe.br.soschuva.app.LocationCallBack;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the manager and listener so stopLocation can unregister them. locationListener is replaced,
 * and the one it replaces unregistered, on each call that finds no last known fix.
 */
public class MapsTools {
    LocationManager locationManager;
    LocationListener locationListener;
    Location location;

    public MapsTools() {
    }

    /**
     * Does nothing without fine-location permission. With a cached network fix it calls
     * locationChange and isEnable(true) and registers nothing.
     */
    public void getLocation(final LocationCallBack locationCallBack, Context context) {
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                location = locationManager.getLastKnownLocation(locationManager.NETWORK_PROVIDER);

                if (location != null) {
                    locationCallBack.locationChange(location);
                    locationCallBack.isEnable(true);
                } else {
                    if (locationListener != null) {
                        locationManager.removeUpdates(locationListener);
                    }
                    // Define a listener that responds to location updates
                    locationListener = new LocationListener() {
                        // Each update goes to the callback, followed by isEnable(true).
                        public void onLocationChanged(Location location) {
                            locationCallBack.locationChange(location);

                            System.out.println("LOCATION> " + location.getLatitude());

                            locationCallBack.isEnable(true);
                        }

                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        // Re-entering getLocation here may answer from a cached fix or unregister
                        // this listener and register a new one.
                        public void onProviderEnabled(String provider) {
                            getLocation(locationCallBack, context);
                            locationCallBack.isEnable(true);
                        }

                        public void onProviderDisabled(String provider) {
                            locationCallBack.isEnable(false);
                        }
                    };

                    // First registration: network provider, 5-minute interval, no distance
                    // minimum. It happens before the provider checks below, so it stays in place
                    // even when isEnable(false) is reported.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TimeUnit.MINUTES.toMillis(5), 0, locationListener);
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    if(locationManager == null)
                        return;

                    boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    // Only with both GPS and network enabled is the listener registered again with
                    // a 100 m minimum distance. The last fixes are then consulted, network first
                    // and GPS only when network has none.
                    if(gpsEnabled && networkEnabled) {
                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TimeUnit.MINUTES.toMillis(5), 100, locationListener);

                        if(locationManager != null) {
                            location = locationManager.getLastKnownLocation(locationManager.NETWORK_PROVIDER);

                            if (location != null)
                                locationCallBack.locationChange(location);
                        }

                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TimeUnit.MINUTES.toMillis(5), 100, locationListener);

                            if(locationManager != null) {
                                location = locationManager.getLastKnownLocation(locationManager.GPS_PROVIDER);

                                if (location != null)
                                    locationCallBack.locationChange(location);


                            }
                        }

                    } else {
                        // If either provider is disabled, isEnable(false) is reported and no
                        // cached fix is read.
                        locationCallBack.isEnable(false);
                        System.out.println("PERMISSAO");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters only when both fields are set. The manager is cleared but the listener reference
     * kept, so a second call does nothing until getLocation sets the manager again.
     */
    public void stopLocation() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }


}
