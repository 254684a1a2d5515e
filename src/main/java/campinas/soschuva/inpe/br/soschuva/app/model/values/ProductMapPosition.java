/*
 * Shared map geometry: LatLngBounds boxes for satellite images, radar images and other products,
 * plus several center points. Each box is built with the southwest corner first and the northeast
 * corner second, as LatLngBounds requires. Its constructor rejects a southwest latitude above the
 * northeast one. All fields are static and not final, so a reassignment anywhere changes the value
 * every later reader sees.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class ProductMapPosition {
    /**
     * The infrared satellite box spans latitude -56 to 35 and longitude -116 to -25, 91 degrees
     * each way; the GOES16 box below has the same corners.
     */
    public static LatLngBounds SATELLITE_INFRA_RED_BOUNDS_POSITION = new LatLngBounds(new LatLng(-56.00, -116.00), new LatLng(35.00,-25.00));
    public static LatLngBounds SATELLITE_SANDUICHE_BOUNDS_POSITION = new LatLngBounds(new LatLng(-32.4629174,-56.5300000),new LatLng(-16.1170826,-36.0500000));
    public static LatLngBounds SATELLITE_INFRA_RED_GOES16_BOUNDS_POSITION = new LatLngBounds(new LatLng(-56.00, -116.00), new LatLng(35.00,-25.00));

    /**
     * Radar boxes are about 4.5 degrees of latitude tall. For São Roque, -25.8356 to -21.3348
     * gives 4.5008 degrees. If this box is given to a Radar, its getRadarCenter returns the box
     * midpoint, about -23.585, -47.126, not RADAR_SAO_ROQUE_CENTER_POSITION.
     */
    public static LatLngBounds RADAR_SAO_ROQUE_BOUNDS_POSITION = new LatLngBounds(new LatLng(-25.83560,-49.61530),new LatLng(-21.33480,-44.63690));
    public static LatLngBounds RADAR_PICO_COUTO_BOUNDS_POSITION = new LatLngBounds(new LatLng(-24.70100,-45.75830),new LatLng(-20.20130,-40.82620));
    public static LatLngBounds RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION = new LatLngBounds(new LatLng(-24.50000,-54.00000),new LatLng(-19.49750,-46.50000));
    public static LatLngBounds RADAR_GAMA_BOUNDS_POSITION = new LatLngBounds(new LatLng(-18.21310,-50.37010),new LatLng(-13.71880,-45.65270));

    /**
     * These boxes carry nine decimal places but follow the same southwest-then-northeast order.
     */
    public static LatLngBounds RADAR_MACEIO_BOUNDS_POSITION = new LatLngBounds(new LatLng(-11.785545349,-38.036766052),new LatLng(-7.296182156,-33.480552673));
    public static LatLngBounds RADAR_SALVADOR_BOUNDS_POSITION = new LatLngBounds(new LatLng(-15.134028435,-40.613765717),new LatLng(-10.6447477340000, -36.004219055));
    public static LatLngBounds RADAR_SAO_FRANCISCO_BOUNDS_POSITION = new LatLngBounds(new LatLng(-18.237812042,-47.009944916),new LatLng(-13.748636246,-42.335361481));
    public static LatLngBounds RADAR_TRES_MARIAS_BOUNDS_POSITION = new LatLngBounds(new LatLng(-20.434133530,-47.797908783),new LatLng(-15.945045471,-43.067661285));
    public static LatLngBounds RADAR_JAGUARI_BOUNDS_POSITION = new LatLngBounds(new LatLng(-22.503732681,-56.837623596),new LatLng(-18.014743805,-52.047153473));
    public static LatLngBounds RADAR_PETROLINA_BOUNDS_POSITION = new LatLngBounds(new LatLng(-11.601404190,-42.838165283),new LatLng(-7.112036220,-38.284400940));
    public static LatLngBounds RADAR_NATAL_BOUNDS_POSITION = new LatLngBounds(new LatLng(-8.141628265,-37.506313324), new LatLng(-3.652204990,-32.989379883));


    public static LatLngBounds RADAR_CANGUCU_BOUNDS_POSITION = new LatLngBounds(new LatLng(-33.6406,-55.3873),new LatLng(-29.1325,-50.0057));
    public static LatLngBounds RADAR_SANTIAGO_BOUNDS_POSITION = new LatLngBounds(new LatLng(-31.4619,-57.5513),new LatLng(-26.9560,-52.2986));
    public static LatLngBounds RADAR_MORRO_IGREJA_BOUNDS_POSITION = new LatLngBounds(new LatLng(-30.3648,-52.0632),new LatLng(-25.8599,-46.8704));
    public static LatLngBounds RADAR_GUARATIBA_BOUNDS_POSITION = new LatLngBounds(new LatLng(-25.24310,-46.05399),new LatLng(-20.74340,-41.12189));
    public static LatLngBounds RADAR_MACAE_BOUNDS_POSITION = new LatLngBounds(new LatLng(-24.655699, -44.326527),new LatLng(-20.155999, -39.394427));
    /**
     * The WRF box is much smaller, about 1.86 degrees of latitude, from -23.7391 to -21.8832.
     */
    public static LatLngBounds MODELO_WRF_BOUNDS_POSITION = new LatLngBounds(new LatLng(-23.73910,-48.13890),new LatLng(-21.88320,-46.11640));
    public static LatLngBounds RAIOS_BOUNDS_POSITION = new LatLngBounds(new LatLng(-25.0512,-49.5248),new LatLng(-20.5512,-44.5787));


    /**
     * SATELLITE_CENTER_POSITION and RADAR_SAO_ROQUE_CENTER_POSITION hold the same point.
     */
    public static LatLng SATELLITE_CENTER_POSITION = new LatLng(-23.598889, -47.097778);
    public static LatLng RADAR_SAO_ROQUE_CENTER_POSITION = new LatLng(-23.598889, -47.097778);
    public static LatLng RADAR_PICO_COUTO_CENTER_POSITION = new LatLng(-22.4466503,-43.2971821);
    public static LatLng RADAR_BAURU_PRESIDENTE_PRUDENTE_CENTER_POSITION = new LatLng(-22.3408534,-49.0266801);
    public static LatLng RADAR_GAMA_CENTER_POSITION = new LatLng(-15.9648935,-48.021985);
}
