/*
 * Checks the BRAMS forecast screen opened from the drawer. It covers the 12 h and 24 h overlays,
 * their legend dates, the toggle icons, the legend toggle and the unavailable message for a stale
 * run. Each test moves the default zone 12 h from UTC, so a band taken from local hours instead of
 * UTC hours would pick another image. The expected images are fetched through the same image
 * loader with the band derived from UTC, and are compared pixel for pixel with the overlay's
 * bitmap.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.icon;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.mapOf;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.open;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.withLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BramsFragmentTest {

    /**
     * One hour in milliseconds; the band arithmetic divides epoch time by it.
     */
    private static final long HOUR = 3600000L;
    private TimeZone machineZone;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    /** A zone 12 h from UTC: a band taken from the local hour would fall in another 12-hour range. */
    @Before
    public void setZone() {
        // Saved for each test, so restoreZone can put it back; @After runs even when an assertion
        // fails.
        machineZone = TimeZone.getDefault();
        // Etc/GMT-12 is UTC+12, since the POSIX sign is reversed, so local hours differ from UTC
        // hours by 12.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-12"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(machineZone);
    }

    /** Checks the map shows the map server's image for the forecast hour and the legend its local date. */
    private static void assertForecast(BramsFragment fragment, GroundOverlay overlay, long before, int hours) {
        // before and after bracket the moment the fragment read the clock. The legend must match
        // the forecast time formatted from one of them, so either text is accepted if the minute
        // ticks over in between.
        long after = System.currentTimeMillis();
        SimpleDateFormat local = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.getDefault());
        assertTrue(Arrays.asList(local.format(new Date(before + hours * HOUR)), local.format(new Date(after + hours * HOUR)))
                .contains(fragment.txtInformations.getText().toString()));
        // The overlay must sit on the fixed sandwich satellite bounds.
        assertEquals(ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.northeast.toString(), overlay.getBounds().northeast.toString());
        boolean shown = false;
        for (long t : new long[]{before, after}) {
            // Epoch hours mod 24 give the UTC hour of day, and the forecast hours are added to it.
            // At 15:40 UTC that hour is 15, so the band is 27 for 12 h and 39 for 24 h. A band
            // taken from the local hour in UTC+12, 03:40, would be 3 + 12 = 15 instead.
            int band = (int) (t / HOUR % 24) + hours;
            // sameAs compares size, config and every pixel; the |= lets either of the two
            // candidate hours match.
            shown |= overlay.getImage().getBitmap().sameAs(ImageLoader.getInstance().loadImageSync(
                    "http://brams-wms.example/cgi-bin/mapserv?LAYERS=img_6801&WIDTH=1800&HEIGHT=1200"
                            + "&BBOX=-32.4629174,-56.53,-16.1170826,-36.05&band=" + band));
        }
        assertTrue(shown);
    }

    @Test
    public void bramsEntryDraws12hThen24hForecastWithTheirDates() throws Exception {
        long before = System.currentTimeMillis();
        MainActivity activity = open(R.id.brams);
        BramsFragment fragment = (BramsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GoogleMap map = mapOf(fragment.mMapView);
        Menu menu = fragment.toolbarBot.getMenu();
        // Exactly one overlay: the 12 h forecast is drawn first.
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);

        assertEquals("BRAMS", activity.getSupportActionBar().getTitle());
        assertTrue(((NavigationView) activity.findViewById(R.id.nvView)).getMenu().findItem(R.id.brams).isChecked());
        assertEquals("BRAMS", activity.getSharedPreferences("USER_STATUS", Context.MODE_PRIVATE).getString("USER_STATUS", ""));
        // Kept so the wait after switching can require a different overlay object, not just a
        // count of one.
        GroundOverlay twelve = map.getGroundOverlays().get(0);
        assertForecast(fragment, twelve, before, 12);
        assertEquals(R.drawable.ic_12horas_ativo, icon(menu.findItem(R.id.action_brams_12h)));

        // Goes through the same path as a tap on the bottom toolbar's 24 h button.
        menu.performIdentifierAction(R.id.action_brams_24h, 0);
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1 && map.getGroundOverlays().get(0) != twelve);
        assertForecast(fragment, map.getGroundOverlays().get(0), before, 24);
        assertEquals(R.drawable.ic_24horas_ativo, icon(menu.findItem(R.id.action_brams_24h)));
        // Choosing 24 h swaps the icons: 24 h turns active and 12 h turns back to inactive.
        assertEquals(R.drawable.ic_12horas, icon(menu.findItem(R.id.action_brams_12h)));
    }

    @Test
    public void bramsLegendToggle() throws Exception {
        BramsFragment fragment = (BramsFragment) open(R.id.brams).getSupportFragmentManager().findFragmentById(R.id.flContent);
        Menu menu = fragment.toolbarBot.getMenu();

        // Each press flips the legend: the first hides the text and the image, the second shows
        // them again, and the icon follows the state.
        menu.performIdentifierAction(R.id.action_subtitle, 0);
        assertEquals(View.GONE, fragment.txtInformations.getVisibility());
        assertEquals(View.GONE, fragment.ivLegenda.getVisibility());
        assertEquals(R.drawable.ic_subtitles, icon(menu.findItem(R.id.action_subtitle)));
        menu.performIdentifierAction(R.id.action_subtitle, 0);
        assertEquals(View.VISIBLE, fragment.txtInformations.getVisibility());
        assertEquals(View.VISIBLE, fragment.ivLegenda.getVisibility());
        assertEquals(R.drawable.ic_subtitles_ativo, icon(menu.findItem(R.id.action_subtitle)));
    }

    /** The servers' replacement always has a current run, so a run three days old comes from Screens.withLists. */
    @Test
    public void aRunOlderThanTwoDaysIsUnavailable() throws Exception {
        // The run date is taken from today in UTC minus three days, so the test holds on any day.
        byte[] list = ("[{\"idSubprod\":6801,\"fileDate\":\"" + LocalDate.now(ZoneOffset.UTC).minusDays(3)
                + "\",\"fileTime\":\"00:00:00\",\"filePath\":\"BRAMS_2000010100\"}]").getBytes(StandardCharsets.UTF_8);
        // The lambda ignores both arguments and returns this list for every request made inside
        // the block.
        withLists((path, own) -> list, () -> {
            BramsFragment fragment = (BramsFragment) open(R.id.brams).getSupportFragmentManager().findFragmentById(R.id.flContent);
            GoogleMap map = mapOf(fragment.mMapView);
            // The hidden progress bar marks the end of loading; the stale run must leave the map
            // with no overlay and show the unavailable text.
            Servers.waitFor(() -> fragment.progressBar.getVisibility() == View.GONE);

            assertEquals("Brams Indisponível", fragment.txtInformations.getText().toString());
            assertEquals(0, map.getGroundOverlays().size());
        });
    }
}
