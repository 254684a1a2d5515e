/*
 * Manages radar imagery on a GoogleMap. For each radar switched on, it fetches the latest product,
 * draws translucent range circles and a ground overlay, and keeps the result in
 * listRadarGoogleMaps, whose subtitles feed the text under the map. animation() works only while
 * exactly one radar is shown: it clears the whole map, downloads recent frames on a background
 * task and cycles them through a Handler every 800 ms. Because googleMap.clear() also wipes the
 * shown radars, loadRadar and removeRadar call clearAnimation first, which redraws each stored
 * radar from its saved circle geometry and GroundOverlayOptions. The Handler, the frame list and
 * lastAnimationPosition are shared by playback, pause and clearing.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product.radar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.extra.DateTools;
import campinas.soschuva.inpe.br.soschuva.app.model.LogoEnum;
import campinas.soschuva.inpe.br.soschuva.app.model.Product;
import campinas.soschuva.inpe.br.soschuva.app.model.ProductAnimation;
import campinas.soschuva.inpe.br.soschuva.app.model.Radar;
import campinas.soschuva.inpe.br.soschuva.app.model.values.LighningForecastId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.Prev20minId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarGoogleMaps;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarId;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.ProductPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ListProductCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ProductCallBack;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class NewRadarPresenter {

    /**
     * Used for zero stroke width and zero z-index, so range circles have no border and sit under
     * the radar images drawn at z-index 1.
     */
    private static final float DEFAULT_ZERO_IN_FLOAT = 0;

    private View view;
    private GoogleMap googleMap;
    private ProgressDialog progressDialog;
    /**
     * Number of frames requested for an animation, and also the maximum of the progress dialog.
     */
    private int imagesNumberAnimation = 10;
    /**
     * Counts the products the background download has processed, whether or not their image
     * loaded; it is written in doInBackground and read in onProgressUpdate.
     */
    private int progressAnimation = 0;
    private float transparencyFundoRadar = 0.4F;
    /**
     * Alpha is (int)(0.4 * 255) = 102 out of 255, giving white at about 40% opacity for the range
     * circles.
     */
    private int colorCodeRadarBackground = Color.argb((int) (transparencyFundoRadar * 255), 255, 255, 255);
    /**
     * Set by pauseAnimation; startAnimation reads it once to choose between resuming at
     * lastAnimationPosition and starting over, then resets it.
     */
    private boolean isPaused = false;
    private Context context;
    private TextView txtSubtitle;
    private ProgressBar progressBar;
    private List<Radar> radarList;
    /**
     * Index of the frame most recently displayed, which is the resume point after a pause.
     */
    private int lastAnimationPosition = 0;
    /**
     * One entry per radar on the map, in the order they finished loading; this order sets the
     * subtitle order, and index 0 is the radar that gets animated.
     */
    private List<RadarGoogleMaps> listRadarGoogleMaps = new ArrayList<>();
    /**
     * Circles drawn after the map was cleared for an animation; a non-null value marks an
     * animation as active, which is the only case clearAnimation acts on.
     */
    private List<Circle> circleAnimationList;
    /**
     * Frames downloaded for the current animation; while it is non-empty, animation() replays or
     * resumes without downloading again.
     */
    private List<ProductAnimation> productAnimationList = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter; every animation frame is queued on it.
     */
    private Handler handler = new Handler();
    /**
     * The single overlay showing the current frame; each frame removes the previous one before
     * adding its own.
     */
    private GroundOverlay imageOverlayRadarAnimation;
    private Toolbar toolbarBot;
    SharedPreferences sharedPreferences;

    /**
     * Builds the fixed radar catalogue immediately, so getRadarList is filled as soon as the
     * presenter exists.
     */
    public NewRadarPresenter(GoogleMap googleMap, TextView txtSubtitle, Context context, ProgressBar progressBar, View view, Toolbar toolbarBot) {
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.LOCATION_SAVE), Context.MODE_PRIVATE);
        this.googleMap = googleMap;
        this.txtSubtitle = txtSubtitle;
        this.context = context;
        this.progressBar = progressBar;
        this.view = view;
        this.toolbarBot = toolbarBot;
        generateRadarList();
    }

    /**
     * Returns the live list, not a copy, so callers see and can alter the presenter's state.
     */
    public List<RadarGoogleMaps> getListRadarGoogleMaps() {
        return listRadarGoogleMaps;
    }

    /**
     * Null until animation() first reaches the point where it creates the dialog.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Shows one radar's latest image on the map. The switch and the play menu item stay disabled
     * until a success or failure callback below re-enables them, so neither can be used while the
     * load is in progress.
     */
    public void loadRadar(final Radar radar, final Switch switchRadar) {
        System.out.println("CENTER: " + radar.getRadarCenter());
        switchRadar.setEnabled(false);
        // Ends any running animation first, because animation() cleared the map and the shown
        // radars must be redrawn before another is added.
        clearAnimation();

        // already in list, don't need to load from web service
        for (RadarGoogleMaps radarGoogleMaps : listRadarGoogleMaps) {
            // Ids are compared with equals; a radar that is already shown returns early without a
            // request and re-enables its switch.
            if (radarGoogleMaps.getRadarId().equals(radar.getRadarId())) {
                switchRadar.setEnabled(true);
                return;
            }
        }

        // The menu item may be absent from the bottom toolbar, hence the null check before every
        // enable or disable.
        if (toolbarBot.getMenu().findItem(R.id.action_play_animation) != null) {
            toolbarBot.getMenu().findItem(R.id.action_play_animation).setEnabled(false);
        }

        progressBar.setVisibility(View.VISIBLE);

        // Search for the last product
        ProductPresenter.getLastData(radar.getRadarId(), new ProductCallBack() {
            @Override
            public void onSuccess(final Product product) {
                // Load the last product of radar
                ImageLoader.getInstance().loadImage(product.getUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Unchecks the switch tagged with this radar id and hides the progress
                        // bar; no entry is added, so the radar can be tried again.
                        loadImageError(radar.getRadarId());

                        if (toolbarBot.getMenu().findItem(R.id.action_play_animation) != null) {
                            toolbarBot.getMenu().findItem(R.id.action_play_animation).setEnabled(true);
                        }

                        switchRadar.setEnabled(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The entry is added before the subtitle refresh so that the new radar's
                        // line appears in the text.
                        addRadarOnList(product, radar, loadedImage);
                        reloadSubtitle();

                        if (toolbarBot.getMenu().findItem(R.id.action_play_animation) != null) {
                            toolbarBot.getMenu().findItem(R.id.action_play_animation).setEnabled(true);
                        }

                        switchRadar.setEnabled(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            @Override
            public void onFail() {
                loadImageError(radar.getRadarId());

                if (toolbarBot.getMenu().findItem(R.id.action_play_animation) != null) {
                    toolbarBot.getMenu().findItem(R.id.action_play_animation).setEnabled(true);
                }

                switchRadar.setEnabled(true);
            }
        });
    }

    /**
     * Builds a RadarGoogleMaps entry holding the circles, the ground overlay and the options used
     * to create it; the options are kept so clearAnimation can re-add the overlay after
     * googleMap.clear().
     */
    private void addRadarOnList(Product product, Radar radar, Bitmap loadedImage) {
        RadarGoogleMaps radarGoogleMaps = new RadarGoogleMaps();
        radarGoogleMaps.setRadarId(radar.getRadarId());
        radarGoogleMaps.setCircleOverlay(addFundoRadar(radar.getRadarId(), radar.getRangeArea(), radar.getRadarCenter()));


        BitmapDescriptor bitmapDescriptor;
        // When DateTools.isProductLate returns true, the downloaded bitmap is shown. When it
        // returns false, a bundled placeholder image is shown and the subtitle is set to the radar
        // name plus the not-available text, so the branch below leaves that subtitle unchanged.
        if (DateTools.isProductLate(product.getDate())) {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(loadedImage);
        } else {
            String aux = " - " + context.getResources().getString(R.string.radarNotAvailable);
            radarGoogleMaps.setSubtitle(radar.getRadarName() + aux);
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.radar_indisponivel_br);
        }
        // Placed inside the radar's bounds at z-index 1, above the range circles at z-index 0.
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .image(bitmapDescriptor)
                .positionFromBounds(radar.getRadarBounds())
                .zIndex(1);

        GroundOverlay imageOverlayRadar = googleMap.addGroundOverlay(groundOverlayOptions);

        radarGoogleMaps.setGroundOverlayOptions(groundOverlayOptions);
        radarGoogleMaps.setRadarOverlay(imageOverlayRadar);



        Log.d("HORA:", "HORA ENTROU");
        // These three ids get a "Previsão para" subtitle. All others show just the product time.
        // A product that is too old keeps the "not available" subtitle set above.
        if (radarGoogleMaps.getSubtitle() == null) {
            if (radar.getRadarId() != Prev20minId.SAO_ROQUE &&
                radar.getRadarId() != Prev20minId.PICO_COUTO &&
                radar.getRadarId() != LighningForecastId.CAMPINAS) {
                radarGoogleMaps.setSubtitle(radar.getRadarName() + " - " + product.getTimeFormatted());
            } else {
                radarGoogleMaps.setSubtitle(radar.getRadarName() + " - Previsão para " + product.getTimeFormatted());
            }
        }


        // The overlay and circles are already on the map at this point; this check only stops a
        // second entry with the same id from entering the list.
        boolean containsId = false;
        for (RadarGoogleMaps radarMaps : listRadarGoogleMaps) {
            if (radarMaps.getRadarId().equals(radar.getRadarId())) {
                containsId = true;
                break;
            }
        }
        if (!containsId) {
            listRadarGoogleMaps.add(radarGoogleMaps);
        }

    }

    // Draws the translucent background circle(s) covering the radar range
    private List<Circle> addFundoRadar(Integer radarId, Integer rangeArea, LatLng center) {
        // Returns every circle it drew so the caller can later remove or redraw them. The radius
        // is rangeArea in metres, as CircleOptions.radius expects.
        List<Circle> circles = new ArrayList<>();
        // This id covers two radar sites, so it gets two circles of the same radius, centred on
        // the midpoints of two fixed bounding boxes; the center argument is not used in this
        // branch.
        if (radarId == RadarId.BAURU_PRESIDENTE_PRUDENTE) {
            LatLngBounds BAURU_BOUNDS = new LatLngBounds(new LatLng(-24.4819224, -51.3593655), new LatLng(-20.1681565, -46.7278971));
            LatLngBounds PRESIDENTE_PRUDENTE_BOUNDS = new LatLngBounds(new LatLng(-24.2993257, -53.702404), new LatLng(-19.9837981, -49.0431100));

            CircleOptions circleOptions = new CircleOptions()
                    .center(BAURU_BOUNDS.getCenter())
                    .radius(rangeArea)
                    .fillColor(colorCodeRadarBackground)
                    .strokeWidth(DEFAULT_ZERO_IN_FLOAT)
                    .zIndex(DEFAULT_ZERO_IN_FLOAT);
            Circle circle = googleMap.addCircle(circleOptions);
            circles.add(circle);

            circleOptions = new CircleOptions()
                    .center(PRESIDENTE_PRUDENTE_BOUNDS.getCenter())
                    .radius(rangeArea)
                    .fillColor(colorCodeRadarBackground)
                    .strokeWidth(DEFAULT_ZERO_IN_FLOAT)
                    .zIndex(DEFAULT_ZERO_IN_FLOAT);
            circle = googleMap.addCircle(circleOptions);
            circles.add(circle);
        } else {
            // Every other radar gets one circle centred on its own radar center.
            CircleOptions circleOptions = new CircleOptions()
                    .center(center)
                    .radius(rangeArea)
                    .fillColor(colorCodeRadarBackground)
                    .strokeWidth(DEFAULT_ZERO_IN_FLOAT)
                    .zIndex(DEFAULT_ZERO_IN_FLOAT);
            Circle circle = googleMap.addCircle(circleOptions);
            circles.add(circle);
        }
        return circles;
    }

    private void reloadSubtitle() {
        // Starts with today's date on its own line, then appends the radar subtitles. With two
        // entries A and B, the text becomes the date, then A, then B, one per line with no
        // trailing newline.
        String firstString = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()) + "\n";
        txtSubtitle.setText(firstString);

        for (int i = 0; i < listRadarGoogleMaps.size(); i++) {
            // Entries without a subtitle are skipped; if the last entry is one of them, the
            // newline appended after the previous subtitle stays at the end.
            if (listRadarGoogleMaps.get(i).getSubtitle() != null) {
                if (i == listRadarGoogleMaps.size() - 1) {
                    txtSubtitle.append(listRadarGoogleMaps.get(i).getSubtitle());
                } else {
                    txtSubtitle.append(listRadarGoogleMaps.get(i).getSubtitle() + "\n");
                }
            }
        }

        // Hiding the bar here ends the loading indicator on the success path of loadRadar, and
        // also after removals.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The tag passed in is the radar id, which is used to find the matching Switch inside the
     * view; a missing switch is simply ignored.
     */
    private void loadImageError(Object tag) {
        Toast.makeText(context, "Não foi possível carregar a imagem.", Toast.LENGTH_SHORT).show();
        Switch radarSwitch = view.findViewWithTag(tag);
        if (radarSwitch != null) {
            radarSwitch.setChecked(false);
        }

        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Ends any animation first so the list and map are back in their normal state, then deletes
     * the matching entry's overlay and circles.
     */
    public void removeRadar(Radar radar, Switch radarSwitch) {
        radarSwitch.setEnabled(false);
        clearAnimation();
        // Drops any frames still queued on the handler.
        handler.removeCallbacksAndMessages(null);
        for (RadarGoogleMaps radarMaps : listRadarGoogleMaps) {
            if (radarMaps.getRadarId().equals(radar.getRadarId())) {
                radarMaps.getRadarOverlay().remove();
                for (Circle circle : radarMaps.getCircleOverlay()) {
                    circle.remove();
                }
                // The break right after the removal matters: continuing the for-each over a list
                // that was just modified could throw ConcurrentModificationException.
                listRadarGoogleMaps.remove(radarMaps);
                break;
            }
        }
        // Rebuilds the subtitle so the removed radar's line disappears; if no id matched, the list
        // is unchanged and only the text is refreshed.
        reloadSubtitle();
        radarSwitch.setEnabled(true);
    }

    /**
     * Plays recent frames for the one radar on the map. A call made after frames are loaded
     * replays them, or resumes from the pause point if pauseAnimation ran; otherwise the frames
     * are downloaded first.
     */
    public void animation() {
        // With zero radars or several radars on the map, nothing happens.
        if (listRadarGoogleMaps.size() != 1) {
            return;
        }
        if (!productAnimationList.isEmpty()) {
            System.out.println("test");
            startAnimation();
            return;
        }
        // The Radar is looked up in radarList by the id of the shown entry; an id missing from
        // that list ends the call and leaves the map untouched.
        Radar radar = null;
        for (Radar radarItem : getRadarList()) {
            if (radarItem.getRadarId().equals(listRadarGoogleMaps.get(0).getRadarId())) {
                radar = radarItem;
                break;
            }
        }
        if (radar == null) {
            return;
        }
        // Removes every overlay and circle, including the shown radar's; clearAnimation relies on
        // the saved options to restore them.
        googleMap.clear();
        // Redraws the range circles and, by setting circleAnimationList, marks an animation as
        // active so that a later clearAnimation restores the map.
        circleAnimationList = addFundoRadar(radar.getRadarId(), radar.getRangeArea(), radar.getRadarCenter());

        final Radar finalRadar = radar;
        // Requests imagesNumberAnimation products; the returned Call is kept so the dialog's
        // Cancel button can abort it.
        Call callRetrofit = ProductPresenter.getArrayLastData(radar.getRadarId(), imagesNumberAnimation, new ListProductCallBack() {
            @Override
            public void onSuccess(final List<Product> products) {
                // Frame images are fetched on a background thread with loadImageSync, then handed
                // to playback in onPostExecute.
                AsyncTask<List<Product>, Integer, List<ProductAnimation>> task = new AsyncTask<List<Product>, Integer, List<ProductAnimation>>() {
                    @Override
                    protected void onPreExecute() {
                        // Once the dialog is showing, its Cancel button is rebound to cancel this
                        // task and restore the map, instead of cancelling the finished request;
                        // the progress counter is also reset inside this branch.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancel(true);
                                    clearAnimation();
                                }
                            });
                            progressAnimation = 0;
                        }
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        // Reads the shared counter, which may already be ahead of the published
                        // value by the time this runs.
                        if (progressDialog != null) {
                            progressDialog.setProgress(progressAnimation);
                        }
                    }

                    @Override
                    protected List<ProductAnimation> doInBackground(List<Product>[] params) {

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        List<ProductAnimation> list = new ArrayList<>();
                        for (Product product : params[0]) {
                            // A blocking load is acceptable here because this method runs off the
                            // main thread.
                            Bitmap bitmap = imageLoader.loadImageSync(product.getUrl());
                            String subtitle = finalRadar.getRadarName() + " - " + product.getTimeFormatted();

                            // A frame whose image failed to load is dropped, so the list can be
                            // shorter than the list of products returned.
                            if (bitmap != null) {
                                list.add(new ProductAnimation(bitmap, subtitle));
                            } else {
                                System.out.println("Imagem não encontrada");
                            }
                            // Counts every product, loaded or not. With 10 products and 2 failures
                            // there are 8 frames, yet the bar still reaches 10, matching
                            // setMax(imagesNumberAnimation).
                            progressAnimation++;
                            publishProgress(progressAnimation);
                        }

                        // Playback runs through the frames in the reverse of the order in which
                        // the products arrived.
                        Collections.reverse(list);
                        return list;
                    }

                    @Override
                    protected void onPostExecute(List<ProductAnimation> productAnimations) {
                        super.onPostExecute(productAnimations);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Stores the frames and starts playback; while isPaused is false, it
                        // begins at frame 0.
                        productAnimationList = productAnimations;
                        startAnimation();
                    }
                };
                // The product list is passed as the single parameter, which doInBackground reads
                // back as params[0].
                task.execute(products);
            }

            @Override
            public void onFail() {
                // A failed or cancelled request closes the dialog and restores the cleared map.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                clearAnimation();
            }
        });

        // The dialog is built after the request is issued; the callbacks above check it for null
        // and for being shown before touching it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Carregando...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);


        progressDialog.setProgress(0);
        // The maximum matches the number of frames requested, so the bar fills once every download
        // has been counted.
        progressDialog.setMax(imagesNumberAnimation);
        progressDialog.setCanceledOnTouchOutside(false);
        // Until the background task rebinds it, Cancel aborts the HTTP call.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callRetrofit.cancel();
            }
        });
        progressDialog.show();
    }

    /**
     * Schedules every remaining frame on the handler. Only index 0 of listRadarGoogleMaps is used,
     * which matches the one-radar rule in animation().
     */
    private void startAnimation() {
        final RadarGoogleMaps radarGoogleMaps = listRadarGoogleMaps.get(0);

        // A resume consumes the pause flag; a fresh start resets the position to frame 0.
        if (isPaused) {
            isPaused = false;
        } else {
            lastAnimationPosition = 0;
        }

        // Frame i is posted j * 800 ms from now, with j counting from 1. Resuming at index 7 of 10
        // posts frames 7, 8 and 9 at 800, 1600 and 2400 ms; an empty list posts nothing, so
        // playback stops.
        for (int i = lastAnimationPosition, j = 1; i < productAnimationList.size(); i++, j++) {
            final int finalI = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Records the frame being shown, so a pause followed by a resume shows this
                    // same frame again first.
                    lastAnimationPosition = finalI;
                    if (imageOverlayRadarAnimation != null) {
                        imageOverlayRadarAnimation.remove();
                    }

                    ProductAnimation productAnimation = productAnimationList.get(finalI);
                    if (productAnimation.getBitmap() != null) {
                        // The frame is placed over the bounds read from the entry's saved radar
                        // overlay, at z-index 1.
                        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(productAnimation.getBitmap()))
                                .positionFromBounds(radarGoogleMaps.getRadarOverlay().getBounds())
                                .zIndex(1);

                        imageOverlayRadarAnimation = googleMap.addGroundOverlay(groundOverlayOptions);
                    }
                    // Runnables posted with postDelayed are queued as messages with what 0, so
                    // hasMessages(0) turns false only after the last queued frame has run.
                    // startAnimation then runs with isPaused false and restarts from frame 0.
                    txtSubtitle.setText(productAnimation.getSubtitle());
                    // loop the animation again once no frames are left queued
                    if (!handler.hasMessages(0)) {
                        startAnimation();
                    }
                }
            }, j * 800);
        }
    }

    /**
     * Clears the handler queue, which stops the loop; the frames stay cached, and the next
     * animation() call resumes at lastAnimationPosition.
     */
    public void pauseAnimation() {
        isPaused = true;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    /**
     * Does nothing unless an animation has cleared the map, whether or not its frames have loaded.
     * Otherwise it removes the animation overlays and frames, then redraws each radar's circles
     * and image overlay that googleMap.clear() removed.
     */
    private void clearAnimation() {
        if (circleAnimationList != null) {
            lastAnimationPosition = 0;
            // Stops playback before removing overlays so that no queued frame re-adds an image
            // afterwards.
            handler.removeCallbacksAndMessages(null);
            for (Circle circle : circleAnimationList) {
                circle.remove();
            }
            circleAnimationList = null;

            if (imageOverlayRadarAnimation != null) {
                imageOverlayRadarAnimation.remove();
            }
            // Clearing the frames forces the next animation() to download them again.
            if (productAnimationList != null) {
                productAnimationList.clear();
            }

            // Restores the date and radar subtitles in place of the last frame's text.
            reloadSubtitle();
            for (RadarGoogleMaps radarMaps : listRadarGoogleMaps) {
                if (radarMaps.getRadarOverlay() != null) {
                    radarMaps.getRadarOverlay().remove();
                }
                List<Circle> circles = new ArrayList<>();
                // Circles removed by googleMap.clear() are recreated from the old objects' center
                // and radius, and the new circles replace them in the entry.
                for (Circle circle : radarMaps.getCircleOverlay()) {
                    circle.remove();

                    CircleOptions circleOptions = new CircleOptions()
                            .center(circle.getCenter())
                            .radius(circle.getRadius())
                            .fillColor(colorCodeRadarBackground)
                            .strokeWidth(DEFAULT_ZERO_IN_FLOAT)
                            .zIndex(DEFAULT_ZERO_IN_FLOAT);
                    circles.add(googleMap.addCircle(circleOptions));
                }
                radarMaps.setCircleOverlay(circles);
                // The saved GroundOverlayOptions recreate the same image and bounds the radar had
                // before the clear.
                radarMaps.setRadarOverlay(googleMap.addGroundOverlay(radarMaps.getGroundOverlayOptions()));
            }

        }
    }

    public List<Radar> getRadarList() {
        return radarList;
    }

    /**
     * Replaces radarList with a fixed set of 15 radars, each given 250000 as its fourth argument;
     * animation() can only find radars that are present here.
     */
    public void generateRadarList() {
        radarList = new ArrayList<>();
        radarList.add(new Radar(RadarId.RADAR_MACEIO, context.getString(R.string.radar_maceio), ProductMapPosition.RADAR_MACEIO_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_MACEIO), LogoEnum.CEMADEN));
        radarList.add(new Radar(RadarId.RADAR_SALVADOR, context.getString(R.string.radar_salvador), ProductMapPosition.RADAR_SALVADOR_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_SALVADOR), LogoEnum.CEMADEN));
        radarList.add(new Radar(RadarId.GAMA, context.getString(R.string.radar_gama), ProductMapPosition.RADAR_GAMA_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_GAMA), LogoEnum.DECEA));
        radarList.add(new Radar(RadarId.RADAR_SAO_FRANCISCO, context.getString(R.string.radar_sao_francisco), ProductMapPosition.RADAR_SAO_FRANCISCO_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_SAO_FRANCISCO), LogoEnum.CEMADEN));
        radarList.add(new Radar(RadarId.RADAR_TRES_MARIAS, context.getString(R.string.radar_tres_marias), ProductMapPosition.RADAR_TRES_MARIAS_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_TRES_MARIAS), LogoEnum.CEMADEN));
        radarList.add(new Radar(RadarId.RADAR_JAGUARI, context.getString(R.string.radar_jaguari), ProductMapPosition.RADAR_JAGUARI_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_JAGUARI), LogoEnum.CEMADEN));
        radarList.add(new Radar(RadarId.RADAR_PETROLINA, context.getString(R.string.radar_petrolina), ProductMapPosition.RADAR_PETROLINA_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_PETROLINA), LogoEnum.CEMADEN));
        radarList.add(new Radar(RadarId.PICO_COUTO, context.getString(R.string.radar_pico_couto), ProductMapPosition.RADAR_PICO_COUTO_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_PICO_COUTO), LogoEnum.DECEA));
        radarList.add(new Radar(RadarId.RADAR_GUARATIBA, context.getString(R.string.radar_guaratiba), ProductMapPosition.RADAR_GUARATIBA_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_GUARATIBA), LogoEnum.INEA));
        radarList.add(new Radar(RadarId.RADAR_MACAE, context.getString(R.string.radar_macae), ProductMapPosition.RADAR_MACAE_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_MACAE), LogoEnum.INEA));
        radarList.add(new Radar(RadarId.RADAR_NATAL, context.getString(R.string.radar_natal), ProductMapPosition.RADAR_NATAL_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_NATAL), LogoEnum.CEMADEN));
        radarList.add(new Radar(RadarId.RADAR_SANTIAGO, context.getString(R.string.radar_santiago), ProductMapPosition.RADAR_SANTIAGO_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_SANTIAGO), LogoEnum.DECEA));
        radarList.add(new Radar(RadarId.RADAR_CANGUCU, context.getString(R.string.radar_cangucu), ProductMapPosition.RADAR_CANGUCU_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_CANGUCU), LogoEnum.DECEA));
        radarList.add(new Radar(RadarId.RADAR_MORRO_IGREJA, context.getString(R.string.radar_morro_igreja), ProductMapPosition.RADAR_MORRO_IGREJA_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_MORRO_IGREJA), LogoEnum.DECEA));
        radarList.add(new Radar(RadarId.SAO_ROQUE, context.getString(R.string.radar_sao_roque), ProductMapPosition.RADAR_SAO_ROQUE_BOUNDS_POSITION, 250000, context.getString(R.string.ACTIVE_SAO_ROQUE), LogoEnum.DECEA));
    }

}
