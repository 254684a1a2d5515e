/*
 * Binds a list of events to checkable grid cells for choosing what to report. Each bind draws the
 * icon and name and gives selected events an accent tint. Unavailable events are greyed out and
 * left without listeners. For available events, a tap on the cell flips the checkbox, and the
 * checked listener is the single place that reports to the EventCallBack, tints the icon and
 * writes the selection back into the Event. Event id 3 also passes through a dialog whose
 * ListProductSizeAdapter grid sets the event's size before onAdd.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;
import campinas.soschuva.inpe.br.soschuva.app.presenter.event.EventPresenter;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.EventCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.SizeEventCallback;

import java.util.List;

public class GridEventAdapter extends RecyclerView.Adapter<GridEventAdapter.ViewHolder> {

    /**
     * Kept by reference; the checked listener writes each cell's selection into these Event
     * objects, and the next bind reads it back.
     */
    private List<Event> eventList;
    private EventCallBack eventCallBack;
    /**
     * Used for colors, for the size dialog and for that dialog's layout inflater.
     */
    private Activity activity;

    public GridEventAdapter(EventCallBack eventCallBack, Activity activity, List<Event> eventList) {
        this.eventCallBack = eventCallBack;
        this.activity = activity;
        this.eventList = eventList;
    }

    /**
     * Looks up the cell's views once, when the holder is created for item_grid_event.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEvent;
        TextView txtEventName;
        CheckBox chkEvent;

        public ViewHolder(View itemView) {
            super(itemView);
            ivEvent = itemView.findViewById(R.id.ivEvent);
            txtEventName = itemView.findViewById(R.id.txtEventName);
            chkEvent = itemView.findViewById(R.id.chkEvent);
        }

    }


    @Override
    public GridEventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_event, parent, false);
        return new GridEventAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GridEventAdapter.ViewHolder holder, final int position) {
        final Event event = eventList.get(position);
        holder.ivEvent.setImageResource(event.getImage());
        holder.txtEventName.setText(event.getName());

        // Selected events get the accent tint and the rest white, the same rule the checked
        // listener applies after a toggle.
        holder.ivEvent.setColorFilter(event.getSelected() ? ContextCompat.getColor(activity, R.color.colorAccent): Color.WHITE);

        // A holder bound before still has the listeners of its previous event. They are dropped
        // here, so an unavailable cell takes no tap and restoring the checkbox below fires nothing.
        holder.itemView.setOnClickListener(null);
        holder.chkEvent.setOnCheckedChangeListener(null);

        // Unavailable events return before any listener is attached, so with the listeners cleared
        // above the cell ignores taps.
        if(!event.getAvailable()) {
            holder.ivEvent.setBackgroundColor(Color.GRAY);
            holder.chkEvent.setEnabled(false);
            holder.ivEvent.setEnabled(false);
            return;
        }
        else{
            // Re-enabling is needed because a recycled holder may come from an unavailable event
            // that was disabled.
            holder.ivEvent.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            holder.chkEvent.setEnabled(true);
            holder.ivEvent.setEnabled(true);
        }

        // A tap anywhere on the cell toggles the checkbox, so all selection work runs through the
        // checked listener below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.chkEvent.setChecked(!holder.chkEvent.isChecked());
            }
        });


        // Set from the stored selection before the checked listener below is attached, so a
        // rebuilt grid fires no callbacks.
        holder.chkEvent.setChecked(event.getSelected());

            // Checking calls onAdd. Event id 3 opens a size picker instead, whose pick calls onAdd.
            holder.chkEvent.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        /*SE FOR GRANIZO*/
                        if (event.getId().equals(3)) {
                            // Cancel unchecks the box, which runs this listener again with false,
                            // clearing the tint and selection flag and calling onRemove; the
                            // button handler then calls onRemove itself.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    holder.chkEvent.setChecked(false);
                                    eventCallBack.onRemove(event);
                                }
                            });

                            // The dialog is created before the size grid so the size callback can
                            // dismiss it.
                            final AlertDialog alert = builder.create();
                            alert.setTitle("Tamanho do Granizo");

                            LayoutInflater inflater = activity.getLayoutInflater();
                            View dialogLayout = inflater.inflate(R.layout.alert_event_size, null);
                            RecyclerView recyclerView = dialogLayout.findViewById(R.id.recycleSize);
                            // Sizes come from EventPresenter.getGridSize(). A pick stores the size
                            // on this event and calls onAdd; an exception from either is printed,
                            // and the dialog is still dismissed.
                            ListProductSizeAdapter adapter = new ListProductSizeAdapter(new SizeEventCallback() {
                                @Override
                                public void onSize(Integer size) {
                                    System.out.println("SIZE: " + size);

                                    try {
                                        event.setSize(size);
                                        eventCallBack.onAdd(event);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (alert.isShowing())
                                        alert.dismiss();
                                }
                            }, activity, EventPresenter.getGridSize());

                            // Size cells are laid out in two columns.
                            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                            recyclerView.setAdapter(adapter);

                            alert.setView(dialogLayout);
                            // Not cancelable, so back or an outside tap does not close it; only
                            // Cancel or a size pick does.
                            alert.setCancelable(false);
                            alert.show();
                        } else {
                            eventCallBack.onAdd(event);
                        }
                    } else {
                        eventCallBack.onRemove(event);
                    }

                    // This runs for every branch, so for event id 3 the icon turns accent and the
                    // event is marked selected while the size dialog is still open.
                    holder.ivEvent.setColorFilter(isChecked ? ContextCompat.getColor(activity, R.color.colorAccent): Color.WHITE);
                    // Stored at the bound position, so a later bind restores the checkbox and tint
                    // from it.
                    eventList.get(position).setSelected(isChecked);
                }
            });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
