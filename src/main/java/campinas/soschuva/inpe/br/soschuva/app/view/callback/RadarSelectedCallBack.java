/*
 * Callback that receives a Radar together with the Switch whose toggle changed it.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

import android.widget.Switch;

import campinas.soschuva.inpe.br.soschuva.app.model.Radar;

public interface RadarSelectedCallBack {
    void onSelect(Radar radar, Switch switchProduct);
}
