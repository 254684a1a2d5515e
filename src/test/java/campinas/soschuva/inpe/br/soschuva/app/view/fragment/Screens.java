package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ServerConfig;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BiFunction;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the map screens' tests share: opening a screen, reaching its map and reading its menus.
 */
final class Screens {

    private Screens() {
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

    /** True when the overlay shows the server's image of that product id and file. */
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

    interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps with the product lists (ServerConfig.SERVER_URL_CWS) coming from a small
     * server of the test's own, for what the servers' replacement never sends. It answers each
     * path with what answer makes of the path and the replacement's own body (null when it has
     * none); a null answer is an error 500.
     */
    static void withLists(BiFunction<String, byte[], byte[]> answer, Steps steps) throws Exception {
        String cws = ServerConfig.SERVER_URL_CWS;
        HttpServer lists = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lists.createContext("/", exchange -> {
            byte[] own;
            try (InputStream in = new URL(cws + exchange.getRequestURI().getPath().substring(1)).openStream()) {
                own = in.readAllBytes();
            } catch (IOException e) {
                own = null;
            }
            byte[] body = answer.apply(exchange.getRequestURI().getPath(), own);
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        lists.start();
        ServerConfig.SERVER_URL_CWS = "http://127.0.0.1:" + lists.getAddress().getPort() + "/";
        try {
            steps.run();
        } finally {
            ServerConfig.SERVER_URL_CWS = cws;
            lists.stop(0);
        }
    }

    /** Today's date as the legends show it. */
    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }
}
