/*
 * Shows a satellite product image as a half-transparent ground overlay on a Google map, either as
 * the single latest image or as a looping animation of several recent images. update fetches the
 * latest product record, loads its image through Universal Image Loader and adds it to the cleared
 * map, while driving the progress bar, toolbar icon and info text. animation fetches a list of
 * records, downloads their bitmaps on an AsyncTask behind a progress dialog and caches them in
 * productAnimationList. startAnimation then schedules one frame every 800 ms on a Handler and
 * restarts when the queue runs dry. setPaused and removeAll both cancel pending frames; the pause
 * flag and lastAnimationPosition let the next startAnimation resume, while removeAll empties the
 * cache so the next animation call downloads again.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.Product;
import campinas.soschuva.inpe.br.soschuva.app.model.ProductAnimation;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ListProductCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ProductCallBack;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class SatellitePresenter {

    private GoogleMap googleMap;
    private TextView txtInformations;
    private Context context;
    /**
     * Overlay of the single image added by update; startAnimation removes it so it does not sit
     * under the animation frames.
     */
    private GroundOverlay productGroundOverlay;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Cache of decoded animation frames; while it is non-empty, animation replays it without any
     * network call.
     */
    private List<ProductAnimation> productAnimationList;
    private GroundOverlayOptions productGroundOverlayOptions;
    /**
     * Overlay of the frame currently shown; each frame removes it before adding its own, so at
     * most one frame overlay exists at a time.
     */
    private GroundOverlay imageOverlayAnimation;
    private int progressStatus = 0;
    /**
     * Count of products processed by the download task, written from the background thread and
     * pushed to the dialog as its progress.
     */
    private int progressAnimation = 0;
    private boolean isPaused = false;
    /**
     * Index of the frame last put on screen, so a resume after a pause starts by showing that
     * frame again.
     */
    private int lastAnimationPosition = 0;
    /**
     * Number of records requested for an animation and also the progress dialog maximum.
     */
    private int imagesNumberAnimation = 5;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the presenter must be built
     * on the UI thread for frame Runnables to touch the map.
     */
    public SatellitePresenter(GoogleMap googleMap, TextView txtInformations, Context context, ProgressBar progressBar, Toolbar toolbar) {
        this.googleMap = googleMap;
        this.txtInformations = txtInformations;
        this.context = context;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.handler = new Handler();
        this.productAnimationList = new ArrayList<>();
    }

    /**
     * Null until the first animation call that has to download; each such call replaces it with a
     * new dialog.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void update(final LatLngBounds productBounds, final String productName, int productId) {

        // Stops any running animation and drops its cache; clearing the map then removes every
        // overlay, including the last animation frame.
        removeAll();
        googleMap.clear();

        txtInformations.setText("Carregando...");
        toolbar.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh_ativo);
        progressBar.setVisibility(ProgressBar.VISIBLE);

        // Two asynchronous steps follow: first the latest record for productId, then its image;
        // the spinner and active icon stay on until one of the callbacks below resets them.
        ProductPresenter.getLastData(productId, new ProductCallBack() {
            @Override
            public void onSuccess(final Product result) {
                // Bounds and name are captured from update's arguments, so the overlay is placed
                // where the caller asked, not where the record says.
                ImageLoader.getInstance().loadImage(result.getUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);

                        try {
                            toolbar.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh_ativo);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.INVISIBLE);

                        toolbar.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh);

                        Toast.makeText(context, "Erro ao carregar imagem", Toast.LENGTH_LONG).show();
                        txtInformations.setText("Erro ao carregar imagem");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // A completed load may still hand back a null bitmap; then only the
                        // loading indicators are reset and no overlay or text is set.
                        if (bitmap != null) {
                            productGroundOverlayOptions = new GroundOverlayOptions()
                                    .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                                    .positionFromBounds(productBounds)
                                    .transparency(0.5f);
                            productGroundOverlay = googleMap.addGroundOverlay(productGroundOverlayOptions);

                            String title = productName;
                            String subtitle = result.getDateTimeFormatted();

                            String infotext = title + "\n" + subtitle;

                            txtInformations.setText(infotext);
                            progressBar.setVisibility(View.INVISIBLE);

                            try {
                                toolbar.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh);
                            } catch (Exception e) {
                            }
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            try {
                                toolbar.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            toolbar.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh);
                        } catch (Exception e) {
                        }
                    }
                });
            }

            // Network failure for the record itself; the image loader is never started in this
            // case.
            @Override
            public void onFail() {
                Toast.makeText(context, "Erro ao baixar imagem", Toast.LENGTH_LONG).show();
                txtInformations.setText("Erro ao carregar imagem");
                progressBar.setVisibility(View.INVISIBLE);
                toolbar.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh);
            }
        });
    }

    /**
     * Cancels every pending frame whatever the argument; passing true makes the next
     * startAnimation resume from lastAnimationPosition, passing false makes it start at the first
     * frame.
     */
    public void setPaused(boolean paused) {
        isPaused = paused;
        handler.removeCallbacksAndMessages(null);
    }

    public void animation(final String productName, int productId, final LatLngBounds productBounds) {
        // A cached set of frames is replayed at once; productName and productId are ignored in
        // this case.
        if (!productAnimationList.isEmpty()) {
            startAnimation(productBounds);
            return;
        }

        // The request is kept so the dialog's Cancel button can abort it before any image download
        // starts.
        Call call = ProductPresenter.getArrayLastData(productId, imagesNumberAnimation, new ListProductCallBack() {
            @Override
            public void onSuccess(List<Product> result) {
                // Bitmaps are loaded synchronously one after another, so this runs off the UI
                // thread; onPreExecute and onPostExecute run on the UI thread and own the dialog.
                new AsyncTask<List<Product>, Integer, List<ProductAnimation>>() {

                    @Override
                    protected void onPreExecute() {
                        // Replaces the Cancel action shown while the record list was loading: from
                        // here on it cancels the download task and clears the cache instead of the
                        // request.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    cancel(true);
                                    removeAll();
                                }
                            });
                            progressAnimation = 0;
                        }
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        if (progressDialog != null) {
                            progressDialog.setProgress(progressAnimation);
                        }
                    }

                    @Override
                    protected List<ProductAnimation> doInBackground(List<Product>... params) {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // Local list shadowing the field; the field is only replaced in
                        // onPostExecute on the UI thread.
                        List<ProductAnimation> productAnimationList = new ArrayList<>();

                        for (Product product : params[0]) {
                            Bitmap loadImageSync = imageLoader.loadImageSync(product.getUrl());
                            String subtitle = productName + "\n" + product.getDateTimeFormatted();

                            if (loadImageSync != null) {
                                productAnimationList.add(new ProductAnimation(loadImageSync, subtitle));
                            } else {
                                System.out.println("Imagem não encontrada");
                            }
                            // Counts every product, including those whose image failed, so with
                            // five records the bar reaches its maximum of five even when frames
                            // are skipped.
                            progressAnimation++;
                            publishProgress(progressAnimation);
                        }

                        // Frames play in the reverse of the order the records arrived.
                        Collections.reverse(productAnimationList);

                        return productAnimationList;
                    }

                    @Override
                    protected void onPostExecute(List<ProductAnimation> productAnimations) {
                        super.onPostExecute(productAnimations);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // An empty result is stored as is; startAnimation then schedules nothing
                        // and the map keeps no overlay, while the next call downloads again.
                        productAnimationList = productAnimations;
                        startAnimation(productBounds);
                    }
                }.execute(result);
            }

            @Override
            public void onFail() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // Built and shown right after the request is queued; it exists before any callback runs
        // because the callbacks are delivered later on the UI thread.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Carregando...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(imagesNumberAnimation);
        progressDialog.setCanceledOnTouchOutside(false);

        // Cancel here only aborts the record request; onPreExecute swaps this action once the
        // download task starts.
        progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                call.cancel();
            }
        });
        progressDialog.show();
    }

    /**
     * Queues every remaining frame at once with growing delays rather than chaining one frame to
     * the next.
     */
    private void startAnimation(final LatLngBounds productBounds) {
        if (productGroundOverlay != null) {
            productGroundOverlay.remove();
        }

        // A pause is consumed by one resume; without it every call starts from frame zero.
        if (isPaused) {
            isPaused = false;
        } else {
            lastAnimationPosition = 0;
        }

        // Delay multiplier starting at 1, so the first frame waits 800 ms; for five frames from
        // index 0 the delays are 800, 1600, 2400, 3200 and 4000 ms, and resuming at index 3 gives
        // 800 and 1600 ms.
        int count = 1;

        for (int i = lastAnimationPosition; i < productAnimationList.size(); i++) {
            int finalI = i;
            // Posted Runnables carry message code 0, which is what the hasMessages(0) check below
            // counts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Recorded when the frame runs, not when queued, so a pause keeps the frame
                    // actually on screen.
                    lastAnimationPosition = finalI;
                    if (imageOverlayAnimation != null) {
                        imageOverlayAnimation.remove();
                    }

                    // Reads the field at run time; a cache cleared after queuing would make this
                    // index lookup fail, which is why removeAll also drops all pending frames.
                    ProductAnimation productAnimation = productAnimationList.get(finalI);
                    GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                            .image(BitmapDescriptorFactory.fromBitmap(productAnimation.getBitmap()))
                            .positionFromBounds(productBounds)
                            .transparency(0.5f);

                    try {
                        imageOverlayAnimation = googleMap.addGroundOverlay(groundOverlayOptions);
                    } catch (Exception e) {
                    }

                    txtInformations.setText(productAnimation.getSubtitle());

                    // No frames left in the queue: restart the loop
                    if (!handler.hasMessages(0)) {
                        startAnimation(productBounds);
                    }
                }
            }, count * 800);
            // Each later frame in this batch waits 800 ms longer than the one before.
            count++;
        }
    }

    /**
     * Cancels every pending frame, empties the cache and forgets a pause, so the next animation
     * starts at its first frame. It leaves the map and its overlays untouched.
     */
    public void removeAll() {
        // Resets the pause so the next startAnimation starts from the first frame instead of a
        // stale position.
        isPaused = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (productAnimationList != null) {
            productAnimationList.clear();
        }
        if (productAnimationList != null) {
            productAnimationList.clear();
        }
    }
}
