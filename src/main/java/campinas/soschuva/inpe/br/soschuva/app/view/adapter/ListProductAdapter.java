/*
 * Lists radar products as switches that turn each product on or off. A bind restores the switch
 * from the Radar's active flag and posts every active Radar on the default EventBus. A toggle
 * updates the flag, posts the Radar and recolors the label. For some radar ids it also saves the
 * state under one of three keys in the LOCATION_SAVE preferences. Subscribers therefore hear of a
 * product both when its row is shown and when it changes.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.Radar;
import campinas.soschuva.inpe.br.soschuva.app.model.values.Prev20minId;
import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarId;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ListProductAdapter extends RecyclerView.Adapter<ListProductAdapter.ViewHolder> {

    private List<Radar> listProducts;
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is created with the adapter and reused; each write is followed by apply(), which
     * updates the preferences in memory and writes them to disk in the background.
     */
    private SharedPreferences.Editor editor;

    /**
     * Holds the one switch of a row; being static, it keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Switch SwitchProduct;

        public ViewHolder(View itemView) {
            super(itemView);
            SwitchProduct = itemView.findViewById(R.id.SwitchProduct);
        }
    }

    public ListProductAdapter(Context context, List<Radar> listProducts) {
        this.context = context;
        this.listProducts = listProducts;
        this.sharedPreferences = context.getSharedPreferences("LOCATION_SAVE", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    @Override
    public ListProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_product, parent, false);
        return new ListProductAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListProductAdapter.ViewHolder holder, final int position) {

        holder.SwitchProduct.setText(listProducts.get(position).getRadarName());
        holder.SwitchProduct.setTag(listProducts.get(position).getRadarId());
        // The previous bind's listener is dropped, and the stored state applied before this bind's
        // listener is attached, so a rebound row changes no other item.
        holder.SwitchProduct.setOnCheckedChangeListener(null);
        holder.SwitchProduct.setChecked(listProducts.get(position).getActive());


        // Every bind of an active row posts the Radar again, so scrolling the row back into view
        // repeats the post.
        if (listProducts.get(position).getActive()) {
            holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            EventBus.getDefault().post(listProducts.get(position));
        }
        else
            holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.white));

        holder.SwitchProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                           @Override
                                           public void onCheckedChanged(CompoundButton buttonView,
                                                                        boolean isChecked) {

                                               // The flag is changed before the post so that
                                               // subscribers read the new state from the Radar.
                                               listProducts.get(position).setActive(isChecked);

                                               EventBus.getDefault().post(listProducts.get(position));

                                               // Accent text marks an active product and white an
                                               // inactive one, matching what the bind sets.
                                               if (isChecked)
                                                   holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                                               else
                                                   holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.white));

                                               // Ids from RadarId and Prev20minId for the same site
                                               // share one key, so toggling either saves the same
                                               // value; ids that match no branch save nothing.
                                               if (listProducts.get(position).getRadarId() == RadarId.SAO_ROQUE || listProducts.get(position).getRadarId()== Prev20minId.SAO_ROQUE)
                                                    editor.putBoolean("ACTIVE_SAO_ROQUE", isChecked).apply();

                                               else if (listProducts.get(position).getRadarId() == RadarId.PICO_COUTO || listProducts.get(position).getRadarId()== Prev20minId.PICO_COUTO)
                                                    editor.putBoolean( "ACTIVE_PICO_COUTO", isChecked).apply();

                                               else if (listProducts.get(position).getRadarId() == RadarId.BAURU_PRESIDENTE_PRUDENTE)
                                                    editor.putBoolean("ACTIVE_BAURU_PRESIDENTE", isChecked).apply();

                                           }
                                       }
        );

    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }


}
