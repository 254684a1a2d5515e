/*
 * Static helpers shared by map screens, covering screen sizing, location permission, map type and
 * data age. alcanceApp ties several together: it checks permission with checkLocationPermission,
 * listens for a network fix, and tests that fix against radar bounds from ProductMapPosition. It
 * stops listening after the first fix, provided permission still holds.
 */
package campinas.soschuva.inpe.br.soschuva.app.extra;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Extras {

    /**
     * Converts dp to pixels with fixed corrections at two densities: at 160 dpi 650 is added
     * first, and at 240 dpi 55 is subtracted. Example: dpValue 100 gives 750 px at 160 dpi
     * (density 1.0) and 67 px at 240 dpi (45 times 1.5, truncated).
     */
    public static int getDpValue(Activity activity, int dpValue) {
        if (activity.getResources().getDisplayMetrics().densityDpi == 160) {
            return (int) ((dpValue + 650) * activity.getResources().getDisplayMetrics().density);
        } else if (activity.getResources().getDisplayMetrics().densityDpi == 240) {
            return (int) ((dpValue - 55) * activity.getResources().getDisplayMetrics().density);
        } else {
            return (int) (dpValue * activity.getResources().getDisplayMetrics().density);
        }
    }

    public static boolean checkLocationPermission(Activity activity) {
        // Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant returns false.
        return activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Toggles between satellite and normal and sets the menu title to the type the next tap will
     * switch to. Other map types and a null map are left unchanged.
     */
    public static void changeMap(GoogleMap map, MenuItem item) {
        if (map != null) {
            System.out.println("map: " + map.getMapType());
            if (map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                item.setTitle(R.string.map_type_satellite);
            } else if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                item.setTitle(R.string.map_type_normal);
            }
        }
    }


    /***
     * Método para verificar a data dos produtos - comparando com a data atual.
     * @param date //Data que será verificada.
     * @param diff //Tempo limite para o produto (em milissegundos).
     */
    public static boolean isLate(Date date, Long diff) {
        Date now = new Date();

        Long difference = now.getTime() - date.getTime();

        // True when date is at most diff milliseconds in the past, and for any future date.
        // Example: a date 10 minutes old with diff of 15 minutes gives true. A null diff fails on
        // unboxing.
        return !(difference > diff);

    }

    public static void alcanceApp(final Activity context) {
        if(checkLocationPermission(context)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            android.location.LocationListener locationListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Double lat = location.getLatitude();
                    Double lng = location.getLongitude();

                    boolean isIn = false;

                    // The fix counts as covered if any of the three bounds contains it, and the
                    // loop stops at the first match.
                    List<LatLngBounds> radares = new ArrayList<>();
                    radares.add(ProductMapPosition.RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION);
                    radares.add(ProductMapPosition.RADAR_PICO_COUTO_BOUNDS_POSITION);
                    radares.add(ProductMapPosition.RADAR_SAO_ROQUE_BOUNDS_POSITION);

                    for(LatLngBounds bounds : radares) {
                        if (bounds.contains(new LatLng(lat, lng))) {
                            System.out.println("ESTA DENTRO");
                            isIn = true;
                            break;
                        }
                    }

                    // The toast appears only when the fix lies outside every radar area.
                    if(!isIn) {
                        Toast.makeText(context, R.string.cobertura_radar, Toast.LENGTH_LONG).show();
                    }

                    // If permission is missing at this point, the listener is not removed and
                    // keeps handling later fixes.
                    if(checkLocationPermission(context)) {
                        locationManager.removeUpdates(this);
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
            // Network updates with a 10 ms minimum interval and 10 m minimum distance; nothing is
            // requested when permission is missing.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener);
        }
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge screen layouts both count as tablet, because the masked size is
        // compared with >=.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
