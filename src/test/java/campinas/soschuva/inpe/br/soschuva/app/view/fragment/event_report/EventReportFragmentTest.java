/*
 * Tests the event-report wizard against the running servers. Page one is a grid of event types
 * where a pick disables the types it excludes, and hail first asks for a size. Page two takes a
 * name and sends the report, then shows a status panel. setUp grants location permission and
 * plants a last known network fix at a random position, so a test can find its own report among
 * the server's reports and the map's markers. The open, cell, tap and send helpers share one
 * activity per test, and each waits on the servers before returning.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventReportFragmentTest {

    /**
     * Created by the first open of a test and reused by later calls, so drawer switches within one
     * test happen in the same activity.
     */
    private MainActivity activity;
    private double lat, lon;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    /**
     * A location permission and a last known network fix at a position no other test reports.
     */
    @Before
    public void setUp() {
        // Runs before each test, so every test reports from its own fix, and the fix is in place
        // before the wizard reads a location.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Random random = new Random();
        // Adds a random fraction below one degree to -22. For example, nextInt returning 250000
        // gives -22.25, so latitudes fall between -22 and just above -23. Longitudes follow the
        // same rule starting at -47.
        lat = -22 - random.nextInt(1000000) / 1e6;
        lon = -47 - random.nextInt(1000000) / 1e6;
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * Builds MainActivity only when this test has none yet, then selects the drawer entry the way
     * a user pick would.
     */
    private void open(int entry) throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        NavigationView navView = activity.findViewById(R.id.nvView);
        activity.selectDrawerItem(navView.getMenu().findItem(entry));
        Servers.waitFor(() -> true);
    }

    /**
     * The grid binds its cells after layout, so this waits until a view holder exists at that
     * adapter position before returning its view.
     */
    private View cell(int position) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycleEvent);
        Servers.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View view) throws Exception {
        view.performClick();
        Servers.waitFor(() -> true);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewPager);
    }

    /**
     * Goes to the send page and sends. It then waits until the status panel is visible and the
     * progress panel is gone, which is the moment the answer has been shown.
     */
    private void send() throws Exception {
        tap(activity.findViewById(R.id.btnNext));
        tap(activity.findViewById(R.id.btnEnviar));
        Servers.waitFor(() -> activity.findViewById(R.id.relativeLayoutStatus).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.relativeLayoutProgress).getVisibility() == View.GONE);
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString();
    }

    @Test
    public void pickingGreysOutExcludedTypesAndNextSwipeAndBackMoveThePages() throws Exception {
        open(R.id.event_report);
        // Cell 0 is Chuva Fraca. Picking it checks its box and disables the types it excludes.
        tap(cell(0));

        // Chuva Fraca excludes Chuva Forte, Granizo and Sem Chuva, not Raios.
        assertFalse(cell(1).findViewById(R.id.chkEvent).isEnabled());
        assertFalse(cell(2).findViewById(R.id.chkEvent).isEnabled());
        assertFalse(cell(4).findViewById(R.id.chkEvent).isEnabled());
        assertTrue(cell(3).findViewById(R.id.chkEvent).isEnabled());
        assertTrue(((CheckBox) cell(0).findViewById(R.id.chkEvent)).isChecked());
        // Next appears only once at least one type is picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNext).getVisibility());

        tap(activity.findViewById(R.id.btnNext));
        assertEquals(1, pager().getCurrentItem());
        // On page 1, back returns to page 0 instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(0, pager().getCurrentItem());
        pager().beginFakeDrag();
        // A fake drag to the left by 60% of the pager's width is enough for the swipe to settle on
        // the next page.
        pager().fakeDragBy(-pager().getWidth() * 0.6f);
        pager().endFakeDrag();
        Servers.waitFor(() -> true);
        assertEquals(1, pager().getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, pager().getCurrentItem());

        // Tapping the picked type again unpicks it, which hides Next and enables the excluded
        // types again.
        tap(cell(0));
        assertEquals(View.GONE, activity.findViewById(R.id.btnNext).getVisibility());
        assertTrue(cell(1).findViewById(R.id.chkEvent).isEnabled());
    }

    @Test
    public void hailAsksItsSizeOnceAndSendsItAsTamanhoWithTheNameAndLocation() throws Exception {
        open(R.id.event_report);
        // Cell 2 is Granizo. Picking it opens the size dialog before the pick counts.
        tap(cell(2));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog sizeDialog = ShadowDialog.getLatestDialog();
        RecyclerView sizes = sizeDialog.findViewById(R.id.recycleSize);
        Servers.waitFor(() -> sizes.findViewHolderForAdapterPosition(1) != null);
        // Choosing a size closes the dialog. The checks below show that this row is sent as a size
        // of 5.
        tap(sizes.findViewHolderForAdapterPosition(1).itemView);
        assertFalse(sizeDialog.isShowing());

        ((EditText) activity.findViewById(R.id.edtNomeUsuario)).setText("Granizo " + lat);
        send();

        // The count is still one, so sending never asked for the size a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Relatório enviado com sucesso. Obrigado pela sua colaboração.", status());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutButtons).getVisibility());
        Map<String, Object> report = null;
        // Gson reads JSON numbers as Double, so matching by the test's double latitude finds this
        // test's own report among the others sent today.
        for (Map<String, Object> r : reports(3)) {
            if (r.get("latitude").equals(lat)) {
                report = r;
            }
        }
        assertEquals("Granizo " + lat, report.get("nome_usuario"));
        assertEquals(lon, report.get("longitude"));
        assertEquals(5.0, report.get("tamanho"));
        assertEquals("3", report.get("id_relatorio"));
    }

    /**
     * The server's reports of this type from a day around now, as it keeps them.
     */
    private static List<Map<String, Object>> reports(int id) throws Exception {
        // The query window is written in UTC as "yyyy-MM-dd HH:mm:ss", with each space sent as
        // %20.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // The window runs from 86,400,000 ms (24 hours) before now to 24 hours after, so the new
        // report falls inside it even if clocks or time zones differ.
        URL url = new URL("http://cws.cptec.inpe.br/ws_dsa/bdi/getRptId/" + id + "/"
                + format.format(new Date(now - 86400000)).replace(" ", "%20") + "/"
                + format.format(new Date(now + 86400000)).replace(" ", "%20"));
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        }
    }

    @Test
    public void cancellingTheHailSizeLeavesHailUnpicked() throws Exception {
        open(R.id.event_report);
        tap(cell(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Servers.waitFor(() -> true);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((CheckBox) cell(2).findViewById(R.id.chkEvent)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.btnNext).getVisibility());
        // Only the size dialog was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eventosRelatadosOpensTheMapWithTheSentTypesCheckedAndLoaded() throws Exception {
        open(R.id.event_report);
        // Cells 3 and 6 are the two types picked here. Their markers, raios and deslizamento, are
        // what the map waits for.
        tap(cell(3));
        tap(cell(6));
        send();
        // The status panel's "Eventos relatados" button swaps the wizard for the map of sent
        // events.
        tap(activity.findViewById(R.id.btnEventosRelatados));

        ShowEventsFragment fragment = (ShowEventsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        // Markers are matched at this test's exact position, so reports from other tests do not
        // satisfy the wait.
        Servers.waitFor(() -> fragment.googleMap != null && icons(fragment).contains(R.drawable.marker_raios)
                && icons(fragment).contains(R.drawable.marker_deslizamento));
        activity.<Toolbar>findViewById(R.id.toolbar_top).getMenu()
                .performIdentifierAction(R.id.action_show_list, 0);
        // One second of fake time lets the type list finish opening before its rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.recyleOptions);
        // Positions 3 and 6 of this list are the sent types and come already checked. Position 0,
        // which was not sent, stays unchecked.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.chkEvent)).isChecked());
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.chkEvent)).isChecked());
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkEvent)).isChecked());
    }

    /**
     * The icons of the markers at this test's position.
     */
    private List<Integer> icons(ShowEventsFragment fragment) {
        // Collects the icon resource ids of every marker whose latitude and longitude both equal
        // this test's fix.
        List<Integer> icons = new ArrayList<>();
        for (Marker marker : fragment.googleMap.getMarkers()) {
            if (marker.getPosition().latitude == lat && marker.getPosition().longitude == lon) {
                icons.add(marker.getIcon().getResourceId());
            }
        }
        return icons;
    }

    @Test
    public void sendingWithNothingPickedAsksForAnEvent() throws Exception {
        open(R.id.event_report);
        // Jumps to the send page without picking anything, which Next would not allow.
        pager().setCurrentItem(1);
        tap(activity.findViewById(R.id.btnEnviar));

        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Selecione um evento.", title.getText().toString());
        // The wizard asks for an event instead of sending, so the status panel never appears.
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutStatus).getVisibility());
    }

    /**
     * In Persian the report's time is written in Persian digits, which the server refuses (400).
     */
    @Test
    @Config(qualifiers = "fa")
    public void aRefusedReportShowsTheErrorPanel() throws Exception {
        open(R.id.event_report);
        tap(cell(3));
        send();

        assertEquals("Erro ao enviar, tente novamente mais tarde.", status());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutButtons).getVisibility());
        // Send is enabled again after the error, so the user can retry.
        assertTrue(activity.findViewById(R.id.btnEnviar).isEnabled());
    }

    @Test
    @Config(qualifiers = "fa")
    public void aRefusalArrivingAfterLeavingTheWizardKeepsTheAppRunning() throws Exception {
        open(R.id.event_report);
        tap(cell(3));
        tap(activity.findViewById(R.id.btnNext));
        // Send is clicked without waiting, so the server's refusal arrives after the drawer has
        // already switched screens.
        activity.findViewById(R.id.btnEnviar).performClick();
        TextView status = activity.findViewById(R.id.txtStatus);
        open(R.id.show_events);

        // The status text still gets the error even though the wizard is no longer shown.
        Servers.waitFor(() -> status.getText().toString().equals("Erro ao enviar, tente novamente mais tarde."));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ShowEventsFragment);
    }

    @Test
    public void leavingTheWizardEndsItsPagesAndGpsWatchAndGivesTheBackKeyBack() throws Exception {
        open(R.id.event_report);
        // Opening the entry a second time must not register a second GPS listener.
        open(R.id.event_report);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        pager().setCurrentItem(1);
        // Back from page 1 goes to page 0 even after the wizard was opened twice.
        activity.onBackPressed();
        assertEquals(0, pager().getCurrentItem());

        open(R.id.show_events);
        // Leaving the wizard removes its GPS listener.
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Only the new screen's fragment remains, so the wizard pages are gone.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        activity.onBackPressed();
        // With no wizard page to step back through, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
