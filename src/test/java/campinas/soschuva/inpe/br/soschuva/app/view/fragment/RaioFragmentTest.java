package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** Opens a drawer entry from the app's start and returns the activity once its map is ready. */
    static MainActivity open(int entry) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navView = activity.findViewById(R.id.nvView);
        activity.selectDrawerItem(navView.getMenu().findItem(entry));
        Servers.waitFor(() -> true);
        return activity;
    }

    static GoogleMap mapOf(com.google.android.gms.maps.MapView mapView) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        Servers.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The drawable resource an item's icon was last set from. */
    static int icon(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** True when the overlay shows the server's image of that product folder and file. */
    static boolean shows(GroundOverlay overlay, String image) {
        return overlay.getImage().getBitmap().sameAs(
                ImageLoader.getInstance().loadImageSync("http://cws.cptec.inpe.br/ws_dsa/bdi/image/" + image));
    }

    /** Chooses an item of the screen's top menu, as a tap on it does. */
    static void top(MainActivity activity, int id) throws Exception {
        Toolbar top = activity.findViewById(R.id.toolbar_top);
        top.getMenu().performIdentifierAction(id, 0);
        Servers.waitFor(() -> true);
    }

    @Test
    public void lightningDrawsTheLatestGlmImageOverItsBoxAndRefreshes() throws Exception {
        MainActivity activity = open(R.id.lightning);
        RaioFragment fragment = (RaioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        GoogleMap map = mapOf(fragment.mMapView);
        MenuItem refresh = fragment.toolbarBot.getMenu().findItem(R.id.action_raios);
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1);

        GroundOverlay glm = map.getGroundOverlays().get(0);
        assertEquals("LatLng(-55.3199988, -132.8120032) LatLng(55.3199988, -17.3720007)",
                glm.getBounds().southwest + " " + glm.getBounds().northeast);
        assertEquals("[LatLng(-55.3199988, -132.8120032), LatLng(-55.3199988, -17.3720007), "
                + "LatLng(55.3199988, -17.3720007), LatLng(55.3199988, -132.8120032)]",
                map.getPolygons().get(0).getPoints().toString());
        assertTrue(shows(glm, "5343/f4.png"));
        assertEquals(R.drawable.ic_refresh, icon(refresh));
        assertEquals("Raios", activity.getSupportActionBar().getTitle());
        assertEquals("Raios nos últimos 5 minutos", fragment.txtInformations.getText().toString());

        fragment.toolbarBot.getMenu().performIdentifierAction(R.id.action_raios, 0);
        assertEquals(R.drawable.ic_refresh_ativo, icon(refresh));
        Servers.waitFor(() -> map.getGroundOverlays().size() == 1 && icon(refresh) == R.drawable.ic_refresh);
        assertNotSame(glm, map.getGroundOverlays().get(0));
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
        assertEquals(0f, text.getAlpha(), 0f);
        assertEquals(R.drawable.ic_subtitles, icon(legend));
        fragment.toolbarBot.getMenu().performIdentifierAction(R.id.action_subtitle, 0);
        assertEquals(1f, text.getAlpha(), 0f);
        assertEquals(R.drawable.ic_subtitles_ativo, icon(legend));

        top(activity, R.id.action_information);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Raios", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.raios), shadowOf(dialog).getMessage().toString());

        top(activity, R.id.action_map_type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        top(activity, R.id.action_map_type);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }
}
