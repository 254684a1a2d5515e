/*
 * Supplier-style interface: an implementer hands back a list of Event objects on request.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;

import java.util.List;

public interface GetEventListCallBack {
    List<Event> getEventList();
}
