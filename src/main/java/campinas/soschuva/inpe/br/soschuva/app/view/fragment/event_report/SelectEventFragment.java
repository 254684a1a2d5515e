/*
 * Shows a grid of event types and keeps the user's picks in selectedEvents, adding through onAdd
 * and removing through onRemove of eventCallBack. Each change saves the picks as JSON under
 * LIST_SEND_EVENT in the "SEND_EVENT" preferences and marks every event that conflicts with any
 * pick as unavailable. The grid is then redrawn with a new adapter. The Next button shows while at
 * least one pick exists and forwards to the NextCallBack the host set.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.SOSChuvaApplication;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.EventPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.GridEventAdapter;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.EventCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.NextCallBack;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelectEventFragment extends Fragment {

    @BindView(R.id.recycleEvent)
    RecyclerView recycleEvent;

    @BindView(R.id.btnNext)
    FloatingActionButton btnNext;

    /**
     * Holds no two events with the same id, because onAdd returns early on a repeat.
     */
    List<Event> selectedEvents;
    /**
     * Looked up by position id - 1, so event ids must match list order starting at 1.
     */
    List<Event> events;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Null until the host calls setNextCallback; Next does nothing then.
     */
    NextCallBack nextCallBack;

    public void setNextCallback(NextCallBack nextCallBack) {
        this.nextCallBack = nextCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_event, container, false);
        ButterKnife.bind(this, view);

        // Picks start empty on each view creation; the saved preference is not read back here.
        selectedEvents = new ArrayList<>();
        events = EventPresenter.getGridList();
        ((SOSChuvaApplication) getActivity().getApplication()).getDefaultTracker();

        sharedPreferences = getActivity().getSharedPreferences("SEND_EVENT", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Three columns on phones, four on tablets.
        int NUMBER_OF_COLUMNS = 3;
        if (Extras.isTablet(getContext())) {
            NUMBER_OF_COLUMNS = 4;
        }


        // A pool size of 0 for view type 0 keeps no spare item views, so each row is built fresh.
        recycleEvent.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recycleEvent.setLayoutManager(new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS));
        recycleEvent.setAdapter(new GridEventAdapter(eventCallBack, getActivity(), events));
        recycleEvent.setNestedScrollingEnabled(true);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextCallBack != null) {
                    nextCallBack.onNext();
                }
            }
        });
        return view;
    }

    EventCallBack eventCallBack = new EventCallBack() {
        @Override
        public void onAdd(Event event) {
            // A repeated id ends the call with nothing saved or redrawn.
            for (int i = 0; i < selectedEvents.size(); i++) {
                if (selectedEvents.get(i).getId().equals(event.getId())) {
                    return;
                }
            }

            selectedEvents.add(event);

            if (selectedEvents.size() > 0) {
                btnNext.setVisibility(View.VISIBLE);
            } else {
                btnNext.setVisibility(View.GONE);
            }

            // apply writes in the background, so the saved list follows every change without
            // blocking the UI.
            editor.putString("LIST_SEND_EVENT", new Gson().toJson(selectedEvents)).apply();

            // Every event is reset to available and then blocked again from all current picks, so
            // removing a pick frees what only it blocked; for example, a pick listing ids 2 and 5
            // marks positions 1 and 4 unavailable.
            for (int i = 0; i < events.size(); i++) {
                events.get(i).setAvailable(true);
            }

            for (Event selectedEvent : selectedEvents) {
                for (Integer unavailableId : selectedEvent.getEventsUnavailable()) {
                    events.get(unavailableId - 1).setAvailable(false);
                }
            }


            if (eventCallBack != null) {
                // A new adapter is set so the grid redraws with the new availability.
                recycleEvent.setAdapter(new GridEventAdapter(eventCallBack, getActivity(), events));
            }


        }

        @Override
        public void onRemove(Event event) {
            // Ids are unique in selectedEvents, so at most one entry matches.
            for (int i = 0; i < selectedEvents.size(); i++) {
                if (selectedEvents.get(i).getId().equals(event.getId())) {
                    selectedEvents.remove(i);
                }
            }

            if (selectedEvents.size() > 0) {
                btnNext.setVisibility(View.VISIBLE);
            } else {
                btnNext.setVisibility(View.GONE);
            }

            editor.putString("LIST_SEND_EVENT", new Gson().toJson(selectedEvents)).apply();

            for (int i = 0; i < events.size(); i++) {
                events.get(i).setAvailable(true);
            }

            for (Event selectedEvent : selectedEvents) {
                for (Integer unavailableId : selectedEvent.getEventsUnavailable()) {
                    events.get(unavailableId - 1).setAvailable(false);
                }
            }


            if (eventCallBack != null) {
                recycleEvent.setAdapter(new GridEventAdapter(eventCallBack, getActivity(), events));
            }
        }
    };

    /**
     * ViewPager calls this when the page is shown or hidden, possibly before onCreateView; events
     * is still null then, so the grid is only rebuilt once the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (eventCallBack != null && events != null) {
            recycleEvent.setAdapter(new GridEventAdapter(eventCallBack, getActivity(), events));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
