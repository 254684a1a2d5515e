/*
 * Checks the satellite screen against the running test servers: the infrared image and the
 * infrared-plus-visible image, frame animation with pause and play, legend fading, and the top
 * menu's information, video and map-type entries. Each test opens the screen through the shared
 * Screens helpers, reaches its GoogleMap, then drives the bottom toolbar with tap and the top
 * toolbar with top. Robolectric's main looper is advanced by hand with idleFor, so fade and
 * animation timing is fake time the test controls. Servers.start runs once for the class, before
 * any test.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.icon;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.mapOf;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.open;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.shows;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SateliteFragmentTest {

    /**
     * Regex for the date part of a legend: two-digit day and month and a four-digit year, a " - "
     * separator, then two-digit hours, a literal 'h' and two-digit minutes. It is appended after
     * the product name and its newline.
     */
    private static final String DATE = "\\d\\d/\\d\\d/\\d{4} - \\d\\dh\\d\\d";

    /**
     * Runs once before every test in the class, because each test loads images and lists from
     * those servers.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    /**
     * Turns the bounds into the text of its two corners, so assertEquals compares the corner
     * coordinates and prints them when they differ.
     */
    private static String bounds(LatLngBounds bounds) {
        return bounds.southwest + " " + bounds.northeast;
    }

    /**
     * Fires the bottom toolbar's menu action as a tap would, without needing a laid-out view to
     * click.
     */
    private static void tap(SateliteFragment fragment, int id) throws Exception {
        fragment.toolbarBot.getMenu().performIdentifierAction(id, 0);
        // The condition is already true, so the wait ends at its first check; what the call adds
        // is whatever Servers.waitFor does before that check.
        Servers.waitFor(() -> true);
    }

    /** Lets the next animation frame come up and returns the legend it shows. */
    private static String nextFrame(SateliteFragment fragment, GoogleMap map) {
        // Moves the paused main looper 800 ms of fake time ahead, which must be long enough for
        // the animation to post its next frame. The size check then proves each frame swap leaves
        // exactly one overlay on the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1, map.getGroundOverlays().size());
        return fragment.txtInformations.getText().toString();
    }

    @Test
    public void infraredThenIrVisShowTheLatestImageWithNameAndDate() throws Exception {
        MainActivity activity = open(R.id.satellite_image);
        SateliteFragment fragment = (SateliteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GoogleMap map = mapOf(fragment.mMapView);
        // The infrared legend is written only once its image has loaded, so waiting on the text
        // also waits for the overlay this test reads next.
        Servers.waitFor(() -> fragment.txtInformations.getText().toString().startsWith("Infravermelho\n"));

        GroundOverlay ir = map.getGroundOverlays().get(0);
        assertEquals(1, map.getGroundOverlays().size());
        assertEquals(bounds(ProductMapPosition.SATELLITE_INFRA_RED_BOUNDS_POSITION), bounds(ir.getBounds()));
        // The file name is appended after the image path, so this compares the overlay's bitmap
        // pixel for pixel with the server's image for that product id and file.
        assertTrue(shows(ir, "5395/f4.png"));
        assertTrue(fragment.txtInformations.getText().toString().matches("Infravermelho\n" + DATE));
        assertEquals("Satélite", activity.getSupportActionBar().getTitle());

        // Switching to infrared plus visible replaces the overlay instead of adding one, which the
        // size check below asserts.
        tap(fragment, R.id.action_sanduiche);
        Servers.waitFor(() -> fragment.txtInformations.getText().toString().startsWith("Infravermelho + Visível\n"));
        GroundOverlay irVis = map.getGroundOverlays().get(0);
        assertEquals(1, map.getGroundOverlays().size());
        assertEquals(bounds(ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION), bounds(irVis.getBounds()));
        assertTrue(shows(irVis, "5933/f4.png"));
        assertTrue(fragment.txtInformations.getText().toString().matches("Infravermelho \\+ Visível\n" + DATE));
        // The selected product's button is marked by its active icon.
        assertEquals(R.drawable.ic_ir_vis_ativo, icon(fragment.toolbarBot.getMenu().findItem(R.id.action_sanduiche)));
    }

    @Test
    public void playLoopsTheLastFramesInPlaceOfTheImagePauseStopsAndPlayResumes() throws Exception {
        MainActivity activity = open(R.id.satellite_image);
        SateliteFragment fragment = (SateliteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GoogleMap map = mapOf(fragment.mMapView);
        // Play is only tapped once the still image is on the map, so the test can see play remove
        // it.
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);

        tap(fragment, R.id.action_play_animation);
        // The presenter shows a progress dialog while it fetches the frames, and the animation
        // starts only once that dialog is hidden.
        Servers.waitFor(() -> !fragment.satellitePresenter.getProgressDialog().isShowing());
        // the still image is taken off before the first frame
        assertEquals(0, map.getGroundOverlays().size());

        List<String> frames = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            frames.add(nextFrame(fragment, map));
        }
        // Four frames, each with a different legend, make up one loop.
        assertEquals(4, frames.stream().distinct().count());
        assertTrue(frames.get(0).matches("Infravermelho\n" + DATE));
        // The fifth and sixth frames repeat the first and second, so the animation wraps around
        // after four frames.
        assertEquals(frames.get(0), nextFrame(fragment, map));
        assertEquals(frames.get(1), nextFrame(fragment, map));

        // Pausing while the second frame is shown must freeze exactly that frame.
        tap(fragment, R.id.action_pause_animation);
        GroundOverlay paused = map.getGroundOverlays().get(0);
        // Five seconds of fake time spans several frame periods, so if the animation were still
        // running the overlay would have changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(paused, map.getGroundOverlays().get(0));
        assertEquals(frames.get(1), fragment.txtInformations.getText().toString());

        tap(fragment, R.id.action_play_animation);
        // Play restarts from the frame it paused on, but with a new overlay object, and then
        // continues to the third frame.
        assertEquals(frames.get(1), nextFrame(fragment, map));
        assertNotEquals(paused, map.getGroundOverlays().get(0));
        assertEquals(frames.get(2), nextFrame(fragment, map));
    }

    @Test
    public void satelliteLegendInformationVideoAndMapType() throws Exception {
        MainActivity activity = open(R.id.satellite_image);
        SateliteFragment fragment = (SateliteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GoogleMap map = mapOf(fragment.mMapView);
        MenuItem legend = fragment.toolbarBot.getMenu().findItem(R.id.action_subtitle);

        tap(fragment, R.id.action_subtitle);
        // 500 ms of fake time is given for the fade to finish before the alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Hiding the legend fades both the text and the legend image to alpha 0, and the button
        // shows its inactive icon.
        assertEquals(0f, fragment.txtInformations.getAlpha(), 0f);
        assertEquals(0f, fragment.ivLegenda.getAlpha(), 0f);
        assertEquals(R.drawable.ic_subtitles, icon(legend));
        tap(fragment, R.id.action_subtitle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, fragment.txtInformations.getAlpha(), 0f);
        assertEquals(R.drawable.ic_subtitles_ativo, icon(legend));

        // The information entry opens an alert whose message names the product currently shown.
        top(activity, R.id.action_information);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Satellite", shadowOf(dialog).getTitle().toString());
        assertEquals("Infravermelho", shadowOf(dialog).getMessage().toString());

        top(activity, R.id.action_video);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=BeVAUAUOaUo&feature=youtu.be", video.getDataString());

        // From the default map, one tap on map type switches to satellite.
        top(activity, R.id.action_map_type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }
}
