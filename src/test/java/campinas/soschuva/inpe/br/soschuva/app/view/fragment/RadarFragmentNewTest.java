/*
 * Exercises the radar screen that MainActivity opens with, against servers started once for the
 * class. It covers switching radars on and off, keeping the chosen radars, panels and camera
 * across a restart, playing and pausing one radar's frames, the dialog shown when play is pressed
 * with several radars on, the toolbar actions, and the location lookup that switches on nearby
 * radars. open() builds the activity and stores the list, legend and map in fields that radar(),
 * bottom() and frame() read, so each test calls it first. Screens.withLists rewrites server
 * answers for the length of one test's body.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarId;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.mapOf;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.today;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.withLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarFragmentNewTest {

    /**
     * Set by open(); the restart test ends and rebuilds it by hand.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;
    private TextView legend;
    /**
     * The map behind the activity's map view; the tests count overlays and circles on it and read
     * its camera.
     */
    private GoogleMap map;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void switchingARadarOnDrawsItsLatestImageAndOffTakesItAway() throws Exception {
        open();
        radar(RadarId.RADAR_MACEIO).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);

        GroundOverlay overlay = map.getGroundOverlays().get(0);
        assertNotNull(overlay.getImage().getBitmap());
        assertSame(ProductMapPosition.RADAR_MACEIO_BOUNDS_POSITION, overlay.getBounds());
        assertEquals(1, map.getCircles().size());
        // Circle radii are in metres, so this is a 250 km ring around the radar.
        assertEquals(250000, map.getCircles().get(0).getRadius(), 0);
        // The date line comes first, then one line per radar, such as Maceió - 14h20.
        assertTrue(legend.getText().toString(), legend.getText().toString().matches(today() + "\nMaceió - \\d\\dh\\d\\d"));
        // The ivInstituicaoCemaden view is visible only while this radar is on, and gone once it
        // is switched off.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivInstituicaoCemaden).getVisibility());

        radar(RadarId.RADAR_MACEIO).performClick();
        // Switching off takes effect at once, with no wait.
        assertTrue(map.getGroundOverlays().isEmpty());
        assertTrue(map.getCircles().isEmpty());
        assertEquals(today() + "\n", legend.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ivInstituicaoCemaden).getVisibility());
    }

    @Test
    public void theChosenRadarsThePanelsAndTheCameraSurviveARestart() throws Exception {
        open();
        // Switched on within one load, each radar still gets its own image.
        radar(RadarId.GAMA).performClick();
        radar(RadarId.RADAR_SALVADOR).performClick();
        radar(RadarId.RADAR_MACEIO).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 3);
        // Turns the legend on, which hides the list; both states are checked again after the
        // restart.
        bottom(R.id.action_subtitle);
        // Moves the camera to a known point and zoom so they can be compared after the restart.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-9.5, -35.5), 8f));
        // The condition already holds; the call only lets pending work settle before the teardown.
        Servers.waitFor(() -> true);
        // A full teardown, so the second open() gets a new activity that must restore what the
        // first one kept.
        controller.pause().stop().destroy();

        open();
        // The three overlays come back with no clicks.
        Servers.waitFor(() -> map.getGroundOverlays().size() == 3);
        // Gives the panel fades time to finish before alpha and visibility are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(radar(RadarId.RADAR_MACEIO).isChecked());
        // Bounds are collected into a set, so the order of the overlays after the restore does not
        // matter.
        Set<LatLngBounds> bounds = new HashSet<>();
        for (GroundOverlay overlay : map.getGroundOverlays()) {
            bounds.add(overlay.getBounds());
        }
        assertEquals(new HashSet<>(Arrays.asList(ProductMapPosition.RADAR_GAMA_BOUNDS_POSITION,
                ProductMapPosition.RADAR_SALVADOR_BOUNDS_POSITION, ProductMapPosition.RADAR_MACEIO_BOUNDS_POSITION)), bounds);
        assertEquals(3, map.getCircles().size());
        // Four lines: the date plus one for each of the three radars.
        assertEquals(legend.getText().toString(), 4, legend.getText().toString().split("\n").length);
        assertEquals(1f, legend.getAlpha(), 0);
        assertEquals(View.INVISIBLE, list.getVisibility());
        CameraPosition camera = map.getCameraPosition();
        // A tolerance of 1e-9 allows only rounding error in the restored coordinates.
        assertEquals(-9.5, camera.target.latitude, 1e-9);
        assertEquals(-35.5, camera.target.longitude, 1e-9);
        assertEquals(8f, camera.zoom, 0);
    }

    @Test
    public void playLoopsTheLastFramesOfOneRadarAndPauseHoldsTheFrameShown() throws Exception {
        open();
        radar(RadarId.RADAR_MACEIO).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);
        bottom(R.id.action_play_animation);
        // Frames are recorded only after the dialog opened by play has closed.
        Servers.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        List<String> shown = new ArrayList<>();
        List<Bitmap> frames = new ArrayList<>();
        // Records two frames, at shown and frames indices 0 and 1, before pausing.
        for (int i = 0; i < 2; i++) {
            shown.add(frame(frames));
        }
        bottom(R.id.action_pause_animation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After four seconds paused, the legend and the bitmap still show the second frame.
        assertEquals(shown.get(1), legend.getText().toString());
        assertSame(frames.get(1), map.getGroundOverlays().get(0).getImage().getBitmap());

        bottom(R.id.action_play_animation);
        // Five more frames fill indices 2 to 6: with frames a to e, the sequence reads a, b, then
        // b, c, d, e, a.
        for (int i = 0; i < 5; i++) {
            shown.add(frame(frames));
        }
        // Five frames (the server keeps five), resumed on the paused one, then from the first again.
        assertEquals(shown.get(1), shown.get(2));
        // Index 6 wraps back to the first frame after the fifth distinct one.
        assertEquals(shown.get(0), shown.get(6));
        assertSame(frames.get(0), frames.get(6));
        assertEquals(5, shown.stream().distinct().count());
        assertEquals(5, frames.stream().distinct().count());
        assertTrue(shown.get(0), shown.get(0).matches("Maceió - \\d\\dh\\d\\d"));
        // Playing uses the single overlay; no second overlay is added.
        assertEquals(1, map.getGroundOverlays().size());
    }

    @Test
    public void playWhoseFramesFailToComeBringsBackTheRadar() throws Exception {
        // Answers under /getListByOrbGeo/G/1/ pass through unchanged and every other answer is
        // replaced by null, so the radar's image loads but its frames do not.
        withLists((path, own) -> path.startsWith("/getListByOrbGeo/G/1/") ? own : null, () -> {
            open();
            radar(RadarId.RADAR_MACEIO).performClick();
            Servers.waitFor(() -> map.getGroundOverlays().size() == 1);
            bottom(R.id.action_play_animation);

            // Once the play dialog closes, the radar's own overlay and circle are back as before.
            Servers.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, map.getGroundOverlays().size());
            assertSame(ProductMapPosition.RADAR_MACEIO_BOUNDS_POSITION, map.getGroundOverlays().get(0).getBounds());
            assertEquals(1, map.getCircles().size());
        });
    }

    @Test
    public void playWithSeveralRadarsOnTellsTheCount() throws Exception {
        open();
        radar(RadarId.RADAR_MACEIO).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);
        radar(RadarId.RADAR_SALVADOR).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 2);
        bottom(R.id.action_play_animation);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The message starts with the number of radars switched on, followed by the shared
        // animation text.
        assertEquals("2 Radares estão selecionados. \n" + activity.getString(R.string.alert_message_animacao_radar),
                shadowOf(alert).getMessage().toString());
        // The play item is still present, so the animation did not start.
        assertNotNull(bottomMenu().findItem(R.id.action_play_animation));
        assertEquals(2, map.getGroundOverlays().size());
    }

    @Test
    public void legendAndListTogglesMapTypeInformationAndVideo() throws Exception {
        open();
        // The screen opens with the list shown and the legend transparent.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0f, legend.getAlpha(), 0);

        // The subtitle action fades the legend in and removes the list from layout (GONE); 500 ms
        // lets the fades finish.
        bottom(R.id.action_subtitle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, legend.getAlpha(), 0);
        assertEquals(View.GONE, list.getVisibility());

        // The radar action reverses this: the legend fades out and the list returns fully opaque.
        bottom(R.id.action_radares);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, legend.getAlpha(), 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1f, list.getAlpha(), 0);

        Toolbar top = activity.findViewById(R.id.toolbar_top);
        top.getMenu().performIdentifierAction(R.id.action_map_type, 0);
        // The map starts as normal, so one press turns it to satellite and the item's title then
        // offers normal.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(activity.getString(R.string.map_type_normal), top.getMenu().findItem(R.id.action_map_type).getTitle());

        top.getMenu().performIdentifierAction(R.id.action_information, 0);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Radares", shadowOf(info).getTitle().toString());
        assertEquals(activity.getString(R.string.radar_informations), shadowOf(info).getMessage().toString());

        top.getMenu().performIdentifierAction(R.id.action_video, 0);
        // Robolectric records the started intent instead of launching it, so its action and data
        // can be read here.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=gtZXAohTk3M&feature=youtu.be", video.getDataString());
    }

    @Test
    public void grantingTheLocationSwitchesOnTheRadarsAroundTheUser() throws Exception {
        open();
        // Grants the permission that the screen requested on opening, as grant() describes.
        grant();
        // The network provider is used because that is where the screen registers its listener, as
        // the next test checks.
        Location salvador = new Location(LocationManager.NETWORK_PROVIDER);
        salvador.setLatitude(-12.97);
        salvador.setLongitude(-38.50);
        // Delivers this fix to the listeners registered for that provider.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(salvador);

        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);
        assertSame(ProductMapPosition.RADAR_SALVADOR_BOUNDS_POSITION, map.getGroundOverlays().get(0).getBounds());
        // Only the radar near the fix is switched on; Maceió stays off.
        assertTrue(radar(RadarId.RADAR_SALVADOR).isChecked());
        assertFalse(radar(RadarId.RADAR_MACEIO).isChecked());
        // The choice is stored in the LOCATION_SAVE preferences under ACTIVE_SALVADOR.
        assertTrue(activity.getSharedPreferences("LOCATION_SAVE", Context.MODE_PRIVATE).getBoolean("ACTIVE_SALVADOR", false));
    }

    @Test
    public void leavingBeforeTheFirstFixEndsTheLookupForTheNearbyRadars() throws Exception {
        open();
        grant();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // After the grant, exactly one listener waits on the network provider.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // Leaves for the lightning screen before any fix has been delivered.
        activity.selectDrawerItem(((NavigationView) activity.findViewById(R.id.nvView)).getMenu().findItem(R.id.lightning));
        // The condition already holds; the call only lets the screen change settle.
        Servers.waitFor(() -> true);
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    /**
     * Grants the location permission the screen asked for on opening.
     */
    private void grant() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first permission asked for must be fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // Robolectric shows no permission prompt, so the permission is granted in the shadow
        // application and the activity's callback is called directly with the request's own code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void aProductTooOldShowsTheRadarAsNotAvailable() throws Exception {
        open();
        // The server gives this radar's products three hours late.
        radar(RadarId.RADAR_PETROLINA).performClick();
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);

        // A product that is too old is drawn from a drawable resource, not from a downloaded
        // bitmap.
        assertEquals(R.drawable.radar_indisponivel_br, map.getGroundOverlays().get(0).getImage().getResourceId());
        assertEquals(today() + "\nPetrolina - " + activity.getString(R.string.radarNotAvailable), legend.getText().toString());
    }

    /**
     * No drawer item is chosen: the radar screen is what MainActivity opens with.
     */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.listProducts);
        legend = activity.findViewById(R.id.txtInformations);
        map = mapOf(activity.findViewById(R.id.map));
        // Waits for at least one bound switch; the exact count is not fixed here.
        Servers.waitFor(() -> list.getChildCount() > 0);
    }

    /**
     * The int is boxed to an Integer and compared with equals against each switch's tag; null if
     * that radar's switch is not bound.
     */
    private Switch radar(int radarId) {
        return list.findViewWithTag(radarId);
    }

    /**
     * Fetched on each call because play and pause change the items in this menu.
     */
    private android.view.Menu bottomMenu() {
        return ((Toolbar) activity.findViewById(R.id.toolbarBot)).getMenu();
    }

    private void bottom(int itemId) {
        bottomMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Runs the animation for one frame period and returns the legend; the frame's image goes to frames.
     */
    private String frame(List<Bitmap> frames) {
        // 800 ms of main-looper time advances the animation by one frame, as the sequence checked
        // in the play test relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The animation's frame is read from overlay 0, the only overlay during play.
        frames.add(map.getGroundOverlays().get(0).getImage().getBitmap());
        return legend.getText().toString();
    }
}
