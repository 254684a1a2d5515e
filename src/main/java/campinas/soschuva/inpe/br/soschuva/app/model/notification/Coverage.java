package campinas.soschuva.inpe.br.soschuva.app.model.notification;

/**
 * Answer of has-radar-coverage: whether the point lies inside a radar area.
 */
public class Coverage {

    private Boolean message;

    public Boolean getMessage() {
        return message;
    }
}
