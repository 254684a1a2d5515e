/*
 * Robolectric test of the videos-and-events screen: it opens the screen from MainActivity's
 * drawer, waits for the event grid, checks how many items it lists and the label at position 2,
 * then taps that item. The tap has to start an ACTION_VIEW activity whose data is that item's
 * video link.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.videos_eventos;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.Servers;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPickerFragmentTest {

    @Test
    public void aTapOpensThatTypesVideo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectDrawerItem(activity.<NavigationView>findViewById(R.id.nvView).getMenu().findItem(R.id.videos_eventos));
        // The grid exists only after the fragment's view is created, so the test waits for it
        // before reading it.
        Servers.waitFor(() -> activity.findViewById(R.id.recycleEvent) != null);
        RecyclerView grid = activity.findViewById(R.id.recycleEvent);

        // Only the types with a video are shown: Chuva Forte, Granizo, Raios, ...
        assertEquals(8, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns a holder only for a bound position, so position
        // 2 must already be laid out.
        assertEquals("Raios", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtEventName)).getText().toString());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        // Robolectric records started activities, so the tap's intent is read here instead of
        // being launched.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The full link string is compared, so any change to that item's link fails the test.
        assertEquals("https://www.youtube.com/watch?v=tcfV_OYxOG8&index=3&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc", intent.getDataString());
    }
}
