/*
 * Checks the older RadarFragment, which MainActivity opens when the saved USER_STATUS choice
 * matches none of its start cases, with servers started once for the class. The first test checks
 * the title, the empty list, the menus, and the dialogs for play with no radar and for
 * information. The second checks that leaving for the lightning screen before any location fix
 * removes the screen's location listener and keeps the activity's own. close() ends the activity
 * after each test, so both tests must set controller.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarFragmentTest {

    /**
     * Set by each test before setup; close() relies on it.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    /**
     * The fragment leaves the default EventBus only when paused.
     */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aSavedChoiceThatMatchesNoEntryOpensTheLegacyRadarWithItsPanelsAndMenus() throws Exception {
        // BRAMS is a saved choice that no case of MainActivity's start matches.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_STATUS", Context.MODE_PRIVATE)
                .edit().putString("USER_STATUS", "BRAMS").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.listProducts);
        Menu bottom = ((Toolbar) activity.findViewById(R.id.toolbarBot)).getMenu();
        // The adapter is attached asynchronously, so its count is read only once it is set.
        Servers.waitFor(() -> list.getAdapter() != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof RadarFragment);
        assertEquals(activity.getString(R.string.rain_real_time), activity.getSupportActionBar().getTitle());
        // The list is attached but empty.
        assertEquals(0, list.getAdapter().getItemCount());
        // Here the list starts visible, and the radar action hides it.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(bottom.findItem(R.id.action_lightning));

        bottom.performIdentifierAction(R.id.action_radares, 0);
        assertEquals(View.GONE, list.getVisibility());
        // With no radar on, play opens a dialog asking the user to choose one, not an animation.
        bottom.performIdentifierAction(R.id.action_play_animation, 0);
        assertEquals("Selecione um Radar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ((Toolbar) activity.findViewById(R.id.toolbar_top)).getMenu().performIdentifierAction(R.id.action_information, 0);
        assertEquals(activity.getString(R.string.radar_informations), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leavingBeforeTheFirstFixEndsTheLookupForTheNearbyRadars() throws Exception {
        // The permission is granted before setup, so the screen can register its location listener
        // at start without a request round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_STATUS", Context.MODE_PRIVATE)
                .edit().putString("USER_STATUS", "BRAMS").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // The screen's lookup and the activity's coverage check (Extras.alcanceApp) wait for a fix.
        Servers.waitFor(() -> locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size() == 2);

        // Leaves for the lightning screen while both listeners still wait for a fix.
        activity.selectDrawerItem(((NavigationView) activity.findViewById(R.id.nvView)).getMenu().findItem(R.id.lightning));
        // The condition already holds; the call only lets the screen change settle.
        Servers.waitFor(() -> true);
        // One listener is left: the activity's coverage check.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }
}
