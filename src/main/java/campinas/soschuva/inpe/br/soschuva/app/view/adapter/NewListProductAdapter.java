/*
 * Shows each Radar in the list as a switch row in a RecyclerView, restoring each radar's on/off
 * state from the "LOCATION_SAVE" preferences, keyed by the radar's active name. When a row binds
 * as active, its Radar is posted on the default EventBus. Toggling a switch updates the Radar,
 * recolours the label and hands the radar and its switch to the RadarSelectedCallBack.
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
import campinas.soschuva.inpe.br.soschuva.app.view.callback.RadarSelectedCallBack;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewListProductAdapter extends RecyclerView.Adapter<NewListProductAdapter.ViewHolder> {

    private Context context;
    private List<Radar> listRadar;
    private RadarSelectedCallBack radarSelectedCallBack;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public NewListProductAdapter(Context context, List<Radar> listProduct, RadarSelectedCallBack radarSelectedCallBack) {
        this.context = context;
        this.listRadar = listProduct;
        this.radarSelectedCallBack = radarSelectedCallBack;
        // The preferences are read on every bind, so a change written elsewhere under a radar's
        // active name shows up the next time that row binds.
        sharedPreferences = context.getSharedPreferences("LOCATION_SAVE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    private int qtdRadares = 0;
    @Override
    public NewListProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_product, parent, false);
        return new NewListProductAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final NewListProductAdapter.ViewHolder holder, int position) {

        // The stored flag overrides any active value the Radar already carried, and it falls back
        // to false when no key exists for the radar's active name.
        final Radar radar = listRadar.get(position);
        radar.setActive(sharedPreferences.getBoolean(radar.getActive_name(), false));
        holder.SwitchProduct.setText(radar.getRadarName());
        // The switch view carries the radar id, so whoever receives the Switch can tell which
        // radar it belongs to.
        holder.SwitchProduct.setTag(radar.getRadarId());

        if(radar.getActive()){
            holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            // The post happens on every bind of an active row, so scrolling an active row back
            // into view posts the same radar again.
            EventBus.getDefault().post(radar);
        }else {
            holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.white));
        }


        // The listener is replaced before setChecked below, so a recycled holder's old listener,
        // which is tied to a different radar, never fires for this row. The new listener does fire
        // if setChecked changes the state, which sends this radar to the callback during binding.
        holder.SwitchProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radar.setActive(isChecked);
                System.out.println("contador: "+qtdRadares);
                if(isChecked) {
                    holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    qtdRadares++;
                } else {
                    qtdRadares--;
                    holder.SwitchProduct.setTextColor(ContextCompat.getColor(context, R.color.white));
                }


                radarSelectedCallBack.onSelect(radar,holder.SwitchProduct);
            }
        });
        holder.SwitchProduct.setChecked(radar.getActive());

    }

    @Override
    public int getItemCount() {
        return listRadar.size();
    }

    @Override
    public long getItemId(int index) {
        return super.getItemId(index);
    }


    /**
     * Holds the single Switch from row_list_product, which shows the radar name, its colour and
     * its on/off state.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        Switch SwitchProduct;

        ViewHolder(View itemView) {
            super(itemView);
            SwitchProduct = itemView.findViewById(R.id.SwitchProduct);
        }
    }

}
