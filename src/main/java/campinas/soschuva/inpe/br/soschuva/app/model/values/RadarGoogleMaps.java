/*
 * Pairs a radar id and subtitle with the Google Maps objects drawn for it: one ground overlay, the
 * options used to build an overlay and a list of circles. The class only stores these references.
 * Adding, removing or updating them on the map is left to callers.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class RadarGoogleMaps {
    private Integer radarId;
    private String  subtitle;
    private GroundOverlay  radarOverlay;
    private List<Circle> listCircleOverlay;
    private GroundOverlayOptions groundOverlayOptions;


    /**
     * Stores the given circle list as is, so a null list stays null, unlike with the no-argument
     * constructor.
     */
    public RadarGoogleMaps(Integer radarId, String subtitle, GroundOverlay radarOverlay, List<Circle> circleOverlay) {
        this.radarId = radarId;
        this.subtitle = subtitle;
        this.radarOverlay = radarOverlay;
        this.listCircleOverlay = circleOverlay;
    }

    /**
     * Starts with an empty circle list and a null id, subtitle, overlay and options.
     */
    public RadarGoogleMaps(){
        listCircleOverlay = new ArrayList<Circle>();
    }

    public Integer getRadarId() {
        return radarId;
    }

    public void setRadarId(Integer radarId) {
        this.radarId = radarId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public GroundOverlay getRadarOverlay() {
        return radarOverlay;
    }

    public void setRadarOverlay(GroundOverlay radarOverlay) {
        this.radarOverlay = radarOverlay;
    }

    /**
     * Returns the stored list itself, so callers add circles to it directly.
     */
    public List<Circle> getCircleOverlay() {
        return listCircleOverlay;
    }

    public void setCircleOverlay(List<Circle> circleOverlay) {
        this.listCircleOverlay = circleOverlay;
    }

    public GroundOverlayOptions getGroundOverlayOptions() {
        return groundOverlayOptions;
    }

    public void setGroundOverlayOptions(GroundOverlayOptions groundOverlayOptions) {
        this.groundOverlayOptions = groundOverlayOptions;
    }
}
