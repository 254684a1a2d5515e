/*
 * Fetches the newest BRAMS product record from the web service, builds a WMS GetMap URL from its
 * file path and the chosen hour offset, and draws the returned PNG as a half-transparent ground
 * overlay over fixed bounds. update sends the record request on Retrofit's queue. Its response
 * handler then either shows an unavailable legend, stops quietly, or calls loadImage, which
 * fetches the image through the shared ImageLoader and places the overlay. The progress bar,
 * legend text and caller's CallBack are shared by both steps. The stored overlay is what the next
 * update removes.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.app.extra.DateTools;
import campinas.soschuva.inpe.br.soschuva.app.model.Product;
import campinas.soschuva.inpe.br.soschuva.app.model.WsClient;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.presenter.CallBack;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Faz o update do produto BRAMS. Faz sua consulta no servidor WMS.
 *
 */

public class BramsPresenter {

    private ProgressBar progressBar;
    private GoogleMap googleMap;
    private TextView txtLegenda;
    /**
     * The overlay placed by the last completed loadImage; update removes it before a new request,
     * so only this one overlay is ever cleared.
     */
    private GroundOverlay groundOverlay;
    private ImageLoader imageLoader;
    /**
     * Sent as the product id in the list request; the URL's img_6801 layer and parameter repeat
     * the same number as literal text, so changing this constant alone leaves the image request
     * unchanged.
     */
    private static final Integer BRAMS_ID = 6801;
    private CallBack callback;
    private Context context;

    public BramsPresenter(Context context, GoogleMap googleMap, TextView txtLegenda, ProgressBar progressBar, CallBack callback) {
        this.context = context;
        this.googleMap = googleMap;
        this.txtLegenda = txtLegenda;
        this.progressBar = progressBar;
        this.callback = callback;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * imageTime is an hour offset: it is added to the current UTC hour for the band parameter and
     * to the current local time for the legend. The old overlay is removed at once, so the map
     * shows none while the request runs.
     */
    public void update(final Integer imageTime) {
        progressBar.setVisibility(View.VISIBLE);
        if (groundOverlay != null) {
            groundOverlay.remove();
        }

        ProductService service = WsClient.getClient().create(ProductService.class);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, imageTime);
        System.out.println("DATE_BRAMS: " + calendar.getTime());
        // Asks for one record (numberImages 1) of this product; only element 0 of the reply is
        // read.
        Call<List<Product>> call = service.getListByProduct(BRAMS_ID, 1);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A failed status, null body, empty list or missing file path ends with onFail; a
                // missing date instead hides the progress bar and still reports onSuccess with
                // nothing drawn.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty() && response.body().get(0).getFilePath() != null) {
                    String band = response.body().get(0).getFilePath();

                    if (response.body().get(0).getDate() != null) {

                        Date bramsDate = response.body().get(0).getDate();
                        Date now = new Date();

                        // The hour is taken in UTC, as "HH", 0 to 23, the hours since the run's
                        // 00 UTC. The band is that hour plus imageTime: at 14h UTC with imageTime
                        // 3, band = 17.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Integer horaUTC = Integer.valueOf(sdf.format(now));
                        Integer imageTimeFinal = imageTime + horaUTC;
                        System.out.println("FINAL_IMAGE_TIME: " + imageTimeFinal);

                        // BBOX lists latitude before longitude, the axis order WMS 1.3.0 uses for
                        // EPSG:4326. The 1800x1200 PNG is later stretched over the same bounds;
                        // img_6801 carries the file path and band carries the hour sum.
                        String url = "http://brams-wms.example/cgi-bin/mapserv?map=/home2/usuario/dados/wms_soschuva.map"
                                + "&&SERVICE=WMS"
                                + "&VERSION=1.3.0"
                                + "&REQUEST=GetMap"
                                + "&BBOX=" + ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.southwest.latitude + ","
                                + ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.southwest.longitude + ","
                                + ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.northeast.latitude + ","
                                + ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.northeast.longitude
                                + "&CRS=EPSG:4326"
                                + "&WIDTH=1800"
                                + "&HEIGHT=1200"
                                + "&LAYERS=img_6801"
                                + "&STYLES="
                                + "&FORMAT=image/png"
                                + "&DPI=96&MAP_RESOLUTION=96&FORMAT_OPTIONS=dpi:96"
                                + "&TRANSPARENT=TRUE"
                                + "&img_6801="
                                + band
                                + "&band="
                                + imageTimeFinal;

                        // Age of the product in milliseconds. Anything over two days (172,800,000
                        // ms) shows the unavailable legend instead of loading; a record dated 50
                        // hours ago gives 180,000,000 and is refused.
                        long difference = now.getTime() - bramsDate.getTime();

                        System.out.println("BRAMS DATE_DIFFERENCE: " + difference);

                        if (difference > TimeUnit.DAYS.toMillis(2)) {
                            txtLegenda.setText("Brams Indisponível");
                            progressBar.setVisibility(View.GONE);

                        } else {
                            // The legend time is local now plus imageTime hours, not the product
                            // date: with imageTime 3 at 10h local, the legend shows 13h in the
                            // user's date format.
                            Calendar auxCalendar = Calendar.getInstance();
                            auxCalendar.setTime(now);
                            auxCalendar.add(Calendar.HOUR, imageTime);
                            String date = DateTools.getDateFormattedToUserLocation(context, auxCalendar.getTime());
                            loadImage(url, date);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Reached on both the loading and the no-date paths, so the callback gets
                    // onSuccess before the image arrives and may later get onSuccess or onFail
                    // again from loadImage.
                    callback.onSuccess();
                } else {
                    progressBar.setVisibility(View.GONE);
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                callback.onFail();
            }
        });
    }

    /**
     * legend is written to the text view only when the bitmap arrives, so after a failed load the
     * previous legend stays.
     */
    private void loadImage(String url, final String legend) {
        imageLoader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                callback.onFail();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onSuccess();
                progressBar.setVisibility(View.GONE);

                // Transparency 0.5 lets the base map show through; the bounds match the URL's
                // BBOX, so image and map line up.
                GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                        .positionFromBounds(ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION)
                        .transparency(0.5f);

                groundOverlay = googleMap.addGroundOverlay(groundOverlayOptions);
                System.out.println("IMAGE_URL: " + imageUri);
                txtLegenda.setText(legend);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
