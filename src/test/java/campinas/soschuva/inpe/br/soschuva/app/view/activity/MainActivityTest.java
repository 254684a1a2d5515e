/*
 * Drives MainActivity against the replacement servers. It checks which screen opens on a first
 * start and on a start with a saved entry, and what each drawer entry puts in the content frame
 * and stores under USER_STATUS. It also checks which entries only launch other activities, and
 * that back closes an open drawer. Checks that depend on network answers pump the main looper
 * through Servers.waitFor; the rest read state right after setup.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.Prev20MinFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.PrevRaiosFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.RadarFragmentNew;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.RaioFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.SateliteFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report.EventReportFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report.ShowEventsFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.videos_eventos.VideoPickerFragment;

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
public class MainActivityTest {

    /**
     * Runs once per class; Servers.start returns at once when the server is already up from an
     * earlier class.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void firstStartOpensTheRainRadarWithTheRadarList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.listProducts);
        // The adapter is set only once the radar list has arrived, so the test waits for it. list
        // is looked up once, so if the view were missing the wait would time out after 15 s
        // instead of throwing a null pointer.
        Servers.waitFor(() -> list != null && list.getAdapter() != null);

        // With no saved USER_STATUS, the start opens the rain radar.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof RadarFragmentNew);
        assertEquals(activity.getString(R.string.rain_real_time), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void startReopensTheSavedEntry() throws Exception {
        // Committed before the activity is built, because the saved entry is read during setup.
        userStatus().edit().putString("USER_STATUS", "SATELITE").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Servers.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof SateliteFragment);
        NavigationView nav = activity.findViewById(R.id.nvView);
        // The drawer's checked item must follow the restored screen, not only the fragment.
        assertEquals(R.id.satellite_image, nav.getCheckedItem().getItemId());
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndIsSaved() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nvView);
        // Each row holds the menu item id, the fragment class expected in flContent and the value
        // then stored under USER_STATUS. The radar row comes last, so the loop also checks going
        // back to the screen the activity started on.
        Object[][] entries = {
                {R.id.prev_20m, Prev20MinFragment.class, "PREV20MIN"},
                {R.id.lightning, RaioFragment.class, "RAIOS"},
                {R.id.lightningForecast, PrevRaiosFragment.class, "PREV20_RAIOS"},
                {R.id.show_events, ShowEventsFragment.class, "SHOW_EVENTS"},
                {R.id.satellite_image, SateliteFragment.class, "SATELITE"},
                {R.id.event_report, EventReportFragment.class, "SELECT_EVENT"},
                {R.id.videos_eventos, VideoPickerFragment.class, "VIDEO_EVENTO"},
                {R.id.rain_real_time, RadarFragmentNew.class, "RADAR"},
        };
        for (Object[] entry : entries) {
            // Calls the handler directly, as a tap on the item would, without opening the drawer.
            activity.selectDrawerItem(nav.getMenu().findItem((Integer) entry[0]));
            // The fragment may be committed later on the looper, so the frame is polled rather
            // than read at once.
            Servers.waitFor(() -> ((Class<?>) entry[1]).isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.flContent)));
            // The value is saved for each entry; startReopensTheSavedEntry relies on this at the
            // next start.
            assertEquals(entry[2], userStatus().getString("USER_STATUS", null));
            assertEquals((int) (Integer) entry[0], nav.getCheckedItem().getItemId());
        }
    }

    @Test
    public void linkAndAboutEntriesStartTheirActivitiesAndSaveNothing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nvView);

        // getNextStartedActivity removes the intent it returns, so each read sees only the entry
        // just chosen.
        activity.selectDrawerItem(nav.getMenu().findItem(R.id.action_policy));
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://docs.example/apps/politica_privacidade_apps.pdf", policy.getDataString());

        activity.selectDrawerItem(nav.getMenu().findItem(R.id.action_video));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/playlist?list=PLAYLIST_ID", video.getDataString());

        activity.selectDrawerItem(nav.getMenu().findItem(R.id.about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Robolectric does not launch the started activity, so AboutActivity is built from the
        // captured intent to check that it starts.
        Robolectric.buildActivity(AboutActivity.class, about).setup();

        // A condition that is always true just drains the main looper once, so any late fragment
        // change would show before the checks.
        Servers.waitFor(() -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof RadarFragmentNew);
        assertFalse(userStatus().contains("USER_STATUS"));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens it without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);

        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, back must close it rather than finish the activity.
        activity.onBackPressed();
        // Robolectric draws no frames: run the drawer's slide one frame at a time.
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16 ms give about a second of fake time, enough for the slide to settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The activity is not finishing, which shows the drawer consumed back.
        assertFalse(activity.isFinishing());
    }

    /**
     * The same file MainActivity writes its entry to; it is empty at the start of each test, which
     * is why the first-start test sees no saved entry.
     */
    private static android.content.SharedPreferences userStatus() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_STATUS", Context.MODE_PRIVATE);
    }
}
