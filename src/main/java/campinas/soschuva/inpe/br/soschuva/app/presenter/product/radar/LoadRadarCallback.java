/*
 * Declares a single callback that receives a linked list of RadarGoogleMaps entries when a load
 * finishes.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product.radar;

import campinas.soschuva.inpe.br.soschuva.app.model.values.RadarGoogleMaps;

import java.util.LinkedList;

public interface LoadRadarCallback {
    void onLoad(LinkedList<RadarGoogleMaps> listRadarList);
}
