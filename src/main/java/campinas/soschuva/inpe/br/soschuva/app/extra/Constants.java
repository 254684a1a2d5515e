/*
 * String keys for notification settings, grouped by time, rain and lightning. Apart from
 * NOTIFICATION_PREFERENCES, whose value is "NOTIFICATION", each value repeats its constant's name,
 * so a key can be read straight from the code that stores it.
 */
package campinas.soschuva.inpe.br.soschuva.app.extra;

public class Constants {
    //Constantes das notificações
    public static final String NOTIFICATION_PREFERENCES = "NOTIFICATION";

    public static final String NOTIFICATION_TIME_ENABLE = "NOTIFICATION_TIME_ENABLE";
    public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";

    public static final String NOTIFICATION_RAIN_ENABLE = "NOTIFICATION_RAIN_ENABLE";
    public static final String NOTIFICATION_RAIN_RANGE = "NOTIFICATION_RAIN_RANGE";
    /**
     * Only the rain group has last value, last time and count keys beside its enable and range
     * keys.
     */
    public static final String NOTIFICATION_RAIN_LAST = "NOTIFICATION_RAIN_LAST";
    public static final String NOTIFICATION_RAIN_LAST_TIME = "NOTIFICATION_RAIN_LAST_TIME";
    public static final String NOTIFICATION_RAIN_COUNT = "NOTIFICATION_RAIN_COUNT";

    public static final String NOTIFICATION_LIGHTNING_ENABLE = "NOTIFICATION_LIGHTNING_ENABLE";
    public static final String NOTIFICATION_LIGHTNING_RANGE = "NOTIFICATION_LIGHTNING_RANGE";
}
