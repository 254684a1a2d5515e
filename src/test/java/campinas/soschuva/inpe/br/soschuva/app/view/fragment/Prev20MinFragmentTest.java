/*
 * Drives the 20-minute forecast screen inside a Robolectric-built MainActivity, against servers
 * started once for the class. It checks that each forecast's switch adds or removes its ground
 * overlay, range circle and legend line, and that the bottom menu's play and pause items animate
 * the frames and then freeze them. Each test calls open(), which reaches the screen through the
 * navigation drawer and stores the screen's view, list, legend and map in fields. forecast(),
 * menu() and frame() read those fields, so they can only run after open(). close() ends the
 * activity after every test.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.model.values.Prev20minId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.mapOf;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.today;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.withLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Prev20MinFragmentTest {

    /**
     * Set by open(); close() ends it after each test, so every test must call open().
     */
    private ActivityController<MainActivity> controller;
    /**
     * The fragment's root view; menu() looks up the bottom toolbar from here.
     */
    private View screen;
    /**
     * The products list; each forecast switch in it carries its Prev20minId as a view tag, which
     * is how forecast() finds it.
     */
    private RecyclerView list;
    private TextView legend;
    /**
     * The map behind the screen's map view; the assertions count the overlays and circles on it.
     */
    private GoogleMap map;

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before any test in the class, so the servers stay up across tests.
        Servers.start();
    }

    /**
     * The fragment leaves the default EventBus only when paused.
     */
    @After
    public void close() {
        // Steps through the lifecycle in the order Android uses, so the pause step runs before the
        // activity is destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void forecastsGoOnAndOffWithTheirForecastLine() throws Exception {
        open();
        forecast(Prev20minId.SAO_ROQUE).performClick();
        // The image arrives asynchronously, so the test waits on the overlay count instead of
        // asserting right after the click.
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);

        GroundOverlay overlay = map.getGroundOverlays().get(0);
        assertNotNull(overlay.getImage().getBitmap());
        // assertSame, not assertEquals: the overlay must use the very bounds constant held in
        // ProductMapPosition.
        assertSame(ProductMapPosition.RADAR_SAO_ROQUE_BOUNDS_POSITION, overlay.getBounds());
        assertEquals(1, map.getCircles().size());
        // The time is matched by pattern because it depends on the product served; for example
        // 14h20 matches \d\dh\d\d.
        String saoRoque = "São Roque - Previsão para \\d\\dh\\d\\d";
        // Passing the legend text as the message shows its actual content if the match fails.
        assertTrue(legend.getText().toString(), legend.getText().toString().matches(today() + "\n" + saoRoque));
        assertTrue(menu().findItem(R.id.action_play_animation).isEnabled());

        forecast(Prev20minId.PICO_COUTO).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 2);
        // Legend lines pile up in the order the switches were turned on: the date, then São Roque,
        // then Pico do Couto.
        assertTrue(legend.getText().toString().matches(today() + "\n" + saoRoque + "\nPico do Couto - Previsão para \\d\\dh\\d\\d"));
        // With two forecasts on, play is disabled.
        assertFalse(menu().findItem(R.id.action_play_animation).isEnabled());

        // Switching off needs no wait: the removals are asserted straight after the two clicks.
        forecast(Prev20minId.SAO_ROQUE).performClick();
        forecast(Prev20minId.PICO_COUTO).performClick();
        assertTrue(map.getGroundOverlays().isEmpty());
        assertTrue(map.getCircles().isEmpty());
        // The date line keeps its trailing newline even when no forecast is on.
        assertEquals(today() + "\n", legend.getText().toString());
    }

    @Test
    public void playAnimatesTheForecastShownAndPauseStopsIt() throws Exception {
        open();
        forecast(Prev20minId.PICO_COUTO).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);
        forecast(Prev20minId.SAO_ROQUE).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 2);
        // The last switch touched is São Roque's, but Pico do Couto is the forecast shown.
        forecast(Prev20minId.SAO_ROQUE).performClick();
        // With São Roque off, only Pico do Couto's overlay is left at index 0; it is kept so the
        // test can check that play hides it.
        GroundOverlay still = map.getGroundOverlays().get(0);

        // Play swaps the play item for a pause item in the same menu.
        menu().performIdentifierAction(R.id.action_play_animation, 0);
        assertNotNull(menu().findItem(R.id.action_pause_animation));
        // The animation starts once the dialog opened by play is no longer showing.
        Servers.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Frames are drawn on a separate overlay above the hidden still image, which is why
        // frame() takes the last overlay.
        assertFalse(still.isVisible());
        Bitmap first = frame().getImage().getBitmap();
        String firstLine = legend.getText().toString();
        // During play the legend is a single line with the frame's date and time, not the date
        // line plus forecast lines.
        assertTrue(firstLine, firstLine.matches("Pico do Couto - \\d\\d/\\d\\d/\\d{4} - \\d\\dh\\d\\d"));
        assertSame(ProductMapPosition.RADAR_PICO_COUTO_BOUNDS_POSITION, frame().getBounds());

        // Moves the main looper on by 800 ms, after which both the bitmap and the legend must have
        // changed to another frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNotSame(first, frame().getImage().getBitmap());
        assertFalse(firstLine.equals(legend.getText().toString()));
        // The legend stays fully opaque while the animation plays.
        assertEquals(1f, legend.getAlpha(), 0);

        menu().performIdentifierAction(R.id.action_pause_animation, 0);
        assertNull(menu().findItem(R.id.action_pause_animation));
        assertTrue(menu().findItem(R.id.action_play_animation).isVisible());
        // After pause, the subtitle item shows its active icon.
        assertEquals(R.drawable.ic_subtitles_ativo, shadowOf(menu().findItem(R.id.action_subtitle).getIcon()).getCreatedFromResId());
        String paused = legend.getText().toString();
        // Four more seconds of looper time with no change to the legend show that nothing still
        // advances frames after pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(paused, legend.getText().toString());
    }

    /**
     * The servers' replacement always answers well, so a time that doesn't parse and a page that
     * is no list come from Screens.withLists.
     */
    @Test
    public void aForecastWithoutATimeOrFramesCanBePlayedAndSwitchedOff() throws Exception {
        // Two rewrites apply: every product-list request gets an HTML error page instead of a
        // list, and in every other answer each fileTime value becomes "--", which cannot be read
        // as a time.
        withLists((path, own) -> path.startsWith("/getListByProduct/") ? "<html>Erro</html>".getBytes(StandardCharsets.UTF_8)
                : new String(own, StandardCharsets.UTF_8).replaceAll("\"fileTime\": *\"[^\"]*\"", "\"fileTime\": \"--\"")
                        .getBytes(StandardCharsets.UTF_8), () -> {
            open();
            forecast(Prev20minId.SAO_ROQUE).performClick();
            // The test waits on the circle, because no overlay is expected when the time cannot be
            // read.
            Servers.waitFor(() -> map.getCircles().size() == 1);
            assertTrue(map.getGroundOverlays().isEmpty());
            // No legend line is added for this forecast.
            assertEquals(today() + "\n", legend.getText().toString());

            // Play is only required to finish its dialog without failing; no frames are asserted.
            menu().performIdentifierAction(R.id.action_play_animation, 0);
            Servers.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

            // Switching off still clears both the circle and any overlay.
            forecast(Prev20minId.SAO_ROQUE).performClick();
            assertTrue(map.getCircles().isEmpty());
            assertTrue(map.getGroundOverlays().isEmpty());
        });
    }

    /**
     * Builds and fully starts MainActivity, opens the 20-minute forecast from the drawer, then
     * waits for the fragment and both forecast switches before storing the views that the helpers
     * read.
     */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NavigationView drawer = activity.findViewById(R.id.nvView);
        // Calls the activity's drawer handler directly, as a tap on the drawer item would.
        activity.selectDrawerItem(drawer.getMenu().findItem(R.id.prev_20m));
        // The fragment swap need not be finished at once, so the lookup is retried until the new
        // fragment is in place.
        Servers.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof Prev20MinFragment);
        // Views are read from the fragment's own view, not from the activity.
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
        list = screen.findViewById(R.id.listProducts);
        legend = screen.findViewById(R.id.txtInformations);
        map = mapOf(screen.findViewById(R.id.map));
        // Two switches, one for each forecast; a click before they are bound would find no view by
        // tag.
        Servers.waitFor(() -> list.getChildCount() == 2);
    }

    /**
     * The int is boxed to an Integer and compared with equals against each tag; this returns null
     * if the list has not bound that switch yet.
     */
    private Switch forecast(int id) {
        return list.findViewWithTag(id);
    }

    /**
     * Fetched again on each call because play and pause change the items in this menu.
     */
    private Menu menu() {
        return ((Toolbar) screen.findViewById(R.id.toolbarBot)).getMenu();
    }

    /**
     * The newest overlay, which during play is the animation frame drawn above the hidden still
     * image.
     */
    private GroundOverlay frame() {
        List<GroundOverlay> overlays = map.getGroundOverlays();
        return overlays.get(overlays.size() - 1);
    }
}
