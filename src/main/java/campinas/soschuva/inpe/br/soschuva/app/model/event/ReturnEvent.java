package campinas.soschuva.inpe.br.soschuva.app.model.event;

/**
 * A report as getPeriod and getRptId return it; the field names are the JSON keys.
 */
public class ReturnEvent {

    private Double latitude;
    private Double longitude;
    private Integer tamanho;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getTamanho() {
        return tamanho;
    }
}
