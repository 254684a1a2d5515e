package campinas.soschuva.inpe.br.soschuva.app.model.notification;

/**
 * Answer of the rain and lightning alerts: the code in message and the time of the answer as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Notification {

    private String message;
    private String time;

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
