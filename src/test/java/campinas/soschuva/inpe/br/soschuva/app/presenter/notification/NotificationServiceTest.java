/*
 * Checks the alerts MainActivity raises at start. After a delay it asks the replacement servers
 * about rain or lightning near the device's last known network location and posts a notification.
 * Each test switches one alert kind off and sets the other's range in the NOTIFICATION preferences
 * before the activity is built. It then moves the main looper past the delay and waits for the
 * answer to arrive.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Robolectric gives each test a new application, so stored ranges, switches and alert times
     * start empty in every test.
     */
    private SharedPreferences prefs;
    private NotificationManager manager;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    /**
     * Location permission and a network fix near Campinas, where the servers give heavy rain at
     * 5 km and 5 strikes within 15 km in the last 15 minutes.
     */
    @Before
    public void locateInCampinas() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the location read at start is permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The default point, used as is by the lightning test; the rain test moves it before
        // starting.
        locate(-22.90, -47.06);
        // The same preference file the app reads at start, so edits committed here before building
        // the activity decide which alert is asked for and at what range.
        prefs = app.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sets the fix the location manager returns for the network provider; it only affects starts
     * that happen after the call.
     */
    private static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Starts the app, lets the delayed check run and waits the time an answer takes. */
    private void startAndWait() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // idleFor moves the looper's fake clock 5 s ahead so the delayed check runs. The sleeps
        // that follow let the real network answer arrive on its own thread, and each idle delivers
        // any callback it posted; 20 rounds of 100 ms give about 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsTheRainAlertForTheChosenRangeAndPausesForAnHour() throws Exception {
        // 29 km west of Campinas' heavy rain, the nearest rain cell.
        locate(-22.90, -47.30);
        // At 15 km the rain cell 29 km away is out of range, so no alert may appear.
        prefs.edit().putBoolean("NOTIFICATION_LIGHTNING_ENABLE", false).putInt("NOTIFICATION_RAIN_RANGE", 15).commit();
        startAndWait();
        assertEquals(0, shadowOf(manager).size());

        // At 30 km the same cell is in range; a new activity is built because the check runs only
        // at start.
        prefs.edit().putInt("NOTIFICATION_RAIN_RANGE", 30).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Servers.waitFor(() -> shadowOf(manager).size() > 0);

        Notification alert = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("SOS Chuva", alert.extras.getString(Notification.EXTRA_TITLE));
        // The text names the chosen range, 30, not the cell's 29 km distance.
        assertEquals("Chuva Forte a 30 Km da sua localização.", alert.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_channel), alert.getChannelId());
        // Two activities started in this test, yet only one channel exists.
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        // If the key were missing, the default 0 would make age huge and fail the check; an age
        // under a minute shows the alert time was just stored.
        long age = System.currentTimeMillis() - prefs.getLong("NOTIFICATION_RAIN_LAST_TIME", 0);
        assertTrue(age >= 0 && age < TimeUnit.MINUTES.toMillis(1));

        // The next start within the hour asks nothing: no alert in the time an answer takes.
        manager.cancelAll();
        startAndWait();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void startShowsTheLightningAlertForTheStoredRange() throws Exception {
        // Rain is off, so only the lightning request can post, with the range set to 15 km.
        prefs.edit().putBoolean("NOTIFICATION_RAIN_ENABLE", false).putInt("NOTIFICATION_LIGHTNING_RANGE", 15).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Servers.waitFor(() -> shadowOf(manager).size() > 0);

        // The count 5 comes from the servers' answer and the 15 from the stored range.
        assertEquals("5 raios a 15 Km da sua localização.",
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
