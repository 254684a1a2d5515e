/*
 * Callback that MapsTools uses to deliver location fixes and to report whether location updates
 * are available.
 */
package campinas.soschuva.inpe.br.soschuva.app;

import android.location.Location;

public interface LocationCallBack {
    void locationChange(Location location);

    void isEnable(Boolean isEnable);
}
