package campinas.soschuva.inpe.br.soschuva.app.model.notification;

/**
 * Body of the lightning alert request: the point, the range in km and the interval in minutes,
 * all as text.
 */
public class LightningIncidenceRequest {

    private String latitude;
    private String longitude;
    private String range;
    private String interval;

    public LightningIncidenceRequest(String latitude, String longitude, String range, String interval) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.range = range;
        this.interval = interval;
    }
}
