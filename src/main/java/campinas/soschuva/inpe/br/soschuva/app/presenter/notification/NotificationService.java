package campinas.soschuva.inpe.br.soschuva.app.presenter.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import campinas.soschuva.inpe.br.soschuva.app.LocationCallBack;
import campinas.soschuva.inpe.br.soschuva.app.extra.DateTools;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.extra.MapsTools;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.Notification;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotificationService {

    private SharedPreferences sharedPreferences;
    private Handler handler;
    private Context context;
    private MapsTools mapsTools;
    private boolean hasNotification = false;


    public NotificationService(Context context) {
        this.context = context;
    }

    /**
     * Must run before getNotification, which needs the fields set here; each call posts one more
     * check, and none repeats.
     */
    public void loadNotification(){
        sharedPreferences = context.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        mapsTools = new MapsTools();
        // Main looper, so the delayed check runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Stored in seconds with a default of 5, so the check runs 5000 ms later.
        Long milliseconds = TimeUnit.SECONDS.toMillis(
           sharedPreferences.getInt("NOTIFICATION_TIME", 5)
        );
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               getNotification();
            }
        }, milliseconds);
    }

    private void getNotification(){
        // With no stored time, 0 makes the difference huge and the check proceeds.
        Long rainLastTime = sharedPreferences.getLong("NOTIFICATION_RAIN_LAST_TIME", 0);
        Long diference = new Date().getTime() - rainLastTime;
        System.out.println("DIFFERENCE: " + TimeUnit.MILLISECONDS.toMinutes(diference));
        // Skip when the last rain alert is less than an hour old
        if(TimeUnit.MILLISECONDS.toMinutes(diference) < 60) return;
        // Fixed radius: sent as the range and shown in the message.
        Integer rainRange = 30;
        final boolean rainNotification = sharedPreferences.getBoolean("NOTIFICATION_RAIN_ENABLE", true);
        // Both alerts are on when never set.
        final boolean lightningNotification = sharedPreferences.getBoolean("NOTIFICATION_LIGHTNING_ENABLE", true);

        if(rainNotification || lightningNotification){
            mapsTools.getLocation(new LocationCallBack() {
                @Override
                public void locationChange(Location location) {
                    if(TimeUnit.MILLISECONDS.toMinutes(diference) < 60) return;
                    if(rainNotification && !hasNotification){
                        System.out.println("Has Notification: "+hasNotification);
                        // Set before the request and never reset here, so one instance sends at
                        // most one rain request.
                        hasNotification = true;
                        NotificationPresenter.getRainNotification(new NotificationCallBack() {
                            @Override
                            public void onSuccess(Notification notification) {
                                // Reports that Extras.isLate flags against a 20-minute window are
                                // ignored; the time must parse as yyyy-MM-dd HH:mm:ss.
                                if(Extras.isLate(DateTools.getDateFromString(notification.getTime(), "yyyy-MM-dd HH:mm:ss"), TimeUnit.MINUTES.toMillis(20))){}
                                else {
                                    if (notification.getMessage() == null || !(notification.getMessage() instanceof String)) {
                                    } else {
                                        if (notification.getMessage().equals("0")) {
                                        } else {
                                            // Code "2" gives "Chuva Forte a 30 Km da sua
                                            // localização."
                                            String message = NotificationPresenter.getRainType(String.valueOf(notification.getMessage())) +
                                                    " a "+String.valueOf(rainRange) + " Km da sua localização.";
                                            if (!String.valueOf(notification.getMessage()).isEmpty()) {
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
                    // Stops updates after the first fix that passes the hour check, whether or not
                    // a request was sent.
                    mapsTools.stopLocation();
                }

                @Override
                public void isEnable(Boolean isEnable) {
                    System.out.println("GPS: "+isEnable);
                }
            }, context);
        }
    }

    private enum NOTIFICATION_TYPE{
        RAIN, LIGHTNING
    }
}
