/*
 * Shows a map with a lightning forecast overlay, a product list and a legend, all driven from a
 * bottom toolbar. When the map is ready, it opens the camera at the position saved in shared
 * preferences and saves the position again each time the camera stops. It then restores the list
 * and legend visibility from the same preferences. Radar items and loading flags arrive as
 * EventBus events, which are handled on the main thread and passed to RadarPresenter to draw or
 * remove overlays on the map. Events only arrive between onResume and onPause, while the fragment
 * is registered on the bus.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.model.Radar;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.radar.RadarPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.ListProductAdapter;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrevRaiosFragment extends Fragment implements OnMapReadyCallback {

    /**
     * ButterKnife.bind in onCreateView fills these views; they stay null before it runs.
     */
    @BindView(R.id.map)MapView mMapView;
    @BindView(R.id.progressIndicator)ProgressBar progressBar;
    @BindView(R.id.layout)RelativeLayout relativeLayout;
    @BindView(R.id.toolbarBot)Toolbar toolbarBot;
    @BindView(R.id.txtInformations)TextView txtInformations;
    @BindView(R.id.ivLegenda)ImageView ivLegenda;
    @BindView(R.id.listProducts)RecyclerView listProducts;
    private View view;
    Tracker mTracker;
    /**
     * Set only in onMapReady.
     */
    GoogleMap googleMap;
    RadarPresenter radarPresenter;
    Integer radarID;
    /**
     * One preferences file holds the camera position, the zoom and the on/off state of the list
     * and the legend; the single editor made in onCreate is shared by every save in this class.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radarPresenter = new RadarPresenter();

        // Needs a Context, so it runs in onCreate, after the fragment is attached.
        sharedPreferences = getContext().getSharedPreferences(getString(R.string.LOCATION_SAVE), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_radar, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        // Initialises the Maps library before the MapView and CameraUpdateFactory are used.
        MapsInitializer.initialize(getContext());

        // The MapView must get the fragment lifecycle calls itself; this onCreate is matched by
        // the forwards in onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy below.
        // getMapAsync later calls onMapReady on this fragment.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        mTracker = ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Prev. Raios 20min");

        ivLegenda.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.leg_previsao_raios));
        return view;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Kept for onOptionsItemSelected and the event handlers, which pass the map on to Extras
        // and RadarPresenter.
        this.googleMap = googleMap;

        // Clearing first means a repeat call does not add a second copy of the menu items.
        toolbarBot.getMenu().clear();
        toolbarBot.inflateMenu(R.menu.map_menu_radar_prev_20min);

        // Camera na última posição salva.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                Double.valueOf(sharedPreferences.getString(getString(R.string.LATITUDE), "-22.8139")),
                Double.valueOf(sharedPreferences.getString(getString(R.string.LONGITUDE), "-47.0562"))),
                sharedPreferences.getFloat(getString(R.string.ZOOM), 7)
        ));

        // Salva a ultima posição e zoom da câmera.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Latitude and longitude are saved as strings because SharedPreferences has no
                // double type; onMapReady parses them back with Double.valueOf.
                Double lat = googleMap.getCameraPosition().target.latitude;
                Double lng = googleMap.getCameraPosition().target.longitude;
                Float zom = googleMap.getCameraPosition().zoom;

                editor.putString(getString(R.string.LATITUDE), lat.toString());
                editor.putString(getString(R.string.LONGITUDE), lng.toString());
                editor.putFloat(getString(R.string.ZOOM), zom);
                // apply writes asynchronously, so saving on every camera stop does not block the
                // main thread.
                editor.apply();

            }
        });

        // Shown here before startRadar, which then sets the real visibility from the saved flag.
        listProducts.setVisibility(View.VISIBLE);
        startRadar();

        toolbarBot.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_radares:
                        try {
                            // Alpha, not visibility, holds the toggle state: any value below 1
                            // counts as hidden, so one tap shows the list. Showing the list also
                            // hides the legend whenever its alpha is above 0.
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
                                // Visibility goes to GONE at once, without waiting for the fade.
                                // The saved flag is cleared, so the list starts hidden next time.
                                listProducts.animate().alpha(0).start();
                                listProducts.setVisibility(View.GONE);
                                toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
                                editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        break;

                    case R.id.action_subtitle:
                        // Same alpha test for the legend: anything below 1 is shown, and only a
                        // fully opaque legend is hidden.
                        if (txtInformations.getAlpha() < 1) {
                            subtitleVisible(400);
                        } else if (txtInformations.getAlpha() > 0) {
                            subtitleInvisble(400);
                        }
                        break;
                }

                // Returns true for every item, including unmatched ones, so the toolbar treats
                // each click as handled.
                return true;
            }
        });
    }

    /**
     * Fades the information text and the legend image to transparent over tempo milliseconds (0 is
     * immediate), resets the legend icon and saves the legend as off. The null checks cover calls
     * made while the views are unbound.
     */
    public void subtitleInvisble(int tempo) {
        if (txtInformations != null) {
            txtInformations.animate().alpha(0).setDuration(tempo);
        }
        if (ivLegenda != null) {
            ivLegenda.animate().alpha(0).setDuration(tempo);
        }
        if (toolbarBot != null) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        }
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), false).apply();
    }

    /**
     * Mirror of subtitleInvisble: fades both views in and marks the legend icon as active.
     */
    public void subtitleVisible(int tempo) {
        if (txtInformations != null) {
            txtInformations.animate().alpha(1).setDuration(tempo);
        }
        if (ivLegenda != null) {
            ivLegenda.animate().alpha(1).setDuration(tempo);
        }
        if (toolbarBot != null) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        }
        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), true).apply();
        // Also saves the product list as off, but does not hide the list itself. For example, with
        // both saved flags true, startRadar first shows the list, then subtitleVisible(0) stores
        // the list flag as false, so the next start shows the list hidden.
        editor.putBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false).apply();
    }

    Integer listSize = 0;

    /**
     * Sets up the product list with a linear layout and a ListProductAdapter over a new empty
     * list, then restores the list and legend state from preferences. It runs from onMapReady
     * because it changes toolbar menu items that are inflated there.
     */
    private void startRadar() {

        ArrayList<Radar> listRadares = new ArrayList<>();
        listProducts.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        listProducts.setLayoutManager(llm);
        listProducts.setAdapter(new ListProductAdapter(getActivity(), listRadares));

        // Missing flags read as false, so on first use the list and the legend start hidden. Here
        // the list is set to INVISIBLE, while the menu toggle uses GONE; both end at alpha 0.
        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_MENU_PRODUCTS), false)) {
            listProducts.setVisibility(View.VISIBLE);
            listProducts.animate().alpha(1).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes_ativo);
        } else {
            listProducts.setVisibility(View.INVISIBLE);
            listProducts.animate().alpha(0).start();
            toolbarBot.getMenu().findItem(R.id.action_radares).setIcon(R.drawable.ic_regioes);
        }
        // Duration 0 applies the saved legend state with no visible fade.
        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_SUBTITLE), false)) {
            subtitleVisible(0);
        } else {
            subtitleInvisble(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_top, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_map_type:
                // Extras changes the map type, using the chosen menu item.
                Extras.changeMap(googleMap, item);
                break;

            case R.id.action_information:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Previsão de Raios");
                builder.setMessage("");
                builder.setNegativeButton("Fechar", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;

            case R.id.action_video:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=gtZXAohTk3M&feature=youtu.be"));
                startActivity(intent);
                break;
        }

        // Always passes the item on to the superclass, so the superclass's return value, not true,
        // reaches the caller.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called for each Radar posted on the default EventBus while the fragment is registered. Any
     * running animation is cleared first. An active radar is then drawn or refreshed with its
     * name, range, bounds and centre; an inactive one has its overlays removed by id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadRadar(final Radar radar) {
        radarPresenter.clearAnimation();
        // Keeps the id of the last radar received.
        radarID = radar.getRadarId();
        if (radar.getActive()) {
            radarPresenter.upDateRadar(
                    radar.getRadarName(), radar.getRadarId(),
                    radar.getRangeArea(), googleMap,
                    radar.getRadarBounds(), radar.getRadarCenter(),
                    txtInformations, getContext(), progressBar, view
            );
        } else {
            radarPresenter.removeAll(radar.getRadarId(), googleMap);
        }
    }

    /**
     * Receives every Boolean posted on the bus, since EventBus matches events by type: true shows
     * the progress bar and false hides it.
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

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Paired with register in onResume; this stops events from reaching the fragment while it
        // is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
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
        // Must stay paired with unregister in onPause, because EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);
    }

}
