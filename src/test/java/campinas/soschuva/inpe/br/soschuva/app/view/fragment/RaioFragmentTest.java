/*
 * Checks the lightning screen, reached through Screens.open with its drawer item id, against
 * servers started once for the class. The latest image is drawn as one ground overlay over a fixed
 * box, which a polygon outlines, and the refresh action replaces that overlay. The legend,
 * information and map type actions are checked as well. The tests read the fragment's mMapView,
 * toolbarBot and txtInformations fields directly.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.icon;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.mapOf;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.open;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.shows;
import static campinas.soschuva.inpe.br.soschuva.app.view.fragment.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaioFragmentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void lightningDrawsTheLatestGlmImageOverItsBoxAndRefreshes() throws Exception {
        MainActivity activity = open(R.id.lightning);
        // The cast relies on flContent holding the lightning fragment after the drawer choice.
        RaioFragment fragment = (RaioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GoogleMap map = mapOf(fragment.mMapView);
        MenuItem refresh = fragment.toolbarBot.getMenu().findItem(R.id.action_raios);
        // The image loads asynchronously, so the test waits for the single overlay.
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);

        GroundOverlay glm = map.getGroundOverlays().get(0);
        // Compared as text, so each corner must match to the seven decimals that LatLng prints.
        assertEquals("LatLng(-55.3199988, -132.8120032) LatLng(55.3199988, -17.3720007)",
                glm.getBounds().southwest + " " + glm.getBounds().northeast);
        // The polygon traces the same box as the overlay, from the south-west corner through
        // south-east, north-east and north-west.
        assertEquals("[LatLng(-55.3199988, -132.8120032), LatLng(-55.3199988, -17.3720007), "
                + "LatLng(55.3199988, -17.3720007), LatLng(55.3199988, -132.8120032)]",
                map.getPolygons().get(0).getPoints().toString());
        assertTrue(shows(glm, "5343/f4.png"));
        // Before refresh the item shows its idle icon.
        assertEquals(R.drawable.ic_refresh, icon(refresh));
        assertEquals("Raios", activity.getSupportActionBar().getTitle());
        assertEquals("Raios nos últimos 5 minutos", fragment.txtInformations.getText().toString());

        fragment.toolbarBot.getMenu().performIdentifierAction(R.id.action_raios, 0);
        // Pressing refresh switches to the active icon at once, before the new image arrives.
        assertEquals(R.drawable.ic_refresh_ativo, icon(refresh));
        // The refresh is over when one overlay is on the map again and the icon is back to idle.
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1 && icon(refresh) == R.drawable.ic_refresh);
        // The old overlay is replaced by a new object, not reused.
        assertNotSame(glm, map.getGroundOverlays().get(0));
        // The outline is not drawn a second time on refresh.
        assertEquals(1, map.getPolygons().size());
    }

    @Test
    public void lightningLegendInformationAndMapType() throws Exception {
        MainActivity activity = open(R.id.lightning);
        RaioFragment fragment = (RaioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GoogleMap map = mapOf(fragment.mMapView);
        MenuItem legend = fragment.toolbarBot.getMenu().findItem(R.id.action_subtitle);
        TextView text = fragment.txtInformations;

        fragment.toolbarBot.getMenu().performIdentifierAction(R.id.action_subtitle, 0);
        // The legend starts shown, so the first press fades it to 0 and sets the idle icon.
        assertEquals(0f, text.getAlpha(), 0f);
        assertEquals(R.drawable.ic_subtitles, icon(legend));
        fragment.toolbarBot.getMenu().performIdentifierAction(R.id.action_subtitle, 0);
        // A second press restores full opacity and the active icon.
        assertEquals(1f, text.getAlpha(), 0f);
        assertEquals(R.drawable.ic_subtitles_ativo, icon(legend));

        top(activity, R.id.action_information);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Raios", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.raios), shadowOf(dialog).getMessage().toString());

        top(activity, R.id.action_map_type);
        // Map type flips between satellite and normal on each press, starting from normal.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        top(activity, R.id.action_map_type);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }
}
