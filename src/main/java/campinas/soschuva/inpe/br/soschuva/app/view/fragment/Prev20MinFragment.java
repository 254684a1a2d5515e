/*
 * Shows two radar forecast products over a Google map and lets the user switch each product, its
 * legend and an animation from a bottom toolbar. onCreate sets up the presenter and the
 * "LOCATION_SAVE" preferences, onCreateView binds the views and asks for the map, and onMapReady
 * does all map-dependent setup and then builds the product list in startRadar. EventBus events
 * drive the rest: a Radar event makes the presenter draw or remove a product, a list of shown
 * forecasts refreshes the toolbar state, and a Boolean toggles the spinner. Events are received
 * only between onResume and onPause, when the fragment is registered on the bus. Panel visibility
 * and camera position are kept in preferences so they come back on the next start.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.model.LogoEnum;
import campinas.soschuva.inpe.br.soschuva.app.model.Radar;
import campinas.soschuva.inpe.br.soschuva.app.model.values.Prev20minId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarGoogleMaps;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.radar.RadarPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.ListProductAdapter;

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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the map through OnMapReadyCallback, so anything that needs googleMap waits for
 * onMapReady rather than running in onCreateView.
 */
public class Prev20MinFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Root view inflated in onCreateView; it stays null if inflation throws, and loadRadar hands
     * it to the presenter.
     */
    private View view;
    @BindView(R.id.toolbarBot)
    Toolbar toolbarBot;
    @BindView(R.id.progressIndicator)
    ProgressBar progressBar;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.txtInformations)
    TextView txtInformations;
    @BindView(R.id.ivLegenda)
    ImageView ivLegenda;
    /**
     * One preferences file holds the camera position, the list and legend flags and the per-radar
     * active flags; the single editor below serves every write, each followed by apply().
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @BindView(R.id.ivInstituicaoDecea)
    ImageView ivInstituicao;
    @BindView(R.id.listProducts)
    RecyclerView listProducts;
    /**
     * Set only in onMapReady, so it is null until the map has been delivered.
     */
    GoogleMap googleMap;
    Tracker mTracker;
    /**
     * Number of forecasts shown, taken from the last confScreen event; it is null until the first
     * such event, which is why the toolbar handlers test for null before comparing.
     */
    Integer listSize;
    RadarPresenter radarPresenter;
    /**
     * Radar that play animates: loadRadar sets it on every Radar event, and confScreen then
     * replaces it with the first forecast still shown.
     */
    Integer radarID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in onCreateView, so one presenter serves the fragment even when
        // its view is rebuilt.
        radarPresenter = new RadarPresenter();
        sharedPreferences = getContext().getSharedPreferences("LOCATION_SAVE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, binding and map setup share one try; on InflateException the error is printed
        // and the view field is returned as it stands.
        try {
            view = inflater.inflate(R.layout.fragment_prev20min, container, false);
            ButterKnife.bind(this, view);
            setHasOptionsMenu(true);
            // MapView needs its lifecycle passed on by hand: onCreate here, then onResume,
            // onPause, onDestroy, onSaveInstanceState and onLowMemory further down.
            MapsInitializer.initialize(this.getContext());
            mMapView.onCreate(savedInstanceState);
            // The map comes back later through onMapReady; the spinner stays visible until then.
            mMapView.getMapAsync(this);
            ((AppCompatActivity) getActivity()).
                    getSupportActionBar().
                    setSubtitle("");
            mTracker = ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();
        } catch (InflateException e) {
            System.out.println("erro " + e);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_top, menu);
    }

    /**
     * Top menu: map type, an external video and an information dialog; every case still falls
     * through to super, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_map_type:
                // Switching the map type is left to Extras, which gets both the map and the chosen
                // item.
                Extras.changeMap(googleMap, item);
                break;
            case R.id.action_video:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=bcujJJhjEXY&feature=youtu.be")));
                break;
            case R.id.action_information:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String info = getString(R.string.prev20min_informations);
                builder.setTitle("Radares");
                builder.setMessage(info);
                builder.setNegativeButton("Fechar", null);
                builder.create();
                builder.show();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once the MapView delivers its map: it hides the spinner, handles the location
     * permission, restores the camera, sets up both toolbars, sends a screen hit and builds the
     * product list.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        progressBar.setVisibility(View.GONE);

        /*AUToRIZA ACESSO LOCAL*/
        if (Extras.checkLocationPermission(getActivity())) {
            googleMap.setMyLocationEnabled(true);
        } else {
            // Without the permission the my-location layer stays off; the request goes through the
            // activity with request code 1.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        // Coordinates are saved as strings because SharedPreferences has no double type; the idle
        // listener writes them with Double.toString, so they parse back. On first run the default
        // coordinates and zoom 7 are used.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(sharedPreferences.getString("LATITUDE", "-22.8139")), Double.valueOf(sharedPreferences.getString("LONGITUDE", "-47.0562"))), sharedPreferences.getFloat("ZOOM", 7)));
        /*SETA O LISTENER PARA SALVAR A POSIÇAO FINAL DOS MAPAS*/
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Double latitude = googleMap.getCameraPosition().target.latitude;
                Double longitude = googleMap.getCameraPosition().target.longitude;
                Float zoom = googleMap.getCameraPosition().zoom;
                // Saving values to string
                editor.putString("LATITUDE", latitude.toString());
                editor.putString("LONGITUDE", longitude.toString());
                editor.putFloat("ZOOM", zoom);
                editor.apply();
            }
        });
        listProducts.setVisibility(View.VISIBLE);
        ivInstituicao.setVisibility(View.VISIBLE);
        // Cleared first because inflateMenu adds to the existing menu, which would leave duplicate
        // items.
        toolbarBot.getMenu().clear();
        toolbarBot.inflateMenu(R.menu.map_menu_radar_prev_20min);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.prev_20min);
        /*ENVIANDO DADOS PARA O ANALITICS DO GOOGLE*/
        mTracker.setScreenName(getString(R.string.prev_20min));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must come after the menu is inflated, because startRadar and the subtitle helpers look
        // up action_radares and action_subtitle in it.
        startRadar();


        // Bottom toolbar handler for the product list, legend, play and pause; it returns true so
        // every click is consumed.
        toolbarBot.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_radares:
                        try {
                            // The list's alpha, not its visibility, counts as its on/off state:
                            // anything below 1 is treated as hidden. Showing it fades out a
                            // visible legend and saves ACTIVE_MENU_PRODUCTS as true.
                            if (listProducts.getAlpha() < 1) {
                                listProducts.setVisibility(View.VISIBLE);
                                listProducts.animate().alpha(1).start();
                                if (txtInformations.getAlpha() > 0) {
                                    subtitleInvisble(400);
                                    toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
                                }
                                item.setIcon(R.drawable.ic_regioes_ativo);
                                editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), true).apply();
                            } else {
                                // GONE is set straight after the fade starts, so the list
                                // disappears at once while its alpha still drops to 0 for the next
                                // check.
                                listProducts.animate().alpha(0).start();
                                listProducts.setVisibility(View.GONE);
                                toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
                                editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.action_subtitle:
                        try {
                            // With listSize 0 nothing is drawn, so a dialog asks the user to pick
                            // a radar instead of toggling the legend; while listSize is still null
                            // the toggle goes ahead.
                            if (listSize != null && listSize == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle("Selecione um Radar");
                                builder.setPositiveButton("OK", null);
                                builder.create().show();
                            } else if (txtInformations.getAlpha() < 1) {
                                item.setIcon(R.drawable.ic_subtitles_ativo);
                                subtitleVisible(400);
                                listProducts.setAlpha(0);
                                listProducts.setVisibility(View.GONE);
                                toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
                            } else if (txtInformations.getAlpha() > 0) {
                                item.setIcon(R.drawable.ic_subtitles);
                                subtitleInvisble(400);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.action_play_animation:
                        try {
                            // confScreen enables play only while a single forecast is shown.
                            if (listSize != null && listSize == 1) {
                                // radarID chooses which radar's name, center and bounds go to the
                                // animation, with range 250000 as in startRadar. If it matches
                                // neither radar, no animation call is made but the toolbar still
                                // switches to the pause menu.
                                if (radarID == Prev20minId.SAO_ROQUE) {
                                    radarPresenter.radarAnimation(getString(R.string.radar_sao_roque), radarID, 250000, googleMap, ProductMapPosition.RADAR_SAO_ROQUE_CENTER_POSITION, ProductMapPosition.RADAR_SAO_ROQUE_BOUNDS_POSITION, getContext(), txtInformations, getActivity());
                                } else if (radarID == Prev20minId.PICO_COUTO) {
                                    radarPresenter.radarAnimation(getString(R.string.radar_pico_couto), radarID, 250000, googleMap, ProductMapPosition.RADAR_PICO_COUTO_CENTER_POSITION, ProductMapPosition.RADAR_PICO_COUTO_BOUNDS_POSITION, getContext(), txtInformations, getActivity());
                                }
                                // Unpausing and loading the pause menu bring
                                // action_pause_animation into reach; the legend is shown with no
                                // fade, since txtInformations is handed to the animation.
                                radarPresenter.setPaused(false);
                                toolbarBot.getMenu().clear();
                                toolbarBot.inflateMenu(R.menu.map_menu_radar_pause);
                                if (txtInformations.getAlpha() < 1) {
                                    subtitleVisible(0);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.action_pause_animation:
                        // Pausing brings back the main menu, whose freshly inflated items carry
                        // default icons, so the legend icon is set to active again when the legend
                        // is fully shown.
                        radarPresenter.setPaused(true);
                        toolbarBot.getMenu().clear();
                        toolbarBot.inflateMenu(R.menu.map_menu_radar_prev_20min);
                        if (txtInformations.getAlpha() == 1) {
                            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Builds the two-radar list, each with its active flag from preferences (ACTIVE_PICO_COUTO,
     * ACTIVE_SAO_ROQUE, default false), then restores the saved list and legend state.
     */
    private void startRadar() {
        List<Radar> products = new ArrayList<>();
        products.add(new Radar(
                Prev20minId.PICO_COUTO,
                getString(R.string.radar_pico_couto),
                sharedPreferences.getBoolean("ACTIVE_PICO_COUTO", false),
                ProductMapPosition.RADAR_PICO_COUTO_CENTER_POSITION,
                ProductMapPosition.RADAR_PICO_COUTO_BOUNDS_POSITION,
                250000,
                LogoEnum.DECEA
        ));
        products.add(new Radar(
                Prev20minId.SAO_ROQUE,
                getString(R.string.radar_sao_roque),
                sharedPreferences.getBoolean("ACTIVE_SAO_ROQUE", false),
                ProductMapPosition.RADAR_SAO_ROQUE_CENTER_POSITION,
                ProductMapPosition.RADAR_SAO_ROQUE_BOUNDS_POSITION,
                250000,
                LogoEnum.DECEA
        ));
        // The RecyclerView's own size does not depend on its items, so adapter changes need no
        // full relayout.
        listProducts.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listProducts.setLayoutManager(mLayoutManager);
        ListProductAdapter productAdapter = new ListProductAdapter(getActivity(), products);
        listProducts.setAdapter(productAdapter);
        // icone do recycleview
        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false)) {
            listProducts.setVisibility(View.VISIBLE);
            listProducts.animate().alpha(1).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
        } else {
            listProducts.setVisibility(View.INVISIBLE);
            listProducts.animate().alpha(0).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
        }
        /*SUBTITULO*/
        boolean activeSubtitle = sharedPreferences.getBoolean(getString(R.string.ACTIVE_SUBTITLE), false);
        if (activeSubtitle) {
            subtitleVisible(0);
        } else {
            subtitleInvisble(0);
        }
    }

    /**
     * Handles Radar events on the main thread. Any running animation is cleared first; an active
     * radar is drawn by the presenter with its range, bounds and center, and an inactive one is
     * removed from the map by its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadRadar(Radar radar) {
        radarPresenter.clearAnimation();
        // Records the last radar touched, active or not; confScreen can replace it afterwards.
        radarID = radar.getRadarId();
        if (radar.getActive()) {
            radarPresenter.upDateRadar(
                    radar.getRadarName(),
                    radar.getRadarId(),
                    radar.getRangeArea(),
                    googleMap,
                    radar.getRadarBounds(),
                    radar.getRadarCenter(),
                    txtInformations,
                    getContext(),
                    progressBar,
                    view
            );

        } else {
            radarPresenter.removeAll(radar.getRadarId(),googleMap);
        }
    }

    /**
     * Handles the list of forecasts now on the map and updates listSize, radarID, the toolbar
     * icons and whether play is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confScreen(LinkedList<RadarGoogleMaps> mapLEGENDA) {
        System.out.println("RADAR LIST SIZE: " + mapLEGENDA.size());
        listSize = mapLEGENDA.size();
        // The forecast that play animates is the first one shown.
        if (!mapLEGENDA.isEmpty()) {
            radarID = mapLEGENDA.getFirst().getRadarId();
        }
        // While paused the main menu is inflated again, which resets its icons; the checks below
        // set them again from the current alpha values.
        if (radarPresenter.isPaused()) {
            toolbarBot.getMenu().clear();
            toolbarBot.inflateMenu(R.menu.map_menu_radar_prev_20min);
        }
        /*ICONES DO TOOLBAR BOTTOM*/
        if (txtInformations.getAlpha() > 0) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        } else if (txtInformations.getAlpha() < 1) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        }

        /*ICONE RADARES*/
        if (listProducts.getAlpha() > 0) {
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
        }

        /*ICONE INSTITUIÇÃO*/
        if (mapLEGENDA.size() == 1) {
            ivInstituicao.setVisibility(View.VISIBLE);
        } else if (mapLEGENDA.size() > 1) {
            ivInstituicao.setVisibility(View.VISIBLE);
        } else {
            ivInstituicao.setVisibility(View.INVISIBLE);
        }

        /*ICONE PLAY*/
        if (mapLEGENDA.size() > 1) {
            toolbarBot.getMenu().findItem(R.id.action_play_animation).setEnabled(false);
            toolbarBot.getMenu().findItem(R.id.action_play_animation).setIcon(R.drawable.ic_play_disabled);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_play_animation).setEnabled(true);
            toolbarBot.getMenu().findItem(R.id.action_play_animation).setIcon(R.drawable.ic_play);
        }
    }

    /**
     * Any Boolean posted on the default bus while the fragment is registered reaches this and
     * shows or hides the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressLoading(Boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            System.out.println("IS_LOADING");
        } else {
            progressBar.setVisibility(View.GONE);
            System.out.println("LOADING_FINISH");
        }
    }

    /**
     * Fades the legend text and image to alpha 0 over time milliseconds and saves the legend as
     * off. The animators start on the next frame, so the duration set after alpha still applies;
     * each view is checked for null, but the preference write runs either way.
     */
    public void subtitleInvisble(int time) {
        if (txtInformations != null) {
            txtInformations.animate().alpha(0).setDuration(time);
        }
        if (ivLegenda != null) {
            ivLegenda.animate().alpha(0).setDuration(time);
        }
        if (toolbarBot != null) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        }
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), false).apply();
    }

    /**
     * Same steps as subtitleInvisble with alpha 1, and it also saves ACTIVE_MENU_PRODUCTS as
     * false, so the list is closed the next time it is restored.
     */
    public void subtitleVisible(int time) {
        if (txtInformations != null) {
            txtInformations.animate().alpha(1).setDuration(time);
        }
        if (ivLegenda != null) {
            ivLegenda.animate().alpha(1).setDuration(time);
        }
        if (toolbarBot != null) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        }
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), true).apply();
        editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Unregistering here means events posted while the fragment is paused are not delivered to
        // it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // A progress dialog that is still showing is dismissed, so it does not outlive the
        // fragment.
        if (radarPresenter.getProgressDialog() != null && radarPresenter.getProgressDialog().isShowing()) {
            radarPresenter.getProgressDialog().dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Registration matches the unregister in onPause, so the subscribers only run while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
