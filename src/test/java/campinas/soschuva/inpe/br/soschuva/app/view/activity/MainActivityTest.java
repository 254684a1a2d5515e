package campinas.soschuva.inpe.br.soschuva.app.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.RadarFragmentNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void firstStartOpensTheRainRadarWithTheRadarList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.listProducts);
        Servers.waitFor(() -> list != null && list.getAdapter() != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof RadarFragmentNew);
        assertEquals(activity.getString(R.string.rain_real_time), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(15, list.getAdapter().getItemCount());
    }
}
