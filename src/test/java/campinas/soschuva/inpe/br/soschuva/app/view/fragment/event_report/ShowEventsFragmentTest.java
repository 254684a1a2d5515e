/*
 * Tests "Eventos relatados", the map of reports filtered by type and time window. Each test first
 * sends its own reports through EventPresenter.sendEvent at a random latitude and a fixed
 * longitude. It then opens the screen with its type list shown, checks or unchecks rows, and waits
 * until markers appear or disappear at that latitude. The cases cover the icon for each type,
 * narrowing the time window and the snackbar message for an empty type, and loads that a later
 * click makes stale. The last case covers an answer that arrives after the user has left the
 * screen.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.extra.DateTools;
import campinas.soschuva.inpe.br.soschuva.app.model.event.SendEvent;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.EventPresenter;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.SendEventCallback;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowEventsFragmentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    /**
     * Supplies the random latitude of each report.
     */
    private final Random random = new Random();
    /**
     * Counts the successful sends, so report can wait for its own send to finish.
     */
    private int sent;

    /**
     * Reports one type at a position no other test uses, minutesAgo before now; returns its
     * latitude (the longitude is -47).
     */
    private double report(String id, Integer tamanho, long minutesAgo) throws Exception {
        // Latitude between -22 and just above -23, for example -22.25 when nextInt returns 250000.
        // markerAt finds the report by this value alone.
        double lat = -22 - random.nextInt(1000000) / 1e6;
        SendEvent sendEvent = new SendEvent();
        sendEvent.setLatitude(String.valueOf(lat));
        sendEvent.setLongitude("-47.0");
        // minutesAgo is turned into milliseconds: 180 minutes gives 10,800,000 ms, putting the
        // report three hours in the past.
        sendEvent.setDatahora(DateTools.getGmtDateFormatted(new Date(System.currentTimeMillis() - minutesAgo * 60000)));
        sendEvent.setTamanho(tamanho);
        sendEvent.setId_relatorio(id);
        // Only a success increments sent, so waiting for it to pass this snapshot means the server
        // has accepted this report.
        final int before = sent;
        EventPresenter.sendEvent(new SendEventCallback() {
            @Override
            public void onSuccess() {
                sent++;
            }

            @Override
            public void onFail() {
            }
        }, sendEvent);
        Servers.waitFor(() -> sent > before);
        return lat;
    }

    /** Opens "Eventos relatados" from the app's start, with its list of types shown. */
    private static MainActivity openWithTypes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectDrawerItem(activity.<NavigationView>findViewById(R.id.nvView).getMenu().findItem(R.id.show_events));
        Servers.waitFor(() -> true);
        // Opens the type list from the top toolbar. One second of fake time then lets it finish
        // showing its rows.
        activity.<Toolbar>findViewById(R.id.toolbar_top).getMenu().performIdentifierAction(R.id.action_show_list, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Returns the first marker at that latitude, or null when there is none.
     */
    private static Marker markerAt(GoogleMap map, double lat) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == lat) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void checkedTypesShowTheirReportsOfTheChosenWindow() throws Exception {
        // A hail report with size 8 sent now, and a flood report sent three hours ago.
        double hail = report("3", 8, 0);
        double flood = report("6", null, 180);
        MainActivity activity = openWithTypes();
        ShowEventsFragment fragment = (ShowEventsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        Toolbar toolbar = activity.findViewById(R.id.toolbar_top);
        RecyclerView list = activity.findViewById(R.id.recyleOptions);

        // Rows 2 and 5 are hail and flood. Checking them loads and draws their reports.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Servers.waitFor(() -> markerAt(fragment.googleMap, hail) != null && markerAt(fragment.googleMap, flood) != null);
        // A hail report with size 8 uses the tennis-ball hail marker.
        assertEquals(R.drawable.marker_granizo_tenis, markerAt(fragment.googleMap, hail).getIcon().getResourceId());
        assertEquals(R.drawable.marker_alagamento, markerAt(fragment.googleMap, flood).getIcon().getResourceId());

        // One hour back leaves out the flood of three hours ago.
        Marker hailMarker = markerAt(fragment.googleMap, hail);
        toolbar.getMenu().performIdentifierAction(R.id.action_timer, 0);
        activity.findViewById(R.id.rb1h).performClick();
        // The time window's markers are drawn anew, so a hail marker that is a new object shows
        // the reload has happened. The snackbar appears when a checked type has no reports in the
        // window.
        Servers.waitFor(() -> markerAt(fragment.googleMap, hail) != hailMarker
                && activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertNotNull(markerAt(fragment.googleMap, hail));
        assertNull(markerAt(fragment.googleMap, flood));
        assertEquals("Alagamento: sem dados nas últimas 1 horas",
                activity.<TextView>findViewById(android.support.design.R.id.snackbar_text).getText().toString());

        // Unchecking hail removes its marker at once, without reloading.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(markerAt(fragment.googleMap, hail));

        MenuItem mapType = toolbar.getMenu().findItem(R.id.action_map_type);
        toolbar.getMenu().performIdentifierAction(R.id.action_map_type, 0);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, fragment.googleMap.getMapType());
        // After switching to satellite, the menu item's title offers the normal map as the next
        // choice.
        assertEquals(activity.getString(R.string.map_type_normal), mapType.getTitle().toString());
    }

    /**
     * Unchecking a type, or asking for another window, before the reports arrive.
     */
    @Test
    public void onlyTheLatestLoadOfACheckedTypeDraws() throws Exception {
        double hail = report("3", 8, 0);
        MainActivity activity = openWithTypes();
        ShowEventsFragment fragment = (ShowEventsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        Toolbar toolbar = activity.findViewById(R.id.toolbar_top);
        View hailRow = ((RecyclerView) activity.findViewById(R.id.recyleOptions)).findViewHolderForAdapterPosition(2).itemView;
        View progress = activity.findViewById(R.id.progressBar);

        hailRow.performClick();
        // A check followed at once by an uncheck. The hail load started by the check must then
        // draw nothing.
        hailRow.performClick();
        Servers.waitFor(() -> progress.getVisibility() == View.GONE);
        assertNull(markerAt(fragment.googleMap, hail));

        hailRow.performClick();
        Servers.waitFor(() -> markerAt(fragment.googleMap, hail) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_timer, 0);
        activity.findViewById(R.id.rb1h).performClick();
        // Two windows are picked one after the other, so two loads for hail are in flight.
        activity.findViewById(R.id.rb2h).performClick();
        Servers.waitFor(() -> markerAt(fragment.googleMap, hail) != null && progress.getVisibility() == View.GONE);
        // Real time, not looper time, for late answers from the servers to arrive. Any load that
        // would still draw then gets its chance to run.
        Thread.sleep(500);
        Servers.waitFor(() -> true);
        // Exactly one hail marker at this latitude, so only the latest load drew and no load added
        // a duplicate.
        assertEquals(1, fragment.googleMap.getMarkers().stream().filter(m -> m.getPosition().latitude == hail).count());
        hailRow.performClick();
        // Unchecking after the reloads still removes the marker.
        assertNull(markerAt(fragment.googleMap, hail));
    }

    @Test
    public void anEmptyAnswerArrivingAfterLeavingTheMapKeepsTheAppRunning() throws Exception {
        MainActivity activity = openWithTypes();
        View progress = activity.findViewById(R.id.progressBar);

        // No test reports Chuva Forte.
        ((RecyclerView) activity.findViewById(R.id.recyleOptions)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Switches to another drawer screen before Chuva Forte's empty answer arrives. The test
        // passes if the progress bar is hidden without the app stopping.
        activity.selectDrawerItem(activity.<NavigationView>findViewById(R.id.nvView).getMenu().findItem(R.id.lightning));
        Servers.waitFor(() -> progress.getVisibility() == View.GONE);
    }
}
