/*
 * Shows a map on which the user turns weather radar overlays on and off, animates a single radar,
 * and toggles a subtitle panel, a radar list and a lightning setting from a bottom toolbar.
 * onCreateView inflates and binds the layout and asks for the map asynchronously. onMapReady then
 * restores the saved camera, sets up the radar list through startRadars and installs the toolbar
 * handler. Radar toggles from the list, and events posted on the default EventBus between onResume
 * and onPause, go to RadarPresenter, while screenConfig keeps listSize, radarID and the toolbar
 * icons in step with the shown radars. Camera, panel and toggle state live in one
 * SharedPreferences file, so they outlast the fragment.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.model.Radar;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarGoogleMaps;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarId;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.LightningPresenter;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.radar.RadarPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.NewListProductAdapter;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.RadarSelectedCallBack;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION;
import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_BAURU_PRESIDENTE_PRUDENTE_CENTER_POSITION;
import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_GAMA_BOUNDS_POSITION;
import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_GAMA_CENTER_POSITION;
import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_PICO_COUTO_BOUNDS_POSITION;
import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_PICO_COUTO_CENTER_POSITION;
import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_SAO_ROQUE_BOUNDS_POSITION;
import static campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition.RADAR_SAO_ROQUE_CENTER_POSITION;

/**
 * Is the callback given to getMapAsync, so onMapReady runs once the map exists and sets the
 * googleMap field that the toolbar handler and loadRadar use.
 */
public class RadarFragment extends Fragment implements OnMapReadyCallback {

    /**
     * The lifecycle overrides below forward onCreate, onResume, onPause, onDestroy,
     * onSaveInstanceState and onLowMemory to this view, as MapView requires.
     */
    @BindView(R.id.map)
    MapView mMapView;
    /**
     * Null until onMapReady runs; loadRadar, the animation calls and the map-type option pass it
     * on as it is.
     */
    GoogleMap googleMap;
    /**
     * Its alpha is read as the shown or hidden state in several handlers, so every change here
     * sets alpha and visibility together.
     */
    @BindView(R.id.listProducts)
    RecyclerView listProducts;
    @BindView(R.id.progressIndicator)
    ProgressBar progressBar;
    @BindView(R.id.ivLegenda)
    ImageView ivLegenda;
    @BindView(R.id.txtInformations)
    TextView txtInformations;
    @BindView(R.id.ivInstituicaoDecea)
    ImageView ivInstituicaoDecea;
    @BindView(R.id.ivInstituicaoIpmet)
    ImageView ivInstituicaoIpmet;
    @BindView(R.id.layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.toolbarBot)
    Toolbar toolbarBot;

    /**
     * Id of the first radar in the last list given to screenConfig, used by play to pick which
     * radar to animate; stays null until a non-empty list arrives.
     */
    Integer radarID;
    /**
     * Created in onCreate, so it exists before any view or map callback; holds the paused flag and
     * does the overlay and animation work.
     */
    RadarPresenter radarPresenter;
    LightningPresenter lightningPresenter;
    /**
     * Count of radars in the last screenConfig list: 0 asks for a selection, 1 allows animation,
     * more shows the multi-radar dialog. It starts at 0, so tapping play before any list arrives
     * asks the user to pick a radar.
     */
    Integer listSize = 0;
    SharedPreferences sharedPreferences;
    /**
     * Created once and shared by every preference write in this class.
     */
    SharedPreferences.Editor editor;
    /**
     * Flipped by the lightning toolbar item and stored under ACTIVE_LIGHTNING; starts false
     * whenever the fragment is created.
     */
    boolean lightningIsActive = false;
    Tracker mTracker;
    /**
     * Kept so loadRadar can hand the root view to the presenter; stays null if inflation throws
     * InflateException.
     */
    private View view;
    /**
     * The nearby-radar lookup of getCloseRadar, ended by its first fix or by onDestroyView.
     */
    private LocationListener locationListener;

    /**
     * Runs before onCreateView, so the presenter and preferences are ready when the map and
     * toolbar callbacks fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radarPresenter = new RadarPresenter();
        // The file name comes from the LOCATION_SAVE string resource, and MODE_PRIVATE keeps the
        // file to this app.
        sharedPreferences = getContext().getSharedPreferences(getString(R.string.LOCATION_SAVE), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation throws InflateException the trace is printed and null is returned;
        // getMapAsync is then never reached, so onMapReady does not run.
        try {
            view = inflater.inflate(R.layout.fragment_radar, container, false);
            // Binding has to happen before any @BindView field is used, including mMapView just
            // below.
            ButterKnife.bind(this, view);
            // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected calls
            // for the top menu.
            setHasOptionsMenu(true);
            // Initialises the maps library so factory classes such as CameraUpdateFactory can be
            // used once the map arrives.
            MapsInitializer.initialize(getContext());
            // Passing the saved bundle lets the MapView restore its own state, matching
            // onSaveInstanceState below.
            mMapView.onCreate(savedInstanceState);
            // The map arrives later in onMapReady; googleMap is still null here.
            mMapView.getMapAsync(this);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
            // The casts expect the host application to be SOSChuvaApplication and the activity to
            // be an AppCompatActivity with a support action bar.
            mTracker = ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.rain_real_time);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_top, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks and falls through to the superclass call, so the return value comes
        // from Fragment and not from whether an item was handled.
        switch (item.getItemId()) {
            case R.id.action_information:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getString(R.string.radar_informations);
                builder.setTitle("Radares");
                builder.setMessage(message);
                builder.setNegativeButton("Fechar", null);
                builder.create();
                builder.show();
                break;
            case R.id.action_video:
                // Opens a fixed video link in whichever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.youtube.com/watch?v=gtZXAohTk3M&feature=youtu.be"));
                startActivity(i);
                break;
            case R.id.action_map_type:
                // Hands the current map and the tapped item to Extras.
                Extras.changeMap(googleMap, item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters here: the bottom menu must be inflated before startRadars and the later
     * findItem calls look up its items.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {

        this.googleMap = googleMap;

        progressBar.setVisibility(View.GONE);

            // inflateMenu adds to the items already present, so the menu is cleared first to avoid
            // duplicates.
            toolbarBot.getMenu().clear();
            toolbarBot.inflateMenu(R.menu.map_menu_radar);


        Extras.alcanceApp(getActivity());


        // With permission the location layer is enabled and, on first run only, nearby radars are
        // looked up; without it permission is requested with code 1, which
        // onRequestPermissionsResult handles.
        if (Extras.checkLocationPermission(getActivity())) {
            googleMap.setMyLocationEnabled(true);

            // IS_FIRST_TIME defaults to true, so a fresh install runs the lookup.
            if (sharedPreferences.getBoolean(getString(R.string.IS_FIRST_TIME), true)) {
                getCloseRadar();
                editor.putBoolean(getString(R.string.IS_FIRST_TIME), false);
            }

        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // Restores the last camera written by the idle listener. Coordinates are kept as strings
        // because SharedPreferences has no double type; with nothing saved the camera opens at
        // -22.8139, -47.0562 and zoom 7.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(sharedPreferences.getString(getString(R.string.LATITUDE), "-22.8139")),
                        Double.valueOf(sharedPreferences.getString(getString(R.string.LONGITUDE), "-47.0562"))),
                sharedPreferences.getFloat(getString(R.string.ZOOM), 7.0f)));

        // Each time the camera stops moving, its target and zoom are saved, so the next onMapReady
        // reopens at the same view.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                // Double.toString output is read back by Double.valueOf in the restore above, so
                // the round trip keeps the full value.
                Double lat = googleMap.getCameraPosition().target.latitude;
                Double lon = googleMap.getCameraPosition().target.longitude;
                Float zoom = googleMap.getCameraPosition().zoom;
                editor.putString(getString(R.string.LATITUDE), lat.toString());
                editor.putString(getString(R.string.LONGITUDE), lon.toString());
                editor.putFloat(getString(R.string.ZOOM), zoom);
                editor.apply();
            }
        });

        // Needs the menu inflated above, because it sets the action_radares icon.
        startRadars();

        // Sends one analytics screen view each time the map becomes ready.
        mTracker.setScreenName(getString(R.string.rain_real_time));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The handler returns true for every item, so each click counts as handled.
        toolbarBot.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    // Pausing swaps back to the menu with the play button; because the new menu
                    // starts with default icons, the subtitle and list icons are marked active
                    // again for panels at full alpha.
                    case R.id.action_pause_animation:
                        radarPresenter.setPaused(true);
                        toolbarBot.getMenu().clear();
                        toolbarBot.inflateMenu(R.menu.map_menu_radar);

                        // Alpha doubles as the visibility state: 1 means shown and 0 means hidden.
                        // A view halfway through a fade does not match the == 1 tests.
                        if (txtInformations.getAlpha() == 1){
                            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
                        }
                        if (listProducts.getAlpha() == 1){
                            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
                        }
                        break;
                    case R.id.action_play_animation:
                        // The try is there for the checked InterruptedException that
                        // radarAnimation declares.
                        try {
                            // With listSize 0 the user is asked to pick a radar, with exactly 1
                            // radarID is animated, and any other count shows a dialog that starts
                            // with that count, for example "2 Radares estão selecionados".
                            if (listSize != null && listSize == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("Selecione um Radar");
                                builder.setPositiveButton("OK", null);
                                builder.create().show();
                            } else if (listSize != null && listSize == 1) {
                                // An id matching none of the four branches skips radarAnimation
                                // but still unpauses and switches to the pause menu.
                                if (radarID != null){
                                    if (radarID == RadarId.SAO_ROQUE) {
                                        radarPresenter.radarAnimation(getString(R.string.radar_sao_roque), radarID, 250000, googleMap, RADAR_SAO_ROQUE_CENTER_POSITION, RADAR_SAO_ROQUE_BOUNDS_POSITION, getContext(), txtInformations, getActivity());
                                    } else if (radarID == RadarId.PICO_COUTO) {
                                        radarPresenter.radarAnimation(getString(R.string.radar_pico_couto), radarID, 250000, googleMap, RADAR_PICO_COUTO_CENTER_POSITION, RADAR_PICO_COUTO_BOUNDS_POSITION, getContext(), txtInformations, getActivity());
                                    } else if (radarID == RadarId.BAURU_PRESIDENTE_PRUDENTE) {
                                        radarPresenter.radarAnimation(getString(R.string.radar_bauru_presidente), radarID, 240000, googleMap, RADAR_BAURU_PRESIDENTE_PRUDENTE_CENTER_POSITION, RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION, getContext(), txtInformations, getActivity());
                                    } else if (radarID == RadarId.GAMA) {
                                        radarPresenter.radarAnimation(getString(R.string.radar_gama), radarID, 250000, googleMap, RADAR_GAMA_CENTER_POSITION, RADAR_GAMA_BOUNDS_POSITION, getContext(), txtInformations, getActivity());
                                    }
                                    // Inflates the menu whose button is pause, so the next tap
                                    // reaches action_pause_animation.
                                    radarPresenter.setPaused(false);
                                    toolbarBot.getMenu().clear();
                                    toolbarBot.inflateMenu(R.menu.map_menu_radar_pause);
                                    // A subtitle panel that is not at full alpha is shown at once,
                                    // with zero duration, while the animation runs.
                                    if (txtInformations.getAlpha() < 1){
                                        toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
                                        subtitleVisible(0);
                                    }
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(R.string.alert_title_animacao);
                                builder.setMessage(listSize + " Radares estão selecionados. \n" +getString(R.string.alert_message_animacao_radar));
                                builder.setPositiveButton("OK", null);
                                builder.create().show();
                            }
                            // The radar list is hidden after any play tap, including the dialog
                            // cases.
                            if (listProducts.getAlpha() > 0) {
                                listProducts.animate().alpha(0.0f).start();
                                listProducts.setVisibility(View.GONE);
                                toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.action_radares:
                        // Alpha below 1 counts as hidden, so a list part way through a fade is
                        // shown again. Opening the list fades out the subtitle panel, and
                        // action_subtitle does the reverse, so the two panels are not shown
                        // together.
                        if (listProducts.getAlpha() < 1) {
                            listProducts.setVisibility(View.VISIBLE);
                            listProducts.animate().alpha(1.0f).start();
                            editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), true).apply();
                            if (txtInformations.getAlpha()>0) {
                                // Fades the subtitle panel out over 400 ms.
                                subtitleInvisble(400);
                                toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
                            }
                            item.setIcon(R.drawable.ic_regioes_ativo);
                        } else {
                            listProducts.animate().alpha(0.0f).start();
                            // The list's closed state is saved so startRadars restores it closed.
                            editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();
                            listProducts.setVisibility(View.GONE);
                            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
                        }
                        break;
                    case R.id.action_subtitle:
                        // The subtitle needs at least one radar. Otherwise below full alpha it
                        // fades in over 400 ms and the radar list is hidden at once; at full alpha
                        // it fades out.
                        if (listSize != null && listSize == 0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle("Selecione um Radar");
                            builder.setPositiveButton("OK", null);
                            builder.create().show();
                        } else if (txtInformations.getAlpha()<1){
                            subtitleVisible(400);
                            listProducts.setAlpha(0);
                            listProducts.setVisibility(View.GONE);
                            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
                        } else if (txtInformations.getAlpha()>0){
                            subtitleInvisble(400);
                        }
                        break;
                    // Only flips the icon and stores the new state under ACTIVE_LIGHTNING; the
                    // icon always shows the state after the tap.
                    case R.id.action_lightning:
                        if (lightningIsActive){
                            item.setIcon(R.drawable.ic_lightning_disable);
                            lightningIsActive = false;
                        } else {
                            item.setIcon(R.drawable.ic_lightning_enable);
                            lightningIsActive = true;
                        }
                        editor.putBoolean(getString(R.string.ACTIVE_LIGHTNING), lightningIsActive).apply();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Reached both from the list adapter callback in startRadars and as a main-thread EventBus
     * subscriber. Any running animation is cleared first; an active radar is then drawn from its
     * name, id, range, bounds and center, and an inactive one has its overlays removed by id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadRadar(Radar radar) {
        radarPresenter.clearAnimation();
        if (radar.getActive()) {
            radarPresenter.upDateRadar(radar.getRadarName(), radar.getRadarId(), radar.getRangeArea(), googleMap, radar.getRadarBounds(), radar.getRadarCenter(), txtInformations, getContext(), progressBar, view);
        } else {
            radarPresenter.removeAll(radar.getRadarId(), googleMap);
        }
    }

    /**
     * Main-thread subscriber for the list of radars now on the map; it updates listSize and
     * radarID, then refreshes toolbar icons and the agency images to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void screenConfig(LinkedList<RadarGoogleMaps> listGoogleMaps) {

        System.out.println("RADAR LIST SIZE: " + listGoogleMaps.size());

        if(listGoogleMaps != null && !listGoogleMaps.isEmpty()){
            // Only the first radar is kept, which play uses when exactly one is shown.
            radarID = listGoogleMaps.getFirst().getRadarId();
        }
        listSize = listGoogleMaps.size();

        // When paused the menu is rebuilt to show play, and the icon updates below then act on
        // that fresh menu.
        if (radarPresenter.isPaused()){
            toolbarBot.getMenu().clear();
            toolbarBot.inflateMenu(R.menu.map_menu_radar);
        }

        // Any nonzero alpha counts as an active subtitle here, unlike the == 1 tests in the pause
        // handler.
        if (txtInformations.getAlpha() > 0){
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        } else if (txtInformations.getAlpha() < 1){
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        }
        if (listProducts.getAlpha() > 0){
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
        }

        // The first loop shows ivInstituicaoDecea as soon as one entry is SAO_ROQUE, PICO_COUTO or
        // GAMA, and hides it only if none is; the second does the same for ivInstituicaoIpmet and
        // BAURU_PRESIDENTE_PRUDENTE. The break stops a later non-matching entry from hiding the
        // image again.
        if (!listGoogleMaps.isEmpty()) {
            for (int i = 0; i < listGoogleMaps.size(); i++) {
                if (listGoogleMaps.get(i).getRadarId() == RadarId.SAO_ROQUE
                        || listGoogleMaps.get(i).getRadarId() == RadarId.PICO_COUTO
                        || listGoogleMaps.get(i).getRadarId() == RadarId.GAMA) {
                    ivInstituicaoDecea.setVisibility(View.VISIBLE);
                    break;
                } else {
                    ivInstituicaoDecea.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < listGoogleMaps.size(); i++) {
                if (listGoogleMaps.get(i).getRadarId() == RadarId.BAURU_PRESIDENTE_PRUDENTE) {
                    ivInstituicaoIpmet.setVisibility(View.VISIBLE);
                    break;
                } else {
                    ivInstituicaoIpmet.setVisibility(View.GONE);
                }
            }
        } else {
            ivInstituicaoDecea.setVisibility(View.GONE);
            ivInstituicaoIpmet.setVisibility(View.GONE);
        }
        // More than one radar gets the disabled play icon, matching the dialog that play shows for
        // that count; zero or one gets the normal icon.
        if (listGoogleMaps.size() > 1) {
            toolbarBot.getMenu().findItem(R.id.action_play_animation).setIcon(R.drawable.ic_play_disabled);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_play_animation).setIcon(R.drawable.ic_play);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressLoading(Boolean isLoading){
        // True shows the loading spinner and false hides it.
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            System.out.println("IS_LOADING");
        } else {
            progressBar.setVisibility(View.GONE);
            System.out.println("LOADING_FINISH");
        }
    }
    /**
     * Fades the subtitle text and legend to alpha 0 over tempo milliseconds, marks the subtitle
     * icon inactive and stores ACTIVE_SUBTITLE as false. The view animators start on their own on
     * the next frame, and the null checks skip views that are not bound.
     */
    public void subtitleInvisble(int tempo){
        if (txtInformations != null) {
            txtInformations.animate().alpha(0.0f).setDuration(tempo);
        }
        if (ivLegenda != null){
            ivLegenda.animate().alpha(0.0f).setDuration(tempo);
        }
        if (toolbarBot != null) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        }
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), false).apply();
    }

    /**
     * Does the reverse of subtitleInvisble, and also stores ACTIVE_MENU_PRODUCTS as false so a
     * later startRadars restores the radar list closed.
     */
    public void subtitleVisible(int tempo){
        if (txtInformations != null) {
            txtInformations.animate().alpha(1f).setDuration(tempo);
        }
        if (ivLegenda != null){
            ivLegenda.animate().alpha(1f).setDuration(tempo);
        }
        if (toolbarBot != null) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        }
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), true).apply();
        editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();
    }

    // Enables the radars whose coverage contains the device's network location.
    private void getCloseRadar() {
        // Without permission nothing is requested; onRequestPermissionsResult calls this again
        // after a grant.
        if (Extras.checkLocationPermission(getActivity())) {
            final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // Returns quietly if the system gives no location service.
            if (manager == null) {
                return;
            }
            // The network provider asks for updates at least 10 ms and 10 m apart. The listener
            // removes itself after the first fix that is handled, so it acts as a one-shot lookup.
            // A view destroyed before that fix removes it too.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Any exception is printed and swallowed; one thrown before removeUpdates
                    // leaves the listener registered, so the next fix tries again.
                    try {
                        Double latitude = location.getLatitude();
                        Double longitude = location.getLongitude();
                        LatLng ll = new LatLng(latitude, longitude);
                        System.out.println(latitude);

                        // Each flag is true exactly when the fix lies inside that radar's bounds,
                        // so a fix inside only the São Roque bounds turns that radar on and the
                        // other two off. No flag for Gama is written here, so its saved value
                        // stays as it was.
                        editor.putBoolean(getString(R.string.ACTIVE_BAURU_PRESIDENTE), (RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION.contains(ll)));
                        editor.putBoolean(getString(R.string.ACTIVE_SAO_ROQUE), (RADAR_SAO_ROQUE_BOUNDS_POSITION.contains(ll)));
                        editor.putBoolean(getString(R.string.ACTIVE_PICO_COUTO), (RADAR_PICO_COUTO_BOUNDS_POSITION.contains(ll)));
                        editor.apply();

                        // Rebuilds the list adapter and panel state after the new flags are
                        // written.
                        startRadars();

                        // Removal is guarded by the same permission check as the request.
                        if (Extras.checkLocationPermission(getActivity())) {
                            manager.removeUpdates(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            });
        }
    }

    /**
     * Gives the list a new adapter, which starts with an empty ArrayList and a callback that sends
     * each toggled radar to loadRadar, then restores the list and subtitle state from preferences.
     * ACTIVE_MENU_PRODUCTS defaults to true, so the list is open on first use; ACTIVE_SUBTITLE
     * defaults to false. The subtitle is restored with zero duration so it takes effect at once.
     */
    private void startRadars() {
        ArrayList<Radar> radars = new ArrayList<>();
        // Tells the RecyclerView that changes to its items do not change its own size.
        listProducts.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listProducts.setLayoutManager(mLayoutManager);
        listProducts.setAdapter(new NewListProductAdapter(getActivity(), radars, new RadarSelectedCallBack() {
            @Override
            public void onSelect(Radar radar, Switch view) {
                loadRadar(radar);
            }
        }));

        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), true)) {
            listProducts.setVisibility(View.VISIBLE);
            listProducts.animate().alpha(1f).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
        } else {
            // INVISIBLE keeps the list's layout space, unlike the GONE used by the toolbar
            // handlers; either way alpha goes to 0, which the handlers read as hidden.
            listProducts.setVisibility(View.INVISIBLE);
            listProducts.animate().alpha(0f).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
        }
        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_SUBTITLE), false)) {
            subtitleVisible(0);
        } else {
            subtitleInvisble(0);
        }

    }

    /**
     * Handles only request code 1, the one sent from onMapReady. A grant of the single permission
     * asked for enables the location layer and runs the nearby-radar lookup, this time without the
     * first-run check; a denial or any other result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            return;
        } else {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The grant is checked again through Extras before the map's location layer is
                // turned on.
                if (Extras.checkLocationPermission(getActivity())) {
                    googleMap.setMyLocationEnabled(true);
                }
                getCloseRadar();
                return;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pairs with the register in onResume, so events are delivered only while the fragment is
        // resumed and it is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards destruction to the MapView and closes a presenter progress dialog that is still
     * showing; any error there is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        try {
            if (radarPresenter.getProgressDialog() != null && radarPresenter.getProgressDialog().isShowing()) {
                radarPresenter.getProgressDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its state into the same bundle that onCreateView later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded so the MapView can release memory when the system asks.
        mMapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is resumed before subscribing, so map work done by incoming events meets a
        // running map.
        mMapView.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs before the fragment detaches, so getContext is still available to reach the location
     * service.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationListener != null) {
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }
}
