package campinas.soschuva.inpe.br.soschuva.app;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Starts the servers' replacement (stubs/server) once for the whole test run, and runs the main
 * looper until the answers it sends have arrived.
 */
public final class Servers {

    private static Process server;

    private Servers() {
    }

    public static synchronized void start() throws Exception {
        if (server != null || listening()) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/server/server.py")
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
