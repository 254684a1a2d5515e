/*
 * Displays events already chosen as a read-only grid of icon and name, inflated from
 * item_grid_event_selected. It holds the list as given and attaches no listeners, so each bind
 * only reads the Event at the position and nothing flows back to the caller.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;

import java.util.List;

public class GridSelectedEventsAdapter extends RecyclerView.Adapter<GridSelectedEventsAdapter.ViewHolder> {

    private List<Event> eventList;

    public GridSelectedEventsAdapter(List<Event> eventList) {
        this.eventList = eventList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEvent;
        TextView txtEventName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivEvent = itemView.findViewById(R.id.ivEvent);
            txtEventName = itemView.findViewById(R.id.txtEventName);
        }
    }


    @Override
    public GridSelectedEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_event_selected, parent, false);
        return new GridSelectedEventsAdapter.ViewHolder(view);
    }

    /**
     * Both values are read from the list on every bind, so changes to the Events show once the
     * caller notifies the adapter; with no listeners, reused holders need no reset.
     */
    @Override
    public void onBindViewHolder(GridSelectedEventsAdapter.ViewHolder holder, final int position) {
        holder.ivEvent.setImageResource(eventList.get(position).getImage());
        holder.txtEventName.setText(eventList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

}
