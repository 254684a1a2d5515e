/*
 * Opens the lightning forecast screen from the drawer of a Robolectric-built MainActivity and
 * checks its starting state. It looks at the action bar title, the empty and hidden product list
 * and the play item, then at what the radar, subtitle and information actions do. Servers start
 * once for the class, and close() ends the activity after the test.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrevRaiosFragmentTest {

    /**
     * Set by the test; close() relies on it being set.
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
    public void opensWithItsPanelsAndMenus() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NavigationView drawer = activity.findViewById(R.id.nvView);
        activity.selectDrawerItem(drawer.getMenu().findItem(R.id.lightningForecast));
        Servers.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof PrevRaiosFragment);
        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
        RecyclerView list = screen.findViewById(R.id.listProducts);
        Menu bottom = ((Toolbar) screen.findViewById(R.id.toolbarBot)).getMenu();
        // The adapter is attached asynchronously, so its item count can only be read once it is
        // set.
        Servers.waitFor(() -> list.getAdapter() != null);

        assertEquals("Prev. Raios 20min", activity.getSupportActionBar().getTitle());
        // The list is attached but holds no entries on this screen.
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(bottom.findItem(R.id.action_play_animation));
        // The list starts invisible; the radar action below makes it visible.
        assertEquals(View.INVISIBLE, list.getVisibility());

        bottom.performIdentifierAction(R.id.action_radares, 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        bottom.performIdentifierAction(R.id.action_subtitle, 0);
        // The subtitle action fades the legend in; 500 ms of looper time lets the fade end at
        // alpha 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, screen.findViewById(R.id.txtInformations).getAlpha(), 0);

        ((Toolbar) activity.findViewById(R.id.toolbar_top)).getMenu().performIdentifierAction(R.id.action_information, 0);
        assertEquals("Previsão de Raios", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
