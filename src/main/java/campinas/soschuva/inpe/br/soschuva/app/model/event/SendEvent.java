/*
 * Write-only holder for one outgoing report: callers fill it through the setters, and since there
 * are no getters a serializer must read the fields directly. Coordinates and time travel as text,
 * the size as a number, and any field left unset stays null.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.event;

/**
 * A report sent to enviaReport; the field names are the JSON keys.
 */
public class SendEvent {

    private String id_usuario;
    private String nome_usuario;
    private String latitude;
    private String longitude;
    private String datahora;
    /**
     * Integer rather than int, so an unset size stays null instead of becoming 0.
     */
    private Integer tamanho;
    private String id_relatorio;

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public void setNome_usuario(String nome_usuario) {
        this.nome_usuario = nome_usuario;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDatahora(String datahora) {
        this.datahora = datahora;
    }

    public void setTamanho(Integer tamanho) {
        this.tamanho = tamanho;
    }

    public void setId_relatorio(String id_relatorio) {
        this.id_relatorio = id_relatorio;
    }
}
