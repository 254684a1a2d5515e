/*
 * Shows recent weather event reports as markers on a Google map, one marker set per checked event
 * type, for a time window the user picks. onCreateView binds the views, checks the types passed in
 * the arguments and starts loading the map; onMapReady then wires the hour selector, builds the
 * filter list and loads every checked type. Each load first clears that type's markers, asks
 * EventPresenter for reports between GMT now and `time` minutes earlier, and draws the reply only
 * if `hashMapLoad` still holds that load's token. The fragment forwards its lifecycle calls to the
 * MapView.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.DateTools;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;
import campinas.soschuva.inpe.br.soschuva.app.model.event.ReturnEvent;
import campinas.soschuva.inpe.br.soschuva.app.model.values.ProductMapPosition;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.EventPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.ListEventFilterAdapter;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.EventCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ReportCallBack;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ShowEventsFragment extends Fragment implements OnMapReadyCallback {
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.recyleOptions)
    RecyclerView recyleOptions;
    @BindView(R.id.ivSeta)
    ImageView ivSeta;
    @BindView(R.id.linearEventIndicator)
    LinearLayout linearEventIndicator;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.segmentedEventHours)
    SegmentedGroup segmentedEventHours;
    @BindView(R.id.layoutSegmented)
    RelativeLayout layoutSegmented;
    /**
     * Null until onMapReady runs; the filter list, whose callbacks start loads, is only built
     * there.
     */
    GoogleMap googleMap;
    /**
     * Length of the report window in minutes; 360 is six hours and matches rb6h, which onMapReady
     * checks at start.
     */
    private int time = 360;
    /**
     * Its selected flags decide which types reloadMarkers loads, and the filter adapter receives
     * the same list.
     */
    private List<Event> eventList;
    /**
     * Markers now on the map, keyed by event id, so a type can be cleared when it is unchecked or
     * reloaded.
     */
    private HashMap<Integer, List<Marker>> hashMapMarker;
    /**
     * The latest load asked for each event id. A reply to any other load draws nothing, and so does
     * every reply once the view is gone.
     */
    private HashMap<Integer, Object> hashMapLoad;
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_events, container, false);
        ButterKnife.bind(this, view);

        // The selected flags set below are written on the objects this call returns.
        eventList = EventPresenter.getGridList();
        hashMapMarker = new HashMap<>();
        hashMapLoad = new HashMap<>();

        // The types just sent from the report wizard start checked.
        ArrayList<Integer> sentEvents = getArguments() != null ? getArguments().getIntegerArrayList("SELECTED_EVENT") : null;
        // With no argument the flags stay as they were; with one, each type ends up checked
        // exactly when its id is in the list, so every other type is unchecked.
        if (sentEvents != null) {
            for (Event event : eventList) {
                event.setSelected(sentEvents.contains(event.getId()));
            }
        }

        // The map must be initialized and the MapView given the saved state before getMapAsync is
        // called.
        MapsInitializer.initialize(getContext());
        mMapView.onCreate(savedInstanceState);

        // onMapReady is called later with the map, and the rest of the setup happens there.
        mMapView.getMapAsync(this);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Ver eventos");

        mTracker = ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();
        setHasOptionsMenu(true);

        // Shows the hint arrow on the first visit only.
        showArrowIndicator();

        return view;
    }

    /**
     * Builds the vertical filter list; checking a type loads its markers and unchecking it removes
     * them.
     */
    void listOptions() {
        recyleOptions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ListEventFilterAdapter adapter = new ListEventFilterAdapter(this, eventList, new EventCallBack() {
            @Override
            public void onAdd(Event mEvent) {
                loadEventsMarkers(mEvent.getId(), mEvent.getName());
            }

            @Override
            public void onRemove(Event mEvent) {
                removeMarkers(mEvent.getId());
            }
        });
        recyleOptions.setAdapter(adapter);
    }

    /**
     * Reloads every checked type with the current `time`; each load replaces that type's earlier
     * markers.
     */
    private void reloadMarkers(){
        for (Event event : eventList) {
            if (event.getSelected()){
                loadEventsMarkers(event.getId(), event.getName());
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;

        // Centers on the radar position at zoom 6 with tilt 90.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(ProductMapPosition.RADAR_SAO_ROQUE_CENTER_POSITION).zoom(6).tilt(90).build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        segmentedEventHours.setTintColor(getResources().getColor(R.color.colorAccent));
        // The default is checked before the listener is attached, so it triggers no reload;
        // onMapReady loads the checked types itself below.
        segmentedEventHours.check(R.id.rb6h);
        segmentedEventHours.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each option sets the window in minutes and reloads the checked types; rb2h gives
                // 120, so reports from the last two hours.
                switch (i) {
                    case R.id.rb1h:
                        System.out.println("1h");
                        time = 60;
                        reloadMarkers();
                        break;
                    case R.id.rb2h:
                        System.out.println("2h");
                        time = 120;
                        reloadMarkers();
                        break;
                    case R.id.rb3h:
                        System.out.println("3h");
                        time = 180;
                        reloadMarkers();
                        break;
                    case R.id.rb6h:
                        System.out.println("6h");
                        time = 360;
                        reloadMarkers();
                        break;
                }
            }
        });
        // The filter list is built only after the map exists, then the checked types are loaded.
        listOptions();
        reloadMarkers();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_show_events, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns the base class result after handling any of these items.
        switch (item.getItemId()) {
            case R.id.action_map_type:
                Extras.changeMap(googleMap, item);
                break;
            case R.id.action_show_list:
                disableArrowIndicator();
                // When hidden, the list slides in from its own width to 0 over 400 ms and is made
                // visible when the slide ends; otherwise it slides out to the right and is set
                // GONE at the end.
                if (recyleOptions.getVisibility() == View.GONE) {
                    Animation a = new TranslateAnimation(recyleOptions.getWidth(), 0, 0, 0);
                    a.setInterpolator(new DecelerateInterpolator());
                    a.setDuration(400);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            recyleOptions.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    recyleOptions.startAnimation(a);
                } else {
                    Animation a = new TranslateAnimation(0, recyleOptions.getWidth(), 0, 0);
                    a.setInterpolator(new DecelerateInterpolator());
                    a.setDuration(400);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            recyleOptions.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    recyleOptions.startAnimation(a);
                }
                break;
            case R.id.action_timer:
                // Shows or hides the hour selector panel.
                if (layoutSegmented.getVisibility() == View.GONE){
                    layoutSegmented.setVisibility(View.VISIBLE);
                } else {
                    layoutSegmented.setVisibility(View.GONE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the markers of one event type with the reports of the current window; the reply may
     * come after a newer load or removal, which the token in hashMapLoad detects.
     */
    private void loadEventsMarkers(final Integer eventId, final String eventName) {

        //Verify if this event already has on HashMap, if yes, we'll remove to reinsert the updated objects
        if (hashMapMarker.containsKey(eventId)) {
            List<Marker> markerList = hashMapMarker.get(eventId);
            if (markerList != null) {
                for (Marker marker : markerList) {
                    marker.remove();
                }
                hashMapMarker.remove(eventId);
            }

            hashMapMarker.remove(eventId);
        }

        // The spinner is hidden on every reply, stale, empty, failed or drawn.
        progressBar.setVisibility(View.VISIBLE);
        // A new object each call, so two loads for the same id carry different tokens and only the
        // latest matches by identity.
        final Object load = new Object();
        hashMapLoad.put(eventId, load);
        //Get the reports of the selected time window to place on the map
        EventPresenter.getReportsById(new ReportCallBack() {
            @Override
            public void onSuccess(List<ReturnEvent> reports) {
                // A newer load, an uncheck of the event or the end of the view came after this
                // one, so its reply draws nothing.
                if (hashMapLoad.get(eventId) != load) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // An empty reply leaves the id out of hashMapMarker, since its old entry was
                // removed above, and tells the user the window had no data; with time 120 the
                // message says 2 hours.
                if (!reports.isEmpty()) {
                    List<Marker> newMarkerList = new ArrayList<>();
                    for (ReturnEvent report : reports) {
                        // Reports missing either coordinate get no marker.
                        if (report.getLatitude() != null && report.getLongitude() != null) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(report.getLatitude(), report.getLongitude()));
                            // Picks the icon: for event 3 the first size entry with a marker and a
                            // size equal to the report's sets it and leaves both loops, and if
                            // none matches the outer loop ends after its first pass, leaving the
                            // default icon; any other id takes the marker of the grid entry with
                            // the same id, if it has one.
                            loop:
                            for (Event mEvent : EventPresenter.getGridList()) {
                                if (eventId == 3) {
                                    // Event 3 picks its icon by the reported size
                                    for (Event mEventSize : EventPresenter.getGridSize()) {
                                        if (mEventSize.getMarker() != null && report.getTamanho() != null && mEventSize.getSize().equals(report.getTamanho())) {
                                            markerOptions.icon(BitmapDescriptorFactory.fromResource(mEventSize.getMarker()));
                                            break loop;
                                        }
                                    }
                                    break;
                                }
                                // Ids are Integer objects, so equals compares values here.
                                if (mEvent.getId().equals(eventId)) {
                                    if (mEvent.getMarker() != null) {
                                        markerOptions.icon(BitmapDescriptorFactory.fromResource(mEvent.getMarker()));
                                    }
                                    break;
                                }
                            }
                            Marker mark = googleMap.addMarker(markerOptions);
                            // Tags each marker with its event id.
                            mark.setTag(eventId);
                            newMarkerList.add(mark);
                        }
                    }
                    // The list may be empty when no report had both coordinates.
                    hashMapMarker.put(eventId, newMarkerList);
                } else {
                    Snackbar.make(progressBar, (eventName + ": sem dados nas últimas " + TimeUnit.MINUTES.toHours(time) + " horas"), Snackbar.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                // The old markers were already taken off before the request, so after a failure
                // the type shows none and its token stays in hashMapLoad.
                progressBar.setVisibility(View.GONE);

            }
        }, eventId, dateLastEvents().first, dateLastEvents().second);

        System.out.println("INICIO: " + dateLastEvents().first + " FIM: " + dateLastEvents().second);
    }

    /**
     * Takes the event's markers off the map and forgets them, and drops its load still under way.
     * An unknown id does nothing.
     */
    private void removeMarkers(Integer eventId) {
        // Dropping the token makes any reply still pending for this id draw nothing.
        hashMapLoad.remove(eventId);
        if (hashMapMarker.containsKey(eventId)) {
            List<Marker> markerList = hashMapMarker.get(eventId);
            // A key with a null list is removed below without any marker to take off.
            if (markerList != null) {
                for (Marker marker : markerList) {
                    marker.remove();
                }
                hashMapMarker.remove(eventId);
                return;
            }

            hashMapMarker.remove(eventId);
        }
    }

    /**
     * Returns (start, end) as "yyyy-MM-dd HH:mm:ss" strings in GMT, end being now and start `time`
     * minutes before; with time 360 and an end at 01:00:00 the start is 19:00:00 on the previous
     * day, as Calendar.add carries across the day.
     */
    private Pair<String, String> dateLastEvents() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateTools.getGmtDate(new Date()));
        String endDate = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.MINUTE, -(time));
        String initDate = dateFormat.format(calendar.getTime());
        return new Pair<>(initDate, endDate);

    }

    /**
     * The MapView only works when each lifecycle event of the fragment is passed on to it.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With no tokens left, every reply still on its way finds a mismatch and draws no markers.
        hashMapLoad.clear();
    }

    /**
     * The flag is stored false before the hint is shown, so the arrow and its shake animation
     * appear only while the stored flag is still absent or true.
     */
    void showArrowIndicator(){
        SharedPreferences preferences = getActivity().getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        boolean isFirstAccess = preferences.getBoolean("FIRST_SIGN", true);

        if (isFirstAccess) {
            editor.putBoolean("FIRST_SIGN", false).apply();
            linearEventIndicator.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            ivSeta.startAnimation(anim);
        }
    }

    /**
     * Hides the first-visit hint; opening the filter list calls this.
     */
    public void disableArrowIndicator(){
        if (linearEventIndicator.getVisibility() == View.VISIBLE) linearEventIndicator.setVisibility(View.GONE);
    }
}
