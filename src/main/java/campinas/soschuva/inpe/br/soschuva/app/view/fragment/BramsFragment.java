/*
 * Displays the BRAMS product on a MapView. Once the map is ready, the fragment builds a
 * BramsPresenter over the map, the info text and the progress bar, draws a red rectangle outline,
 * and restores the saved 12h or 24h mode. The bottom toolbar switches between those two modes and
 * toggles the legend; each mode switch updates the presenter, swaps the toolbar icons to mark the
 * active mode, and stores the choice in preferences. The camera starts at the last saved position
 * and zoom and saves them again whenever movement stops. The fragment's lifecycle callbacks are
 * forwarded to the MapView, as MapView requires.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.presenter.CallBack;
import campinas.soschuva.inpe.br.soschuva.app.presenter.product.BramsPresenter;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class BramsFragment extends Fragment implements OnMapReadyCallback {

    /**
     * These views are filled by ButterKnife.bind in onCreateView and are null before that call.
     */
    @BindView(R.id.toolbarBot)
    Toolbar toolbarBot;
    @BindView(R.id.progressIndicator)
    ProgressBar progressBar;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.txtInformations)
    TextView txtInformations;
    @BindView(R.id.ivLegenda)
    ImageView ivLegenda;

    /**
     * Opened from the file named by R.string.LOCATION_SAVE; it stores the camera latitude,
     * longitude and zoom and the two BRAMS mode flags.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Set only in onMapReady, so it is null until the map has loaded.
     */
    private GoogleMap googleMap;
    private Tracker mTracker;
    /**
     * Created in onMapReady. update12h and update24h call it inside a try block, so a call made
     * while it is still null is caught and printed rather than crashing.
     */
    private BramsPresenter bramsPresenter;

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_brams, container, false);
        // Views must be bound before anything below touches them. setHasOptionsMenu makes the host
        // call onCreateOptionsMenu for this fragment.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        sharedPreferences = getContext().getSharedPreferences(getString(R.string.LOCATION_SAVE), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // MapView needs onCreate forwarded before getMapAsync; onMapReady then runs later with the
        // loaded map.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("BRAMS");
        mTracker = ((SOSChuvaApplication)getActivity().getApplication()).getDefaultTracker();

        // The bottom menu is inflated here so that the icon swaps in update12h, update24h and
        // legenda can find their items later.
        toolbarBot.inflateMenu(R.menu.map_menu_brams);
        ivLegenda.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.leg_brams));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_top, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the super call, whose result is returned, so this method
        // never reports the item as consumed on its own.
        switch (item.getItemId()) {
            case R.id.action_map_type:
                Extras.changeMap(googleMap, item);
                break;
            case R.id.action_information:
                // Builds an information dialog titled "Brams" with only a close button.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Brams");
                builder.setMessage("");
                builder.setNegativeButton("Fechar", null);
                builder.create();
                builder.show();
                break;
            case R.id.action_video:
                // Hands a video address to whatever app handles ACTION_VIEW.
                startActivity(new Intent(  Intent.ACTION_VIEW  , Uri.parse("https://www.youtube.com/watch?v=gtZXAohTk3M&feature=youtu.be")));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        };
        // The presenter is created here, not in onCreateView, because it needs the ready
        // GoogleMap.
        bramsPresenter = new BramsPresenter(getContext(), googleMap, txtInformations, progressBar, callBack);

        // Traces the bounds as a closed rectangle: (SW lat, NE lng), then NE, then (NE lat, SW
        // lng), then SW, then back to the first corner. For example, with SW (-25,-50) and NE
        // (-20,-45), the points are (-25,-45), (-20,-45), (-20,-50), (-25,-50) and (-25,-45).
        Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                .add(new LatLng( ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.southwest.latitude,  ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.northeast.longitude))
                .add( ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.northeast)

                .add(new LatLng( ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.northeast.latitude,  ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.southwest.longitude))
                .add( ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.southwest)

                .add(new LatLng( ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.southwest.latitude,  ProductMapPosition.SATELLITE_SANDUICHE_BOUNDS_POSITION.northeast.longitude)));
        polyline.setColor(Color.RED);

        polyline.setWidth(2);

        // Returns false for every item, including the three it handles.
        toolbarBot.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_subtitle:
                        legenda();
                        break;
                    case R.id.action_brams_12h:
                        update12h();
                        break;
                    case R.id.action_brams_24h:
                        update24h();
                        break;
                }
                return false;
            }
        });

        // This runs after the presenter and the toolbar listener exist, because the update methods
        // it may call rely on both.
        loadScreen();



        // Latitude and longitude are stored as strings because SharedPreferences has no double
        // type. With nothing saved, the camera opens at (-22.8139, -47.0562) with zoom 7. A
        // malformed stored string would make Double.valueOf throw.
        googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                        new LatLng(
                                Double.valueOf(sharedPreferences.getString(getString(R.string.LATITUDE), "-22.8139")
                                ),
                                Double.valueOf(sharedPreferences.getString(getString(R.string.LONGITUDE), "-47.0562") )
                        ), sharedPreferences.getFloat(getString(R.string.ZOOM), 7f)
                )
        );

        // Saves the camera target and zoom each time movement stops, so the next onMapReady
        // reopens at the same view; apply writes to disk in the background.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Double latitude = googleMap.getCameraPosition().target.latitude;
                Double longitude = googleMap.getCameraPosition().target.longitude;
                Float zoom = googleMap.getCameraPosition().zoom;
                editor.putString(getString(R.string.LATITUDE), latitude.toString());
                editor.putString(getString(R.string.LONGITUDE), longitude.toString());
                editor.putFloat(getString(R.string.ZOOM), zoom);
                editor.apply();
            }
        });

    }

    /**
     * Marks 12h as active: it lights the 12h icon, dims the 24h icon, asks the presenter for the
     * 12-hour product, and stores 12=true, 24=false. If the presenter call throws, the catch skips
     * the preference writes, so the stored mode stays unchanged.
     */
    private void update12h(){
        try {
            // The null checks only guard the icon swap; when a menu item is missing, the presenter
            // update and the preference writes still run.
            if(toolbarBot!=null && toolbarBot.getMenu()!=null && toolbarBot.getMenu().findItem (R.id.action_brams_12h)!=null) {
                toolbarBot.getMenu().findItem(R.id.action_brams_12h).setIcon(R.drawable.ic_12horas_ativo);
                if (toolbarBot.getMenu() != null && toolbarBot.getMenu().findItem(R.id.action_brams_24h) != null) {
                    toolbarBot.getMenu().findItem(R.id.action_brams_24h).setIcon(R.drawable.ic_24horas);
                }
            }
            bramsPresenter.update(12);
            sharedPreferences.edit().putBoolean(getString(R.string.ACTIVE_BRAMS_12), true).apply();
            sharedPreferences.edit().putBoolean(getString(R.string.ACTIVE_BRAMS_24), false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of update12h for the 24-hour product: it stores 24=true and 12=false, and a failing
     * presenter call again leaves the stored flags untouched.
     */
    private void update24h(){
        try {
            if(toolbarBot!=null && toolbarBot.getMenu()!=null && toolbarBot.getMenu().findItem (R.id.action_brams_24h)!=null) {
                toolbarBot.getMenu().findItem(R.id.action_brams_24h).setIcon(R.drawable.ic_24horas_ativo);
                if (toolbarBot.getMenu() != null && toolbarBot.getMenu().findItem(R.id.action_brams_12h) != null) {
                    toolbarBot.getMenu().findItem(R.id.action_brams_12h).setIcon(R.drawable.ic_12horas);
                }
            }
            bramsPresenter.update(24);
            sharedPreferences.edit().putBoolean(getString(R.string.ACTIVE_BRAMS_24), true).apply();
            sharedPreferences.edit().putBoolean(getString(R.string.ACTIVE_BRAMS_12), false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the info text and the legend image together, and the subtitle icon follows
     * that state. The branch is chosen from txtInformations alone, so a text that is INVISIBLE
     * rather than GONE takes the hide branch.
     */
    private void legenda(){
        try {
            if (txtInformations.getVisibility() == View.GONE) {
                txtInformations.setVisibility(View.VISIBLE);
                ivLegenda.setVisibility(View.VISIBLE);
                if(toolbarBot!=null) {
                    try {
                        toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles_ativo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                txtInformations.setVisibility(View.GONE);
                ivLegenda.setVisibility(View.GONE);
                if(toolbarBot!=null) {
                    try {
                        toolbarBot.getMenu().findItem(R.id.action_subtitle).setIcon(R.drawable.ic_subtitles);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadScreen(){
        // ACTIVE_BRAMS_12 defaults to true, so a first run with nothing stored picks 12h. 24h is
        // chosen only when the 12h flag is stored false and the 24h flag is true. If both flags
        // are false, neither update runs and the icons keep their inflated look.
        if(sharedPreferences.getBoolean(getString(R.string.ACTIVE_BRAMS_12), true)){
            update12h();
        }else if(sharedPreferences.getBoolean(getString(R.string.ACTIVE_BRAMS_24), false)) {
            update24h();
        }
    }

    /**
     * The MapView's lifecycle calls below mirror the fragment's own, which MapView requires in
     * order to manage its rendering and resources.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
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
    }
}
