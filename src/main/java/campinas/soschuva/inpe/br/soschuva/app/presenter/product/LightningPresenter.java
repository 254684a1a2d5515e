/*
 * Draws lightning layers on a Google map as ground overlays built from fetched images.
 * updateRaioGlm clears the map, asks ProductPresenter for the newest GLM product, and places its
 * image over a fixed box with a thin outline, toggling a toolbar icon and the progress bar around
 * the work. updateLightning and lightningNoSubtitle build a WMS GetMap URL for a
 * raio_<timeLapse>min layer and load it through the shared ImageLoader. They report loading state
 * by posting true and false on the default EventBus. removeAll clears the last placed overlay and
 * the handler before each WMS load.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.Product;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.model.values.SatelliteId;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ProductCallBack;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LightningPresenter {

    private GoogleMap googleMap;
    private GroundOverlay groundOverlay;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private Handler handler;
    private int productIndex;
    private String timeMessage;
    private float zoomAtual;
    /**
     * The process-wide default EventBus; this class posts Boolean loading flags and one String
     * title to it.
     */
    private EventBus bus = EventBus.getDefault();
    private boolean isUpdate = false;

    /**
     * new Handler() binds to the looper of the thread running this constructor, so the presenter
     * must be built on a thread that has one, such as the main thread.
     */
    public LightningPresenter(GoogleMap googleMap, ProgressBar progressBar, Toolbar toolbar) {
        handler = new Handler();
        this.googleMap = googleMap;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    /**
     * googleMap.clear() removes every overlay, polygon and marker on the map, not only those this
     * class placed. The toolbar icon switches to ic_refresh_ativo here and back to ic_refresh on
     * every outcome below.
     */
    public void updateRaioGlm() {
        toolbar.getMenu().findItem(R.id.action_raios).setIcon(R.drawable.ic_refresh_ativo);
        googleMap.clear();
        progressBar.setVisibility(View.VISIBLE);

        ProductPresenter.getLastData(SatelliteId.GLM, new ProductCallBack() {
            @Override
            public void onSuccess(Product product) {
                ImageLoader.getInstance().loadImage(product.getUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        Log.d("IMAGE:", "STARTED" + s);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                        Log.d("IMAGE:", "ERRO" + s);
                        progressBar.setVisibility(View.GONE);
                        toolbar.getMenu().findItem(R.id.action_raios).setIcon(R.drawable.ic_refresh);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d("IMAGE:", "COMPLETE" + imageUri);

                        // The image is stretched over latitude -55.32 to 55.32 and longitude
                        // -132.81 to -17.37; the polygon below uses the same four corners to
                        // outline it.
                        LatLngBounds latlngBounds = new LatLngBounds(new LatLng(-55.3199988, -132.8120032), new LatLng(55.3199988, -17.3720007));

                        GroundOverlayOptions options = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                                .positionFromBounds(latlngBounds)
                                .transparency(0.0f)
                                .zIndex(0);

                        groundOverlay = googleMap.addGroundOverlay(options);
                        Polygon linha = googleMap.addPolygon(new PolygonOptions()
                                        .clickable(true)
                                        .add(new LatLng(-55.3199988, -132.8120032),
                                                new LatLng(-55.3199988, -17.3720007),
                                                new LatLng(55.3199988, -17.3720007),
                                                new LatLng(55.3199988, -132.8120032))
                        );

                        // The outline stroke is 1 pixel wide in opaque ARGB color 0xFFF8F8F8.
                        linha.setStrokeWidth(1);
                        linha.setStrokeColor(0xFFF8F8F8);

                        progressBar.setVisibility(View.GONE);
                        toolbar.getMenu().findItem(R.id.action_raios).setIcon(R.drawable.ic_refresh);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressBar.setVisibility(View.GONE);
                        toolbar.getMenu().findItem(R.id.action_raios).setIcon(R.drawable.ic_refresh);
                    }
                });
            }

            @Override
            public void onFail() {
                Log.d("IMAGE:", "FAIL");
                progressBar.setVisibility(View.GONE);
                toolbar.getMenu().findItem(R.id.action_raios).setIcon(R.drawable.ic_refresh);
            }
        });
    }

    /**
     * timeLapse selects the legend minutes and the draw order, and it is also pasted into the
     * layer name, so "815" requests raio_815min. A value outside the three cases keeps timeMessage
     * and productIndex from the previous call (null and 0 on the first call). width and height
     * become the image's pixel size.
     */
    public void updateLightning(GoogleMap googleMap,
                                final String timeLapse,
                                final Activity activity,
                                final TextView txtLightning8min,
                                final TextView txtLightning15min,
                                final TextView txtLightning30min,
                                final int width, final int height) {


        // Posted before the URL is built; onLoadingStarted posts true again, and each outcome of
        // the load posts false.
        bus.post(true);

        switch (timeLapse) {
            case "8":
                timeMessage = "8";
                // Used as zIndex, so the 8-minute layer (3) draws above the 15-minute layer (2),
                // which draws above the 30-minute layer (1).
                productIndex = 3;
                break;
            case "815":
                timeMessage = "15";
                productIndex = 2;
                break;
            case "30":
                timeMessage = "30";
                productIndex = 1;

                break;
        }

        this.googleMap = googleMap;

        // groundOverlay holds only the overlay from the most recent load, so this removes that one
        // and leaves any earlier overlays on the map.
        removeAll();

        StringBuilder sb = new StringBuilder();

        sb.append("http://lightning-wms.example/cgi-bin/mapserv?");
        sb.append("map=/extra2/sigma/www/webservice/wms_soschuva.map");
        sb.append("&&SERVICE=WMS");
        sb.append("&VERSION=1.3.0");
        sb.append("&REQUEST=GetMap");
        sb.append("&BBOX=" + ProductMapPosition.RAIOS_BOUNDS_POSITION.southwest.latitude + "," + ProductMapPosition.RAIOS_BOUNDS_POSITION.southwest.longitude
                + "," + ProductMapPosition.RAIOS_BOUNDS_POSITION.northeast.latitude + "," + ProductMapPosition.RAIOS_BOUNDS_POSITION.northeast.longitude);
        sb.append("&CRS=EPSG:4326");
        sb.append("&WIDTH=" + width);
        sb.append("&HEIGHT=" + height);
        sb.append("&LAYERS=raio_" + timeLapse + "min");
        sb.append("&STYLES=");
        sb.append("&FORMAT=image/png");
        sb.append("&DPI=96&MAP_RESOLUTION=96&FORMAT_OPTIONS=dpi:120");
        sb.append("&TRANSPARENT=TRUE");

        String finalURL = sb.toString();
        System.out.println(finalURL);
        ImageLoader.getInstance().loadImage(finalURL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                bus.post(true);

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                bus.post(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Re-encodes the bitmap as PNG only to measure its size; PNG ignores the
                    // quality value. A byte count under the density threshold counts as an image
                    // with no strikes: 6000 bytes on an xhdpi screen is under 6510, so the
                    // no-lightning snackbar is shown.
                    loadedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    long byteLength = stream.toByteArray().length;
                    System.out.println("BITMAP_SIZE: " + byteLength);
                    if (getEmptyImageSize(activity, byteLength)) {
                        Snackbar.make(txtLightning8min, "Sem raios nos últimos " + timeMessage + " minutos", Snackbar.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                GroundOverlayOptions options = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                        .positionFromBounds(ProductMapPosition.RAIOS_BOUNDS_POSITION)
                        .zIndex(productIndex);
                groundOverlay = googleMap.addGroundOverlay(options);

                bus.post(false);
                Date date = new Date();
                Long now = System.currentTimeMillis();
                Long minutes8 = 480000L;
                Long minutes9 = 540000L;
                Long minutes15 = 900000L;
                Long minutes16 = 960000L;
                Long minutes30 = 1800000L;

                // Also posts a String, the raios resource text with the full local date, so
                // subscribers receive both Booleans and this String on the same bus.
                bus.post(activity.getString(R.string.raios) + "\n" + (new SimpleDateFormat("dd/MM/yyyy HH'h'mm", Locale.getDefault())).format(date));
                // Each window ends a minute before the next one begins. At 14h30 the labels read
                // 14h22 a 14h30, 14h15 a 14h21, and 14h00 a 14h14, using the millisecond offsets
                // above (480000 is 8 minutes).
                txtLightning8min.setText((new SimpleDateFormat("HH'h'mm", Locale.getDefault())).format(new Date(now - minutes8)) + " a " +
                        (new SimpleDateFormat("HH'h'mm", Locale.getDefault())).format(date));
                txtLightning15min.setText((new SimpleDateFormat("HH'h'mm", Locale.getDefault())).format(new Date(now - minutes15)) + " a " +
                        (new SimpleDateFormat("HH'h'mm", Locale.getDefault())).format(new Date(now - minutes9)));
                txtLightning30min.setText((new SimpleDateFormat("HH'h'mm", Locale.getDefault())).format(new Date(now - minutes30)) + " a " +
                        (new SimpleDateFormat("HH'h'mm", Locale.getDefault())).format(new Date(now - minutes16)));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                bus.post(false);
            }
        });
    }

    /**
     * Sends the same WMS request as updateLightning but skips the legend text, the empty-image
     * check and the time labels. The overlay always uses zIndex 3, and loading state is posted
     * only from the listener.
     */
    public void lightningNoSubtitle(GoogleMap googleMap,
                                    final String timeLapse,
                                    final Activity activity,
                                    final int width, final int height) {
        this.googleMap = googleMap;

        removeAll();

        StringBuilder sb = new StringBuilder();

        sb.append("http://lightning-wms.example/cgi-bin/mapserv?");
        sb.append("map=/extra2/sigma/www/webservice/wms_soschuva.map");
        sb.append("&&SERVICE=WMS");
        sb.append("&VERSION=1.3.0");
        sb.append("&REQUEST=GetMap");
        sb.append("&BBOX=" + ProductMapPosition.RAIOS_BOUNDS_POSITION.southwest.latitude + ", " + ProductMapPosition.RAIOS_BOUNDS_POSITION.southwest.longitude
                + ", " + ProductMapPosition.RAIOS_BOUNDS_POSITION.northeast.latitude + ", " + ProductMapPosition.RAIOS_BOUNDS_POSITION.northeast.longitude);
        sb.append("&CRS=EPSG:4326");
        sb.append("&WIDTH=" + width);
        sb.append("&HEIGHT=" + height);
        sb.append("&LAYERS=raio_" + timeLapse + "min");
        sb.append("&STYLES=");
        sb.append("&FORMAT=image/png");
        sb.append("&DPI=96&MAP_RESOLUTION=96&FORMAT_OPTIONS=dpi:120");
        sb.append("&TRANSPARENT=TRUE");

        String finalURL = sb.toString();
        ImageLoader.getInstance().loadImage(finalURL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                bus.post(true);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                bus.post(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                System.out.println("SUCESSO");
                GroundOverlayOptions options = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                        .positionFromBounds(ProductMapPosition.RAIOS_BOUNDS_POSITION)
                        .zIndex(3);
                groundOverlay = googleMap.addGroundOverlay(options);
                bus.post(false);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                bus.post(false);
            }
        });
    }

    /**
     * Returns true when a PNG of byteSize bytes is small enough to count as empty for the screen's
     * density bucket. Densities not listed, such as 420 dpi, fall to the default of 4200 bytes.
     */
    public boolean getEmptyImageSize(Activity activity, long byteSize) {
        switch (activity.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return byteSize < 4200;
            case DisplayMetrics.DENSITY_HIGH:
                return byteSize < 4200;
            case DisplayMetrics.DENSITY_XHIGH:
                return byteSize < 6510;
            case DisplayMetrics.DENSITY_XXHIGH:
                return byteSize < 6510;
            case DisplayMetrics.DENSITY_560:
                return byteSize < 6510;
            case DisplayMetrics.DENSITY_XXXHIGH:
                return byteSize < 20558;
            default:
                return byteSize < 4200;
        }
    }

    /**
     * Removes the tracked overlay and drops every pending callback and message on the handler; the
     * groundOverlay field is not reset to null.
     */
    public void removeAll() {
        if (groundOverlay != null) {
            groundOverlay.remove();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

}
