/*
 * Robolectric tests of the notification settings screen inside MainActivity. Each test opens the
 * screen from the navigation drawer with open(), which waits for NotificationFragment to be in
 * flContent and returns its view. Location is set up through the application's LocationManager
 * shadow: locate() grants fine-location permission and plants a last known network fix, while
 * other tests turn providers off or leave no fix. The tests then check saved preferences, posted
 * notifications, which controls are disabled and which warning shows, and how many location
 * listeners stay registered.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.notification;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    /**
     * Runs once, before any test in this class.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void choicesAreSavedAndLeavingChecksForAlerts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start's own check runs without location permission and finds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The last known fix is planted only after the startup check, so only the later check sees
        // a location and permission.
        locate(-22.90, -47.06);

        View screen = open(activity);
        assertEquals("Configurações", activity.getSupportActionBar().getTitle());
        screen.findViewById(R.id.swLightningNotifications).performClick();
        screen.findViewById(R.id.rbRain15km).performClick();
        screen.findViewById(R.id.rbLightning30km).performClick();
        screen.findViewById(R.id.rbNotification15min).performClick();
        // The screen stores its choices in the "NOTIFICATION" preferences file as soon as each
        // control is clicked.
        SharedPreferences prefs = activity.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        // The lightning flag is read with a default of true, so false proves that the single click
        // on its switch stored a value.
        assertFalse(prefs.getBoolean("NOTIFICATION_LIGHTNING_ENABLE", true));
        // The rain switch is never clicked; the default of false means true was written by the
        // screen.
        assertTrue(prefs.getBoolean("NOTIFICATION_RAIN_ENABLE", false));
        assertEquals(15, prefs.getInt("NOTIFICATION_RAIN_RANGE", 0));
        assertEquals(30, prefs.getInt("NOTIFICATION_LIGHTNING_RANGE", 0));
        assertEquals(15, prefs.getInt("NOTIFICATION_TIME", 0));

        // Leaving the screen checks again after NOTIFICATION_TIME: rain only, as chosen.
        activity.selectDrawerItem(((NavigationView) activity.findViewById(R.id.nvView)).getMenu().findItem(R.id.rain_real_time));
        // Advancing the looper sixteen seconds runs the check that was scheduled when the screen
        // was left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Servers.waitFor(() -> shadowOf(manager).size() > 0);
        // Exactly one notification is posted because lightning was switched off.
        assertEquals(1, shadowOf(manager).size());
        assertTrue(shadowOf(manager).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TEXT).startsWith("Chuva Forte"));
    }

    @Test
    public void outsideTheRadarsTheControlsAreLockedWithTheCoverageWarning() throws Exception {
        // The fix is planted before the activity is built, so the screen's first lookup finds this
        // point.
        locate(-3.10, -60.00);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = open(activity);
        // The coverage warning is shown asynchronously, so its visibility is what the test waits
        // on.
        Servers.waitFor(() -> screen.findViewById(R.id.txtCoverage).getVisibility() == View.VISIBLE);

        assertLocked(screen);
        // A frame is drawn: the coverage warning fades in, the GPS warning stays hidden.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, screen.findViewById(R.id.txtGps).getVisibility());
    }

    @Test
    public void withLocationOffTheControlsAreLockedWithTheGpsWarning() throws Exception {
        // Permission is granted but no fix is planted, and both providers are turned off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = open(activity);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtGps).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtCoverage).getVisibility());
        assertLocked(screen);

        // Turning the network on asks for the location again, with one listener, not one more.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Idling delivers the provider change to the screen before the listeners are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // A count of two here would mean a request was added without the old one being dropped.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void leavingBeforeAFixEndsTheScreensLocationWatch() throws Exception {
        // With permission and no planted fix, the screen registers a listener and waits for a
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        open(activity);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        activity.selectDrawerItem(((NavigationView) activity.findViewById(R.id.nvView)).getMenu().findItem(R.id.lightning));
        // The condition is always true; the listener check below follows the drawer switch.
        Servers.waitFor(() -> true);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    private static View open(MainActivity activity) throws Exception {
        activity.selectDrawerItem(((NavigationView) activity.findViewById(R.id.nvView)).getMenu().findItem(R.id.notification));
        Servers.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof NotificationFragment);
        // Opening this screen must not write the "USER_STATUS" key.
        assertFalse(activity.getSharedPreferences("USER_STATUS", Context.MODE_PRIVATE).contains("USER_STATUS"));
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
    }

    private static void locate(double latitude, double longitude) {
        // Granting permission here lets every test that calls locate() skip its own grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static void assertLocked(View screen) {
        // Covers both switches and all three segmented groups; a single enabled control fails the
        // test.
        for (int id : new int[]{R.id.swRainNotifications, R.id.swLightningNotifications, R.id.segmentedRain,
                R.id.segmentedLightning, R.id.segmentedNotification}) {
            assertFalse(screen.findViewById(id).isEnabled());
        }
    }
}
