/*
 * Shows satellite imagery on a Google map and lets the user switch between two satellite products,
 * play or pause an animation of the current one, and fade a caption and legend in and out.
 * onCreateView inflates the layout, binds the views, starts the MapView and asks for the map
 * asynchronously, so everything that needs the map is set up later in onMapReady, including the
 * presenter and the bottom toolbar listener. The camera position is saved to a private preferences
 * file each time the camera settles and is restored the next time the map is ready. The chosen
 * product is also stored there as two booleans. satelliteID holds the current product, so play and
 * pause know which product to animate and which icon to highlight.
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
import android.support.v4.content.ContextCompat;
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
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.model.values.SatelliteId;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.SatellitePresenter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView delivers the map to
 * onMapReady.
 */
public class SateliteFragment extends Fragment implements OnMapReadyCallback {

    /**
     * The bottom toolbar's menu is cleared and re-inflated often, so its items are looked up again
     * after every inflate rather than kept.
     */
    @BindView(R.id.toolbarBot)
    Toolbar toolbarBot;

    @BindView(R.id.progressIndicator)
    ProgressBar progressBar;

    /**
     * The MapView needs the fragment's lifecycle calls passed on to it, which the overrides
     * further down do.
     */
    @BindView(R.id.map)
    MapView mMapView;

    /**
     * Set in onCreateView and used in onMapReady, which runs after it because getMapAsync is only
     * called there.
     */
    Tracker mTracker;

    @BindView(R.id.layout)
    RelativeLayout relativeLayout;

    /**
     * Its alpha is also the caption state: 1 means shown, 0 hidden, and values in between mean a
     * fade is still running.
     */
    @BindView(R.id.txtInformations)
    TextView txtInformations;

    @BindView(R.id.ivLegenda)
    ImageView ivLegenda;

    /**
     * Null until onMapReady stores it; the options menu passes this field to Extras.changeMap.
     */
    GoogleMap googleMap;

    private View view;

    /**
     * Holds the current product; the code only assigns SatelliteId.INFRA_RED or
     * SatelliteId.SANDUICHE after the initial 0.
     */
    private int satelliteID = 0;

    /**
     * Created in onMapReady, because it needs the map.
     */
    SatellitePresenter satellitePresenter;

    /**
     * The "LOCATION_SAVE" file holds LATITUDE and LONGITUDE as strings, ZOOM as a float, and the
     * product and subtitle flags, which are keyed by string resources.
     */
    SharedPreferences sharedPreferences;

    /**
     * A single editor is reused for every write, and each group of puts ends with apply(), which
     * writes asynchronously.
     */
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getContext().getSharedPreferences("LOCATION_SAVE", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only InflateException is caught; if inflation fails, view keeps its previous value (null
        // on the first creation) and that is returned.
        try {
            view = inflater.inflate(R.layout.fragment_satellite, container, false);

            // Binding must follow the inflate, because mMapView and the other annotated fields are
            // empty until then.
            ButterKnife.bind(this, view);

            // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked
            // for this fragment.
            setHasOptionsMenu(true);

            // Initializes the Maps classes, such as CameraUpdateFactory, before onMapReady uses
            // them.
            MapsInitializer.initialize(getContext());

            // The MapView must get onCreate with the saved state before getMapAsync; that state
            // comes from onSaveInstanceState below.
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.satellite);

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No case returns true itself; every path ends in the superclass call, and its result is
        // returned.
        switch (item.getItemId()) {

            case R.id.action_information: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getString(R.string.satellite_ir);
                builder.setTitle("Satellite");
                builder.setMessage(message);
                // A null listener means the button only closes the dialog.
                builder.setNegativeButton("Fechar", null);
                builder.create();
                builder.show();
                break;
            }
            case R.id.action_video: {
                // Opens the link in whichever app handles ACTION_VIEW for it; startActivity throws
                // ActivityNotFoundException if no app can.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=BeVAUAUOaUo&feature=youtu.be"));
                startActivity(intent);

                break;
            }
            case R.id.action_map_type: {
                // googleMap is still null if this item is chosen before onMapReady has run.
                Extras.changeMap(googleMap, item);
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        this.googleMap = googleMap;

        // The presenter draws into the map and also updates the caption text, the progress bar and
        // the bottom toolbar.
        satellitePresenter = new SatellitePresenter(googleMap, txtInformations, getContext(), progressBar, toolbarBot);

        // With location permission, the my-location layer is turned on; otherwise permission is
        // requested on the activity with request code 1, so the result is delivered to the
        // activity.
        if (Extras.checkLocationPermission(getActivity()))
            googleMap.setMyLocationEnabled(true);
        else
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);

        // Restores the last saved camera, with defaults of those coordinates and zoom 7 on first
        // run. Latitude and longitude are parsed back with Double.valueOf because they were
        // written with Double.toString.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(sharedPreferences.getString("LATITUDE", "-22.8139")), Double.valueOf(sharedPreferences.getString("LONGITUDE", "-47.0562"))), sharedPreferences.getFloat("ZOOM", 7)));

        // Saves the camera each time a pan or zoom settles, so the next onMapReady reopens at the
        // same place.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {

                Double latitude = googleMap.getCameraPosition().target.latitude;
                Double longitude = googleMap.getCameraPosition().target.longitude;
                Float zoom = googleMap.getCameraPosition().zoom;

                // SharedPreferences has no double type, so the coordinates are stored as strings,
                // while the float zoom fits putFloat directly.
                editor.putString("LATITUDE", latitude.toString());
                editor.putString("LONGITUDE", longitude.toString());
                editor.putFloat("ZOOM", zoom);
                editor.apply();
            }
        });

        // ACTIVE_IR is read as true when it was never written.
        if(sharedPreferences.getBoolean(getString(R.string.ACTIVE_IR), true)) {

            // Starts on infrared: it resets the menu, loads the infrared product with its bounds
            // and label, and sets the matching legend.
            satelliteID = SatelliteId.INFRA_RED;

            // inflateMenu adds to the items already there, so the menu is cleared first to avoid
            // duplicate items.
            toolbarBot.getMenu().clear();
            toolbarBot.inflateMenu(R.menu.map_menu_satellite);

            satellitePresenter.update(ProductMapPosition.SATELLITE_INFRA_RED_BOUNDS_POSITION, getString(R.string.satellite_ir), SatelliteId.INFRA_RED);
            ivLegenda.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.leg_ir_realce));

            // The subtitle icon is marked active whenever the caption is even partly visible.
            if (txtInformations.getAlpha() > 0)
                toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        } else {
            satelliteID = SatelliteId.INFRA_RED;

            toolbarBot.getMenu().clear();
            toolbarBot.inflateMenu(R.menu.map_menu_satellite);

            satellitePresenter.update(ProductMapPosition.SATELLITE_INFRA_RED_BOUNDS_POSITION, getString(R.string.satellite_ir), SatelliteId.INFRA_RED);
            ivLegenda.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.leg_ir_realce));

            if (txtInformations.getAlpha() > 0)
                toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
        }

        // ACTIVE_SUBTITLE is read as true when it was never written. A duration of 0 shows the
        // caption and legend at once, without a visible fade.
        if(sharedPreferences.getBoolean(getString(R.string.ACTIVE_SUBTITLE), true)) {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
            subtitleVisible(0);
        } else {
            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
            subtitleVisible(0);
        }

        // A screen view hit is sent on every onMapReady.
        mTracker.setScreenName("Satellite");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Returns true for every item, so each click counts as handled.
        toolbarBot.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.action_pause_animation: {

                        // Pausing swaps the pause menu back to the normal satellite menu and
                        // highlights the current product's icon again.
                        satellitePresenter.setPaused(true);
                        toolbarBot.getMenu().clear();
                        toolbarBot.inflateMenu(R.menu.map_menu_satellite);

                        if(satelliteID == SatelliteId.INFRA_RED)
                            toolbarBot.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh);
                        else if(satelliteID == SatelliteId.SANDUICHE)
                            toolbarBot.getMenu().findItem(R.id.action_sanduiche).setIcon(R.drawable.ic_ir_vis_ativo);

                        // This is an exact check, so a caption that is still mid-fade keeps the
                        // plain icon from the inflated menu.
                        if (txtInformations.getAlpha() == 1)
                            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);

                        break;
                    }

                    case R.id.action_play_animation: {
                        // Animates the current product with its own label and bounds, and switches
                        // to the pause menu. A caption that is not fully shown is shown at once
                        // and its icon marked active.
                        if (satelliteID == SatelliteId.SANDUICHE) {
                            satellitePresenter.animation(getString(R.string.satellite_ir_vis), satelliteID, ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION);
                            toolbarBot.getMenu().clear();
                            toolbarBot.inflateMenu(R.menu.map_menu_satellite_pause);

                            if (txtInformations.getAlpha() < 1) {
                                subtitleVisible(0);
                                toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
                            }
                        } else if (satelliteID == SatelliteId.INFRA_RED) {
                            satellitePresenter.animation(getString(R.string.satellite_ir), satelliteID, ProductMapPosition.SATELLITE_INFRA_RED_BOUNDS_POSITION);
                            toolbarBot.getMenu().clear();
                            toolbarBot.inflateMenu(R.menu.map_menu_satellite_pause);

                            if (txtInformations.getAlpha() < 1) {
                                subtitleVisible(0);
                                toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
                            }
                        }
                        break;
                    }

                    case R.id.action_infra_red: {
                        // Selecting infrared reloads it and resets the menu. The item then gets
                        // the refresh icon, and pressing it again runs this same case and loads
                        // the product once more.
                        satellitePresenter.update(ProductMapPosition.SATELLITE_INFRA_RED_BOUNDS_POSITION, getString(R.string.satellite_ir), SatelliteId.INFRA_RED);
                        ivLegenda.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.leg_ir_realce));
                        toolbarBot.getMenu().clear();
                        toolbarBot.inflateMenu(R.menu.map_menu_satellite);
                        toolbarBot.getMenu().findItem(R.id.action_infra_red).setIcon(R.drawable.ic_refresh);
                        satelliteID = SatelliteId.INFRA_RED;

                        if (txtInformations.getAlpha() == 1)
                            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);

                        // The choice is stored as two flags, with exactly one of them true after
                        // either product case.
                        editor.putBoolean(getString(R.string.ACTIVE_IR_VIS), false);
                        editor.putBoolean(getString(R.string.ACTIVE_IR), true);
                        editor.apply();

                        break;

                    }
                    case R.id.action_sanduiche: {
                        // Mirrors the infrared case with the sandwich bounds, label, legend and
                        // icon, and stores the flags the other way round.
                        satellitePresenter.update(ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION, getString(R.string.satellite_ir_vis), SatelliteId.SANDUICHE);
                        ivLegenda.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ir_vis_celsius));
                        toolbarBot.getMenu().clear();
                        toolbarBot.inflateMenu(R.menu.map_menu_satellite);
                        toolbarBot.getMenu().findItem(R.id.action_sanduiche).setIcon(R.drawable.ic_ir_vis_ativo);

                        if (txtInformations.getAlpha() == 1)
                            toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);

                        satelliteID = SatelliteId.SANDUICHE;
                        editor.putBoolean(getString(R.string.ACTIVE_IR_VIS), true);
                        editor.putBoolean(getString(R.string.ACTIVE_IR), false);
                        editor.apply();


                        break;

                    }

                    case R.id.action_subtitle:
                        // Any alpha below 1 fades in over 400 ms; for example, a caption at 0.5
                        // partway through fading out fades back in. The else branch is reached
                        // only when alpha is at least 1.
                        if (txtInformations.getAlpha() < 1) {
                            item.setIcon(R.drawable.ic_subtitles_ativo);
                            subtitleVisible(400);

                        } else if (txtInformations.getAlpha() > 0) {
                            item.setIcon(R.drawable.ic_subtitles);
                            subtitleInvisble(400);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * duration is the fade time in milliseconds. The null checks cover calls made after the bound
     * views have been cleared.
     */
    public void subtitleVisible(int duration) {
        if (txtInformations != null) {
            // animate() starts the fade on a later frame. The view stays in the layout at every
            // alpha, since only opacity changes.
            txtInformations.animate().alpha(1).setDuration(duration);
        }

        if(ivLegenda != null){
            ivLegenda.animate().alpha(1).setDuration(duration);
        }

    }

    public void subtitleInvisble(int duration) {
        // Fades the caption and legend to 0 at the same rate, the reverse of subtitleVisible.
        if (txtInformations != null) {
            txtInformations.animate().alpha(0).setDuration(duration);
        }

        if(ivLegenda != null){
            ivLegenda.animate().alpha(0).setDuration(duration);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle override passes the matching call on to the MapView after the superclass
        // call.
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        mMapView.onDestroy();

        // If onMapReady never ran, satellitePresenter is null; the resulting exception is caught
        // and printed, like any other thrown here.
        try {

            if (satellitePresenter.getProgressDialog() != null && satellitePresenter.getProgressDialog().isShowing()) {
                satellitePresenter.getProgressDialog().dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is saved into the same bundle that mMapView.onCreate reads when the view
        // is created again.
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
    }
}
