/*
 * Fills a grid with the events from EventPresenter.getGridList that have a video URL, three
 * columns wide, or four when Extras.isTablet reports a tablet. The list is rebuilt on each
 * onCreateView and handed to GridEventVideoAdapter along with this fragment.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.videos_eventos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.extra.Extras;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.EventPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.adapter.GridEventVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerFragment extends Fragment {
    View view;
    @BindView(R.id.recycleEvent)
    RecyclerView recycleEvent;
    /**
     * Only the events that passed the video URL filter.
     */
    List<Event> events;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_events, container, false);
        ButterKnife.bind(this, view);
        // A fresh list on each view creation, so returning to the screen does not add the same
        // events twice.
        events = new ArrayList<>();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("O que fazer...?");

        int mColumn = 3;

        if (Extras.isTablet(getContext())){
            mColumn = 4;
        }

        // An event whose video_url is null or empty is skipped. For example, 10 events of which 4
        // lack a URL give 6 tiles, which make two rows of three on a phone.
        for (Event event : EventPresenter.getGridList()){
            if (event.getVideo_url() != null && !event.getVideo_url().isEmpty()){
                events.add(event);
            }
        }

        recycleEvent.setLayoutManager(new GridLayoutManager(getContext(), mColumn));
        // The adapter receives this fragment as well as the filtered list.
        recycleEvent.setAdapter(new GridEventVideoAdapter(this, events));
        recycleEvent.setNestedScrollingEnabled(true);

        return view;
    }
}
