/*
 * Shows events in the same grid cell layout as the selection grid, minus the checkbox, as links to
 * videos. Tapping a cell asks the system, through the hosting fragment, to open the event's video
 * URL with an ACTION_VIEW intent. A toast is shown instead when the URL is missing or no activity
 * can be started.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;

import java.util.List;

public class GridEventVideoAdapter extends RecyclerView.Adapter<GridEventVideoAdapter.ViewHolder> {

    private Fragment fragment;
    private List<Event> eventList;

    /**
     * The fragment starts the intent and supplies the context for the toasts.
     */
    public GridEventVideoAdapter(Fragment fragment, List<Event> eventList) {
        this.fragment = fragment;
        this.eventList = eventList;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // item_grid_event carries a checkbox for the selection grid; it is hidden here because
        // these cells only open videos.
        holder.chkEvent.setVisibility(View.GONE);

        final Event event = eventList.get(position);
        holder.ivEvent.setImageResource(event.getImage());
        holder.txtEventName.setText(event.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty URL skips the intent and goes to the toast in the else branch.
                if(event.getVideo_url() != null && !event.getVideo_url().isEmpty())
                    try {
                        // ACTION_VIEW lets the system pick an app for the URI; if none can handle
                        // it, startActivity throws ActivityNotFoundException, which lands in the
                        // catch and shows the error toast.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getVideo_url()));
                        fragment.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.getActivity(), "Erro ao carregar o vídeo.", Toast.LENGTH_SHORT).show();
                    }

                else
                    Toast.makeText(fragment.getActivity(), "", Toast.LENGTH_SHORT).show();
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
