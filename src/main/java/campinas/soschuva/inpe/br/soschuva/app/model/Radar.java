/*
 * Describes one weather radar for the map: its id, name, coverage bounds, range and logo.
 * Depending on which constructor built it, it also holds either an active flag or an active name.
 * The center it reports is computed from the bounds rather than read from the stored center field.
 */
package campinas.soschuva.inpe.br.soschuva.app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class Radar {

    private Integer radarId;
    private String radarName;
    private Boolean active;
    private LatLng radarCenter;
    private LatLngBounds radarBounds;
    private Integer rangeArea;
    private LogoEnum logoEnum;
    private String active_name;

    public Radar(Integer radarId, String radarName, Boolean active, LatLng radarCenter, LatLngBounds radarBounds, Integer rangeArea, LogoEnum logoEnum) {
        this.radarId = radarId;
        this.radarName = radarName;
        this.active = active;
        this.radarCenter = radarCenter;
        this.radarBounds = radarBounds;
        this.rangeArea = rangeArea;
        this.logoEnum = logoEnum;
    }

    /**
     * Leaves active null, so getActive returns null for radars built here until setActive is
     * called; active_name is filled instead.
     */
    public Radar(Integer radarId, String radarName,LatLngBounds radarBounds, Integer rangeArea,String active_name, LogoEnum logoEnum) {
        this.radarId = radarId;
        this.radarName = radarName;
        this.radarCenter = radarCenter;
        this.radarBounds = radarBounds;
        this.rangeArea = rangeArea;
        this.active_name = active_name;
        this.logoEnum = logoEnum;
    }

    public String getActive_name() {
        return active_name;
    }

    public void setActive_name(String active_name) {
        this.active_name = active_name;
    }

    public Integer getRadarId() {
        return radarId;
    }

    public void setRadarId(Integer radarId) {
        this.radarId = radarId;
    }

    public String getRadarName() {
        return radarName;
    }

    public void setRadarName(String radarName) {
        this.radarName = radarName;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Returns the midpoint of radarBounds, so a center passed to the first constructor or to
     * setRadarCenter has no effect on the result; throws NullPointerException if the bounds are
     * null.
     */
    public LatLng getRadarCenter() {
        return getRadarBounds().getCenter();
    }

    public void setRadarCenter(LatLng radarCenter) {
        this.radarCenter = radarCenter;
    }

    public LatLngBounds getRadarBounds() {
        return radarBounds;
    }

    public void setRadarBounds(LatLngBounds radarBounds) {
        this.radarBounds = radarBounds;
    }

    public Integer getRangeArea() {
        return rangeArea;
    }

    public void setRangeArea(Integer rangeArea) {
        this.rangeArea = rangeArea;
    }

    public LogoEnum getLogoEnum() {
        return logoEnum;
    }

    public void setLogoEnum(LogoEnum logoEnum) {
        this.logoEnum = logoEnum;
    }
}
