/*
 * A single Robolectric test used as a launcher. It starts the replacement servers and builds
 * MainActivity through its lifecycle, then pumps the main looper until the product list exists. It
 * then draws the window's decor view into a bitmap, saves it as a PNG and prints the action bar
 * title and the file path.
 */
package campinas.soschuva.inpe.br.soschuva.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: opens MainActivity against the servers' replacement, prints the
 * screen's title and writes a screenshot to target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Servers.waitFor(() -> activity.findViewById(R.id.listProducts) != null);
        // Gives loads that start after the list appears time to finish; the waitFor with a
        // condition that is always true then drains the main looper once, so their results are
        // applied before drawing.
        Thread.sleep(2000);
        Servers.waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
