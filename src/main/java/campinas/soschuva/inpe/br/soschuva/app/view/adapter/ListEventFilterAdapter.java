/*
 * Lists events as checkable filter rows, each checkbox tinted with its event's color. Toggling a
 * row, by a tap on the row or on its checkbox, recolors the icon and tells the hosting
 * ShowEventsFragment to disable its arrow indicator. It also writes the selection into the Event
 * and reports it through onAdd or onRemove. Because the listener is attached before the stored
 * selection is applied, binding a row whose state differs from the holder's runs those same steps.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import campinas.soschuva.inpe.br.soschuva.app.view.callback.EventCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report.ShowEventsFragment;

import java.util.List;

public class ListEventFilterAdapter extends RecyclerView.Adapter<ListEventFilterAdapter.ViewHolder> {
    private Fragment fragment;
    private List<Event> eventList;
    private EventCallBack eventCallBack;

    public ListEventFilterAdapter(Fragment fragment, List<Event> eventList, EventCallBack eventCallBack) {
        this.fragment = fragment;
        this.eventList = eventList;
        this.eventCallBack = eventCallBack;
    }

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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_event_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.ivEvent.setImageResource(eventList.get(position).getImage());
        holder.txtEventName.setText(eventList.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.chkEvent.setChecked(!holder.chkEvent.isChecked());
            }
        });

        // The checked state maps to the event's color and the pressed state to white.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked},
                new int[] { android.R.attr.state_pressed}
        };
        int[] colors = new int[] {
                ContextCompat.getColor(fragment.getActivity(), eventList.get(position).getColor())
                , Color.WHITE};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.chkEvent.setButtonTintList(colorStateList);
        }

        holder.chkEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int color = isChecked ? ContextCompat.getColor(fragment.getActivity(), eventList.get(position).getColor()) : Color.WHITE;
                holder.ivEvent.setColorFilter(color);

                // The cast throws for a fragment that is not a ShowEventsFragment; the exception
                // is printed and the toggle goes on.
                if(fragment != null) {

                    try {
                        ((ShowEventsFragment) fragment).disableArrowIndicator();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // Written before the callback, so a handler reading the Event sees the new
                // selection.
                eventList.get(position).setSelected(isChecked);

                if(isChecked) {
                    eventCallBack.onAdd(eventList.get(position));
                }
                else{
                    eventCallBack.onRemove(eventList.get(position));
                }

            }
        });

        // setChecked fires the listener only when the state changes. For example, a freshly
        // created holder starts unchecked, so binding a selected event runs the listener, which
        // tints the icon and calls onAdd.
        holder.chkEvent.setChecked(eventList.get(position).getSelected());
    }



    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only reused for the row it was built for,
     * and its checkbox state carries over to the same event.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
