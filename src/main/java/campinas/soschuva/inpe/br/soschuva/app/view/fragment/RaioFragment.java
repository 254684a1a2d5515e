/*
 * Shows lightning data on a Google map inside a fragment: onCreateView inflates the layout, binds
 * the views and asks the MapView for its map asynchronously, and onMapReady hands the map,
 * progress bar and bottom toolbar to a LightningPresenter that fills the map. The camera position
 * and a subtitle on/off flag are kept in the "LOCATION_SAVE" preferences. They are read when the
 * map opens and written when the camera stops moving or the subtitle item is tapped. The lifecycle
 * callbacks forward to the MapView, which gets onCreate before getMapAsync is called.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.LightningPresenter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Fragment de exibição de mapas de raios
 */

public class RaioFragment extends Fragment implements OnMapReadyCallback{

    /**
     * Root view returned by onCreateView; it stays null if inflation throws, so the fragment then
     * returns a null view.
     */
    private View view;
    /**
     * Null until onMapReady runs, so menu handlers that pass it on before then pass null.
     */
    private GoogleMap googleMap;
    /**
     * Set in onCreateView and used in onMapReady to send one screen-view hit each time the map
     * becomes ready.
     */
    private Tracker mTracker;

    /**
     * These fields are package-private because RaioFragment_ViewBinding, in the same package,
     * assigns them directly during ButterKnife.bind and sets them back to null on unbind.
     */
    @BindView(R.id.progressIndicator)
    ProgressBar progressBar;

    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.toolbarBot)
    Toolbar toolbarBot;
    @BindView(R.id.txtInformations)
    TextView txtInformations;
    @BindView(R.id.ivLegenda)
    ImageView ivLegenda;

    /**
     * Created in onMapReady; the toolbar listener that calls it is only installed there too, so it
     * is never used before it exists.
     */
    private LightningPresenter lightningPresenter;
    /**
     * Opened in onCreate, before onCreateView and onMapReady read from it; the single editor is
     * shared by the camera and toolbar listeners.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getContext().getSharedPreferences("LOCATION_SAVE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        try {
            view = inflater.inflate(R.layout.fragment_raios, container, false);
            // Binding must come before any use of toolbarBot or mMapView below, or those fields
            // are still null.
            ButterKnife.bind(this, view);

            setHasOptionsMenu(true);
            // Clearing first leaves the bottom toolbar holding only the items from
            // map_menu_lightning.
            toolbarBot.getMenu().clear();
            toolbarBot.inflateMenu(R.menu.map_menu_lightning);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.raios);

            // The MapView receives onCreate before getMapAsync; the map then arrives later through
            // onMapReady on this fragment.
            MapsInitializer.initialize(getContext());
            this.mMapView.onCreate(savedInstanceState);
            this.mMapView.getMapAsync(this);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

            //Obtenção instância do Tracker do Google
            SOSChuvaApplication application = (SOSChuvaApplication) getActivity().getApplication();
            mTracker = application.getDefaultTracker();

        } catch (InflateException e) {
            // On an inflation failure only the message is printed; the tracker and map are not set
            // up.
            System.out.println("erro "+e.getMessage());

        }
        return this.view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the top-bar items handled in onOptionsItemSelected; setHasOptionsMenu(true) in
        // onCreateView is what makes this callback run.
        inflater.inflate(R.menu.menu_top_raio, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // The information item opens a dialog closed by its negative button; the map-type item
        // passes the current map and the tapped item to Extras.changeMap.
        if (id == R.id.action_information) {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
            String msg = getString(R.string.raios);

            dlgAlert.setTitle("Raios");
            dlgAlert.setMessage(msg);
            dlgAlert.setNegativeButton("Fechar", null);
            dlgAlert.create();
            dlgAlert.show();

        } else if (id == R.id.action_map_type) {
            Extras.changeMap(googleMap, item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Kept in the field so the options-menu handler can reach the map.
        this.googleMap = googleMap;
        lightningPresenter = new LightningPresenter(googleMap, progressBar, toolbarBot);
        txtInformations.setText("Raios nos últimos 5 minutos");
        // With location permission the my-location layer is enabled; otherwise fine location is
        // requested from the activity with request code 1.
        if (Extras.checkLocationPermission(getActivity())) {
            googleMap.setMyLocationEnabled(true);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},1);
        }
        progressBar.setVisibility(View.INVISIBLE);

        /*Salvo localização dos mapas através do SharedPreferences*/
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(sharedPreferences.getString("LATITUDE", "-22.8139")), Double.valueOf(sharedPreferences.getString("LONGITUDE", "-47.0562"))), sharedPreferences.getFloat("ZOOM", 7.0f)));
        // When the camera stops, its centre and zoom are saved: latitude and longitude as strings
        // from Double.toString, parsed back with Double.valueOf in the moveCamera call above, and
        // zoom as a float. For example, after a stop at latitude -22.9 and zoom 8.5, the next
        // onMapReady opens there instead of the default strings and zoom 7.0.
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

        //Atualiza o conteúdo do mapa
        lightningPresenter.updateRaioGlm();

        /*Se está ativo ou não legendas desse mapa*/
        if (sharedPreferences.getBoolean(getString(R.string.ACTIVE_SUBTITLE), false)) {
            // The icon shows the stored flag, which is false when it has never been saved.
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
        }

        //Emite observação estatística de uso do módulo de raios no mapa
        mTracker.setScreenName(getString(R.string.lightning));
        // The screen name is set first so this hit carries it.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Bottom-toolbar taps either reload the lightning layer or toggle the legend; the listener
        // returns true for every item.
        toolbarBot.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.action_raios) {
                    //Atualiza o conteúdo do mapa
                    lightningPresenter.updateRaioGlm();
                } else if (id == R.id.action_subtitle) {
                    // Legend visibility is read from the text's alpha: below 1.0 (say 0.0), the
                    // text and legend image become fully opaque and the flag is saved as true;
                    // otherwise, if above 0.0, both become transparent and the flag is saved as
                    // false.
                    if(txtInformations.getAlpha()<1.0f) {
                        item.setIcon(R.drawable.ic_subtitles_ativo);
                        ivLegenda.setAlpha(1.0f);
                        txtInformations.setAlpha(1.0f);
                        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), true).apply();
                    } else if(txtInformations.getAlpha()>0.0f){
                        item.setIcon(R.drawable.ic_subtitles);
                        ivLegenda.setAlpha(0.0f);
                        txtInformations.setAlpha(0.0f);
                        editor.putBoolean(getString(R.string.ACTIVE_SUBTITLE), false).apply();
                    }

                }
                editor.apply();
                return true;
            }
        });
    }
    /**
     * MapView needs its host to forward pause, resume, destroy, low-memory and save-state calls,
     * which the overrides from here down do.
     */
    @Override
    public void onPause(){
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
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
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

}
