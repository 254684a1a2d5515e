package campinas.soschuva.inpe.br.soschuva.app.model.notification;

/**
 * Body of the rain alert request: the point and the range around it in km.
 */
public class ForecastRequest {

    private Double latitude;
    private Double longitude;
    private Integer range;

    public ForecastRequest(Double latitude, Double longitude, Integer range) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.range = range;
    }
}
