/*
 * Shows a Google map with radar overlays run by a NewRadarPresenter, a list of radar products
 * whose switches add or remove overlays, a legend panel and logos for the institutions of the
 * active radars. onCreateView binds the views and starts the map loading asynchronously.
 * onMapReady then builds the presenter, fills the list and wires the bottom toolbar, so anything
 * that touches radarPresenter must run after the map is ready. One SharedPreferences file holds
 * the shared state: camera target and zoom, whether the list and the legend are shown, and each
 * radar's on/off flag. After location permission is granted, the first network fix rewrites every
 * radar's flag to whether its bounds contain the user.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.radar.NewRadarPresenter;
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

import org.greenrobot.eventbus.EventBus;

public class RadarFragmentNew extends Fragment implements OnMapReadyCallback {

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

    @BindView(R.id.listProducts)
    RecyclerView listProducts;

    @BindView(R.id.ivInstituicaoDecea)
    ImageView ivInstituicaoDecea;

    @BindView(R.id.ivInstituicaoIpmet)
    ImageView ivInstituicaoIpmet;

    @BindView(R.id.ivInstituicaoCemaden)
    ImageView ivinstituicaoCemaden;

    @BindView(R.id.ivInstituicaoInpe)
    ImageView ivInstituicaoInpe;

    @BindView(R.id.ivInstituicaoInea)
    ImageView ivInstituicaoInea;

    /**
     * Analytics tracker taken from the application in onCreateView and used there once to send the
     * screen view.
     */
    Tracker mTracker;

    private GoogleMap googleMap;

    private NewRadarPresenter radarPresenter;

    private SharedPreferences sharedPreferences;

    /**
     * Created once in onCreate and reused by every listener; each write is followed by apply(),
     * which saves asynchronously.
     */
    private SharedPreferences.Editor editor;

    /**
     * Root of the inflated layout, kept so onMapReady can hand it to the presenter.
     */
    private View view;

    /**
     * The nearby-radar lookup of getCloseRadar, ended by its first fix or by onDestroyView.
     */
    private LocationListener locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The editor is created here, before any view or map callback can write through it.
        sharedPreferences = getContext().getSharedPreferences(getString(R.string.LOCATION_SAVE), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_radar, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        // Initializes the Maps API before onMapReady uses CameraUpdateFactory.
        MapsInitializer.initialize(getContext());

        // MapView needs its host's lifecycle calls forwarded; the matching onResume, onPause,
        // onDestroy, onSaveInstanceState and onLowMemory calls are below.
        mMapView.onCreate(savedInstanceState);
        // onMapReady runs later, so radarPresenter stays null until the map is ready.
        mMapView.getMapAsync(this);
        mTracker = ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();

        mTracker.setScreenName(getString(R.string.rain_real_time));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setTitle(R.string.rain_real_time);
        ab.setSubtitle("");

        return view;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The presenter updates the info text, progress bar, root view and toolbar itself.
        radarPresenter = new NewRadarPresenter(googleMap, txtInformations, getContext(), progressBar, view, toolbarBot);

        progressBar.setVisibility(View.GONE);
        // Clearing first leaves the toolbar holding only the map_menu_radar items.
        toolbarBot.getMenu().clear();
        toolbarBot.inflateMenu(R.menu.map_menu_radar);
        // startRadars needs both the presenter just built and the inflated menu, because it sets
        // the action_radares icon.
        startRadars();
        // getCloseRadar is reached only through the grant in onRequestPermissionsResult, so when
        // permission was already granted no nearby-radar lookup runs.
        if (Extras.checkLocationPermission(getActivity())) {
            googleMap.setMyLocationEnabled(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        // Restores the camera saved by the idle listener below; the coordinates are stored as
        // strings and parsed with Double.valueOf. On first run the default strings and zoom 7 are
        // used.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                (new LatLng(
                        Double.valueOf(sharedPreferences.getString("LATITUDE", "-22.8139")),
                        Double.valueOf(sharedPreferences.getString("LONGITUDE", "-47.0562"))),
                        sharedPreferences.getFloat("ZOOM", 7f)));

        // Whenever the camera stops, its target and zoom are saved; for example, a pan ending at
        // latitude -23.5 and zoom 9 stores "-23.5" and 9.0, and the next onMapReady opens there.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Double latitude = googleMap.getCameraPosition().target.latitude;
                Double longitude = googleMap.getCameraPosition().target.longitude;
                Float zoom = googleMap.getCameraPosition().zoom;
                editor.putString("LATITUDE", latitude.toString());
                editor.putString("LONGITUDE", longitude.toString());
                editor.putFloat("ZOOM", zoom);
                editor.apply();
            }
        });


        toolbarBot.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The listener returns false for every item, so the click is never reported as
                // consumed.
                switch (item.getItemId()) {

                    case R.id.action_subtitle:
                        // An alpha below 1 covers both a hidden legend and one still fading.
                        // Showing it also hides the product list at once: alpha and visibility are
                        // set directly, not animated.
                        if (txtInformations.getAlpha() < 1)
                        {
                            subtitleVisible(400);
                            listProducts.setAlpha(0);
                            listProducts.setVisibility(View.GONE);
                            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
                        }
                        else if (txtInformations.getAlpha() > 0)
                        {
                            // Reached only when the legend is fully opaque, so it fades out over
                            // 400 ms.
                            subtitleInvisble(400);
                        }
                        break;

                    case R.id.action_radares:
                        // Opening the list fades it in, records the choice and fades out any
                        // visible part of the legend, so this branch never leaves both open.
                        if (listProducts.getAlpha() < 1)
                        {
                            listProducts.setVisibility(View.VISIBLE);
                            listProducts.animate().alpha(1).start();
                            editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), true).apply();
                            if (txtInformations.getAlpha() > 0)
                            {
                                subtitleInvisble(400);
                                toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
                            }
                            item.setIcon(R.drawable.ic_regioes_ativo);
                        }
                        else
                        {
                            // The fade-out starts, but visibility is set to GONE right away, so
                            // the list vanishes at once.
                            listProducts.animate().alpha(0).start();
                            editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();
                            listProducts.setVisibility(View.GONE);
                            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);

                        }
                        break;

                    case R.id.action_play_animation:
                        // Animation runs only with exactly one radar overlay, and swapping in the
                        // pause menu replaces play with pause. With two selected, the dialog reads
                        // "2 Radares estão selecionados." and the menu is left as it was.
                        if (radarPresenter.getListRadarGoogleMaps().size() == 1)
                        {
                            radarPresenter.animation();
                            toolbarBot.getMenu().clear();
                            toolbarBot.inflateMenu(R.menu.map_menu_radar_pause);
                        }
                        else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.alert_title_animacao);
                            builder.setMessage(radarPresenter.getListRadarGoogleMaps().size() + " Radares estão selecionados. \n" + getString(R.string.alert_message_animacao_radar));
                            builder.setPositiveButton("OK", null);
                            builder.create().show();
                        }
                        // Re-inflating resets the icons to the menu's defaults; reloadToolbar
                        // works them out again from the current panel alphas.
                        reloadToolbar();
                        break;

                    case R.id.action_pause_animation:
                        radarPresenter.pauseAnimation();
                        toolbarBot.getMenu().clear();
                        toolbarBot.inflateMenu(R.menu.map_menu_radar);
                        reloadToolbar();
                        break;
                }
                return false;
            }
        });
    }

    private void startRadars() {
        listProducts.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listProducts.setLayoutManager(layoutManager);
        // The callback branches on radar.getActive(), so the radar's flag must already show the
        // switch's new state when onSelect runs.
        listProducts.setAdapter(new NewListProductAdapter(getActivity(), radarPresenter.getRadarList(), new RadarSelectedCallBack() {
            @Override
            public void onSelect(Radar radar, Switch switchView) {
                if (radar.getActive()) {
                    radarPresenter.loadRadar(radar, switchView);
                } else {
                    radarPresenter.removeRadar(radar, switchView);
                }

                // Saved under the radar's own key, the same key getCloseRadar overwrites.
                editor.putBoolean(radar.getActive_name(), radar.getActive()).apply();
                // The menu is rebuilt, then its icons and the logos are refreshed from the current
                // state.
                toolbarBot.getMenu().clear();
                toolbarBot.inflateMenu(R.menu.map_menu_radar);
                reloadToolbar();
                setLogo();
            }
        }));
        // On first run the list is shown (default true) and the legend hidden (default false).
        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), true)) {
            listProducts.setVisibility(View.VISIBLE);
            listProducts.animate().alpha(1).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
        } else {
            // INVISIBLE keeps the list's layout space, unlike the GONE used when the user closes
            // it.
            listProducts.setVisibility(View.INVISIBLE);
            listProducts.animate().alpha(0).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
        }

        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_SUBTITLE), false)) {
            // A duration of 0 applies the saved legend state with no visible animation.
            subtitleVisible(0);
        } else {
            subtitleInvisble(0);
        }
    }

    /**
     * All five logos are hidden first, then one is shown per institution that has an active radar.
     * Two active radars from the same institution show a single logo, and with no active radar
     * none is shown.
     */
    private void setLogo() {
        ivinstituicaoCemaden.setVisibility(View.GONE);
        ivInstituicaoDecea.setVisibility(View.GONE);
        ivInstituicaoIpmet.setVisibility(View.GONE);
        ivInstituicaoInpe.setVisibility(View.GONE);
        ivInstituicaoInea.setVisibility(View.GONE);

        for (Radar radar : radarPresenter.getRadarList()) {
            // A null active flag counts as inactive, which avoids unboxing null.
            if (radar.getActive() != null && radar.getActive()) {
                System.out.println(radar.getLogoEnum());
                switch (radar.getLogoEnum()) {
                    case INPE:
                        ivInstituicaoInpe.setVisibility(View.VISIBLE);
                        break;
                    case DECEA:
                        ivInstituicaoDecea.setVisibility(View.VISIBLE);
                        break;
                    case CEMADEN:
                        ivinstituicaoCemaden.setVisibility(View.VISIBLE);
                        break;
                    case IPMET:
                        ivInstituicaoIpmet.setVisibility(View.VISIBLE);
                        break;
                    case INEA:
                        ivInstituicaoInea.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    private void reloadToolbar() {
        // Any alpha above 0, including a fade in progress, counts as shown for the icon.
        if (ivLegenda.getAlpha() > 0) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        }

        if (listProducts.getAlpha() > 0) {
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the top options menu; every branch still falls through to super, so the item is
        // not reported as consumed here.
        final int idMenu = item.getItemId();

        switch (idMenu) {

            case R.id.action_map_type:
                Extras.changeMap(googleMap, item);
                break;

            case R.id.action_information:
                AlertDialog.Builder builderAlert = new AlertDialog.Builder(getActivity());
                String informacoes = getString(R.string.radar_informations);
                builderAlert.setTitle("Radares");
                builderAlert.setMessage(informacoes);
                builderAlert.setNegativeButton("Fechar", null);
                builderAlert.create();
                builderAlert.show();
                break;

            case R.id.action_video:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=gtZXAohTk3M&feature=youtu.be"));
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflated because onCreateView called setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_top, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the request made in onMapReady (code 1, one permission); a denial changes
        // nothing, so the my-location layer stays off and no radar lookup runs.
        if (requestCode == 1 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Extras.checkLocationPermission(getActivity())) {
                googleMap.setMyLocationEnabled(true);
            }

            getCloseRadar();
        }
    }

    /**
     * Fades the legend text and image to opaque over time milliseconds and records that the legend
     * is shown and the product list is not. It does not change the list view itself; the callers
     * do that.
     */
    public void subtitleVisible(int time){
        txtInformations.animate().alpha(1).setDuration(time);
        ivLegenda.animate().alpha(1).setDuration(time);
        toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), true).apply();
        editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();
    }

    /**
     * Fades the legend out and records it as hidden, leaving the product-list preference
     * untouched.
     */
    public void subtitleInvisble(int time){
        txtInformations.animate().alpha(0).setDuration(time);
        ivLegenda.animate().alpha(0).setDuration(time);
        toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), false).apply();
    }

    /**
     * Registers a network listener whose first fix sets each radar's stored flag to whether that
     * radar's bounds contain the fix, then rebuilds the list through startRadars. For example, a
     * fix inside only one radar's bounds leaves that radar's key true and every other key false.
     */
    private void getCloseRadar() {
        if (Extras.checkLocationPermission(getActivity())) {
            final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // With no LocationManager, nothing is registered and locationListener stays null.
            if (locationManager == null) {
                return;
            }

            locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    // Any exception in the handler is printed and swallowed. If it is thrown
                    // before removeUpdates, the listener stays registered until onDestroyView.
                    try {
                        Double latitude = location.getLatitude();
                        Double longitude = location.getLongitude();
                        LatLng userLocation = new LatLng(latitude, longitude);
                        System.out.println(latitude);
                        for (Radar radar : radarPresenter.getRadarList()) {
                            editor.putBoolean(radar.getActive_name(), radar.getRadarBounds().contains(userLocation)).apply();
                        }
                        startRadars();
                        if (Extras.checkLocationPermission(getActivity())) {
                            // The listener removes itself after the first fix it handles, so the
                            // stored choices are overwritten only once. A view destroyed before
                            // that fix removes it too.
                            locationManager.removeUpdates(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {


                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            // "network" is the network provider's name; updates are asked for at most every 10 ms
            // and after at least 10 m of movement.
            locationManager.requestLocationUpdates("network",
                    10,
                    10, locationListener
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Also closes the presenter's progress dialog if it is showing. If the map never became
        // ready, radarPresenter is null, and the resulting exception is caught and printed.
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
        // The MapView's saved state goes into the fragment's bundle and comes back through
        // mMapView.onCreate(savedInstanceState).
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the listener already removed itself after its fix, this removal has no effect.
        if (locationListener != null) {
            ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }
}
