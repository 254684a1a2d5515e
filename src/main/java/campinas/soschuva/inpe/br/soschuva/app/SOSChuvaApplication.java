/*
 * Process-wide setup that runs before any activity: onCreate initialises the shared image loader
 * with its default configuration, and getDefaultTracker builds the analytics tracker on its first
 * call and hands back that same instance on every later call.
 */
package campinas.soschuva.inpe.br.soschuva.app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once for every image load, and holds the one analytics tracker.
 */
public class SOSChuvaApplication extends Application {

    private static final String TRACKING_ID = "SOSChuva";

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public synchronized Tracker getDefaultTracker() {
        // The method is synchronized, so two threads calling at once cannot both see null and
        // build two trackers.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
