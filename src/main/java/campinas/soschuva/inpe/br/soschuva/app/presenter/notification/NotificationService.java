/*
 * Checks after a delay whether to raise a rain or lightning alert for the device's position and
 * posts any alert as a system notification. loadNotification must run first: it sets up
 * preferences, the location helper and a main-thread Handler, then schedules one run of
 * getNotification. That run reads the NOTIFICATION preferences, asks MapsTools for a location,
 * sends the requests through NotificationPresenter and passes any alert text to showNotification.
 * A shown rain alert stores its time, which holds back every check for the next hour.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.LocationCallBack;
import campinas.soschuva.inpe.br.soschuva.app.extra.DateTools;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.extra.MapsTools;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.Notification;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotificationService {

    /**
     * sharedPreferences, handler and mapsTools stay null until loadNotification runs.
     * getNotification is reached only through the runnable posted there, so they are set by then.
     */
    private SharedPreferences sharedPreferences;
    private Handler handler;
    private Context context;
    private MapsTools mapsTools;
    /**
     * Only ever set to true, so each instance sends at most one rain request. Lightning requests
     * are not limited by it.
     */
    private boolean hasNotification = false;


    public NotificationService(Context context) {
        this.context = context;
    }

    public void loadNotification(){
        sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        mapsTools = new MapsTools();
        handler = new Handler(Looper.getMainLooper());
        // NOTIFICATION_TIME is read as whole seconds with a default of 5, so an unset value waits
        // 5000 ms and a value of 30 waits 30000 ms.
        Long milliseconds = TimeUnit.SECONDS.toMillis(
           sharedPreferences.getInt("NOTIFICATION_TIME", 5)
        );
        // Each call posts another one-shot run on the main looper, so getNotification runs on the
        // UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               getNotification();
            }
        }, milliseconds);
    }

    private void getNotification(){
        // A missing time defaults to 0, so the difference equals the current epoch time and the
        // first check passes the one-hour gate.
        Long rainLastTime = sharedPreferences.getLong("NOTIFICATION_RAIN_LAST_TIME", 0);
        // toMinutes truncates, so 59 min 59 s counts as 59 and still returns early. That return
        // also skips lightning, not only rain.
        Long diference = new Date().getTime() - rainLastTime;
        System.out.println("DIFFERENCE: " + TimeUnit.MILLISECONDS.toMinutes(diference));
        // Skip when the last rain alert is less than an hour old
        if(TimeUnit.MILLISECONDS.toMinutes(diference) < 60) return;
        // The chosen distance (50 when never set, as NotificationFragment shows): sent as the
        // range and shown in the message.
        Integer rainRange = sharedPreferences.getInt("NOTIFICATION_RAIN_RANGE", 50);
        final boolean rainNotification = sharedPreferences.getBoolean("NOTIFICATION_RAIN_ENABLE", true);
        final boolean lightningNotification = sharedPreferences.getBoolean("NOTIFICATION_LIGHTNING_ENABLE", true);

        // With both switches off, no location is requested. Both switches default to true when
        // never saved.
        if(rainNotification || lightningNotification){
            mapsTools.getLocation(new LocationCallBack() {
                @Override
                public void locationChange(Location location) {
                    if(TimeUnit.MILLISECONDS.toMinutes(diference) < 60) return;
                    // hasNotification is set before the request goes out, so a failed or empty
                    // answer still blocks further rain requests from this instance.
                    if(rainNotification && !hasNotification){
                        System.out.println("Has Notification: "+hasNotification);
                        hasNotification = true;
                        NotificationPresenter.getRainNotification(new NotificationCallBack() {
                            @Override
                            public void onSuccess(Notification notification) {
                                // Only answers of the last 20 minutes (Extras.isLate) are shown;
                                // the time must parse as yyyy-MM-dd HH:mm:ss.
                                if(!Extras.isLate(DateTools.getDateFromString("yyyy-MM-dd HH:mm:ss", notification.getTime()), TimeUnit.MINUTES.toMillis(20))){}
                                else {
                                    // A null or non-String message, or the code "0", shows nothing
                                    // and stores no time, so a later check is not held back.
                                    if (notification.getMessage() == null || !(notification.getMessage() instanceof String)) {
                                    } else {
                                        if (notification.getMessage().equals("0")) {
                                        } else {
                                            // Code "2" at 30 km gives "Chuva Forte a 30 Km
                                            // da sua localização."
                                            String message = NotificationPresenter.getRainType(notification.getMessage()) +
                                                    " a "+rainRange + " Km da sua localização.";
                                            // An empty code would otherwise be shown with the
                                            // out-of-coverage text that getRainType returns for
                                            // it.
                                            if (!notification.getMessage().isEmpty()) {
                                                showNotification(NOTIFICATION_TYPE.RAIN, message);
                                                // The time is saved only after an alert is shown, so
                                                // only a shown rain alert starts the one-hour pause.
                                                // Lightning alerts save nothing.
                                                sharedPreferences.edit().putLong("NOTIFICATION_RAIN_LAST_TIME", new Date().getTime()).apply();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        }, new LatLng(location.getLatitude(), location.getLongitude()), rainRange);

                    }
                    if(lightningNotification){
                        // Lightning has its own range with a default of 50, separate from the rain
                        // range. It is sent in the request and repeated in the text, for example
                        // "3 raios a 50 Km da sua localização."
                        final Integer lightningRange = sharedPreferences.getInt("NOTIFICATION_LIGHTNING_RANGE", 50);
                        NotificationPresenter.getLightningNotification(new NotificationCallBack() {
                            @Override
                            public void onSuccess(Notification notification) {
                                // The message is the number of strikes in range; "0" shows nothing.
                                if (notification.getMessage() != null && !notification.getMessage().equals("0")) {
                                    showNotification(NOTIFICATION_TYPE.LIGHTNING, notification.getMessage() +
                                            " raios a " + lightningRange + " Km da sua localização.");
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        }, new LatLng(location.getLatitude(), location.getLongitude()), lightningRange);
                    }
                    mapsTools.stopLocation();
                }

                @Override
                public void isEnable(Boolean isEnable) {
                    System.out.println("GPS: "+isEnable);
                }
            }, context);
        }
    }

    /**
     * Shows the alert as a system notification; each type keeps its own notification id.
     */
    private void showNotification(NOTIFICATION_TYPE type, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = context.getString(R.string.notification_channel);
        // The channel id and name are both the notification_channel string. Channels exist only
        // from API 26, and creating an existing channel again with the same values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is the enum ordinal (RAIN 0, LIGHTNING 1), so a new alert replaces any alert of
        // the same type still shown while the other type stays.
        notificationManager.notify(type.ordinal(), new NotificationCompat.Builder(context, channel)
                .setSmallIcon(type == NOTIFICATION_TYPE.RAIN ? R.drawable.ic_chuva_forte : R.drawable.ic_raios)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .build());
    }

    /**
     * The order of the constants sets the notification ids through ordinal(). Reordering or
     * inserting constants changes the id each type uses.
     */
    private enum NOTIFICATION_TYPE{
        RAIN, LIGHTNING
    }
}
