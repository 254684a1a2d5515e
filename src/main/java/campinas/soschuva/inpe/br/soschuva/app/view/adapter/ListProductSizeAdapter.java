/*
 * Offers a grid of size choices, each shown with the image and name of an Event. When a cell is
 * tapped, it reports that Event's size through a SizeEventCallback. GridEventAdapter builds it in
 * a two-column grid inside its size dialog, and that callback decides what happens next, including
 * closing the dialog.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.SizeEventCallback;

import java.util.List;

public class ListProductSizeAdapter extends RecyclerView.Adapter<ListProductSizeAdapter.ViewHolder> {

    private List<Event> eventListSize;
    private Activity activity;
    private SizeEventCallback sizeEventCallback;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEvent;
        TextView txtEventName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivEvent = itemView.findViewById(R.id.ivEvent);
            txtEventName = itemView.findViewById(R.id.txtEventName);
        }
    }

    public ListProductSizeAdapter(SizeEventCallback sizeEventCallback, Activity activity, List<Event> eventListSize) {
        this.activity = activity;
        this.eventListSize = eventListSize;
        this.sizeEventCallback = sizeEventCallback;
    }

    @Override
    public ListProductSizeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_size, parent, false);
        return new ListProductSizeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListProductSizeAdapter.ViewHolder holder, final int position) {

        holder.ivEvent.setImageResource(eventListSize.get(position).getImage());
        holder.txtEventName.setText(eventListSize.get(position).getName());

        // The listener captures the bound position, so at tap time it reads the size from the list
        // entry at that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value handed over is the Event's size, not the Event itself; the adapter
                // neither marks the cell nor closes anything.
                sizeEventCallback.onSize(eventListSize.get(position).getSize());
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventListSize.size();
    }

}
