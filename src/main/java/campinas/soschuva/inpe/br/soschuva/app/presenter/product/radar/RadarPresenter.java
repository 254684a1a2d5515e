/*
 * Shows weather radar images on a Google Map in two modes that share the map and the text view. In
 * the static mode, upDateRadar fetches one radar's latest file, draws translucent white discs for
 * its coverage plus either the image or a "not available" picture, and records these in
 * radarGoogleMapsList. It then posts that list on EventBus and rebuilds the subtitle text from it.
 * In the animation mode, radarAnimation draws its own discs and runs downloadAssynkAnimation to
 * fetch a number of frames; onPostExecute then queues Handler runnables that show the frames one
 * by one and call radarAnimation again when the queue empties, which loops the playback.
 * removeAll, removeAllAnimation, clearAnimation and setPaused stop that loop through the shared
 * handler and undo its map objects.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product.radar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.Arquivo;
import campinas.soschuva.inpe.br.soschuva.app.model.Product;
import campinas.soschuva.inpe.br.soschuva.app.model.WsClient;
import campinas.soschuva.inpe.br.soschuva.app.model.values.LighningForecastId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.Prev20minId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarGoogleMaps;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ServerConfig;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.ProductService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URL;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RadarPresenter extends FragmentActivity {

    /**
     * The fields from here to latLngCentroRadar are copied from radarAnimation's arguments so the
     * task and the frame runnables, which take no parameters, can use them and pass them back when
     * the loop restarts.
     */
    private String nomeRadar;
    private int idRadar;
    private LatLngBounds gradeRadar;
    private Context context;
    private TextView txtInformations;
    private Activity activity;
    private int raioRadar;
    private LatLng latLngCentroRadar;
    private GoogleMap googleMap;
    private ProgressBar progressBar;
    private GroundOverlayOptions radarGroundOverlayOptions;
    /**
     * Null until the frames are downloaded and again after clearAnimation. A non-null value makes
     * downloadAssynkAnimation skip both the dialog and the download and replay these frames; index
     * i pairs with listArquivos index i.
     */
    private ArrayList<Bitmap> listImages;
    private ArrayList<Arquivo> listArquivos;
    /**
     * The one animation frame currently on the map; each frame removes it before adding the next,
     * and both remove methods take it off.
     */
    private GroundOverlay imageOverlayDadosRadar;
    /**
     * Frame count read from the "ConfImagens" preferences key "Frames", default 10; it is both the
     * request size and the progress dialog maximum.
     */
    private int imagesNumberAnimation;
    private ProgressDialog progressDialog;
    /**
     * Count of files handled so far; incremented by the download callback and read by
     * onProgressUpdate.
     */
    private int progressStatus;
    /**
     * Index of the next frame to show; it counts down to 0 and never goes below it.
     */
    int contadorAnim;
    /**
     * Copy of contadorAnim after each step, used by onPostExecute to resume from where a paused
     * loop stopped.
     */
    int pausePosition;
    /**
     * Delay in milliseconds between frames, from the "Speed" preference with a default of 800.
     */
    int speedAnimation;
    boolean isPaused = false;
    /**
     * Created on the thread that builds this object and used for every frame runnable;
     * removeCallbacksAndMessages(null) on it stops the whole animation loop.
     */
    private Handler handler = new Handler();
    private float zoomRadar = 6.7f;
    /**
     * Disc fill alpha is (int)(255 * 0.4) = 102 out of 255.
     */
    private float transparencyFundoRadar = 0.4f;
    /**
     * One entry per radar shown by upDateRadar, holding its id, overlay, discs and subtitle; this
     * same list object is what gets posted on EventBus.
     */
    private LinkedList<RadarGoogleMaps> radarGoogleMapsList = new LinkedList<>();
    /**
     * Discs drawn by the animation mode only, kept apart from the discs stored in
     * radarGoogleMapsList entries.
     */
    private List<Circle> listCircleRadar = new ArrayList<>();

    /**
     * Null until the first download has opened a dialog.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }


    /**
     * Shows the latest image of one radar once, asynchronously: a Retrofit call gets the newest
     * product entry, ImageLoader fetches its picture, and the load callback draws the discs and
     * overlay, stores a RadarGoogleMaps entry and rewrites txtInformations; on failure it shows a
     * toast and unchecks the view tagged with idRadar.
     */
    public void upDateRadar(final String nomeRadar, final int idRadar, final int raioRadar, final GoogleMap googleMap, LatLngBounds gradeRadar, LatLng latLngCentroRadar, TextView txtInformations, final Context context, final ProgressBar progressBar, final View screenView) {
        // A radar already in the list is left as it is; the call returns before the progress bar
        // is shown.
        for (RadarGoogleMaps selectedRadar : radarGoogleMapsList) {
            if (selectedRadar.getRadarId().equals(idRadar)) {
                return;
            }
        }

        progressBar.setVisibility(View.VISIBLE);
        this.googleMap = googleMap;
        this.txtInformations = txtInformations;

        // The early return above means this id has no entry to remove, so the call mainly stops
        // any animation, clears its discs and frame, and makes the other static radars visible
        // again.
        removeAll(idRadar, googleMap);

        final RadarGoogleMaps radarGoogleMaps = new RadarGoogleMaps();

        // Asks for one entry of this product; the animation queries the same getListByProduct path
        // with the frame count instead of 1.
        ProductService productService = WsClient.getClient().create(ProductService.class);
        Call<List<Product>> call = productService.getListByProduct(idRadar, 1);

        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // the map directly.
        call.enqueue(new retrofit2.Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                final List<Product> listaImagensRadares = response.body();

                // A null body (for example an error status) and an empty list both lead to the
                // else branch below.
                if (listaImagensRadares != null && !listaImagensRadares.isEmpty()) {
                    if (listaImagensRadares.isEmpty()) {
                        Toast.makeText(context, "Não foi possível carregar a imagem.", Toast.LENGTH_SHORT).show();

                        ToggleButton switchRadar = screenView.findViewWithTag(idRadar);
                        if (switchRadar != null) {
                            switchRadar.setChecked(false);
                        }
                    } else {
                        // Only the first entry of the response is used.
                        ImageLoader.getInstance().loadImage(listaImagensRadares.get(0).getUrl(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);

                                Toast.makeText(context, "Não foi possível carregar a imagem.", Toast.LENGTH_SHORT).show();

                                Switch switchRadar = screenView.findViewWithTag(idRadar);

                                //Seta o switch em um estado inativo caso algum erro aconteça durante o processo de obtenção daimagem do radar.
                                if (switchRadar != null) {
                                    switchRadar.setChecked(false);
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                // Catches the NotFoundException that getString can throw for the
                                // "not available" text; the progress bar then stays visible.
                                try {
                                     /*Obtenção da data do arquivo para controlar o atraso de 2 horas,
                                    onde, se a hora atual for 2 horas maior que a hora do arquivo do radar
                                     o mesmo deverá indicar que está indisponível*/
                                    String fileDate = listaImagensRadares.get(0).getFileDate();
                                    String fileTime = listaImagensRadares.get(0).getFileTime();
                                    // Parsed in the device's default time zone; for fileDate "…"
                                    // and fileTime "12:00:00" the text becomes "… 12:00:00", and a
                                    // parse failure leaves date null.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    Date date = null;

                                    try {
                                        date = sdf.parse(fileDate + " " + fileTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // When fileDate is null nothing is drawn or stored, but the
                                    // progress bar is still hidden below.
                                    if (fileDate != null) {

                                        List<Circle> listaCirculosRadar = new ArrayList<>();

                                        // The combined Bauru/Presidente Prudente id gets two discs
                                        // of the same radius, centred on two fixed boxes; any
                                        // other id gets one disc at latLngCentroRadar. The discs
                                        // use zIndex 0 so the image overlay at zIndex 1 lies on
                                        // top.
                                        if (idRadar != RadarId.BAURU_PRESIDENTE_PRUDENTE) {
                                            CircleOptions circleOptions = new CircleOptions()
                                                    .center(latLngCentroRadar)
                                                    .radius(raioRadar)
                                                    .fillColor(Color.argb((int) (255 * transparencyFundoRadar), 255, 255, 255))
                                                    .strokeWidth(0.0f)
                                                    .zIndex(0.0f);

                                            Circle circleRadar = googleMap.addCircle(circleOptions);
                                            listaCirculosRadar.add(circleRadar);

                                        } else {
                                            // Only the centre of these bounds is used.
                                            LatLngBounds radarBauru = new LatLngBounds(
                                                    new LatLng(-24.4819224, -51.3593655),
                                                    new LatLng(-20.1681565, -46.7278971));

                                            LatLngBounds radarPresidentePrudente = new LatLngBounds(
                                                    new LatLng(-24.2993257, -53.702404),
                                                    new LatLng(-19.9837981, -49.04311));

                                            CircleOptions circleOptions = new CircleOptions()
                                                    .center(radarBauru.getCenter())
                                                    .radius(raioRadar)
                                                    .fillColor(Color.argb((int) (255 * transparencyFundoRadar), 255, 255, 255))
                                                    .strokeWidth(0.0f)
                                                    .zIndex(0.0f);

                                            Circle circleBauru = googleMap.addCircle(circleOptions);
                                            listaCirculosRadar.add(circleBauru);

                                            circleOptions = new CircleOptions()
                                                    .center(radarPresidentePrudente.getCenter())
                                                    .radius(raioRadar)
                                                    .fillColor(Color.argb((int) (255 * transparencyFundoRadar), 255, 255, 255))
                                                    .strokeWidth(0.0f)
                                                    .zIndex(0.0f);

                                            Circle circlePresidentePrudente = googleMap.addCircle(circleOptions);
                                            listaCirculosRadar.add(circlePresidentePrudente);
                                        }

                                        radarGoogleMaps.setCircleOverlay(listaCirculosRadar);
                                        radarGoogleMaps.setRadarId(idRadar);

                                        // If the date text did not parse, the discs stay but no
                                        // overlay or subtitle is set; the entry is still added
                                        // below with its id, so it can be removed, and its null
                                        // subtitle is skipped in the text view.
                                        if (date != null) {
                                            // getAtrasoRadar returns false when the file is more
                                            // than 120 minutes old; then a fixed "not available"
                                            // drawable covers the grid and the subtitle carries
                                            // the unavailable text with no time.
                                            if (!getAtrasoRadar(date.getTime())) {
                                                String status = " - " + context.getResources().getString(R.string.radarNotAvailable);
                                                radarGoogleMaps.setSubtitle(nomeRadar + status);
                                                GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                                                        .image(BitmapDescriptorFactory.fromResource(R.drawable.radar_indisponivel_br))
                                                        .positionFromBounds(gradeRadar)
                                                        .zIndex(1.0f);

                                                //Adiciona o overlay
                                                GroundOverlay radarOverlay = googleMap.addGroundOverlay(overlayOptions);
                                                radarGoogleMaps.setRadarOverlay(radarOverlay);
                                            } else {
                                                // A fresh file: the bitmap that was just loaded is
                                                // stretched over gradeRadar.
                                                GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                                                        .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                                                        .positionFromBounds(gradeRadar)
                                                        .zIndex(1.0f);

                                                GroundOverlay radarOverlay = googleMap.addGroundOverlay(overlayOptions);

                                                radarGoogleMaps.setRadarOverlay(radarOverlay);

                                                Calendar calendar = Calendar.getInstance();
                                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                                try {
                                                    date = sdf2.parse(fileDate + " " + fileTime);
                                                    // The code treats file times as UTC: parsed as
                                                    // local, then shifted by the zone offset, plus one
                                                    // hour when daylight time is in force at the file
                                                    // date. With an offset of -3 h, a file at 12:00 is
                                                    // shown as 09h00.
                                                    long timeZone = TimeZone.getDefault().getRawOffset();

                                                    if (TimeZone.getDefault().inDaylightTime(date)) {
                                                        timeZone += 3600000;
                                                    }
                                                    calendar.setTime(date);
                                                    calendar.add(Calendar.MILLISECOND, (int) timeZone);
                                                    if (idRadar == Prev20minId.SAO_ROQUE || idRadar == Prev20minId.PICO_COUTO) {
                                                        // A previsão refere-se a 20 minutos após o horário do arquivo
                                                        calendar.add(Calendar.MINUTE, 20);
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                String previewText;
                                                // São Roque and Pico do Couto are labelled as
                                                // forecasts and shifted by 20 minutes above; the
                                                // Campinas lightning forecast gets the same label
                                                // with no shift. With the -3 h example, a São Roque
                                                // file at 12:00 reads "<name> - Previsão para
                                                // 09h20".
                                                if (idRadar == Prev20minId.SAO_ROQUE || idRadar == Prev20minId.PICO_COUTO || idRadar == LighningForecastId.CAMPINAS) {
                                                    previewText = "Previsão para ";
                                                    previewText = nomeRadar + " - " + previewText + new SimpleDateFormat("HH'h'mm").format(calendar.getTime());
                                                } else {
                                                    previewText = nomeRadar + " - " + new SimpleDateFormat("HH'h'mm").format(calendar.getTime());
                                                }

                                                radarGoogleMaps.setSubtitle(previewText);
                                            }
                                        }

                                        // The entry is stored and the list posted before the text
                                        // is rebuilt; EventBus subscribers receive the live list,
                                        // not a copy.
                                        txtInformations.setText("");
                                        radarGoogleMapsList.add(radarGoogleMaps);
                                        EventBus.getDefault().post(radarGoogleMapsList);

                                        // The text becomes today's date and then one line per
                                        // non-null subtitle, with no newline after the last entry.
                                        // With subtitles A and B it reads "dd/MM/yyyy\nA\nB".
                                        txtInformations.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "\n");

                                        for (int i = 0; i < radarGoogleMapsList.size(); i++) {
                                            if (radarGoogleMapsList.get(i).getSubtitle() != null) {
                                                if (i == radarGoogleMapsList.size() - 1) {
                                                    txtInformations.append(radarGoogleMapsList.get(i).getSubtitle());
                                                } else {
                                                    txtInformations.append(radarGoogleMapsList.get(i).getSubtitle() + "\n");
                                                }
                                            }
                                        }
                                    }
                                    progressBar.setVisibility(View.INVISIBLE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                            }
                        });
                    }

                } else {
                    // A null or empty response: the tagged view is checked to be a ToggleButton
                    // before it is cast, and any exception is printed so the progress bar is still
                    // hidden.
                    Toast.makeText(context, "Não foi possível carregar a imagem.", Toast.LENGTH_SHORT).show();

                        try {
                            if ((screenView.findViewWithTag(idRadar) != null) && (screenView.findViewWithTag(idRadar) instanceof ToggleButton)) {
                                ToggleButton switchRadar = screenView.findViewWithTag(idRadar);
                                if (switchRadar != null) {
                                    switchRadar.setChecked(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Network or conversion failure of the Retrofit call.
                Toast.makeText(context, "Não foi possível carregar a imagem.", Toast.LENGTH_SHORT).show();

                Switch switchRadar = screenView.findViewWithTag(idRadar);

                //Seta o switch em um estado inativo caso algum erro aconteça durante o processo de obtenção daimagem do radar.
                if (switchRadar != null) {
                    switchRadar.setChecked(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Pausing, and unpausing as well, drops every pending frame runnable, so the loop stops until
     * radarAnimation is called again. If isPaused is still true at that point and contadorAnim >
     * 0, playback resumes at pausePosition.
     */
    public void setPaused(boolean paused) {
        isPaused = paused;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts or restarts the animation for one radar. It stops the previous loop and hides this
     * radar's static entry, stores the arguments in fields, draws the coverage discs and runs the
     * download task. Playback begins in the task's onPostExecute.
     */
    public void radarAnimation(String nomeRadar, int idRadar, int raioRadar, GoogleMap googleMap, LatLng latLngCentroRadar, LatLngBounds gradeRadar, Context context, TextView txtInformations, Activity activity) throws InterruptedException {
        removeAllAnimation(idRadar);
        this.nomeRadar = nomeRadar;
        this.idRadar = idRadar;
        this.googleMap = googleMap;
        this.gradeRadar = gradeRadar;
        this.context = context;
        this.txtInformations = txtInformations;
        this.activity = activity;
        this.raioRadar = raioRadar;
        this.latLngCentroRadar = latLngCentroRadar;

        // With no stored "Frames" value, 10 frames are requested.
        SharedPreferences sharedPrefs = this.context.getSharedPreferences("ConfImagens", Context.MODE_PRIVATE);
        imagesNumberAnimation = sharedPrefs.getInt("Frames", 10);

        // removeAllAnimation has just emptied listCircleRadar, so the discs are redrawn on every
        // call, including each loop restart.
        if (listCircleRadar.isEmpty()) {
            if (idRadar != RadarId.BAURU_PRESIDENTE_PRUDENTE) {
                Circle oCirculo = googleMap.addCircle(new CircleOptions()
                        .center(latLngCentroRadar)
                        .radius(raioRadar)
                        .fillColor(Color.argb((int) (255 * transparencyFundoRadar), 255, 255, 255))
                        .strokeWidth(0.0f)
                        .zIndex(0.0f));

                listCircleRadar.add(oCirculo);
            } else {
                LatLngBounds radarBauru = new LatLngBounds(
                        new LatLng(-24.4819224, -51.3593655),
                        new LatLng(-20.1681565, -46.7278971));

                LatLngBounds radarPresidentePrudente = new LatLngBounds(
                        new LatLng(-24.2993257, -53.702404),
                        new LatLng(-19.9837981, -49.04311));

                Circle oCirculo = googleMap.addCircle(new CircleOptions()
                        .center(radarBauru.getCenter())
                        .radius(raioRadar)
                        .fillColor(Color.argb((int) (255 * transparencyFundoRadar), 255, 255, 255))
                        .strokeWidth(0.0f)
                        .zIndex(0.0f));

                listCircleRadar.add(oCirculo);

                oCirculo = googleMap.addCircle(new CircleOptions()
                        .center(radarPresidentePrudente.getCenter())
                        .radius(raioRadar)
                        .fillColor(Color.argb((int) (255 * transparencyFundoRadar), 255, 255, 255))
                        .strokeWidth(0.0f)
                        .zIndex(0.0f));

                listCircleRadar.add(oCirculo);
            }
        }

        try {
            // AsyncTask.execute must be called on the main thread.
            new downloadAssynkAnimation().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the server's JSON array into Arquivo objects with url, description, a combined file
     * date, a time-only value and a size. A top-level text that is not an array gives null.
     */
    private static ArrayList<Arquivo> JSONParse(String data) throws ParseException {
        JSONArray jsonarray;

        try {
            jsonarray = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // A null return makes the download callback fail on arquivos.size(), which its catch
            // block does not handle.
            return null;
        }

        int lenArray = jsonarray.length();
        ArrayList<Arquivo> jsonList = new ArrayList<Arquivo>();
        for (int i = 0; i < lenArray; i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonarray.getJSONObject(i);
                Arquivo arquivo = new Arquivo();

                arquivo.setURL(jsonObject.getString("url"));
                arquivo.setDescription(jsonObject.getString("description"));

                // Parsed with "yyyy-MM-dd HH:mm"; DateFormat.parse ignores trailing text, so the
                // seconds of a "12:00:00" time are dropped.
                String dateFileDate = jsonObject.getString("fileDate") + " " + jsonObject.getString("fileTime");
                arquivo.setFileDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateFileDate));

                // Parsed alone, the time falls on the epoch day in the default zone before being
                // wrapped in a java.sql.Time.
                String time = jsonObject.getString("fileTime");
                Date dateTime = new SimpleDateFormat("HH:mm").parse(time);
                arquivo.setFileTime(new Time(dateTime.getTime()));

                // The size is read as a Double.
                float fileSize = ((Double) jsonObject.get("fileSize")).floatValue();
                arquivo.setFileSize(fileSize);

                jsonList.add(arquivo);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or malformed field ends the parse, and the entries read before it are
                // returned. A date ParseException instead propagates and discards the whole list.
                return jsonList;
            }
        }

        return jsonList;
    }

    /**
     * Returns true when the file time is at most 120 minutes behind now. timeMillis is expected to
     * come from parsing UTC text as local time, as upDateRadar does.
     */
    public boolean getAtrasoRadar(long timeMillis) {
        int atraso_maximo = 120; // Test delay of  a Radar Image.

        Date date = new Date();
        String strDate = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss").format(date);
        long timeZone = TimeZone.getDefault().getRawOffset();
        Date date_ = new Date();

        if (TimeZone.getDefault().inDaylightTime(date_)) {
            timeZone += 3600000;
        }

        // Subtracting the offset (raw, plus one hour when daylight time is in force now) undoes
        // that local parsing. With offset -3 h, a "12:00:00" file checked at 12:30 UTC gives a
        // delay of 30 minutes (true); at 14:01 UTC it gives 121 minutes (false).
        Long delay = date.getTime() - timeZone - timeMillis;     //atraso = system_time - bc_time;

        return delay <= TimeUnit.MINUTES.toMillis(atraso_maximo);

    }

    /**
     * Drops the downloaded frames so the next radarAnimation downloads again and shows the dialog.
     * It also stops the loop and leaves isPaused true.
     */
    public void clearAnimation() {
        if (listImages != null) {
            listImages.clear();
            listImages = null;
        }

        if (listArquivos != null) {
            listArquivos.clear();
            listArquivos = null;
        }

        setPaused(true);
    }

    //Remove a animação e as imagens do radar informado, reexibindo as demais
    public void removeAll(Integer idRadar, GoogleMap googleMap) {
        // Stops the animation loop first, so no queued frame redraws an overlay after this
        // cleanup.
        handler.removeCallbacksAndMessages(null);

        for (Circle oCirculo : listCircleRadar) {
            if (oCirculo != null) {
                oCirculo.remove();
            }
        }

        listCircleRadar.clear();

            // The frame overlay is removed but the field keeps pointing to it.
            if (imageOverlayDadosRadar != null) {
                imageOverlayDadosRadar.remove();
            }

        if (txtInformations != null) {
            txtInformations.setText("");
        }

        // Entries whose id equals idRadar lose their overlay and discs from the map and are
        // dropped from the list.
        for (int i = 0; i < radarGoogleMapsList.size(); i++) {
            if (radarGoogleMapsList.get(i).getRadarId().equals(idRadar)) {
                if (radarGoogleMapsList.get(i).getRadarOverlay() != null) {
                    radarGoogleMapsList.get(i).getRadarOverlay().remove();
                }

                for (Circle oCirculo : radarGoogleMapsList.get(i).getCircleOverlay()) {
                    if (oCirculo != null) {
                        oCirculo.remove();
                    }
                }

                radarGoogleMapsList.remove(i);
            }
        }

        // Every remaining entry is shown again, undoing any hiding done by removeAllAnimation.
        for (int i = 0; i < radarGoogleMapsList.size(); i++) {
            if (radarGoogleMapsList.get(i).getRadarOverlay() != null) {
                radarGoogleMapsList.get(i).getRadarOverlay().setVisible(true);
            }

            for (Circle oCirculo : radarGoogleMapsList.get(i).getCircleOverlay()) {
                if (oCirculo != null) {
                    oCirculo.setVisible(true);
                }
            }
        }

        // Subscribers get the updated list before the text view is rebuilt the same way
        // upDateRadar does it.
        EventBus.getDefault().post(radarGoogleMapsList);

        if (txtInformations != null) {
            txtInformations.setText("");

            txtInformations.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "\n");

            for (int i = 0; i < radarGoogleMapsList.size(); i++) {
                if (radarGoogleMapsList.get(i).getSubtitle() != null) {
                    if (i == radarGoogleMapsList.size() - 1) {
                        txtInformations.append(radarGoogleMapsList.get(i).getSubtitle());
                    } else {
                        txtInformations.append(radarGoogleMapsList.get(i).getSubtitle() + "\n");
                    }
                }
            }
        }
    }

    //Remove a animação e oculta as imagens do radar informado
    public void removeAllAnimation(int idRadar) {
        // Stops the loop and clears the animation's own discs and frame before radarAnimation
        // draws new ones.
        handler.removeCallbacksAndMessages(null);

        for (Circle oCirculo : listCircleRadar) {
            if (oCirculo != null) {
                oCirculo.remove();
            }
        }

        listCircleRadar.clear();

            if (imageOverlayDadosRadar != null) {
                imageOverlayDadosRadar.remove();
            }

        if (txtInformations != null) {
            txtInformations.setText("");
        }

        // The text is reset to today's date only; each frame then replaces it with that frame's
        // own label.
        if (txtInformations != null) {
            txtInformations.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "\n");
        }

        // This radar's static overlay and discs are hidden, not removed, so the entry stays in the
        // list and removeAll can later show or remove it. Each entry has its own try block, so one
        // failing entry does not stop the rest.
        for (RadarGoogleMaps radar : radarGoogleMapsList) {
            try {
                if (radar != null) {
                    if (radar.getRadarId() != null) {
                        if (radar.getRadarId().equals(idRadar)) {
                            if (radar.getRadarOverlay() != null) {
                                radar.getRadarOverlay().setVisible(false);
                            }

                            if (radar.getCircleOverlay() != null) {
                                for (Circle oCirculo : radar.getCircleOverlay()) {
                                    if (oCirculo != null) {
                                        oCirculo.setVisible(false);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Posts the list even though its content is unchanged; only the visibility of its map
        // objects differs.
        EventBus.getDefault().post(radarGoogleMapsList);
    }

    /**
     * Downloads the frame list and images off the main thread on the first run, and on every run
     * starts the timed playback in onPostExecute.
     */
    protected class downloadAssynkAnimation extends AsyncTask<URL, Integer, ArrayList<Bitmap>> {

        protected void onPreExecute() {
            // The dialog appears only when frames must be downloaded; on loop restarts listImages
            // is set and nothing is shown.
            if (listImages == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(true);
                progressDialog.setMessage("Carregando...");
                progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(imagesNumberAnimation);
                progressDialog.setCanceledOnTouchOutside(false);

                // Cancel stops the task, drops the frames and the loop, and calls removeAll with
                // id 0. That removes the animation's discs and frame and shows every static radar
                // again.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                downloadAssynkAnimation.this.cancel(true);
                                clearAnimation();
                                removeAll(0, googleMap);
                            }
                        });

                progressDialog.show();
                progressStatus = 0;
            }
        }

        /**
         * SyncHttpClient blocks this thread and runs the handler's callbacks before get returns,
         * so the fields are set before listImages is read below.
         */
        protected ArrayList<Bitmap> doInBackground(URL... urls) {
            if (listImages == null) {
                String url = ServerConfig.SERVER_URL_CWS + "getListByProduct/" + idRadar + "/" + imagesNumberAnimation;
                SyncHttpClient client = new SyncHttpClient();
                client.get(url, new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        StringBuilder stringBuilder = new StringBuilder();
                        ImageLoader imageLoader = ImageLoader.getInstance();

                        // Each byte is widened to one char, which reproduces the text only for
                        // single-byte content.
                        for (byte b : binaryData) {
                            stringBuilder.append((char) b);
                        }

                        try {
                            // Filled locally and kept only if the task was not cancelled, so a
                            // Cancel that clears the fields meanwhile leaves them cleared.
                            ArrayList<Arquivo> arquivos = JSONParse(stringBuilder.toString());

                            ArrayList<Bitmap> images = new ArrayList<>();

                            // Each image is fetched synchronously, one after another. A failed
                            // fetch is printed and the loop moves on to the next file, and each
                            // step still advances the progress.
                            for (int i = 0; i < arquivos.size(); i++) {
                                try {
                                    if (arquivos.get(i).getURL() != null) {
                                        images.add(imageLoader.loadImageSync(arquivos.get(i).getURL()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The argument is ignored by onProgressUpdate, which reads the
                                // field, so the dialog shows the count at the time the update runs
                                // on the main thread.
                                publishProgress(progressStatus);
                                progressStatus++;
                            }
                            if (!downloadAssynkAnimation.this.isCancelled()) {
                                listArquivos = arquivos;
                                listImages = images;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // After a failed request nothing is stored; listImages stays null and
                    // onPostExecute only closes the dialog.
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, java.lang.Throwable error) {

                    }
                });
            }

            // Returns the field, not a local, so a restart with frames already present returns
            // them without any request.
            return listImages;
        }

        /**
         * Runs on the main thread; setProgress is capped by the dialog maximum of
         * imagesNumberAnimation.
         */
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progressStatus);
        }

        /**
         * Closes the dialog, then queues one runnable per frame, each showing the frame at
         * contadorAnim and moving it down by one.
         */
        protected void onPostExecute(final ArrayList<Bitmap> listBitmap) {
            //Encerra o ProgressDialog
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listImages != null) {
                // A paused loop resumes from pausePosition only when contadorAnim is above 0;
                // otherwise playback starts from the last index.
                if (isPaused && contadorAnim > 0) {
                    contadorAnim = pausePosition;
                } else {
                    contadorAnim = listImages.size() - 1;
                }

                SharedPreferences sharedPrefs = activity.getSharedPreferences("ConfImagens", Context.MODE_PRIVATE);
                speedAnimation = sharedPrefs.getInt("Speed", 800);

                // The runnables are queued at i * speedAnimation ms and ignore i. With 10 frames
                // at 800 ms they run at 0, 800 … 7200 ms and show indices 9 down to 0. When
                // resuming at 4, the last six all show index 0.
                for (int i = 0; i < listImages.size(); i++) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // A null frame is skipped, and the previous frame stays on the map.
                            if (listImages.get(contadorAnim) != null) {
                                if (imageOverlayDadosRadar != null) {
                                    imageOverlayDadosRadar.remove();
                                }

                                // The combined radar uses one fixed box that spans both coverage
                                // areas instead of gradeRadar.
                                if (idRadar == RadarId.BAURU_PRESIDENTE_PRUDENTE) {
                                    LatLngBounds gradeBauruPresidente = new LatLngBounds(
                                            new LatLng(-24.5, -54),
                                            new LatLng(-19.4975, -46.5));

                                    radarGroundOverlayOptions = new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromBitmap(listImages.get(contadorAnim)))
                                            .positionFromBounds(gradeBauruPresidente)
                                            .zIndex(1.0f);
                                } else {
                                    radarGroundOverlayOptions = new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromBitmap(listImages.get(contadorAnim)))
                                            .positionFromBounds(gradeRadar)
                                            .zIndex(1.0f);
                                }

                                imageOverlayDadosRadar = googleMap.addGroundOverlay(radarGroundOverlayOptions);

                                // The label uses the same shift by the zone offset as upDateRadar,
                                // with daylight time checked at the file's date, and shows the
                                // date and time, e.g. "<name> - dd/MM/yyyy - 09h00".
                                if (listArquivos.get(contadorAnim).getFileDate() != null) {
                                    Calendar calendar = Calendar.getInstance();
                                    long timeZone = TimeZone.getDefault().getRawOffset();

                                    if (TimeZone.getDefault().inDaylightTime(listArquivos.get(contadorAnim).getFileDate())) {
                                        timeZone += 3600000;
                                    }

                                    calendar.setTime(listArquivos.get(contadorAnim).getFileDate());
                                    calendar.add(Calendar.MILLISECOND, (int) timeZone);

                                    String data = nomeRadar + " - " + new SimpleDateFormat("dd/MM/yyyy - HH'h'mm").format(calendar.getTime());

                                    txtInformations.setText(data);
                                }
                            }

                            // Stops at 0, so contadorAnim is always a valid index for the next
                            // runnable.
                            if (contadorAnim >= 1) {
                                contadorAnim--;
                                pausePosition = contadorAnim;
                            }

                            // Runnables posted to a Handler are queued as messages whose what is
                            // 0. Once the last queued frame has run, none remain and
                            // radarAnimation is called again; it redraws the discs and, with
                            // listImages set, replays the same frames without downloading.
                            if (!handler.hasMessages(0)) {
                                try {
                                    radarAnimation(nomeRadar, idRadar, raioRadar, googleMap, latLngCentroRadar, gradeRadar, context, txtInformations, activity);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, speedAnimation * i);
                }
            }
        }
    }
}
