/*
 * Follows the settings path from the drawer. The settings entry starts SettingsActivity and leaves
 * the content frame and USER_STATUS alone, and the two radio choices store 0 under FUSO_HORARIO
 * and SUBTITLE_POSITION in SETTINGS. The BRAMS screen then applies the Brasília choice to its
 * legend. The test sets the device zone and puts it back afterwards.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.BramsFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.RadarFragmentNew;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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
public class SettingsActivityTest {

    /**
     * Captured when the instance is built, before the test changes the default; JUnit builds a new
     * instance for each test, so each one restores the zone it found.
     */
    private final TimeZone machineZone = TimeZone.getDefault();

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is JVM-wide, so without this the São Paulo zone would leak into
        // later test classes.
        TimeZone.setDefault(machineZone);
    }

    @Test
    public void drawerOpensSettingsAndBrasiliaShiftsTheBramsLegend() throws Exception {
        // A zone with an offset, so that Brasília and GMT differ on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nvView);

        main.selectDrawerItem(nav.getMenu().findItem(R.id.settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start it, so it is built from the captured intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.rbBrasilia).performClick();
        settings.findViewById(R.id.rbSubtitletop).performClick();

        // Both choices store 0; the default -1 makes a missing key fail the check.
        SharedPreferences prefs = settings.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        assertEquals(0, prefs.getInt("FUSO_HORARIO", -1));
        assertEquals(0, prefs.getInt("SUBTITLE_POSITION", -1));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof RadarFragmentNew);
        assertFalse(main.getSharedPreferences("USER_STATUS", Context.MODE_PRIVATE).contains("USER_STATUS"));

        // The BRAMS screen, as its drawer entry opens it: the 12 h legend is now + 12 h, shifted
        // by the zone's offset of -3 h.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new BramsFragment()).commitNow();
        TextView legend = main.findViewById(R.id.txtInformations);
        // Polled because the legend is filled only after loading.
        Servers.waitFor(() -> legend.getText().length() > 0);
        // Parsed in the default zone, São Paulo, so the shown wall-clock time becomes an instant
        // that can be compared with now.
        long shown = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.getDefault()).parse(legend.getText().toString()).getTime();
        // 12 h ahead less the 3 h shift leaves 9 h. For example, at 12:00 UTC the legend shows
        // 18:00, which parses back in São Paulo to 21:00 UTC, now plus 9 h.
        long expected = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(9);
        // Two minutes of slack cover the format's minute truncation and the time between drawing
        // and reading the clock.
        assertTrue(legend.getText().toString(), Math.abs(shown - expected) < TimeUnit.MINUTES.toMillis(2));
    }
}
